/*
 * Robolectric tests that start the game through TestApp and drive the ViooAdManager singleton.
 * They check the views it adds to the game screen and the exact order of calls its listener gets,
 * recorded as "event", "error" or "close" plus the reward flag. The timer is stepped by running
 * its private task directly, and main-looper work runs through TestApp.idle.
 */
package com.orange.core;

import static com.orange.sdktest.TestApp.idle;
import static com.orange.sdktest.TestApp.tapYes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.orange.sdktest.MainActivity;
import com.orange.sdktest.R;
import com.orange.sdktest.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViooAdManagerTest {
    private final List<String> events = new ArrayList<>();
    private final ViooAdListener listener = new ViooAdListener() {
        public void onEvent(String name) { events.add("event"); }
        public void onError(String msg) { events.add("error"); }
        public void onClose(boolean isRewarded) { events.add("close " + isRewarded); }
    };

    private MainActivity game;
    private ViooAdManager ads;

    @Before
    public void startGame() throws Exception {
        // startGame(false) starts out of review; its init opens the splash and loads both ads.
        game = TestApp.startGame(false).get();
        ads = ViooAdManager.getInstance();
    }

    /** The timer's ticks, 10 s apart on the clock of the timer thread. */
    private void timerTicks(int count) throws Exception {
        // Reads the private field named ttask and runs it on the test thread right away, so no
        // real wait is needed; renaming that field breaks these tests.
        Field task = ViooAdManager.class.getDeclaredField("ttask");
        task.setAccessible(true);
        for (int i = 0; i < count; i++) {
            ((Runnable) task.get(ads)).run();
        }
        idle(0);
    }

    @Test
    public void initOpensTheSplashUntilItEnds() {
        idle(0);
        // Just after start the splash view is the container's only child; after the 3000 ms splash
        // time the container itself has left the layout.
        assertEquals(1, ((ViewGroup) game.findViewById(R.id.ad_container)).getChildCount());
        idle(3000);
        assertNull(game.findViewById(R.id.ad_container));

        // A second init, as the oppo permission call-back runs it, opens it again.
        ads.init(game);
        idle(0);
        assertNotNull(game.findViewById(R.id.ad_container));
    }

    @Test
    public void bannerShowsAtEachPlaceAndHides() throws Exception {
        // Indexed by BannerLocation ordinal, so this order must follow the enum's declaration
        // order.
        int[] containers = {R.id.banner_containerTop, R.id.banner_containerBottom, R.id.banner_containerTopLeft,
                R.id.banner_containerTopCenter, R.id.banner_containerTopRight, R.id.banner_containerBottomLeft,
                R.id.banner_containerBottomCenter, R.id.banner_containerBottomRight};
        for (BannerLocation location : BannerLocation.values()) {
            ads.showBanner(location);
            idle(0);
            ViewGroup container = game.findViewById(containers[location.ordinal()]);
            assertEquals(location.name(), 1, container.getChildCount());
        }
        ads.hiddenBanner();
        idle(0);
        // After hiding, the container is gone from the layout, not merely emptied.
        assertNull(game.findViewById(R.id.banner_containerBottom));

        ads.showBanner(BannerLocation.Bottom, listener);
        idle(0);
        ((ViewGroup) game.findViewById(R.id.banner_containerBottom)).getChildAt(0).performClick();
        idle(0);
        assertEquals(List.of("close false"), events);
        assertNull(game.findViewById(R.id.banner_containerBottom));

        // A call from a non-UI thread must still work, since view work is posted to the UI thread.
        Thread other = new Thread(() -> ads.showBanner(BannerLocation.Top));
        other.start();
        other.join();
        idle(0);
        assertEquals(1, ((ViewGroup) game.findViewById(R.id.banner_containerTop)).getChildCount());
    }

    @Test
    public void splashShowsAndHides() {
        idle(3000);
        ads.showSplash(listener);
        idle(0);
        assertNotNull(game.findViewById(R.id.ad_container));
        ads.hiddenSplash();
        idle(0);
        assertNull(game.findViewById(R.id.ad_container));
    }

    @Test
    public void rewardIsUsedUpWhenShownAndLoadedAgainByTheTimer() throws Exception {
        assertTrue(ads.isRewardReady());
        ads.showReward(listener);
        idle(0);
        // Showing uses the reward up at once, before its dialog is tapped.
        assertFalse(ads.isRewardReady());
        tapYes();
        assertEquals(List.of("close true"), events);

        events.clear();
        ads.showReward(listener);
        // With nothing loaded, the second show reports error and then close false synchronously,
        // with no idle needed.
        assertEquals(List.of("error", "close false"), events);

        // Two ticks don't yet reload the reward; the third does.
        timerTicks(2);
        assertFalse(ads.isRewardReady());
        timerTicks(1);
        assertTrue(ads.isRewardReady());
    }

    @Test
    public void interstitialKeepsTenSecondsBetweenOpens() {
        assertTrue(ads.isInterstitialReady());
        ads.showInterstitial(listener);
        idle(0);
        tapYes();
        assertEquals(List.of("close false"), events);

        events.clear();
        ads.showInterstitial(listener);
        // Within ten seconds of the last open the call is refused quietly: close false and no
        // error.
        assertEquals(List.of("close false"), events);

        // The last open is kept in seconds: move it 10 s back.
        SharedPreferences times = game.getSharedPreferences("open_interstitlal_time", Context.MODE_PRIVATE);
        times.edit().putLong("open_interstitlal_time", times.getLong("open_interstitlal_time", 0) - 10).commit();
        events.clear();
        ads.showInterstitial(listener);
        // Past the gap the manager tries to open, but the interstitial was used up and no checkAd
        // has run, so ViooLocalAdManager.fail answers with error and then close false.
        assertEquals(List.of("error", "close false"), events);
    }

    @Test
    public void timerOpensAnInterstitialWhenAutoIntersIsOn() throws Exception {
        ads.autoInters = true;
        // Eleven ticks leave it unopened; the twelfth opens one, which clears the ready flag.
        timerTicks(11);
        assertTrue(ads.isInterstitialReady());
        timerTicks(1);
        ads.autoInters = false;
        assertFalse(ads.isInterstitialReady());
        tapYes();
    }

    @Test
    public void beforeInitCallersAreToldItFailed() throws Exception {
        // resetAds makes getInstance build a manager that has not run init.
        TestApp.resetAds();
        ViooAdManager fresh = ViooAdManager.getInstance();
        assertFalse(fresh.isRewardReady());
        assertFalse(fresh.isInterstitialReady());
        fresh.showReward(listener);
        fresh.showInterstitial(listener);
        // Before init each show reports close false before error, the reverse of the order in
        // ViooLocalAdManager.fail.
        assertEquals(List.of("close false", "error", "close false", "error"), events);
    }
}
