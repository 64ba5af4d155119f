package com.garlano.ituner.tv.activities;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

/** The TV search screen: one TVSearchFragment over the whole screen. */
public class TVSearchActivity extends Activity {
    static final String SEARCH_FRAGMENT = "com.garlano.ituner.tv.fragments.TVSearchFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, Fragment.instantiate(this, SEARCH_FRAGMENT))
                    .commit();
        }
    }
}
