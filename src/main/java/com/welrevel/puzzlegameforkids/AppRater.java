/*
 * Builds a three-button rating dialog from string resource ids and records a refusal in the app's
 * shared preferences, so that later calls to show return before building anything. setPhrases must
 * run before show, because the five id fields hold 0 until it is called and are passed straight to
 * the dialog builder.
 */
package com.welrevel.puzzlegameforkids;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks the user to rate the app: rate now opens this app's store page, later only closes the
 * dialog, never keeps every later prompt away.
 */
public class AppRater {
    /**
     * Preference key that, once true, makes show return at once. Only the negative button writes
     * it, and nothing here clears it.
     */
    private static final String PREF_NEVER = "rate_never";
    private final Context context;
    private final SharedPreferences preferences;
    private int title, explanation, rateNow, rateLater, rateNever;

    public AppRater(Context context) {
        this.context = context;
        // The file name comes from a string resource, the same one AppHost.preferences reads, so
        // other screens and the tests see the same flag.
        preferences = context.getSharedPreferences(context.getString(R.string.sharedPreferences), Context.MODE_PRIVATE);
    }

    public void setPhrases(int title, int explanation, int rateNow, int rateLater, int rateNever) {
        this.title = title;
        this.explanation = explanation;
        this.rateNow = rateNow;
        this.rateLater = rateLater;
        this.rateNever = rateNever;
    }

    public void show() {
        if (preferences.getBoolean(PREF_NEVER, false)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(explanation)
                .setPositiveButton(rateNow, (dialog, which) -> rate())
                .setNeutralButton(rateLater, null)
                .setNegativeButton(rateNever, (dialog, which) -> preferences.edit().putBoolean(PREF_NEVER, true).apply())
                .show();
    }

    public void rate() {
        // Opens the store URL from the puzzle_game_url resource with ACTION_VIEW. It is public and
        // can be called on its own, apart from the dialog and the never flag.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.puzzle_game_url))));
    }
}
