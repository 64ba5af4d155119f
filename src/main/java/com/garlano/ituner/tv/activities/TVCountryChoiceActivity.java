/*
 * Hosts a single TVCountryChoiceFragment that fills the activity's content view.
 */
package com.garlano.ituner.tv.activities;

import android.app.Activity;
import android.os.Bundle;

import com.garlano.ituner.tv.fragments.TVCountryChoiceFragment;

/** The TV settings' default-country choice: one TVCountryChoiceFragment over the whole screen. */
public class TVCountryChoiceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so adding one only on
        // a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, TVCountryChoiceFragment.newInstance())
                    .commit();
        }
    }
}
