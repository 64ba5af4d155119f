/*
 * Describes the add-new-station screen: it builds an AddNewStationFragment, supplies no list items
 * or row layout, and marks itself refreshable but not filterable.
 */
package com.garlano.ituner.navigation.entities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.garlano.ituner.application.fragments.navigation.AddNewStationFragment;

import java.util.List;

public class AddNewStationEntity extends NavigationEntity {
    @Override
    public List getEntityItems(Context context, Bundle data) {

        // No items are produced here; callers receive null, not an empty list.
        return null;
    }

    @Override
    public Fragment getFragment() {
        return AddNewStationFragment.newInstance(this);
    }

    @Override
    public String getTitle(Context context) {

        // The title is the simple class name of the first element of getFullData(); null data
        // gives a null title, and an empty list would make get(0) throw.
        if (getFullData() != null) {

            Log.d("RESULTTITLE", getFullData().get(0).getClass().getSimpleName());

            return getFullData().get(0).getClass().getSimpleName();
        } else {

            return null;
        }

    }

    @Override
    public int getItemLayoutId() {
        return 0;
    }

    @Override
    public boolean isFilterable() {
        return false;
    }

    @Override
    public boolean isRefreshable() {
        return true;
    }

    @Override
    public boolean showNativeAd() {
        return false;
    }
}
