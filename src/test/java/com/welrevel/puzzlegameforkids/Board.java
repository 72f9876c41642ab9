/*
 * Test helper that opens MainActivity with the three extras the puzzle screen reads. It then
 * drives the game through reflection on the private puzzlePieces, rects and iv fields and the
 * isResultOk method. A tile is found by matching its position to a slot rectangle's top-left
 * corner. That is why drag steps 250 ms of fake time after each drop, before the next lookup.
 */
package com.welrevel.puzzlegameforkids;

import android.content.Intent;
import android.graphics.Rect;
import android.view.DragEvent;
import android.widget.ImageView;

import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;

/** Starts a puzzle screen as DifficultyChooser does and plays it by dragging tiles. */
final class Board {

    private Board() {
    }

    static MainActivity start(String category, String item, int level) throws Exception {
        return AppHost.open(new Intent(AppHost.context(), MainActivity.class)
                .putExtra("category", category).putExtra("item", item).putExtra("difficulty level", level));
    }

    @SuppressWarnings("rawtypes")
    static List<HashMap> pieces(MainActivity game) {
        return ReflectionHelpers.getField(game, "puzzlePieces");
    }

    static boolean solved(MainActivity game) {
        return ReflectionHelpers.callInstanceMethod(game, "isResultOk");
    }

    /** The tile now standing in slot k of the board. */
    static ImageView tileInSlot(MainActivity game, int k) {
        Rect slot = ((Rect[]) ReflectionHelpers.getField(game, "rects"))[k];
        for (ImageView tile : (ImageView[]) ReflectionHelpers.getField(game, "iv")) {
            // The int casts truncate the float position, so a tile counts as in a slot only when
            // it sits on that slot's corner; a tile between slots matches none.
            if ((int) tile.getX() == slot.left && (int) tile.getY() == slot.top) {
                return tile;
            }
        }
        throw new AssertionError("no tile in slot " + k);
    }

    /** Drops the tile of one slot onto the tile of another, and lets the swap play out. */
    static void drag(MainActivity game, int fromSlot, int toSlot) {
        ImageView target = tileInSlot(game, toSlot);
        target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setLocalState(tileInSlot(game, fromSlot)).build());
        AppHost.step(250);
    }

    static void solve(MainActivity game) {
        // Works like a selection sort, slot by slot. It scans forward for the piece whose index
        // equals the slot and drags it in, which assumes the indices are 0..size-1. Example with
        // indices [2,0,1,3]: slot 0 finds 0 at position 1, giving [0,2,1,3]; slot 1 finds 1 at
        // position 2, giving [0,1,2,3].
        for (int slot = 0; slot < pieces(game).size(); slot++) {
            int from = slot;
            while (!pieces(game).get(from).get("index").equals(slot)) {
                from++;
            }
            if (from != slot) {
                drag(game, from, slot);
            }
        }
    }
}
