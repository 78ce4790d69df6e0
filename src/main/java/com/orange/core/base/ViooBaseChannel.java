package com.orange.core.base;

import android.app.Activity;

/**
 * Common contract for the channels (the stores a game is published in). ViooChannel loads the one
 * that ViooParams.mChannelPath names and hands each call on to it.
 */
public abstract class ViooBaseChannel {

    public abstract void exitGame(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void moreAction();
}
