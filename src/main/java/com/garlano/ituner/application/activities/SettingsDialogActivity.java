/*
 * Shows a `PreferencesFragment` with a transparent background inside a dialog-style layout. The
 * fragment loads the preferences XML resource passed in `EXTRA_PREFERENCES_RES`, and the close
 * button finishes the activity.
 */
package com.garlano.ituner.application.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.garlano.ituner.application.fragments.navigation.PreferencesFragment;
import com.garlano.itunerlib.R;

public class SettingsDialogActivity extends AppCompatActivity implements  View.OnClickListener, PreferencesFragment.OnFragmentInteractionListener{

    public static final String EXTRA_PREFERENCES_RES = "SettingsActivity.EXTRA_PREFERENCES_RES";

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ib_close) {
            finish();
        }
    }



    @Override
    public void onFragmentInteraction(String uri) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_dialog);

        // `replace` swaps out any fragment already in the container; allowing state loss keeps the
        // commit from throwing if state has already been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, PreferencesFragment.newInstance(android.R.color.transparent, getPreferencesRes()))
                .commitAllowingStateLoss();

        findViewById(R.id.ib_close).setOnClickListener(this);
    }

    /**
     * Uses the int extra when the intent has one and falls back to `R.xml.preferences` when it
     * does not, so an intent without the extra shows the default screen.
     */
    public int getPreferencesRes() {
        return getIntent() != null
                ? getIntent().getIntExtra(EXTRA_PREFERENCES_RES, R.xml.preferences) : R.xml.preferences;
    }
}
