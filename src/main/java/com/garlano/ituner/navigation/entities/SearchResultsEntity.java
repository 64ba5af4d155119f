/*
 * Shows results that were set on the entity in advance. The item list is a copy of the full data,
 * and the title is the simple class name of the first item; both are null when no data is set.
 * Unlike the other entities here, it reports itself refreshable.
 */
package com.garlano.ituner.navigation.entities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.garlano.ituner.application.fragments.navigation.NavigationListFragment;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsEntity extends NavigationEntity {

    @Override
    public List<NavigationEntityItem> getEntityItems(Context context, Bundle args) {
        if (getFullData() != null) {
            return new ArrayList<>(getFullData());
        }
        // Returns null, not an empty list, when no data was set.
        return null;
    }

    @Override
    public Fragment getFragment() {
        return NavigationListFragment.newInstance(this);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.row_icon_and_text;
    }

    @Override
    public String getTitle(Context context) {
        // The title depends only on the first item's class, so a mixed list is titled by its first
        // item's type.
        if (getFullData() != null && !getFullData().isEmpty()) {
            Log.d("RESULTTITLE", getFullData().get(0).getClass().getSimpleName());
            return getFullData().get(0).getClass().getSimpleName();
        }
        return null;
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
