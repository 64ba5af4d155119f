/*
 * Supplies every radio list that has radios straight from the DAO session, with no filters, title,
 * fragment or layout; those methods return null or 0.
 */
package com.garlano.ituner.navigation.entities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garlano.ituner.MyApplication;
import com.garlano.mytuner.dataprovider.db.objects.RadioList;

import java.util.List;

public class RadioListEntity extends NavigationEntity<RadioList> {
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
        return false;
    }

    @Override
    public boolean showNativeAd() {
        return false;
    }

    @Override
    public String getTitle(Context context) {
        return null;
    }

    @Override
    public Fragment getFragment() {
        return null;
    }

    @Override
    public List<RadioList> getEntityItems(Context context, Bundle options) {
        // Filters are not consulted, and each call queries the database afresh.
        return RadioList.getAllWithRadios(MyApplication.getInstance().getDaoSession());
    }
}
