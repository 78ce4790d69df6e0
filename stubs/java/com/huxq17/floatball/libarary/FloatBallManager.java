/*
 * Stand-in for the float-ball library's FloatBallManager: that library is served by no registry
 * here. Only what ViooFloatBall calls: it shows the ball on the activity at its gravity, a tap on the
 * ball (onFloatBallClick) opens the menu of the items' icons beside it or closes it again, a tap on
 * an item runs its action, hide removes it all.
 */
package com.huxq17.floatball.libarary;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huxq17.floatball.libarary.floatball.FloatBallCfg;
import com.huxq17.floatball.libarary.menu.FloatMenuCfg;
import com.huxq17.floatball.libarary.menu.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class FloatBallManager {
    private final Activity mActivity;
    private final FloatBallCfg mBallCfg;
    private final FloatMenuCfg mMenuCfg;
    private final List<MenuItem> mItems = new ArrayList<>();
    private ImageView mBall;
    private LinearLayout mMenu;

    public FloatBallManager(Activity activity, FloatBallCfg ballCfg, FloatMenuCfg menuCfg) {
        mActivity = activity;
        mBallCfg = ballCfg;
        mMenuCfg = menuCfg;
    }

    public FloatBallManager addMenuItem(MenuItem item) {
        mItems.add(item);
        return this;
    }

    public void buildMenu() {
        mMenu = new LinearLayout(mActivity);
        mMenu.setBackgroundColor(0xCC000000);
        for (final MenuItem item : mItems) {
            ImageView icon = new ImageView(mActivity);
            icon.setImageDrawable(item.mDrawable);
            icon.setOnClickListener(v -> item.action());
            mMenu.addView(icon, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void show() {
        mBall = new ImageView(mActivity);
        mBall.setImageDrawable(mBallCfg.mIcon);
        mBall.setOnClickListener(v -> onFloatBallClick());
        mActivity.addContentView(mBall, new FrameLayout.LayoutParams(mBallCfg.mSize, mBallCfg.mSize, mBallCfg.mGravity.value));
    }

    public void onFloatBallClick() {
        if (mMenu.getParent() != null) {
            closeMenu();
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mMenuCfg.mWidth, mMenuCfg.mHeight, mBallCfg.mGravity.value);
        params.rightMargin = mBallCfg.mSize;
        mActivity.addContentView(mMenu, params);
    }

    public void closeMenu() {
        remove(mMenu);
    }

    public void hide() {
        remove(mMenu);
        remove(mBall);
    }

    private static void remove(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
