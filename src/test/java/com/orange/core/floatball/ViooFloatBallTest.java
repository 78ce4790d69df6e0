/*
 * Robolectric tests of the float ball on the game screen. They find its items by drawable through
 * TestApp.imageOf and step the main looper with idle. They cover the menu's timed open and close,
 * hiding the ball, the item set under review, and what the music, home and about items do.
 */
package com.orange.core.floatball;

import static com.orange.sdktest.TestApp.idle;
import static com.orange.sdktest.TestApp.imageOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.orange.core.ViooAdManager;
import com.orange.core.tool.ViooTool;
import com.orange.sdktest.MainActivity;
import com.orange.sdktest.R;
import com.orange.sdktest.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ViooFloatBallTest {

    @Test
    public void menuOpensAtOneSecondAndClosesAtFive() throws Exception {
        View screen = TestApp.startGame(false).get().getWindow().getDecorView();
        assertNotNull(imageOf(screen, R.drawable.ic_floatball));
        assertNull(imageOf(screen, R.drawable.ic_about_us));
        // The menu items appear at 1000 ms on their own and are gone again by 5000 ms in total.
        idle(1000);
        assertNotNull(imageOf(screen, R.drawable.music_open));
        assertNotNull(imageOf(screen, R.drawable.ic_back_home));
        assertNotNull(imageOf(screen, R.drawable.ic_about_us));
        // This menu has no more-games item.
        assertNull(imageOf(screen, R.drawable.ic_more));
        idle(4000);
        assertNull(imageOf(screen, R.drawable.ic_about_us));
        // A tap on the ball reopens the menu at once, with no idle.
        imageOf(screen, R.drawable.ic_floatball).performClick();
        assertNotNull(imageOf(screen, R.drawable.ic_about_us));
    }

    @Test
    public void ballHiddenBeforeTheMenuHintStaysHidden() throws Exception {
        View screen = TestApp.startGame(false).get().getWindow().getDecorView();
        // Hiding before the 1000 ms menu hint cancels the hint as well: nothing appears by 5000
        // ms.
        ViooFloatBall.getInstance().hideFloatball();
        idle(5000);
        assertNull(imageOf(screen, R.drawable.ic_floatball));
        assertNull(imageOf(screen, R.drawable.ic_about_us));
    }

    @Test
    public void underReviewTheMenuHasNoHomeItem() throws Exception {
        // startGame(true) starts under review, which leaves the back-home item out of the menu.
        View screen = TestApp.startGame(true).get().getWindow().getDecorView();
        idle(1000);
        assertNotNull(imageOf(screen, R.drawable.ic_about_us));
        assertNull(imageOf(screen, R.drawable.ic_back_home));
    }

    @Test
    public void musicItemPlaysAndPausesAndSwapsItsIcon() throws Exception {
        // Robolectric's ShadowMediaPlayer needs media info for a data source. This gives every
        // source a 1000 ms duration and no prepare delay, so ViooTool.playBgm can prepare and
        // start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        View screen = TestApp.startGame(false).get().getWindow().getDecorView();
        idle(1000);
        imageOf(screen, R.drawable.music_open).performClick();
        assertTrue(ViooTool.isBgmPlaying());
        idle(1000);
        // Once playing, music_open is replaced by music_close, and pausing swaps it back.
        assertNull(imageOf(screen, R.drawable.music_open));
        imageOf(screen, R.drawable.music_close).performClick();
        assertFalse(ViooTool.isBgmPlaying());
        idle(1000);
        assertNotNull(imageOf(screen, R.drawable.music_open));
    }

    @Test
    public void homeItemLoadsHomeHidesBannerAndShowsInterstitial() throws Exception {
        MainActivity game = TestApp.startGame(false).get();
        // showBanner with no arguments uses the bottom container.
        ViooAdManager.getInstance().showBanner();
        idle(1000);
        assertNotNull(game.findViewById(R.id.banner_containerBottom));
        imageOf(game.getWindow().getDecorView(), R.drawable.ic_back_home).performClick();
        idle(0);
        WebView webView = game.findViewById(R.id.wv_webview);
        assertEquals("file:///android_asset/home/index.html", shadowOf(webView).getLastLoadedUrl());
        assertNull(game.findViewById(R.id.banner_containerBottom));
        // The home item also opens an interstitial, which uses it up.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(ViooAdManager.getInstance().isInterstitialReady());
    }

    @Test
    public void aboutItemShowsTheCompany() throws Exception {
        View screen = TestApp.startGame(false).get().getWindow().getDecorView();
        idle(1000);
        imageOf(screen, R.drawable.ic_about_us).performClick();
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        // The message is the prefix from ViooCustomerService.open plus ViooParams.company_name
        // from the test config.
        assertEquals("开发者：Orange SDK Test", ((TextView) about.findViewById(android.R.id.message)).getText().toString());
    }
}
