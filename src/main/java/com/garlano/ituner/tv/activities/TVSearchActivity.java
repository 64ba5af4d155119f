/*
 * Shows a TVSearchFragment as the whole content of the activity.
 */
package com.garlano.ituner.tv.activities;

import android.app.Activity;
import android.os.Bundle;

import com.garlano.ituner.tv.fragments.TVSearchFragment;

/** The TV search screen: one TVSearchFragment over the whole screen. */
public class TVSearchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start adds the fragment; after recreation the restored one stays, which
        // avoids a duplicate.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new TVSearchFragment())
                    .commit();
        }
    }
}
