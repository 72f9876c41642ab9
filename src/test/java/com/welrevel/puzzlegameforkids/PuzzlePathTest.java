/*
 * Walks the path a player takes: category tile to item screen, item to difficulty chooser, chooser
 * to puzzle, then the puzzle through every item of a category. Screens are reached through the
 * intents each one starts, via AppHost.pickCategory and openNext, so the tests also pin the
 * category, item and difficulty level extras. One test saves state, calls endProcess to clear the
 * static singletons and selected category, and rebuilds the screens. This shows they still find
 * their category with those statics gone.
 */
package com.welrevel.puzzlegameforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;


public class PuzzlePathTest extends AppHost {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void categoryTileOpensItsItemsWithPictures() throws Exception {
        Activity items = AppHost.open(AppHost.pickCategory("Planets"));
        assertEquals("Planets", items.getIntent().getStringExtra("category"));
        assertEquals("Planets", text(items, R.id.tv_label_on_board));
        // Planets has two items, which fit on a single page.
        assertEquals(1, ((ViewPager) items.findViewById(R.id.pager)).getAdapter().getCount());
        GridView page = AppHost.find(items.findViewById(R.id.pager), GridView.class).get(0);
        assertEquals(2, page.getAdapter().getCount());
        assertEquals("Earth", page.getAdapter().getItem(0));
        assertEquals("Mars", page.getAdapter().getItem(1));
        // Child 1 is the Mars tile; its picture loads off the main thread, hence awaitImage.
        ImageView picture = page.getChildAt(1).findViewById(R.id.iv_cat_select);
        AppHost.awaitImage(picture);
        assertNotNull(picture.getDrawable());

        items.findViewById(R.id.rl_back).performClick();
        assertTrue(items.isFinishing());
    }

    @Test
    public void itemAndPuzzleScreensRestoredInANewProcessStillShowTheirCategory() throws Exception {
        Intent intent = AppHost.pickCategory("Planets");
        Bundle saved = new Bundle();
        // saveInstanceState fills the bundle as the system does before a process is stopped.
        Robolectric.buildActivity(ItemSelectionActivity.class, intent).setup().saveInstanceState(saved);
        // Called mid-test to clear the statics a new process would lack, including
        // ScreenSlidePageFragment's selected category.
        endProcess();

        // setup(saved) hands the bundle to onCreate, as a restore would.
        Activity restored = Robolectric.buildActivity(ItemSelectionActivity.class, intent).setup(saved).get();
        GridView page = AppHost.find(restored.findViewById(R.id.pager), GridView.class).get(0);
        assertEquals("Mars", page.getAdapter().getItem(1));

        // Reset again, so the puzzle screen opens in a process where no item screen was ever
        // created.
        endProcess();
        assertEquals("Mars", text(Board.start("Planets", "Mars", 2), R.id.tv_preview));
    }

    @Test
    public void itemOpensTheChooserWithBestTimesAndALevelStartsThePuzzle() throws Exception {
        // Stored under Intermediate. The chooser shows it only in its second row, and the other
        // two rows stay invisible because nothing is stored for them.
        ScoreDatabaseHelper.getInstance(AppHost.context()).putBestTime("Planets", "Mars", "Intermediate", "00:42");
        Activity items = AppHost.open(AppHost.pickCategory("Planets"));
        // Position 1 is Mars, as checked in the first test.
        AppHost.find(items.findViewById(R.id.pager), GridView.class).get(0).performItemClick(null, 1, 1);

        Activity chooser = AppHost.openNext(items);
        assertEquals("Best : 00:42", text(chooser, R.id.tv_best2));
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.tv_best2).getVisibility());
        assertEquals(View.INVISIBLE, chooser.findViewById(R.id.tv_best1).getVisibility());
        assertEquals(View.INVISIBLE, chooser.findViewById(R.id.tv_best3).getVisibility());

        // ib_level3 sends 4 as the difficulty level, while 2 opens as Beginner below, so the extra
        // is not the button's ordinal.
        chooser.findViewById(R.id.ib_level3).performClick();
        Intent game = shadowOf(chooser).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("Planets", game.getStringExtra("category"));
        assertEquals("Mars", game.getStringExtra("item"));
        assertEquals(4, game.getIntExtra("difficulty level", 0));
        // The chooser finishes itself once the puzzle is started.
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void solvingEachPuzzleStoresItsTimeAndLoadsTheNextUntilTheCategoryEnds() throws Exception {
        MainActivity game = Board.start("Planets", "Earth", 2);
        assertEquals("Beginner", text(game, R.id.tv_diff_level));
        // With an empty score table the screen shows dashes, not the 00:00 that getBestTime
        // returns when no row exists.
        assertEquals("--:--", text(game, R.id.tv_best_time_value));
        assertEquals("Earth", text(game, R.id.tv_preview));
        assertNotNull(((ImageView) game.findViewById(R.id.iv_preview)).getDrawable());
        // Level 2 deals 4 pieces.
        assertEquals(4, Board.pieces(game).size());
        assertFalse(Board.solved(game));

        // step runs the screen's self-posting timer as fake time passes, so 1500 ms shows as
        // 00:01.
        AppHost.step(1500);
        assertEquals("00:01", text(game, R.id.timer));
        Board.solve(game);
        assertTrue(Board.solved(game));
        // 2100 ms covers the wait between a solved board and the next item's board.
        AppHost.step(2100);
        assertEquals("Mars", text(game, R.id.tv_preview));
        assertFalse(Board.solved(game));
        String earthTime = ScoreDatabaseHelper.getInstance(game).getBestTime("Earth", "Beginner");
        // 00:00 means no stored time, so a saved finish must differ from it. The short fake run
        // keeps it under ten seconds.
        assertNotEquals("00:00", earthTime);
        assertTrue(earthTime.startsWith("00:0"));

        Board.solve(game);
        AppHost.step(2100);
        // After the category's last item the screen finishes and sets showRateAlert, the flag that
        // RatePromptTest starts from.
        assertTrue(game.isFinishing());
        assertTrue(AppHost.preferences().getBoolean("showRateAlert", false));
    }
}
