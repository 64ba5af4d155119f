package com.garlano.ituner.application.fragments.car;

import android.os.Bundle;

import com.garlano.ituner.navigation.entities.FavoriteEntity;
import com.garlano.itunerlib.R;

/** The car screen's recents tab: the stations played last, as a grid of pages. */
public class CarRecentFragment extends CarGridPagerFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mEntity = new FavoriteEntity(new String[]{FavoriteEntity.TYPE_RECENTS}, new int[]{0}, getString(R.string.TRANS_HOME_HEADER_RECENTS));
        super.onCreate(savedInstanceState);
    }
}
