/*
 * Shows one floating ball with a pop-up menu over the given activity, using FloatBallManager with
 * a 45 dp ball at the right edge and a 180 by 40 dp menu. Each show call first tears down the
 * previous ball. It then adds menu items depending on whether bgm.mp3 exists, whether the caller
 * wants a home entry and which platform is active, and adds the about entry last in every case.
 * The music items call show again, so the menu is rebuilt with the opposite toggle. The manager
 * field is the shared state: hideFloatball clears it, and the delayed hint callbacks check it
 * before acting.
 */
package com.orange.core.floatball;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.huxq17.floatball.libarary.FloatBallManager;
import com.huxq17.floatball.libarary.floatball.FloatBallCfg;
import com.huxq17.floatball.libarary.menu.FloatMenuCfg;
import com.huxq17.floatball.libarary.menu.MenuItem;
import com.huxq17.floatball.libarary.utils.BackGroudSeletor;
import com.huxq17.floatball.libarary.utils.DensityUtil;
import com.orange.core.FloatBallListener;
import com.orange.core.ViooChannel;
import com.orange.core.customerservice.ViooCustomerService;
import com.orange.core.params.ViooParams;
import com.orange.core.tool.ViooTool;

public class ViooFloatBall {
    /**
     * Created lazily in getInstance; every caller shares this one instance and therefore one ball.
     */
    private static ViooFloatBall mSingleton;
    private FloatBallManager mFloatballManager;
    /**
     * Static, so it holds the activity from the most recent show call for any code that reads it.
     */
    public static Activity mActivity;
    private FloatBallListener mListener = null;

    public static ViooFloatBall getInstance() {
        if (mSingleton == null) {
            synchronized (ViooFloatBall.class) {
                if (mSingleton == null) {
                    mSingleton = new ViooFloatBall();
                }
            }
        }
        return mSingleton;
    }

    /**
     * hasHome is unboxed by the if below, so passing null throws a NullPointerException.
     */
    public void show(final Activity activity, Boolean hasHome, FloatBallListener listener) {
        mActivity = activity;
        this.mListener = listener;
        // Removing the old ball first stops repeated calls from stacking a second ball on screen,
        // including the rebuilds triggered from the music items.
        hideFloatball();

        int ballSize = DensityUtil.dip2px(activity, 45);
        Drawable ballDrawable = BackGroudSeletor.getdrawble("ic_floatball", activity);
        FloatBallCfg ballCfg = new FloatBallCfg(ballSize, ballDrawable, FloatBallCfg.Gravity.RIGHT_CENTER);

        // menu
        int menuWidth = DensityUtil.dip2px(activity, 180);
        int menuHeight = DensityUtil.dip2px(activity, 40);
        FloatMenuCfg menuCfg = new FloatMenuCfg(menuWidth, menuHeight);

        mFloatballManager = new FloatBallManager(activity, ballCfg, menuCfg);
        // The music entry appears only when bgm.mp3 is reported present. Its icon follows the
        // current playback state: a playing track shows the close icon and pauses on tap.
        if (ViooTool.isFileExists("bgm.mp3")) {
            if (ViooTool.isBgmPlaying()) {
                MenuItem closemusicItem = new MenuItem(BackGroudSeletor.getdrawble("music_close", activity)) {
                    @Override
                    public void action() {
                        mFloatballManager.closeMenu();
                        ViooTool.pauseBgm();
                        // Rebuilding through show reads isBgmPlaying again, so this item is
                        // swapped for the open-music one.
                        ViooFloatBall.this.show(activity, hasHome, listener);
                    }
                };
                mFloatballManager.addMenuItem(closemusicItem);
            } else {
                MenuItem openmusicItem = new MenuItem(BackGroudSeletor.getdrawble("music_open", activity)) {
                    @Override
                    public void action() {
                        mFloatballManager.closeMenu();
                        ViooTool.playBgm();
                        ViooFloatBall.this.show(activity, hasHome, listener);
                    }
                };
                mFloatballManager.addMenuItem(openmusicItem);
            }
        }
        // The home entry only forwards the tap to mListener; with a null listener it just closes
        // the menu.
        if (hasHome) {
            MenuItem homeItem = new MenuItem(BackGroudSeletor.getdrawble("ic_back_home", activity)) {
                @Override
                public void action() {
                    mFloatballManager.closeMenu();
                    if (mListener != null) {
                        mListener.backHomeClicked();
                    }
                }
            };
            mFloatballManager.addMenuItem(homeItem);
        }

        // The more entry is added only for the platform value checked here, and it hands the tap
        // to ViooChannel.
        if (ViooParams.getPlatform(activity) == ViooParams.ViooPlatform.Vioo_oppo_platform) {
            MenuItem moreitem = new MenuItem(BackGroudSeletor.getdrawble("ic_more", activity)) {
                @Override
                public void action() {
                    mFloatballManager.closeMenu();
                    ViooChannel.getInstance().moreAction();
                }
            };
            mFloatballManager.addMenuItem(moreitem);
        }

        MenuItem aboutItem = new MenuItem(BackGroudSeletor.getdrawble("ic_about_us", activity)) {
            @Override
            public void action() {
                mFloatballManager.closeMenu();
                ViooCustomerService.open();
            }
        };
        mFloatballManager.addMenuItem(aboutItem);

        // Runs after all addMenuItem calls and before show, so the built menu holds every item
        // added above.
        mFloatballManager.buildMenu();
        mFloatballManager.show();

        // Opens the menu after 1 s as a hint. The second post closes it at 5 s, so it stays open
        // about 4 s. Neither does anything once the ball is hidden.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mFloatballManager != null) {
                    mFloatballManager.onFloatBallClick();
                }
            }
        }, 1000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mFloatballManager != null) {
                    mFloatballManager.closeMenu();
                }
            }
        }, 5000);


    }

    public void hideFloatball() {
        // Clearing the field makes a repeated call do nothing.
        if (mFloatballManager != null) {
            mFloatballManager.hide();
            mFloatballManager = null;
        }
    }
}
