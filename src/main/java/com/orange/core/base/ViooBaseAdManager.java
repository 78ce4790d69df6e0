/*
 * Abstract base for an ad manager that keeps the host activity, a list of ViooBaseAd entries, an
 * app id, a media id and an init flag. Subclasses implement init, config parsing, the openSplash,
 * openBanner, openReward and openIns calls with their listeners, and the readiness checks.
 */
package com.orange.core.base;

import android.app.Activity;
import android.widget.FrameLayout;

import com.orange.core.ViooAdListener;
import com.orange.core.ViooInitListener;

import java.util.ArrayList;

public abstract class ViooBaseAdManager {

    public Activity mActivity;
    public ArrayList<ViooBaseAd> mAdList;
    public String appId;
    public String mediaId;

    public boolean isInitSuccess = false;

    public abstract void init(Activity activity, ViooInitListener initListener);

    public abstract void parseAdConfigFile(Activity activity);

    public abstract void openSplash(FrameLayout splashContainer, ViooAdListener splashAdListener);

    public abstract void openBanner(FrameLayout mBannerContainer, ViooAdListener bannerAdListener);

    public abstract void openReward(ViooAdListener rewardAdListener);

    public abstract boolean isRewardReady();

    public abstract void openIns(ViooAdListener insAdListener);

    public abstract boolean isInsReady();

    public abstract void checkAd();

}
