/*
 * Builds the stations tab's list of popular stations, filtered to the user's default country,
 * before the grid base class creates itself.
 */
package com.garlano.ituner.application.fragments.car;

import android.os.Bundle;

import com.garlano.ituner.navigation.entities.FavoriteEntity;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.Country;

/** The car screen's stations tab: the country's top stations, as a grid of pages. */
public class CarStationsFragment extends CarGridPagerFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mEntity is assigned before super.onCreate, so it is already in place when the base
        // class's onCreate runs.
        mEntity = new FavoriteEntity(new String[]{FavoriteEntity.TYPE_POPULAR}, new int[]{0}, getString(R.string.TRANS_DRAWER_ROW_STATIONS));
        // Limits the popular list to the default country's object id.
        mEntity.addFilter(Country.class, Preferences.getDefaultCountry().getObjectId());
        super.onCreate(savedInstanceState);
    }
}
