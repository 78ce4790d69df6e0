package com.orange.sdktest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.orange.core.launch.ViooStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The app's start, with Robolectric as the phone: it does the host's part only. It starts the
 * launcher activity as Android's launcher would, lets the main looper run (tapping the agreement
 * dialog's agree button on a first run), starts the activity that the launch screen asks for, and
 * prints the app's log and what it shows. It asserts nothing and is not one of the tests:
 * mvn test -Dtest=AppStart (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws InterruptedException {
        ShadowLog.stream = System.out;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.orange.sdktest", ViooStartActivity.class.getName());
        Activity launch = Robolectric.buildActivity(ViooStartActivity.class, launcher).setup().get();
        System.out.println("Screen: " + launch.getClass().getName() + ", copyright line: "
                + ((TextView) launch.findViewById(R.id.copyrightinfo)).getText());
        if (launch.findViewById(R.id.dialog).getVisibility() == View.VISIBLE) {
            System.out.println("First run: the agreement dialog shows; tapping agree");
            launch.findViewById(R.id.protocol_agree).performClick();
        }
        run(2000);

        Intent next = shadowOf(launch).getNextStartedActivity();
        System.out.println("The launch screen starts " + (next == null ? "nothing" : next.getComponent().getClassName()));
        if (next == null) {
            return;
        }
        Activity game = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        run(6000);
        WebView webView = game.findViewById(R.id.wv_webview);
        System.out.println("Screen: " + game.getClass().getName() + ", page: " + shadowOf(webView).getLastLoadedUrl());
    }

    /** Lets the main looper and real time run together, as on a phone. */
    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
