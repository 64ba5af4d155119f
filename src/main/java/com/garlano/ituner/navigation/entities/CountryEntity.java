/*
 * Lists all countries from the local database as icon-and-text rows in a NavigationListFragment.
 * Two flags fixed at construction decide whether the list is filterable and whether the preferred
 * default country is placed first. The header text switches between a region wording and a country
 * wording based on an app setting.
 */
package com.garlano.ituner.navigation.entities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.application.fragments.navigation.NavigationListFragment;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;

import java.util.List;

public class CountryEntity extends NavigationEntity<Country> {

    private static final long serialVersionUID = 7992335695917580353L;
    /**
     * Both flags are final; the constructors that take no flags use filterable true and
     * default-on-top false.
     */
    private final boolean mIsFilterable;
    private final boolean mDefaultOnTop;

    public CountryEntity() {
        super(null);
        mIsFilterable = true;
        mDefaultOnTop = false;
    }

    public CountryEntity(NavigationEntity<? extends NavigationEntityItem> previousEntity) {
        super(previousEntity);
        mIsFilterable = true;
        mDefaultOnTop = false;
    }

    public CountryEntity(NavigationEntity<? extends NavigationEntityItem> previousEntity, boolean isFilterable, boolean defaultOnTop) {
        super(previousEntity);
        mIsFilterable = isFilterable;
        mDefaultOnTop = defaultOnTop;
    }

    public CountryEntity(boolean isFilterable, boolean defaultOnTop) {
        super(null);
        mIsFilterable = isFilterable;
        mDefaultOnTop = defaultOnTop;
    }

    @Override
    public List<Country> getEntityItems(Context context, Bundle data) {
        DaoSession ds = MyApplication.getInstance().getDaoSession();
        List<Country> countries = Country.getAll(ds);
        // The default country from preferences is inserted at index 0 in addition to the full
        // list, so when it is also among the results it appears twice. Nothing is inserted if the
        // flag is off, the list is null or no default is set.
        Country c = Preferences.getDefaultCountry();
        if (countries != null && mDefaultOnTop && c != null) {
            countries.add(0, c);
        }
        return countries;
    }

    @Override
    public Fragment getFragment() {
        return NavigationListFragment.newInstance(this);
    }

    @Override
    public String getTitle(Context context) {
        // A null context gives an empty string in either branch.
        if (AppSettingsManager.getInstance().isHuaweiFreeRadio()) {
            return context != null ? context.getString(R.string.TRANS_MENU_ROW_STATIONS_REGION) : "";
        } else {
            return context != null ? context.getString(R.string.TRANS_MENU_ROW_STATIONS_COUNTRY) : "";
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.row_icon_and_text;
    }

    @Override
    public boolean isFilterable() {
        return mIsFilterable;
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
