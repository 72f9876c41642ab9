/*
 * Shows a splash screen for one second, then opens CategorySelectionActivity and finishes itself.
 * First it marks in shared preferences whether this launch is the first since install or since an
 * upgrade. It also logs Base64 digests of another package's signing certificates. The Runnable and
 * Handler are fields, so a back press or destruction can cancel the pending jump.
 */
package com.welrevel.puzzlegameforkids;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SplashScreen extends AppCompatActivity {

    /**
     * Delay in milliseconds before gotoMain runs.
     */
    private static final int TIME_DELAY = 1000;
    private Runnable gotoMain;
    private Handler handler;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        preferences = getSharedPreferences(getString(R.string.sharedPreferences),MODE_PRIVATE);

        checkFirstRun();

        try {
            // Each signing certificate of the named package is hashed with the "SHA" digest and
            // logged in Base64. If that package is not installed, the exception is caught and
            // nothing is logged.
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.welrevel.kidsfunlearn",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        gotoMain = () -> {

            startActivity(new Intent(this, CategorySelectionActivity.class));
            finish();
        };

        // The no-argument Handler binds to the current thread's looper, which is the main thread
        // in onCreate, so gotoMain runs on the UI thread.
        handler = new Handler();
        handler.postDelayed(gotoMain, TIME_DELAY);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Removing the pending Runnable keeps CategorySelectionActivity from opening after the
        // user has backed out of the splash.
        handler.removeCallbacks(gotoMain);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recreated splash posts its own jump, so this one's must not fire as well.
        handler.removeCallbacks(gotoMain);
    }

    /**
     * Sets "firstrun" to true on a fresh install or an upgrade and stores the current version
     * code. This method never clears the flag. If the version code can't be read, it returns
     * before touching preferences.
     */
    private void checkFirstRun(){
        int versionCode;

        // Get the current app version code
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }

        // Get the 'version_code' value saved in the preference file. This value is -1 by default.
        int savedVersionCode = preferences.getInt("version_code", -1);

        // The -1 default means no version has been stored yet. For example, with a saved 3 and a
        // current 4, the flag is set and 4 is stored. With an equal or lower current version, the
        // flag is left alone but the version is still overwritten.
        if (savedVersionCode == -1){

            // It's the first run of the application
            preferences.edit().putBoolean("firstrun", true).apply();
        }
        else if (versionCode > savedVersionCode){

            // It's an update
            preferences.edit().putBoolean("firstrun", true).apply();
        }

        preferences.edit().putInt("version_code", versionCode).apply();
    }

}
