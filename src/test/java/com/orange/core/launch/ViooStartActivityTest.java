package com.orange.core.launch;

import static com.orange.sdktest.TestApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.orange.sdktest.MainActivity;
import com.orange.sdktest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ViooStartActivityTest {

    /** The launch screen with another supplierconfig.json: no copyright, no user agreement link. */
    public static class OtherConfigStartActivity extends ViooStartActivity {
        @Override
        public AssetManager getAssets() {
            // The Mockito mock answers every open with the same JSON, whatever the file name.
            // thenAnswer builds a fresh stream for each call, so a second read never gets a stream
            // that was already used up.
            AssetManager assets = mock(AssetManager.class);
            try {
                when(assets.open(anyString())).thenAnswer(call -> new ByteArrayInputStream(("{\"requestURL\": \"\","
                        + " \"need_copyrights\": false, \"age_reminder\": \"12\", \"copyrights_id\": \"1\","
                        + " \"company_name\": \"Other\", \"umengId\": \"\", \"show_back_home\": true,"
                        + " \"supplier\": {\"vivo\": {\"appid\": \"\"}}}").getBytes(StandardCharsets.UTF_8)));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return assets;
        }
    }

    private static Intent started(ViooStartActivity launch) {
        // Pops the next intent the activity started, or null when it started none.
        return shadowOf(launch).getNextStartedActivity();
    }

    private static ClickableSpan link(ViooStartActivity launch, int index) {
        // The agreement text holds its links as ClickableSpans. The tests take the first as the
        // user agreement and the second as the privacy policy.
        Spanned text = (Spanned) ((TextView) launch.findViewById(R.id.protocol_context)).getText();
        return text.getSpans(0, text.length(), ClickableSpan.class)[index];
    }

    @Test
    public void firstRunShowsTheAgreementAndAgreeOpensTheGame() {
        ViooStartActivity launch = Robolectric.buildActivity(ViooStartActivity.class).setup().get();
        View dialog = launch.findViewById(R.id.dialog);
        assertEquals(View.VISIBLE, dialog.getVisibility());
        assertEquals("著作权人:Orange SDK Test 软作权登记号:2026SR0000000",
                ((TextView) launch.findViewById(R.id.copyrightinfo)).getText().toString());

        launch.findViewById(R.id.protocol_agree).performClick();
        assertEquals(View.INVISIBLE, dialog.getVisibility());
        // Agreeing stores UserAgree as false; reading with a default of true means only a written
        // false passes.
        assertFalse(launch.getSharedPreferences("share", Context.MODE_PRIVATE).getBoolean("UserAgree", true));
        // Nothing starts at 1499 ms; the game screen starts exactly at 1500.
        idle(1499);
        assertNull(started(launch));
        idle(1);
        assertEquals(MainActivity.class.getName(), started(launch).getComponent().getClassName());
    }

    @Test
    public void returningUserSeesNoDialogAndTheGameOpens() {
        // A stored false marks a user who agreed on an earlier run.
        RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE)
                .edit().putBoolean("UserAgree", false).commit();
        ViooStartActivity launch = Robolectric.buildActivity(ViooStartActivity.class).setup().get();
        assertEquals(View.INVISIBLE, launch.findViewById(R.id.dialog).getVisibility());
        idle(1500);
        assertEquals(MainActivity.class.getName(), started(launch).getComponent().getClassName());
    }

    @Test
    public void disagreeShowsTheNoticeAndStays() {
        ViooStartActivity launch = Robolectric.buildActivity(ViooStartActivity.class).setup().get();
        launch.findViewById(R.id.protocol_user_disagree).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // After 5000 ms, well past the 1500 ms start delay, the dialog still shows and nothing has
        // started.
        idle(5000);
        assertEquals(View.VISIBLE, launch.findViewById(R.id.dialog).getVisibility());
        assertNull(started(launch));
    }

    @Test
    public void linksOpenTheirUrls() {
        ViooStartActivity launch = Robolectric.buildActivity(ViooStartActivity.class).setup().get();
        // Each span fires an ACTION_VIEW intent carrying its policy URL.
        link(launch, 0).onClick(null);
        Intent view = started(launch);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/user-agreement", view.getDataString());
        link(launch, 1).onClick(null);
        assertEquals("https://example.com/privacy-policy", started(launch).getDataString());
    }

    @Test
    public void withoutCopyrightNoLineAndAMissingLinkFallsBack() {
        ViooStartActivity launch = Robolectric.buildActivity(OtherConfigStartActivity.class).setup().get();
        assertEquals("", ((TextView) launch.findViewById(R.id.copyrightinfo)).getText().toString());
        // The mocked config has no user agreement link, so the first span falls back to a default
        // URL.
        link(launch, 0).onClick(null);
        assertEquals("https://www.baidu.com/", started(launch).getDataString());
    }
}
