package com.orange.core.ad;

import android.app.Activity;
import android.app.AlertDialog;

import com.orange.core.base.ViooBaseChannel;

/**
 * The base platform's channel. It has no store to tell of the lifecycle steps or to show more
 * games, so those do nothing.
 */
public class ViooLocalChannal extends ViooBaseChannel {

    @Override
    public void exitGame(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", (dialog, which) -> activity.finish())
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void moreAction() {
    }
}
