/*
 * Shows the splash logo, then checks in a background task whether the Play Store lists a newer
 * version than the installed one. If it does, an update dialog is shown and the screen stays open.
 * In every other case, including a failed fetch or a version that won't parse, LoginActivity opens
 * and the splash screen finishes. GetVersionCode writes the installed version into currentVersion
 * in doInBackground, and onPostExecute reads it later on the main thread.
 */
package com.evritro.nitolniloy.evritro.Activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evritro.nitolniloy.evritro.Others.CustomAlertDialog;
import com.evritro.nitolniloy.evritro.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class SplashScreenActivity extends AppCompatActivity {
    private static final String MY_DEVICE_ID = "deviceid";
    private static final String SharedReff_session = "session";
    private static final String TAG = "SplashScreenActivity";
    Handler handler;
    TextView txt_splash_logo;
    TextView txt_splash_version;
    CustomAlertDialog customAlertDialog = new CustomAlertDialog();
    /**
     * Installed versionName; it stays empty if the package lookup fails, and an empty version then
     * fails to parse in onPostExecute, which sends the user to login.
     */
    String currentVersion = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: Started");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen_new);
        initwidget();
    }

    private void initwidget() {
        this.txt_splash_logo = findViewById(R.id.txt_splash_logo);
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/Harlow_Solid_Italic_Italic.ttf");
        this.txt_splash_logo.setTypeface(myTypeface);
        callForVersionCheck();
    }

    private void checkBeforeLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // Finishing removes the splash screen, so Back from login does not return here.
        finish();
    }

    private void callForVersionCheck() {
        Log.i(TAG, "callForVersionCheck: ");
        new GetVersionCode().execute();
    }

    private class GetVersionCode extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... voids) {
            try {
                PackageInfo pi = SplashScreenActivity.this.getPackageManager().getPackageInfo(SplashScreenActivity.this.getPackageName(), 0);
                SplashScreenActivity.this.currentVersion = pi.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String playStoreVersion = null;
            // Reads the published version from the Play Store listing page
            try {
                String url = "https://play.google.com/store/apps/details?id=" + SplashScreenActivity.this.getPackageName() + "&hl=it";
                Document document = Jsoup.connect(url).timeout(30000).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").referrer("http://www.google.com").get();
                // The version is the own text of the eighth match (index 7). Fewer matches, a wait
                // past 30 seconds or any network error end in the empty catch and return null.
                Elements elements = document.select(".hAyfc .htlgb");
                playStoreVersion = elements.get(7).ownText();
            } catch (Exception e2) {
            }
            return playStoreVersion;
        }

        @Override
        protected void onPostExecute(String playStoreVersion) {
            super.onPostExecute(playStoreVersion);
            Log.d("update", "Current version " + SplashScreenActivity.this.currentVersion + "playstore version " + playStoreVersion);
            try {
                // A null or empty result means no store version was read, so the code skips the
                // comparison and goes to login below.
                if (playStoreVersion != null && !playStoreVersion.isEmpty()) {
                    // The versions are compared part by part as numbers, so "1.10" is newer than
                    // "1.9" and a missing part counts as 0. A part that is not a number throws, and
                    // the catch sends the user to login.
                    String[] current = SplashScreenActivity.this.currentVersion.trim().split("\\."), store = playStoreVersion.trim().split("\\.");
                    int order = 0;
                    // With installed "1.2" and store "1.2.1", parts 1 and 2 are equal and keep
                    // order 0. The missing third part counts as 0, which is below 1, so order
                    // turns negative and the update dialog shows.
                    for (int i = 0; order == 0 && i < Math.max(current.length, store.length); i++) {
                        order = Integer.compare(i < current.length ? Integer.parseInt(current[i]) : 0, i < store.length ? Integer.parseInt(store[i]) : 0);
                    }
                    if (order < 0) {
                        // CustomAlertDialog handles the "appupdate" mode; this path does not open
                        // login.
                        SplashScreenActivity.this.customAlertDialog.showDialog(SplashScreenActivity.this, "Update available. Please update the NTrackMobile from play store. Thanks.", "appupdate");
                    } else {
                        SplashScreenActivity.this.checkBeforeLogin();
                    }
                    return;
                }
                SplashScreenActivity.this.checkBeforeLogin();
            } catch (Exception e) {
                Log.i(SplashScreenActivity.TAG, "onPostExecute: ");
                SplashScreenActivity.this.checkBeforeLogin();
            }
        }
    }
}
