/*
 * Checks that launching the game gives Umeng the app key and channel from the config, logs the
 * OAID callback, stores the game activity in ViooTool.mActivity and accepts all three event call
 * forms without throwing.
 */
package com.orange.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.orange.core.params.ViooParams;
import com.orange.core.tool.ViooTool;
import com.orange.sdktest.MainActivity;
import com.orange.sdktest.TestApp;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ViooTjManagerTest {

    @Test
    public void launchScreenPreInitsUmengAndTheGameScreenInitsIt() throws Exception {
        MainActivity game = TestApp.startGame(false).get();
        assertEquals("000000000000000000000000", UMConfigure.sAppkey);
        // "Test" is the channel name ViooParams gives the test package, as the platform table in
        // ViooParamsTest shows.
        assertEquals("Test", UMConfigure.sChannel);
        // Without Umeng's asms library its init only logs that it failed; the OAID call-back answers.
        assertTrue(ShadowLog.getLogsForTag(ViooParams.TAG).stream().anyMatch(log -> log.msg.startsWith("oaid =")));
        assertSame(game, ViooTool.mActivity);
        // No assertion follows: these calls pass as long as they don't throw.
        ViooTjManager.getInstance().onEvent("level_start");
        ViooTjManager.getInstance().onEvent("level_end", "win");
        ViooTjManager.getInstance().onEventObject("score", Map.of("points", 3));
    }
}
