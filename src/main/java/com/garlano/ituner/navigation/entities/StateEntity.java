/*
 * Lists states for navigation. When the next step is a station list, it shows only states that
 * have radios, narrowed by the country filter if one is set. The title names the filtered country,
 * and unlike the other entities here the list is filterable.
 */
package com.garlano.ituner.navigation.entities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.fragments.navigation.NavigationListFragment;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.State;

import java.util.List;

/**
 * Navigable object for State entity
 */
public class StateEntity extends NavigationEntity<State> {

    private static final long serialVersionUID = 5138714529380080637L;

    public StateEntity() {
        super();
    }

    public StateEntity(NavigationEntity<? extends NavigationEntityItem> nextEntity) {
        super(nextEntity);
    }

    @Override
    public List<State> getEntityItems(Context context, Bundle args) {
        // Null when no country filter is set, which widens the radio-backed query to every
        // country.
        Long countryId = mFilters.get(Country.class);
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();

        // The chained entity decides whether empty states are hidden. A RadioEntity next means
        // only states with radios are listed, as for the stations menu's state row.
        if (mNextEntity instanceof RadioEntity) {
            // only states that have radios
            if (countryId != null) {
                return State.getAllWithRadiosForCountry(daoSession, countryId);
            } else {
                return State.getAllWithRadios(daoSession);
            }
        } else {
            // With any other next entity, or none, every state is listed and the country filter is
            // ignored.
            return State.getAll(daoSession);
        }
    }

    @Override
    public Fragment getFragment() {
        return NavigationListFragment.newInstance(this);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.row_text_only;
    }

    @Override
    public String getTitle(Context context) {
        // A null context gives an empty title instead of a failure.
        if (context == null) {
            return "";
        } else {
            Long countryId = mFilters.get(Country.class);
            Country currentCountry = null;
            if (countryId != null) {
                currentCountry = Country.getById(MyApplication.getInstance().getDaoSession(), countryId);
            }

            // With no country filter, or an id not found, the format argument is an empty string.
            return context.getString(R.string.TRANS_HEADER_TITLE_STATIONS_STATE, (currentCountry != null) ? currentCountry.getName() : "");
        }
    }

    @Override
    public boolean isFilterable() {
        return true;
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

    @Override
    public boolean showNativeAd() {
        return false;
    }
}
