/*
 * Supplies the radios of one radio list, chosen by the RadioList filter; it has no title, fragment
 * or layout of its own, and it returns null items when that filter is missing.
 */
package com.garlano.ituner.navigation.entities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garlano.ituner.MyApplication;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.db.objects.RadioList;

import java.util.List;

public class RadioListDetailEntity extends NavigationEntity<Radio> {

    @Override
    public int getItemLayoutId() {
        // 0 is not a valid layout resource id, so this entity provides no row layout.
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
    public List<Radio> getEntityItems(Context context, Bundle options) {

        // Without a RadioList filter the method returns null rather than an empty list, so callers
        // must check for null.
        Long radioListId = mFilters.get(RadioList.class);

        if (radioListId != null) {
            return Radio.getAllForRadioList(MyApplication.getInstance().getDaoSession(), radioListId);
        }

        return null;
    }
}
