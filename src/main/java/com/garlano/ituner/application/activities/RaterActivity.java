/*
 * Runs a two-step rating prompt: an "enjoy" question and, after a yes, a "rate" question. Each
 * step is a RaterFragment swapped into the container with a slide animation. Every answer is
 * reported as a CUSTOM_RATER analytics event. Saying no to enjoying, or saying yes to rating when
 * a store intent can be opened, sets the rater-dismissed preference.
 */
package com.garlano.ituner.application.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.application.fragments.rater.RaterFragment;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;

public class RaterActivity extends AppCompatActivity implements RaterFragment.RaterFragmentListener {

    private void showEnjoyFragment() {
        // Step 0 of the rater fragment is the enjoy question; replace() puts it in the container
        // in place of anything already there.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
                .replace(R.id.container, RaterFragment.newInstance(0))
                .commit();
    }

    private void showRateFragment() {
        // Step 1 is the rate question; it slides in over the enjoy step.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
                .replace(R.id.container, RaterFragment.newInstance(1))
                .commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rater);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs only when the container is empty. Restarting the activity or recreating it with its
        // restored fragment neither restarts the flow nor logs SAW_RATER again.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            showEnjoyFragment();

            AnalyticsManager.getInstance().reportEvent("CUSTOM_RATER", "SAW_RATER", "", 0L);
        }
    }

    @Override
    public void onEnjoyResult(boolean result) {
        String resultString = result ? "ENJOY_YES" : "ENJOY_NO";
        AnalyticsManager.getInstance().reportEvent("CUSTOM_RATER", resultString, "", 0L);

        if (result) {
            showRateFragment();
        } else {
            // A no to enjoying ends the flow and records the dismissal.
            this.finish();
            Preferences.setBooleanSetting(R.string.pref_key_other_rater_dismissed, true);
        }
    }

    @Override
    public void onRateResult(boolean result) {
        String resultString = result ? "RATE_YES" : "RATE_NO";
        AnalyticsManager.getInstance().reportEvent("CUSTOM_RATER", resultString, "", 0L);

        if (result) {
            String appUrl = AppSettingsManager.getInstance().getAppUrl();
            // An empty configured URL falls back to a fixed store listing address.
            if (appUrl.compareTo("") == 0) {
                appUrl = "https://play.google.com/store/apps/details?id=com.garlano.itunerfree";
            }

            Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));

            // The dismissal is recorded only when some app can open the URL; otherwise nothing
            // starts and the flag stays unset.
            if (appStoreIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(appStoreIntent);
                Preferences.setBooleanSetting(R.string.pref_key_other_rater_dismissed, true);
            }
        }

        // The activity finishes after every rate answer, yes or no.
        this.finish();
    }
}
