/*
 * Checks the game screen through the JavaScript bridge that the WebView exposes as "jsWebView",
 * calling it the way the page's script would. Each test starts from the launch screen with
 * TestApp.startGame. It then calls callFunc with a command name and an argument and runs the main
 * looper for a span of clock time. Last, it reads the WebView shadow, dialogs, toasts and banner
 * containers. The ad steps are asserted at fixed points of the looper clock, so changing the app's
 * delays moves these waits.
 */
package com.orange.sdktest;

import static com.orange.sdktest.TestApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.orange.core.ViooAdManager;
import com.orange.core.ViooChannel;
import com.orange.core.base.ViooBaseChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String GAME = "file:///android_asset/basketball/index.html";

    private ActivityController<MainActivity> controller;
    private MainActivity game;
    private WebView webView;
    private JsInterface bridge;

    @Before
    public void startGame() throws Exception {
        controller = TestApp.startGame(false);
        game = controller.get();
        // Five seconds of looper clock let the game screen finish its own start before the WebView
        // and its bridge are read.
        idle(5000);
        webView = game.findViewById(R.id.wv_webview);
        bridge = (JsInterface) shadowOf(webView).getJavascriptInterface("jsWebView");
    }

    /**
     * True only when the container exists and holds exactly one child, so a missing container and
     * an empty one both count as no banner.
     */
    private boolean bannerAt(int container) {
        ViewGroup view = game.findViewById(container);
        return view != null && view.getChildCount() == 1;
    }

    @Test
    public void openGameLoadsItThenAnInterstitialThenABottomBanner() {
        bridge.callFunc("openGame", GAME);
        idle(0);
        assertEquals(GAME, shadowOf(webView).getLastLoadedUrl());
        // One second after opening, a dialog must be showing while the interstitial reports not
        // ready. The bottom banner comes only by the three-second mark.
        idle(1000);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(ViooAdManager.getInstance().isInterstitialReady());
        assertFalse(bannerAt(R.id.banner_containerBottom));
        idle(2000);
        assertTrue(bannerAt(R.id.banner_containerBottom));
    }

    @Test
    public void bannerPlaceFollowsTheGameUrl() {
        bridge.callFunc("openGame", GAME + "?ylgy");
        idle(3000);
        // With this query the bottom container is not in the layout at all, so findViewById
        // returns null rather than an empty group.
        assertNull(game.findViewById(R.id.banner_containerBottom));
        bridge.callFunc("openGame", GAME + "?hcrcf");
        idle(3000);
        assertTrue(bannerAt(R.id.banner_containerTop));
        assertFalse(bannerAt(R.id.banner_containerBottom));
    }

    @Test
    public void showVideoRewardsWhenReadyAndToastsWhenNot() {
        // The first call shows a dialog, and tapping yes makes the page receive videoCall(true).
        // The second call gives a toast and videoCall(false) with no dialog.
        bridge.callFunc("showVideo", "");
        idle(0);
        TestApp.tapYes();
        assertEquals("javascript:ZSDK.videoCall(true);", shadowOf(webView).getLastLoadedUrl());
        bridge.callFunc("showVideo", "");
        idle(0);
        assertEquals("暂无广告", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:ZSDK.videoCall(false);", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void showInsOnlyWhenReady() {
        bridge.callFunc("showIns", "");
        idle(0);
        TestApp.tapYes();
        // This second call must show no new dialog, so the latest one is still the dialog that
        // tapYes closed.
        bridge.callFunc("showIns", "");
        idle(0);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void showBannerAtTheBottom() {
        bridge.callFunc("showBanner", "");
        idle(0);
        assertTrue(bannerAt(R.id.banner_containerBottom));
    }

    @Test
    public void openWebLoadsTheUrl() {
        bridge.callFunc("openWeb", "https://example.com/");
        idle(0);
        assertEquals("https://example.com/", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backKeyAsksOnceAndYesFinishes() {
        // Counting first keeps dialogs shown during start-up out of the check, so exactly one new
        // dialog must come from the back press.
        int shown = ShadowDialog.getShownDialogs().size();
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertFalse(game.isFinishing());
        TestApp.tapYes();
        assertTrue(game.isFinishing());
    }

    @Test
    public void lifecycleStepsReachTheChannel() {
        List<String> steps = new ArrayList<>();
        // The channel is swapped after setup, so only later lifecycle steps are recorded, and
        // exitGame and moreAction must not appear.
        ViooChannel.getInstance().mBaseChannel = new ViooBaseChannel() {
            public void exitGame(Activity activity) { steps.add("exitGame"); }
            public void onStart(Activity activity) { steps.add("onStart"); }
            public void onResume(Activity activity) { steps.add("onResume"); }
            public void onPause(Activity activity) { steps.add("onPause"); }
            public void onStop(Activity activity) { steps.add("onStop"); }
            public void onDestroy(Activity activity) { steps.add("onDestroy"); }
            public void moreAction() { steps.add("moreAction"); }
        };
        controller.pause().stop().restart().resume().pause().stop().destroy();
        assertEquals(List.of("onPause", "onStop", "onStart", "onResume", "onPause", "onStop", "onDestroy"), steps);
    }
}
