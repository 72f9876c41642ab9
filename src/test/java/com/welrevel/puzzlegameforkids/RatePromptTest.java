/*
 * Checks the rate prompt on the item screen. It shows on resume only when the showRateAlert
 * preference is set, which the puzzle screen does when a category ends, and showing it clears that
 * flag. returnAfterARun sets the flag, cycles pause and resume to trigger the prompt, and takes
 * the newest dialog from ShadowDialog. Buttons are clicked directly and the main looper is idled
 * so their handlers run.
 */
package com.welrevel.puzzlegameforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class RatePromptTest extends AppHost {
    private ActivityController<ItemSelectionActivity> items;

    @Before
    public void setUp() throws Exception {
        // Built from the intent that tapping the Birds tile starts.
        items = Robolectric.buildActivity(ItemSelectionActivity.class, AppHost.pickCategory("Birds")).setup();
    }

    /** Back from a finished run: the puzzle screen has flagged the prompt. */
    private AlertDialog returnAfterARun() {
        AppHost.preferences().edit().putBoolean("showRateAlert", true).apply();
        items.pause().resume();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aFinishedRunPromptsOnceAndRateNowOpensTheStorePage() {
        // With the flag unset, opening the screen shows no prompt.
        assertNull(ShadowDialog.getLatestDialog());

        AlertDialog prompt = returnAfterARun();
        assertEquals(items.get().getString(R.string.rate_title),
                ((TextView) prompt.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(items.get().getString(R.string.rate_explanation),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Rate now", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Later", prompt.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertEquals("No, thanks", prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Showing the prompt clears the flag, so one finished run prompts once.
        assertFalse(AppHost.preferences().getBoolean("showRateAlert", true));

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(items.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.welrevel.puzzlegameforkids",
                store.getDataString());

        prompt.dismiss();
        // The flag is not set again, so this resume opens no new dialog and the latest is still
        // the first one.
        items.pause().resume();
        assertEquals(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void neverKeepsLaterPromptsAway() {
        AlertDialog prompt = returnAfterARun();
        // No, thanks sets AppRater's never preference. Even with the flag set again, the next
        // resume builds no dialog, so the latest stays the old, closed one.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = returnAfterARun();
        assertEquals(prompt, again);
        assertFalse(again.isShowing());
    }
}
