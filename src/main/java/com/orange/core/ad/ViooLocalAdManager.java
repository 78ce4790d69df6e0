/*
 * Implements the ad manager base with local views and dialogs. Splash and banner each add one
 * coloured TextView to the container they are given. Reward and interstitial open a modal dialog.
 * Results reach the caller only through its listener: fail reports a refused show and close a
 * finished one, and both skip a null listener.
 */
package com.orange.core.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.orange.core.ViooAdListener;
import com.orange.core.ViooInitListener;
import com.orange.core.base.ViooBaseAdManager;

/**
 * The base platform's own ad manager. This app has no ad network, so it shows plain local
 * placeholder ads that a person can see and close. A reward and an interstitial are loaded at init,
 * used up when shown and loaded again by checkAd. View work runs on the UI thread, since the timer
 * and the init call-back call in from other threads.
 */
public class ViooLocalAdManager extends ViooBaseAdManager {
    /**
     * Milliseconds the splash stays before it reports closing; ViooAdManagerTest waits with
     * idle(3000) to match it.
     */
    private static final int SPLASH_TIME = 3000;

    /**
     * Set only by checkAd and cleared as a show starts, so a second show before the next checkAd
     * goes to fail.
     */
    private boolean mRewardLoaded = false;
    private boolean mInsLoaded = false;

    @Override
    public void init(Activity activity, ViooInitListener initListener) {
        mActivity = activity;
        // checkAd runs first, so both ads already count as ready when the listener hears success;
        // initListener must not be null.
        checkAd();
        isInitSuccess = true;
        initListener.initResult(true);
    }

    @Override
    public void parseAdConfigFile(Activity activity) {
        // The placeholders need no ad config.
    }

    @Override
    public void openSplash(final FrameLayout splashContainer, final ViooAdListener splashAdListener) {
        mActivity.runOnUiThread(() -> {
            splashContainer.addView(placeholder("Splash Ad", Color.rgb(55, 71, 79)));
            // After SPLASH_TIME the listener gets onClose(false); this class never removes the
            // splash view, so taking it down is left to the caller.
            splashContainer.postDelayed(() -> close(splashAdListener, false), SPLASH_TIME);
        });
    }

    @Override
    public void openBanner(final FrameLayout mBannerContainer, final ViooAdListener bannerAdListener) {
        mActivity.runOnUiThread(() -> {
            TextView banner = placeholder("Banner Ad (tap to close)", Color.rgb(21, 101, 192));
            banner.setOnClickListener(v -> close(bannerAdListener, false));
            // Sizes are in dp: at density 2.0 the banner is 640 by 100 pixels. These params
            // replace the MATCH_PARENT ones that placeholder set.
            float density = mActivity.getResources().getDisplayMetrics().density;
            mBannerContainer.addView(banner, new FrameLayout.LayoutParams((int) (320 * density), (int) (50 * density)));
        });
    }

    @Override
    public void openReward(ViooAdListener rewardAdListener) {
        if (!mRewardLoaded) {
            fail(rewardAdListener, "激励视频未加载");
            return;
        }
        // Cleared before the dialog is posted, so a call that comes in before the dialog appears
        // already finds the ad used.
        mRewardLoaded = false;
        showDialog("Reward Ad", "看完广告，关闭后得到奖励", rewardAdListener, true);
    }

    @Override
    public boolean isRewardReady() {
        return mRewardLoaded;
    }

    @Override
    public void openIns(ViooAdListener insAdListener) {
        if (!mInsLoaded) {
            fail(insAdListener, "插屏广告未加载");
            return;
        }
        mInsLoaded = false;
        showDialog("Interstitial Ad", "插屏广告", insAdListener, false);
    }

    @Override
    public boolean isInsReady() {
        return mInsLoaded;
    }

    @Override
    public void checkAd() {
        mRewardLoaded = true;
        mInsLoaded = true;
    }

    private void showDialog(final String title, final String message, final ViooAdListener listener, final boolean isRewarded) {
        // Not cancelable, so back presses and outside taps don't dismiss it; the button is the way
        // to onClose and carries the reward flag.
        mActivity.runOnUiThread(() -> new AlertDialog.Builder(mActivity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("关闭", (dialog, which) -> close(listener, isRewarded))
                .show());
    }

    private TextView placeholder(String text, int color) {
        TextView view = new TextView(mActivity);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * The error comes first and then onClose(false), so a caller that waits only for onClose still
     * goes on.
     */
    private static void fail(ViooAdListener listener, String msg) {
        if (listener != null) {
            listener.onError(msg);
            listener.onClose(false);
        }
    }

    private static void close(ViooAdListener listener, boolean isRewarded) {
        if (listener != null) {
            listener.onClose(isRewarded);
        }
    }
}
