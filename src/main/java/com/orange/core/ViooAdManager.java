/*
 * Routes banner, splash, reward and interstitial requests to one ad backend, a ViooBaseAdManager
 * subclass that init loads by class name. Banner, splash, reward and interstitial show calls do
 * nothing until the backend reports a successful init: they return early or report failure to the
 * listener. Banner and splash are full-screen layers inflated and added on the UI thread over
 * ViooTool.mActivity. Each layer is removed when the backend reports close or when the next show
 * of the same kind replaces it. After the first init result, a shared Timer ticks every 10 s to
 * ask the backend to check ads and, if autoInters is on, to open an interstitial.
 */
package com.orange.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.orange.core.base.ViooBaseAdManager;
import com.orange.core.params.ViooParams;
import com.orange.core.tool.ViooTool;

import java.util.Timer;
import java.util.TimerTask;

public class ViooAdManager {
    public Activity mActivity;

    private static ViooAdManager mSingleton = null;

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static ViooAdManager getInstance() {
        if (mSingleton == null) {
            synchronized (ViooAdManager.class) {
                if (mSingleton == null) {
                    mSingleton = new ViooAdManager();
                }
            }
        }
        return mSingleton;
    }

    /**
     * Set only from the backend's init result; the show methods use it as their gate, so it stays
     * false after a failed or unfinished init.
     */
    public boolean mIsInitSuccess = false;

    public void init(Activity activity) {
        init(activity, null);
    }

    /**
     * Sets whether a splash opens right after init, then runs init with no listener.
     */
    public void init(Activity activity, boolean islaunchSplash) {
        mLaunchSplash = islaunchSplash;
        init(activity, null);
    }

    public void init(Activity activity, boolean islaunchSplash, ViooInitListener listener) {
        mLaunchSplash = islaunchSplash;
        init(activity, listener);
    }

