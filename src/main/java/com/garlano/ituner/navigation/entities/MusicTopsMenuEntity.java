/*
 * Menu that lists four chart kinds for one country: last year, most played, new songs and local
 * artists. Each getEntityItems call clears and rebuilds the list, so the titles follow the current
 * country and locale. Every row opens a new MusicTopsEntity of the matching Type. The list is
 * shown in a stations list fragment without native ads.
 */
package com.garlano.ituner.navigation.entities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.fragments.navigation.NavigationStationsListFragment;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;

import java.util.List;

//Tops menu
public class MusicTopsMenuEntity extends MenuEntity {

    public MusicTopsMenuEntity() {
        super();
    }


    public MusicTopsMenuEntity(NavigationEntity<? extends NavigationEntityItem> nextEntity) {
        super(nextEntity);
    }

    /**
     * A context is needed to look up strings; with a null context the previous items are kept
     * unchanged.
     */
    private void setupMenuItems(Context ctx) {
        if (ctx == null) {
            return;
        }
        mMenuItems.clear();

        // The preference country wins, and the Country filter is used only when no default country
        // is set.
        Long countryId = null;
        if (Preferences.getDefaultCountry() != null) {
            countryId = Preferences.getDefaultCountry().getId();
        }
        else {
            countryId = mFilters.get(Country.class);
        }

        Country country = null;
        if (countryId != null) {
            country = Country.getById(MyApplication.getInstance().getDaoSession(), countryId);
        }
        // An unresolved country leaves the list empty, because it was cleared above.
        if (country == null) {
            return;
        }
        String topTitle;
        String topTypeTitle;
        NavigationEntity musicTops;
        MenuEntityItem menuItem;

        // The row label carries the country name, while the chart entity gets the plain chart-type
        // label as its own title.
        topTitle = ctx.getString(R.string.TRANS_HEADER_TITLE_LAST_YEAR, country.getName());
        topTypeTitle = ctx.getString(R.string.TRANS_MENU_ROW_TOPS_LAST_YEAR);
        musicTops = new MusicTopsEntity(MusicTopsEntity.Type.LastYear, topTypeTitle);
        // Passing this as the source entity lets onClick copy this menu's filters into the chart
        // entity.
        menuItem = new MenuEntityItem("TOPS_MENU_LAST_YEAR", topTitle, this, musicTops);
        mMenuItems.add(menuItem);

        topTitle = ctx.getString(R.string.TRANS_HEADER_TITLE_MOST_PLAYED, country.getName());
        topTypeTitle = ctx.getString(R.string.TRANS_MENU_ROW_TOPS_MOST_PLAYED);
        musicTops = new MusicTopsEntity(MusicTopsEntity.Type.MostListened, topTypeTitle);
        menuItem = new MenuEntityItem("TOPS_MENU_MOST_PLAYED", topTitle, this, musicTops);
        mMenuItems.add(menuItem);

        topTitle = ctx.getString(R.string.TRANS_HEADER_TITLE_NEW_SONGS, country.getName());
        topTypeTitle = ctx.getString(R.string.TRANS_MENU_ROW_TOPS_NEW_SONGS);
        musicTops = new MusicTopsEntity(MusicTopsEntity.Type.NewSongs, topTypeTitle);
        menuItem = new MenuEntityItem("TOPS_MENU_NEW_SONGS", topTitle, this, musicTops);
        mMenuItems.add(menuItem);

        topTitle = ctx.getString(R.string.TRANS_HEADER_TITLE_LOCAL, country.getName());
        topTypeTitle = ctx.getString(R.string.TRANS_MENU_ROW_TOPS_LOCAL);
        musicTops = new MusicTopsEntity(MusicTopsEntity.Type.LocalTops, topTypeTitle);
        menuItem = new MenuEntityItem("TOPS_MENU_LOCAL_ARTISTS", topTitle, this, musicTops);
        mMenuItems.add(menuItem);
    }

    @Override
    public boolean showNativeAd() {
        return false;
    }

    @Override
    public List<MenuEntityItem> getEntityItems(Context ctx, Bundle args) {
        setupMenuItems(ctx);
        return super.getEntityItems(ctx, args);
    }

    @Override
    public Fragment getFragment() {
        return NavigationStationsListFragment.newInstance(this);
    }

    @Override
    public String getTitle(Context ctx) {
        String title = "";
        if (ctx == null) {
            return title;
        }
        Country country = null;
        // Unlike setupMenuItems, the title reads only the Country filter and not the
        // default-country preference. For example, a filter for a country named "Italy" gives
        // "Tops - Italy", and no filter gives "Tops".
        Long countryId = mFilters.get(Country.class);
        if (countryId != null) {
            country = Country.getById(MyApplication.getInstance().getDaoSession(), countryId);
        }
        if (country != null) {
            title = String.format("Tops - %s", country.getName());
        }
        else
            title = "Tops";
        return title;
    }

    @Override
    public boolean isFilterable() {
        return false;
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }
}
