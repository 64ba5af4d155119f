package com.garlano.ituner.tv.activities;

import android.app.Activity;
import android.os.Bundle;

import com.garlano.ituner.navigation.entities.NavigationEntity;
import com.garlano.ituner.tv.fragments.TVNavigationGridFragment;

/**
 * The TV grid of one navigation entity (episodes of a podcast, a "more" row...), handed in as the
 * extra EXTRA_NAV_ENTITY and passed on to its TVNavigationGridFragment.
 */
public class TVNavigationGridActivity extends Activity {
    public static final String EXTRA_NAV_ENTITY = "TVNavigationGridActivity.EXTRA_NAV_ENTITY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            NavigationEntity entity = (NavigationEntity) getIntent().getSerializableExtra(EXTRA_NAV_ENTITY);
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, TVNavigationGridFragment.newInstance(entity))
                    .commit();
        }
    }
}
