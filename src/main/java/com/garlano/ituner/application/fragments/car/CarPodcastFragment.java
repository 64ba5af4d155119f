package com.garlano.ituner.application.fragments.car;

import android.os.Bundle;

import com.garlano.ituner.navigation.entities.FavoriteEntity;
import com.garlano.itunerlib.R;

/** The car screen's podcasts tab: the favourite podcasts, as a grid of pages. */
public class CarPodcastFragment extends CarGridPagerFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mEntity = new FavoriteEntity(new String[]{FavoriteEntity.TYPE_FAVORITES}, new int[]{1}, getString(R.string.TRANS_DRAWER_ROW_PODCASTS));
        super.onCreate(savedInstanceState);
    }
}
