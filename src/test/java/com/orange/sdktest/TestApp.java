package com.orange.sdktest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.orange.core.ViooAdManager;
import com.orange.core.launch.ViooStartActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Starts the app for the tests as a user would, from the launch screen.
 */
public final class TestApp {

    /** Lets the main looper run for that much of the clock. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A returning user's start with a stored review state: the launch screen opens the game screen
     * after 1.5 s.
     */
    public static ActivityController<MainActivity> startGame(boolean underReview) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("share", Context.MODE_PRIVATE).edit().putBoolean("UserAgree", false).commit();
        app.getSharedPreferences("UnderReview", Context.MODE_PRIVATE).edit().putBoolean("UnderReview", underReview).commit();
        resetAds();
        ViooStartActivity launch = Robolectric.buildActivity(ViooStartActivity.class).setup().get();
        idle(1500);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(launch).getNextStartedActivity()).setup();
    }

    /** Each test is a new start of the process, so the ad singleton starts anew too. */
    public static void resetAds() throws Exception {
        Field ads = ViooAdManager.class.getDeclaredField("mSingleton");
        ads.setAccessible(true);
        ads.set(null, null);
    }

    /** Taps the positive button of the dialog on screen. */
    public static void tapYes() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    /** The shown image view whose picture is that drawable resource, or null. */
    public static View imageOf(View view, int drawable) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == drawable) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = imageOf(((ViewGroup) view).getChildAt(i), drawable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
