/*
 * Builds the settings screen, where each row starts an outside action: rating through AppRater,
 * sending feedback email, sharing the app, opening the developer's store page or the privacy
 * policy page, and going back. onCreate inflates the layout, applies one asset font to every label
 * and wires each row to its handler. The email and share handlers build implicit intents and send
 * them through a system chooser, and a toast reports when no app can take them.
 */
package com.welrevel.puzzlegameforkids;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Opened by the more-apps row as the data of an ACTION_VIEW intent.
     */
    private static final String DEVELOPER_URL = "https://play.google.com/store/apps/dev?id=DEVELOPER_ID";

    /**
     * Created once in onCreate with this activity as its context; the rate row calls its rate()
     * method.
     */
    private AppRater appRater;

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        getScreenMeasurments();

        // The asset path comes from the R.string.font resource, and the same Typeface object is
        // applied to all seven text views below so every label shares one font.
        Typeface typeface = Typeface.createFromAsset(SettingsActivity.this.getAssets(), this.getString(R.string.font));

        appRater = new AppRater(SettingsActivity.this);

        LinearLayout rateLayout = findViewById(R.id.ll_rate);
        LinearLayout feedbackLayout = findViewById(R.id.ll_feedback);
        LinearLayout shareLayout = findViewById(R.id.ll_share);
        LinearLayout moreAppsLayout = findViewById(R.id.ll_more_apps);
        LinearLayout privacyPolicyLayout = findViewById(R.id.ll_privacy_policy);

        TextView rateText = findViewById(R.id.tv_rate);
        TextView feedbackText = findViewById(R.id.tv_feedback);
        TextView shareText = findViewById(R.id.tv_share);
        TextView moreAppsText = findViewById(R.id.tv_more_apps);
        TextView settingsTitleText = findViewById(R.id.settings_title);
        TextView backText = findViewById(R.id.tv_back);
        TextView privacyPolicyText = findViewById(R.id.tv_privacy_policy);

        RelativeLayout backLayout = findViewById(R.id.rl_back);

        rateText.setTypeface(typeface);
        feedbackText.setTypeface(typeface);
        shareText.setTypeface(typeface);
        moreAppsText.setTypeface(typeface);
        privacyPolicyText.setTypeface(typeface);
        settingsTitleText.setTypeface(typeface);
        backText.setTypeface(typeface);

        rateLayout.setOnClickListener(v -> appRater.rate());

        feedbackLayout.setOnClickListener(v -> sendEmail());

        shareLayout.setOnClickListener(v -> shareApp());

        moreAppsLayout.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(DEVELOPER_URL));
            // Setting the package limits resolution to that single app, so the page opens there
            // and no other handler is offered.
            intent.setPackage("com.android.vending");
            startActivity(intent);
        });
        privacyPolicyLayout
                .setOnClickListener(v -> {
                    // Any exception from parsing or starting the view intent is caught and logged,
                    // and a short toast is shown in place of the page.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://maker.example/apps/Puzzle_Game_Jigsaw.html"));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "App not found", Toast.LENGTH_SHORT).show();
                    }
                });

        // finish() closes this screen and returns to whatever activity is beneath it on the back
        // stack.
        backLayout.setOnClickListener(v -> finish());
    }

    private void getScreenMeasurments() {

        getWindowManager().getDefaultDisplay().getSize(new Point());
    }

    /**
     * Sends the feedback email through a chooser, with the recipient taken from
     * R.string.feedback_mail and the subject from R.string.feedback.
     */
    protected void sendEmail() {

        Log.i("Send email", "");

        String[] TO = {this.getString(R.string.feedback_mail)};

        String[] CC = {""};

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

        // ACTION_SENDTO with a bare "mailto:" URI matches only email apps, and the recipients are
        // passed in EXTRA_EMAIL.
        emailIntent.setData(Uri.parse("mailto:"));

        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);

        emailIntent.putExtra(Intent.EXTRA_CC, CC);

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, this.getString(R.string.feedback));

        emailIntent.putExtra(Intent.EXTRA_TEXT, " ");

        try {

            // If no activity can take the intent, the ActivityNotFoundException is caught below
            // and the error_no_email_client toast is shown.
            startActivity(Intent.createChooser(emailIntent, this.getString(R.string.chooser_title)));

            Log.i("Finished sending email", "");

        } catch (ActivityNotFoundException ex) {

            Toast.makeText(SettingsActivity.this,

                    R.string.error_no_email_client, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shares a plain-text message made of a fixed prefix and the R.string.puzzle_game_url link,
     * letting the user pick the target app in a chooser.
     */
    private void shareApp() {

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);

        sharingIntent.setType("text/plain");

        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Checkout this app : " + getString(R.string.puzzle_game_url));

        try {

            startActivity(Intent.createChooser(sharingIntent, this.getString(R.string.share)));

        } catch (ActivityNotFoundException ex) {

            Toast.makeText(SettingsActivity.this,

                    "No Application Found to Share", Toast.LENGTH_SHORT).show();
        }
    }
}
