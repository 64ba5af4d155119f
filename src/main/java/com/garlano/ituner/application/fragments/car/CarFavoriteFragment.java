package com.garlano.ituner.application.fragments.car;

import android.os.Bundle;

import com.garlano.ituner.navigation.entities.FavoriteEntity;
import com.garlano.itunerlib.R;

/** The car screen's favourites tab: the favourite stations, as a grid of pages. */
public class CarFavoriteFragment extends CarGridPagerFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mEntity = new FavoriteEntity(new String[]{FavoriteEntity.TYPE_FAVORITES}, new int[]{0}, getString(R.string.TRANS_HOME_HEADER_FAVORITES));
        super.onCreate(savedInstanceState);
    }
}
