/*
 * Tests MainActivity's rules through reflection on one Beginner board for the letter G. Cases
 * cover how a finish compares with the stored best, when the board counts as solved, what a drag
 * does to the piece list and tiles, that a deal is never already solved, and where an alphabet's
 * time is saved. bestOf writes the two private time strings and calls checkBestTime, so the time
 * cases need no real play.
 */
package com.welrevel.puzzlegameforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PuzzleRulesTest extends AppHost {
    private MainActivity game;

    @Before
    public void setUp() throws Exception {
        game = Board.start("Alphabets", "G", 2);
    }

    private String bestOf(String stored, String finish) {
        ReflectionHelpers.setField(game, "besttime", stored);
        ReflectionHelpers.setField(game, "totaltime", finish);
        return ReflectionHelpers.callInstanceMethod(game, "checkBestTime");
    }

    @Test
    public void aFinishBecomesTheBestTimeOnlyWhenNoneIsStoredOrItIsFaster() {
        // A stored 00:00 means no best yet, so any finish replaces it.
        assertEquals("00:07", bestOf("00:00", "00:07"));
        // A slower finish keeps the stored best; the one after shows a faster finish replacing it.
        assertEquals("00:05", bestOf("00:05", "00:07"));
        assertEquals("00:05", bestOf("00:09", "00:05"));
    }

    @Test
    public void theBoardIsSolvedOnlyWithEveryPieceInItsHomeSlot() {
        List<HashMap> pieces = Board.pieces(game);
        // Sorting the live list in place by index puts each piece in its home slot. Swapping any
        // two afterward makes the board unsolved again.
        pieces.sort((a, b) -> (Integer) a.get("index") - (Integer) b.get("index"));
        assertTrue(Board.solved(game));
        Collections.swap(pieces, 2, 3);
        assertFalse(Board.solved(game));
    }

    @Test
    public void draggingATileOntoAnotherSwapsTheirPiecesAndPlaces() {
        List<HashMap> pieces = Board.pieces(game);
        // Indices and tiles are captured before the drag; afterward both the list entries and the
        // tile positions must have changed places.
        Object first = pieces.get(0).get("index");
        Object third = pieces.get(2).get("index");
        ImageView dragged = Board.tileInSlot(game, 2);
        ImageView dropTarget = Board.tileInSlot(game, 0);

        Board.drag(game, 2, 0);
        assertEquals(third, pieces.get(0).get("index"));
        assertEquals(first, pieces.get(2).get("index"));
        assertEquals(dragged, Board.tileInSlot(game, 0));
        assertEquals(dropTarget, Board.tileInSlot(game, 2));
    }

    @Test
    public void aNewBoardIsNeverDealtSolved() {
        // Reuses the loaded picture and deals 200 times, clearing the list before each deal so
        // only that deal is checked.
        Bitmap picture = ReflectionHelpers.getField(game, "mergedBitmap");
        for (int deal = 0; deal < 200; deal++) {
            Board.pieces(game).clear();
            ReflectionHelpers.callInstanceMethod(game, "splitImage",
                    ReflectionHelpers.ClassParameter.from(Bitmap.class, picture));
            assertFalse(Board.solved(game));
        }
    }

    @Test
    public void anAlphabetShowsItsSpeechAndKeepsItsTimeUnderItsLetter() throws Exception {
        // An alphabet's preview shows a phrase rather than the bare letter.
        assertEquals("G for Grapes", ((TextView) game.findViewById(R.id.tv_preview)).getText().toString());
        // One second of fake time makes the finish 00:01, which the chooser must show later. The
        // screen finishes after this single solve.
        AppHost.step(1000);
        Board.solve(game);
        AppHost.step(2100);
        assertTrue(game.isFinishing());

        Activity chooser = AppHost.open(new Intent(AppHost.context(), DifficultyChooser.class)
                .putExtra("category", "Alphabets").putExtra("item", "G"));
        // The time is stored under the letter and shown in the first row, the one for level 2.
        assertEquals("Best : 00:01", ((TextView) chooser.findViewById(R.id.tv_best1)).getText().toString());
    }
}
