package com.garlano.ituner.tv.activities;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

/**
 * The TV grid of one navigation entity (episodes of a podcast, a "more" row...), handed in as the
 * extra EXTRA_NAV_ENTITY and passed on to its TVNavigationGridFragment.
 */
public class TVNavigationGridActivity extends Activity {
    public static final String EXTRA_NAV_ENTITY = "TVNavigationGridActivity.EXTRA_NAV_ENTITY";
    static final String GRID_FRAGMENT = "com.garlano.ituner.tv.fragments.TVNavigationGridFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putSerializable("TVNavigationGridFragment.EXTRA_NAV_ENTITY", getIntent().getSerializableExtra(EXTRA_NAV_ENTITY));
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, Fragment.instantiate(this, GRID_FRAGMENT, args))
                    .commit();
        }
    }
}
