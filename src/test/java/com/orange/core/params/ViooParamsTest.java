/*
 * Robolectric tests of ViooParams: the review-state request, its stored result, and the platform
 * chosen from the package name. A local HttpServer on the port of the configured requestURL acts
 * as the review server, answering each request with one fixed status and body and counting
 * requests. Review answers come back on another thread, so the tests wait on a queue and then run
 * the main looper.
 */
package com.orange.core.params;

import static com.orange.sdktest.TestApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.orange.core.launch.ViooStartActivity;
import com.orange.sdktest.MainActivity;
import com.orange.sdktest.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ViooParamsTest {
    private HttpServer server;
    /**
     * Incremented on the server's handler thread, hence atomic.
     */
    private final AtomicInteger requests = new AtomicInteger();

    /** The review server at the shipped requestURL's port, answering every request alike. */
    private void serve(Activity activity, int status, String body) throws Exception {
        // getPlatform reads the config first, so requestURL is set before its port is used. A URL
        // with no explicit port gives -1, and the bind then throws.
        ViooParams.getPlatform(activity);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", new URL(ViooParams.requestURL).getPort()), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The content length is the UTF-8 byte count, not the string length.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        if (server != null) {
            // stop(0) shuts down at once and frees the port for the next test.
            server.stop(0);
        }
    }

    private static boolean reviewState(Activity activity) throws InterruptedException {
        BlockingQueue<Boolean> answer = new ArrayBlockingQueue<>(1);
        ViooParams.getUnderReviewState(activity, answer::add);
        // Waits up to 10 s. On a timeout poll returns null, and unboxing it on return throws
        // NullPointerException, which fails the test.
        Boolean state = answer.poll(10, TimeUnit.SECONDS);
        idle(0);
        return state;
    }

    private static boolean stored(Activity activity) {
        // Defaults to true: with nothing stored, the app counts as under review.
        return activity.getSharedPreferences("UnderReview", Context.MODE_PRIVATE).getBoolean("UnderReview", true);
    }

    @Test
    public void serverAnswerDecidesTheGameScreensFirstPage() throws Exception {
        Activity any = Robolectric.buildActivity(Activity.class).setup().get();
        // The body is keyed by the channel name, "Test" for this package; false means not under
        // review.
        serve(any, 200, "{\"Test\": false}");
        // A stored agreement lets the launch screen go straight to its timed start.
        any.getSharedPreferences("share", Context.MODE_PRIVATE).edit().putBoolean("UserAgree", false).commit();
        ViooStartActivity launch = Robolectric.buildActivity(ViooStartActivity.class).setup().get();
        // Polls every 50 ms, at most 100 times (5 s), until the background answer stores false.
        for (int i = 0; i < 100 && stored(launch); i++) {
            Thread.sleep(50);
        }
        idle(1500);
        // Builds the game screen from the intent the launch screen started, so it sees the stored
        // answer.
        MainActivity game = Robolectric.buildActivity(MainActivity.class, shadowOf(launch).getNextStartedActivity()).setup().get();
        WebView webView = game.findViewById(R.id.wv_webview);
        assertEquals("file:///android_asset/home/index.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void underReviewTheGameScreenShowsTheGame() throws Exception {
        Activity any = Robolectric.buildActivity(Activity.class).setup().get();
        serve(any, 200, "{\"Test\": true}");
        assertTrue(reviewState(any));
        assertTrue(stored(any));
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = game.findViewById(R.id.wv_webview);
        // Under review the game screen loads the basketball page instead of home.
        assertEquals("file:///android_asset/basketball/index.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void everyFailureKeepsReviewMode() throws Exception {
        Activity any = Robolectric.buildActivity(Activity.class).setup().get();
        // Each failure answers true: a 500 status, a body without the "Test" key, and a refused
        // connection once the server is gone.
        serve(any, 500, "{\"Test\": false}");
        assertTrue(reviewState(any));
        server.stop(0);
        serve(any, 200, "{\"VIVO\": false}");
        assertTrue(reviewState(any));
        server.stop(0);
        // Set to null so stopServer doesn't stop it a second time.
        server = null;
        assertTrue(reviewState(any));
        assertTrue(stored(any));
    }

    @Test
    public void aFirstAskBeforeTheSettingsAreReadGoesToTheSetServer() throws Exception {
        Activity any = Robolectric.buildActivity(Activity.class).setup().get();
        serve(any, 200, "{\"Test\": false}");
        // serve has already read requestURL; after blanking it, the ask still reaches this server
        // and gets false.
        ViooParams.requestURL = "";
        assertEquals(false, reviewState(any));
    }

    @Test
    public void aStoredAnswerOfNotUnderReviewAsksNoMore() throws Exception {
        Activity any = Robolectric.buildActivity(Activity.class).setup().get();
        serve(any, 200, "{\"Test\": true}");
        any.getSharedPreferences("UnderReview", Context.MODE_PRIVATE).edit().putBoolean("UnderReview", false).commit();
        assertEquals(false, reviewState(any));
        // A stored false is final: the answer comes from storage and the server sees no request.
        assertEquals(0, requests.get());
    }

    /** An activity of another package name. */
    public static class PackageActivity extends Activity {
        /**
         * Static so each case can set it before getPlatform asks, while the activity is built only
         * once.
         */
        static String packageName;

        @Override
        public String getPackageName() {
            return packageName;
        }
    }

    @Test
    public void platformFollowsThePackageSuffix() {
        Activity activity = Robolectric.buildActivity(PackageActivity.class).setup().get();
        // Each row holds the package name, the expected platform enum name, mChannelName and
        // mAdPath; three rows expect no ad manager path.
        String[][] cases = {
                {"a.honor", "Vioo_honor_platform", "Honor", "com.orange.honor.OrangeAdManager"},
                {"a.meta", "Vioo_233_platform", "233", "com.orange.game233.OrangeAdManager"},
                {"a.nearme.gamecenter", "Vioo_oppo_platform", "OPPO", "com.orange.oppo.OrangeAdManager"},
                {"a.vivo", "Vioo_vivo_platform", "VIVO", "com.orange.vivo.OrangeAdManager"},
                {"a.mi", "Vioo_xiaomi_platform", "XiaoMi", "com.orange.xiaomi.OrangeAdManager"},
                {"a.mz", "Vioo_meizu_platform", "MeiZu", ""},
                {"a.m4399", "Vioo_4399_platform", "4399", ""},
                {"a.huawei", "Vioo_huawei_platform", "HuaWei", ""},
                {"com.orange.sdktest", "Vioo_Base_platform", "Test", "com.orange.core.ad.ViooLocalAdManager"},
        };
        for (String[] c : cases) {
            PackageActivity.packageName = c[0];
            assertEquals(c[0], c[1], ViooParams.getPlatform(activity).name());
            assertEquals(c[0], c[2], ViooParams.mChannelName);
            assertEquals(c[0], c[3], ViooParams.mAdPath);
        }
        // After the last row, the test package, the channel path names the local channel class
        // that ViooChannel.init loads.
        assertEquals("com.orange.core.ad.ViooLocalChannal", ViooParams.mChannelPath);
    }
}
