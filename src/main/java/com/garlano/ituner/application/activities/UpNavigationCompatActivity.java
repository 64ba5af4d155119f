/*
 * Base activity that finishes when the toolbar home item is selected and reports each visible
 * lifecycle step to analytics. Start and resume are reported after the default handling, and pause
 * and stop before it, so each report brackets the framework work in matching order.
 */
package com.garlano.ituner.application.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.garlano.ituner.analytics.AnalyticsManager;

/**
 * Enhanced {@link android.support.v7.app.AppCompatActivity} with two items
 * - Navigation with up button
 * - Analytics tracking
 */
public class UpNavigationCompatActivity extends AppCompatActivity {

    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState Saved instances of this activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes this activity instead of starting a parent, returning to whatever lies
        // beneath it in the task.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        // Reported before super, mirroring onResume, which reports after it.
        AnalyticsManager.getInstance().onActivityPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().onActivityResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsManager.getInstance().onActivityStart(this);
    }

    @Override
    public void onStop() {
        AnalyticsManager.getInstance().onActivityStop(this);
        super.onStop();
    }
}
