/*
 * Checks the controls around a running puzzle: the sound toggle, the saved sound setting, and the
 * two ways out. Sound state is read in three places: the pref_sound_status preference, the
 * drawable shown on iv_sound, and whether MainActivity's private mediaPlayer and soundpool fields
 * are set. A change in any one of them therefore fails a test. System back asks through an
 * AlertDialog whose buttons are clicked directly, while the back bar leaves without asking.
 */
package com.welrevel.puzzlegameforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class PuzzleControlsTest extends AppHost {

    private static boolean soundOn() {
        // Defaults to true when nothing is stored, so a fresh install counts as sound on.
        return AppHost.preferences().getBoolean(AppHost.context().getString(R.string.pref_sound_status), true);
    }

    private static int shownImage(MainActivity game) {
        // Reads back, through the Robolectric shadow, the resource id the shown drawable was
        // created from. The result can then be compared with R.drawable ids.
        return shadowOf(((ImageView) game.findViewById(R.id.iv_sound)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theSoundButtonSwitchesMusicAndEffectsOffAndOn() throws Exception {
        MainActivity game = Board.start("Fruits", "Apple", 3);
        assertEquals(R.drawable.sound_on, shownImage(game));
        // Music is already playing right after the puzzle opens with the default setting.
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(game, "mediaPlayer")).isPlaying());

        game.findViewById(R.id.iv_sound).performClick();
        assertFalse(soundOn());
        assertEquals(R.drawable.sound_off, shownImage(game));
        // Switching off leaves both player fields null, so switching back on must create new
        // players, which the next block checks.
        assertNull(ReflectionHelpers.getField(game, "mediaPlayer"));
        assertNull(ReflectionHelpers.getField(game, "soundpool"));

        game.findViewById(R.id.iv_sound).performClick();
        assertTrue(soundOn());
        assertEquals(R.drawable.sound_on, shownImage(game));
        MediaPlayer music = ReflectionHelpers.getField(game, "mediaPlayer");
        // The new music player must loop as well as play.
        assertTrue(music.isPlaying() && music.isLooping());
        assertTrue(ReflectionHelpers.getField(game, "soundpool") != null);
    }

    @Test
    public void withSoundOffANewPuzzleStartsSilent() throws Exception {
        // apply writes to disk later, but SharedPreferences updates its in-memory values at once.
        // The screen started on the next line therefore already reads false.
        AppHost.preferences().edit().putBoolean(AppHost.context().getString(R.string.pref_sound_status), false).apply();
        MainActivity game = Board.start("Fruits", "Apple", 3);
        assertEquals(R.drawable.sound_off, shownImage(game));
        assertNull(ReflectionHelpers.getField(game, "mediaPlayer"));
        assertNull(ReflectionHelpers.getField(game, "soundpool"));
    }

    @Test
    public void backAsksBeforeLeavingNoStaysAndYesLeaves() throws Exception {
        MainActivity game = Board.start("Fruits", "Apple", 3);
        game.onBackPressed();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(game.getString(R.string.exit_quiz_alert),
                ((TextView) question.findViewById(android.R.id.message)).getText().toString());
        // The negative button is the stay choice. Stepping 200 ms lets the dismissal run on the
        // main looper before isShowing is checked.
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.step(200);
        assertFalse(question.isShowing());
        assertFalse(game.isFinishing());

        // A second back press opens a new dialog, fetched again as the latest one.
        game.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.step(200);
        assertTrue(game.isFinishing());
    }

    @Test
    public void theBackBarLeavesAtOnce() throws Exception {
        MainActivity game = Board.start("Fruits", "Apple", 3);
        // Unlike the system back, the on-screen back bar finishes with no dialog.
        game.findViewById(R.id.rl_back).performClick();
        assertTrue(game.isFinishing());
    }
}
