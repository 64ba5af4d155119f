package com.garlano.ituner.application.activities;

import android.content.Intent;
import android.os.Bundle;

import com.garlano.ituner.navigation.entities.PreferencesEntity;

/**
 * The phone list screen opened for a search result (NavigationManager.showScreen2) or for the
 * settings, which it shows when no entity is handed in.
 */
public class ContentListBottomBarSearchActivity extends ContentListBottomBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null && !intent.hasExtra(EXTRA_NAVIGATION_ENTITY)) {
            intent.putExtra(EXTRA_NAVIGATION_ENTITY, new PreferencesEntity());
        }
        super.onCreate(savedInstanceState);
    }
}
