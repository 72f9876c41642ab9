/*
 * Checks each row of the settings screen by clicking it and reading the intent it starts. The
 * rating row goes straight to the store page. Feedback and share go through a chooser whose inner
 * intent sits in EXTRA_INTENT, more apps targets the store app's package, and privacy policy opens
 * a web page. With Robolectric's activity check on, rows that need another app show a toast
 * instead.
 */
package com.welrevel.puzzlegameforkids;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingsActivityTest extends AppHost {
    private Activity settings;

    @Before
    public void setUp() throws Exception {
        settings = AppHost.open(new Intent(AppHost.context(), SettingsActivity.class));
    }

    /**
     * Returns the next started intent, or null if the click started nothing.
     */
    private Intent tap(int row) {
        settings.findViewById(row).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void eachRowStartsItsAction() {
        Intent rate = tap(R.id.ll_rate);
        assertEquals("https://play.google.com/store/apps/details?id=com.welrevel.puzzlegameforkids", rate.getDataString());

        // The started intent is a chooser; the mail intent itself is its EXTRA_INTENT.
        Intent mail = tap(R.id.ll_feedback).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The URI carries no address; the recipient is in EXTRA_EMAIL.
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"feedback@maker.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(settings.getString(R.string.feedback), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        Intent share = tap(R.id.ll_share).getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text embeds the same puzzle_game_url resource that AppRater opens.
        assertEquals("Checkout this app : " + settings.getString(R.string.puzzle_game_url),
                share.getStringExtra(Intent.EXTRA_TEXT));

        Intent moreApps = tap(R.id.ll_more_apps);
        // Pinned to the store app's package rather than left to any browser.
        assertEquals("com.android.vending", moreApps.getPackage());
        assertTrue(moreApps.getDataString().startsWith("https://play.google.com/store/apps/dev?id="));

        Intent privacy = tap(R.id.ll_privacy_policy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://maker.example/apps/Puzzle_Game_Jigsaw.html", privacy.getDataString());

        settings.findViewById(R.id.rl_back).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void withoutAMailAppOrBrowserItSaysSo() {
        // checkActivities(true) makes startActivity fail when no activity resolves the intent, as
        // on a device without a matching app. The screen then answers with a toast.
        shadowOf(settings.getApplication()).checkActivities(true);
        settings.findViewById(R.id.ll_feedback).performClick();
        assertEquals(settings.getString(R.string.error_no_email_client), ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.ll_privacy_policy).performClick();
        // The privacy row shows a fixed message, while feedback uses the error_no_email_client
        // resource.
        assertEquals("App not found", ShadowToast.getTextOfLatestToast());
    }
}
