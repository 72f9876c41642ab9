/*
 * Checks the splash screen's start-up behaviour through AppHost: each test opens the activity from
 * the launcher intent, moves time forward with AppHost.step and reads the next started activity
 * from Robolectric's shadow.
 */
package com.welrevel.puzzlegameforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;

public class SplashScreenTest extends AppHost {

    @Test
    public void firstStartRecordsTheVersionThenOpensTheCategoriesAfterOneSecond() throws Exception {
        Activity splash = AppHost.open(AppHost.launcherIntent());
        SharedPreferences preferences = AppHost.preferences();
        assertEquals(1, preferences.getInt("version_code", -1));
        assertTrue(preferences.getBoolean("firstrun", false));

        // The 850 and 150 steps add up to 1000 ms, so the null below shows the jump is not started
        // early.
        AppHost.step(850);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        AppHost.step(150);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CategorySelectionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backOnTheSplashCancelsTheJump() throws Exception {
        Activity splash = AppHost.open(AppHost.launcherIntent());
        splash.onBackPressed();
        // 2000 ms is twice that delay, so a null here means back cancelled the start rather than
        // it not being due yet.
        AppHost.step(2000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
