/*
 * Lists genres from the database, limited to genres that have radios in the filtered country when
 * a Country filter is set, and formats a title naming that country.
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
import com.garlano.mytuner.dataprovider.db.objects.Genre;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;

import java.util.List;

/**
 * The generic entity for getting a list of all {@link Genre}
 */
public class GenreEntity extends NavigationEntity<Genre> {

    private static final long serialVersionUID = 7097680222622133478L;

    public GenreEntity() {
        super();
    }

    public GenreEntity(NavigationEntity<? extends NavigationEntityItem> filters) {
        super(filters);
    }

    @Override
    public List<Genre> getEntityItems(Context context, Bundle bundle) {

        DaoSession daoSession = MyApplication.getInstance().getDaoSession();

        // The presence of a country filter decides which of the two genre queries runs.
        Long countryId = mFilters.get(Country.class);

        if (countryId != null) {
            return Genre.getAllWithRadiosForCountry(daoSession, countryId);
        } else {
            return Genre.getAll(daoSession);
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.row_text_only;
    }

    @Override
    public Fragment getFragment() {
        return NavigationListFragment.newInstance(this);
    }

    @Override
    public String getTitle(Context context) {
        if (context == null) return "";

        Long countryId = mFilters.get(Country.class);
        // A missing filter or an unknown country id gives an empty name, which is still formatted
        // into the title.
        Country country = countryId != null ? Country.getById(MyApplication.getInstance().getDaoSession(), countryId) : null;

        String countryName = country != null ? country.getName() : "";

        return context.getString(R.string.TRANS_HEADER_TITLE_STATIONS_GENRE, countryName);
    }

    @Override
    public boolean isFilterable() {
        // Unlike the favorites entities, this list accepts filtering.
        return true;
    }

    @Override
    public boolean showNativeAd() {
        return false;
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

}
