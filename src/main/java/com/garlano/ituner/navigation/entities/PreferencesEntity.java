/*
 * Provides the settings screen as a navigation entry: only the title, ad flag and fragment return
 * values, while the layout, filter, refresh and item methods throw Error, so callers must not
 * query it for those.
 */
package com.garlano.ituner.navigation.entities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garlano.ituner.application.fragments.navigation.PreferencesWrapperFragment;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;

import java.util.List;

public class PreferencesEntity extends NavigationEntity<NavigationEntityItem> {

    private static final long serialVersionUID = 2186455066746967002L;

    public PreferencesEntity() {
        super();
    }

    public PreferencesEntity(NavigationEntity<? extends NavigationEntityItem> launcherEntity) {
        super(launcherEntity);
    }

    @Override
    public int getItemLayoutId() {
        // An Error is not caught by ordinary catch (Exception) blocks, so any caller reaching this
        // fails hard.
        throw new Error("Not supported here!");
    }

    @Override
    public String getTitle(Context context) {
        if (context != null) {
            // The empty string fills any format placeholder in the settings string.
            return context.getString(R.string.TRANS_SETTINGS, "");
        }
        return "";
    }

    @Override
    public boolean isFilterable() {
        throw new Error("Not supported here!");
    }

    @Override
    public boolean isRefreshable() {
        throw new Error("Not supported here!");
    }

    @Override
    public boolean showNativeAd() {
        return false;
    }

    @Override
    public Fragment getFragment() {
        // The wrapper fragment is created without a reference to this entity, unlike the list
        // entities.
        return PreferencesWrapperFragment.newInstance();
    }

    @Override
    public List<NavigationEntityItem> getEntityItems(Context context, Bundle options) {
        throw new Error("Not supported here!");
    }

}
