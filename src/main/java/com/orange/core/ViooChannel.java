/*
 * Lazily built singleton that loads, by reflection, the channel class named in
 * ViooParams.mChannelPath and forwards exit, lifecycle and more-action calls to it. init must run
 * before anything else, because it also stores the activity in ViooTool.mActivity, which other
 * helpers read.
 */
package com.orange.core;

import android.app.Activity;

import com.orange.core.base.ViooBaseChannel;
import com.orange.core.params.ViooParams;
import com.orange.core.tool.ViooTool;

/**
 * Front end for the channel. The real work is done by a ViooBaseChannel loaded by reflection in
 * init; every call returns early when that load failed.
 */
public class ViooChannel {
    private static ViooChannel mSingleton = null;

    public static ViooChannel getInstance() {
        if (mSingleton == null) {
            synchronized (ViooChannel.class) {
                // The second check under the class lock stops two racing threads from each
                // building an instance.
                if (mSingleton == null) {
                    mSingleton = new ViooChannel();
                }
            }
        }
        return mSingleton;
    }

    public ViooBaseChannel mBaseChannel = null;

    public void init(Activity activity) {
        ViooTool.mActivity = activity;
        try {
            // newInstance needs a public no-argument constructor. A missing class, a wrong type
            // (ClassCastException) or a throwing constructor is caught and printed, and
            // mBaseChannel keeps its earlier value, which is null on a first call.
            mBaseChannel = (ViooBaseChannel) ViooChannel.class.getClassLoader().loadClass(ViooParams.mChannelPath).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void exitGame(Activity activity) {
        if (mBaseChannel != null) {
            mBaseChannel.exitGame(activity);
        }
    }

    public void onStart(Activity activity) {
        if (mBaseChannel != null) {
            mBaseChannel.onStart(activity);
        }
    }

    public void onResume(Activity activity) {
        if (mBaseChannel != null) {
            mBaseChannel.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        if (mBaseChannel != null) {
            mBaseChannel.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        if (mBaseChannel != null) {
            mBaseChannel.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (mBaseChannel != null) {
            mBaseChannel.onDestroy(activity);
        }
    }

    public void moreAction() {
        if (mBaseChannel != null) {
            mBaseChannel.moreAction();
        }
    }
}
