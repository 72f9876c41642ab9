/*
 * Checks ScoreDatabaseHelper's best-time store. It keeps one row per item and level, a second put
 * for the same pair replaces that row, and 00:00 comes back when no row exists. An upgrade empties
 * the table. Each test gets a fresh instance because AppHost clears the singleton after every
 * test.
 */
package com.welrevel.puzzlegameforkids;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;

import org.junit.Test;

public class ScoreDatabaseHelperTest extends AppHost {

    @Test
    public void keepsOneRowPerItemAndLevelAndABetterTimeReplacesIt() {
        ScoreDatabaseHelper scores = ScoreDatabaseHelper.getInstance(AppHost.context());
        // 00:00 is what a lookup returns when no row matches.
        assertEquals("00:00", scores.getBestTime("Lion", "Expert"));

        scores.putBestTime("Wild Animals", "Lion", "Expert", "00:40");
        scores.putBestTime("Wild Animals", "Lion", "Beginner", "00:09");
        scores.putBestTime("Wild Animals", "Lion", "Expert", "00:31");

        // Lookups take only item and level, not the category used when storing.
        assertEquals("00:31", scores.getBestTime("Lion", "Expert"));
        assertEquals("00:09", scores.getBestTime("Lion", "Beginner"));
        // Three puts but two rows: the second Expert put replaced the first.
        assertEquals(2, DatabaseUtils.queryNumEntries(scores.getReadableDatabase(), "score_table"));
    }

    @Test
    public void anUpgradeStartsTheTableAfresh() {
        ScoreDatabaseHelper scores = ScoreDatabaseHelper.getInstance(AppHost.context());
        scores.putBestTime("Wild Animals", "Lion", "Expert", "00:40");

        // onUpgrade is called directly with versions 1 to 2 on the live database.
        scores.onUpgrade(scores.getWritableDatabase(), 1, 2);

        assertEquals("00:00", scores.getBestTime("Lion", "Expert"));
    }
}