    public void init(final Activity activity, final ViooInitListener listener) {
        this.mActivity = activity;

        try {
            // The implementation class is named by ViooParams.mAdPath. If the class is missing or
            // has the wrong type, the exception is caught below, mBaseAdManager stays null,
            // mIsInitSuccess stays false and the listener is told init failed.
            mBaseAdManager = (ViooBaseAdManager) ViooAdManager.class.getClassLoader().loadClass(ViooParams.mAdPath).newInstance();
            // The caller's listener runs before mIsInitSuccess is updated, so show calls made from
            // inside that listener still see the earlier value.
            mBaseAdManager.init(activity, new ViooInitListener() {
                @Override
                public void initResult(boolean isSuccess) {
                    if (listener != null) {
                        listener.initResult(isSuccess);
                    }

                    //记录初始化结果并启动定时器
                    mIsInitSuccess = isSuccess;
                    // The timer starts on the first result, whether init succeeded or not. Its
                    // first tick is 10 s after the result, then it fires every 10 s.
                    if (!mTimerStarted) {
                        // Timer.schedule throws IllegalStateException for a task already
                        // scheduled, so this flag keeps repeated init calls, such as the one from
                        // onRequestPermissionsResult, from scheduling ttask again.
                        mTimerStarted = true;
                        timer.schedule(ttask, 10 * 1000, 10 * 1000);
                    }
                    // showSplash returns at once when init failed, so a failed init opens no
                    // splash even with mLaunchSplash set.
                    if (mLaunchSplash) {
                        showSplash(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.initResult(false);
            }
        }
    }

    /**
     * Stays null when the class cannot be loaded; it can be non-null even when the backend
     * reported a failed init, and the ready checks still consult it then.
     */
    public ViooBaseAdManager mBaseAdManager = null;

    //----------------------------------banner----------------------------------
    private View mBannerLayer;

    public void showBanner() {
        showBanner(BannerLocation.Bottom);
    }

    public void showBanner(BannerLocation position) {
        showBanner(position, null);
    }

    public void showBanner(final BannerLocation location, final ViooAdListener listener) {

        // Unlike reward and interstitial, a banner request before init succeeds is dropped without
        // telling the listener.
        if (!mIsInitSuccess) {
            return;
        }

        // hiddenBanner captures the old layer before mBannerLayer is replaced below, so only the
        // old banner is removed.
        hiddenBanner();
        Log.d(ViooParams.TAG, "OPEN BANNER");

        final RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        // Both posted tasks queue on the same UI thread in order, so the layer is attached before
        // the container lookup below runs; when called on the UI thread they run at once in the
        // same order.
        mBannerLayer = LayoutInflater.from(ViooTool.mActivity).inflate(R.layout.banner_layout, null);
        ViooTool.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViooTool.mActivity.addContentView(mBannerLayer, layout);
            }
        });

        /*
         * banner 展示控制
         * */
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout container = null;
                // Picks which frame of the inflated layout holds the ad; each BannerLocation case
                // maps to its own container id.
                switch (location) {
                    case Top:
                        container = mBannerLayer.findViewById(R.id.banner_containerTop);
                        break;
                    case Bottom:
                        container = mBannerLayer.findViewById(R.id.banner_containerBottom);
                        break;
                    case Lacdscape_left_top:
                        container = mBannerLayer.findViewById(R.id.banner_containerTopLeft);
                        break;
                    case Lacdscape_center_top:
                        container = mBannerLayer.findViewById(R.id.banner_containerTopCenter);
                        break;
                    case Lacdscape_right_top:
                        container = mBannerLayer.findViewById(R.id.banner_containerTopRight);
                        break;
                    case Lacdscape_left_bottom:
                        container = mBannerLayer.findViewById(R.id.banner_containerBottomLeft);
                        break;
                    case Lacdscape_center_bottom:
                        container = mBannerLayer.findViewById(R.id.banner_containerBottomCenter);
                        break;
                    case Lacdscape_right_bottom:
                        container = mBannerLayer.findViewById(R.id.banner_containerBottomRight);
                        break;
                }
                mBaseAdManager.openBanner(container, new ViooAdListener() {
                    @Override
                    public void onEvent(String name) {
                        if (listener != null) {
                            listener.onEvent(name);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        if (listener != null) {
                            listener.onError(msg);
                        }
                    }

                    @Override
                    public void onClose(boolean isRewarded) {
                        if (listener != null) {
                            listener.onClose(isRewarded);
                        }
                        // A close from the backend removes the whole banner layer, after the
                        // caller has been told.
                        hiddenBanner();
                    }
                });
            }
        });
    }

    public void hiddenBanner() {
        // The layer shown now is the one removed, even when a new one is set before this runs.
        final View layer = mBannerLayer;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //UI线程执行
                if (layer != null && layer.getParent() != null) {
                    ((ViewGroup) layer.getParent()).removeView(layer);
                }
                // Clears the field only if no newer banner was set meanwhile, so a late hide keeps
                // the reference to a banner that was just shown.
                if (mBannerLayer == layer) {
                    mBannerLayer = null;
                }
            }
        });
    }

    //----------------------------------Splash----------------------------------

    private RelativeLayout mSplashLayer;

    public void showSplash(final ViooAdListener listener) {
        if (!mIsInitSuccess) {
            return;
        }

        // hiddenSplash captures the old layer before mSplashLayer is replaced, so only the old
        // splash is removed.
        hiddenSplash();

        final RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        mSplashLayer = (RelativeLayout) LayoutInflater.from(ViooTool.mActivity).inflate(R.layout.splash_layout, null);
        FrameLayout container = mSplashLayer.findViewById(R.id.ad_container);
        ViooTool.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViooTool.mActivity.addContentView(mSplashLayer, layout);
            }
        });

        /*
         * splash 展示控制
         * */

        mBaseAdManager.openSplash(container, new ViooAdListener() {
            @Override
            public void onEvent(String name) {
                if (listener != null) {
                    listener.onEvent(name);
                }
            }

            @Override
            public void onError(String msg) {
                if (listener != null) {
                    listener.onError(msg);
                }
            }

            @Override
            public void onClose(boolean isRewarded) {
                if (listener != null) {
                    listener.onClose(isRewarded);
                }
                hiddenSplash();
            }
        });
    }


    public void hiddenSplash() {
        // The layer shown now is the one removed, even when a new one is set before this runs.
        final View layer = mSplashLayer;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //UI线程执行
                if (layer != null && layer.getParent() != null) {
                    ((ViewGroup) layer.getParent()).removeView(layer);
                }

                // Same guard as in hiddenBanner: a newer splash set meanwhile keeps its reference.
                if (mSplashLayer == layer) {
                    mSplashLayer = null;
                }
            }
        });
    }

    //----------------------------------Reward----------------------------------
    public boolean isRewardReady(){
        // False until the backend object exists; after that the backend answers, even if its init
        // reported failure.
        if(mBaseAdManager != null){
            return mBaseAdManager.isRewardReady();
        }
        return false;
    }

    public void showReward(final ViooAdListener listener) {
        if (!mIsInitSuccess) {
            if (listener != null) {
                // The listener gets onClose(false) first and then onError, so a caller that
                // resumes on close does so before seeing the error text.
                listener.onClose(false);
                listener.onError("广告未初始化");
            }
            return;
        }

        mBaseAdManager.openReward(listener);
    }

    //----------------------------------Interstitial----------------------------------

    public boolean isInterstitialReady(){
        if(mBaseAdManager != null){
            return mBaseAdManager.isInsReady();
        }
        return false;
    }

    public void showInterstitial(final ViooAdListener listener) {
        if (!mIsInitSuccess) {
            if (listener != null) {
                listener.onClose(false);
                listener.onError("广告未初始化");
            }
            return;
        }

        // The last open time is kept in SharedPreferences in whole seconds, so the 10 s gap holds
        // across app restarts; with no stored value it reads 0 and the first call passes.
        SharedPreferences insPreferences = mActivity.getSharedPreferences("open_interstitlal_time", Context.MODE_PRIVATE);
        long insShowTime = insPreferences.getLong("open_interstitlal_time", 0);
        long time = System.currentTimeMillis() / 1000;
        // Example: stored 1000, now 1007 gives 7 < 10, so the listener gets only onClose(false),
        // with no onError, and nothing opens.
        if ((time - insShowTime) < 10) {
            Log.d(ViooParams.TAG, "两次打开插屏的时间间隔小于10秒");
            if (listener != null) {
                listener.onClose(false);
            }
            return;
        }

        mBaseAdManager.openIns(listener);
        // The time is stored after openIns is called, whether or not the backend actually showed
        // an ad; commit writes synchronously.
        SharedPreferences.Editor editor = insPreferences.edit();
        editor.putLong("open_interstitlal_time", time);
        editor.commit();
    }

    //----------------------------------定时器----------------------------------
    private static Timer timer = new Timer();

    private boolean mTimerStarted = false;
    int mCheckTimerCounter = 0;
    int mAutoInsTimerCounter = 0;
    private TimerTask ttask = new TimerTask() {
        @Override
        public void run() {
            // Each run counts as 10 s, matching the schedule period.
            mCheckTimerCounter += 10;
            // Greater than 29 first holds on the third run, at 30 s, after which the count
            // restarts.
            if (mCheckTimerCounter > 29) {
                if (mBaseAdManager != null) {
                    mCheckTimerCounter = 0;
                    mBaseAdManager.checkAd();
                }
            }

            // This counter grows even while autoInters is off, so after 300 s with it off, turning
            // it on opens an interstitial on the next run; while on, it fires every 12th run, at
            // 120 s.
            mAutoInsTimerCounter += 10;
            if (autoInters && mAutoInsTimerCounter > 119) {
                mAutoInsTimerCounter = 0;
                // This open skips showInterstitial's 10 s gap and stored time, and passes no
                // listener.
                mBaseAdManager.openIns(null);
            }
        }
    };

    /**
     * Read by the timer task on the timer thread.
     */
    public boolean autoInters = false;

    /**
     * Read when the init result arrives; set by the init overloads that take it.
     */
    public boolean mLaunchSplash = false;

    //oppo渠道获取权限完成后初始化
    public void onRequestPermissionsResult(Activity activity) {
        if (ViooParams.getPlatform(activity) == ViooParams.ViooPlatform.Vioo_oppo_platform) {
            Log.d(ViooParams.TAG, "oppo 渠道获取权限完成");
            // Runs the whole init again with no listener, keeping the current mLaunchSplash value.
            init(activity);
        }
    }

}
