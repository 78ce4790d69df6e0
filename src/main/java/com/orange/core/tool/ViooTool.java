package com.orange.core.tool;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.widget.Toast;

import com.orange.core.ViooTjManager;

import java.io.IOException;

/**
 * Helpers on the game activity, which ViooChannel.init stores in mActivity.
 */
public class ViooTool {
    public static Activity mActivity;

    private static MediaPlayer mBgmPlayer;

    public static void toast(final String msg) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The app's debuggable flag. On the launch screen mActivity is not set yet, so the activity
     * that ViooTjManager.preInit keeps answers there.
     */
    public static boolean isApkInDebug() {
        Activity activity = mActivity != null ? mActivity : ViooTjManager.mActivity;
        return (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Whether the app's assets hold a file of that name.
     */
    public static boolean isFileExists(String name) {
        try {
            mActivity.getAssets().open(name).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Plays assets/bgm.mp3 in a loop. The player is made on the first call and resumed after that.
     */
    public static void playBgm() {
        try {
            if (mBgmPlayer == null) {
                AssetFileDescriptor afd = mActivity.getAssets().openFd("bgm.mp3");
                MediaPlayer player = new MediaPlayer();
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                player.setLooping(true);
                player.prepare();
                mBgmPlayer = player;
            }
            mBgmPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void pauseBgm() {
        if (mBgmPlayer != null) {
            mBgmPlayer.pause();
        }
    }

    public static boolean isBgmPlaying() {
        return mBgmPlayer != null && mBgmPlayer.isPlaying();
    }
}
