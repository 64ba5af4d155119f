/*
 * Lists cities from the local database for a navigation step, using a country filter and the type
 * of the next entity to choose the query. Items show as text-only rows in a
 * NavigationListFragment, and the header names the filtered country when one is set.
 */
package com.garlano.ituner.navigation.entities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.fragments.navigation.NavigationListFragment;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.City;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;

import java.util.List;

public class CityEntity extends NavigationEntity<City> {

    private static final long serialVersionUID = 5138714529380080637L;

    public CityEntity() {
    }

    public CityEntity(NavigationEntity<? extends NavigationEntityItem> previousEntity) {
        super(previousEntity);
    }

    @Override
    public List<City> getEntityItems(Context context, Bundle data) {
        // The country filter is looked up in the inherited filter map under the Country class key
        // and may be null.
        Long forCountry = mFilters.get(Country.class);
        DaoSession ds = MyApplication.getInstance().getDaoSession();
        // The next step decides the query: when the following entity lists radios, only cities
        // that have radios are returned, narrowed to the chosen country if one is set; otherwise
        // all cities are returned and the country filter is not applied.
        if (mNextEntity instanceof RadioEntity) {
            if (forCountry != null) {
                return City.getAllWithRadiosForCountry(ds, forCountry);
            } else {
                return City.getAllWithRadios(ds);
            }
        } else {
            return City.getAll(ds);
        }
    }

    @Override
    public Fragment getFragment() {
        return NavigationListFragment.newInstance(this);
    }

    @Override
    public String getTitle(Context context) {
        if (context == null) {
            return "";
        }
        // The header includes the filtered country's name; without a filter, or if no country has
        // that id, the slot is filled with an empty string.
        Long forCountry = mFilters.get(Country.class);
        Country country = null;
        if (forCountry != null) {
            country = Country.getById(MyApplication.getInstance().getDaoSession(), forCountry);
        }
        return context.getString(R.string.TRANS_HEADER_TITLE_STATIONS_CITIES, (country != null ? country.getName() : ""));
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.row_text_only;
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
