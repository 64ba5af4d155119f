package com.garlano.ituner.tv.activities;

import android.app.Activity;
import android.os.Bundle;

import com.garlano.ituner.tv.fragments.TVPlayerFragment;

/** The TV player, opened from a played card or the title's artwork: one TVPlayerFragment over the whole screen. */
public class TVPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new TVPlayerFragment())
                    .commit();
        }
    }
}
