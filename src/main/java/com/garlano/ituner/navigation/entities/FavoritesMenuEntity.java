/*
 * Menu whose rows each open a FavoriteEntity limited to one kind of selection (radios, podcasts or
 * music), all with the favorites list type. The rows are rebuilt from the context on every
 * getEntityItems call, just before the parent class returns them.
 */
package com.garlano.ituner.navigation.entities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.application.fragments.navigation.NavigationListFragment;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectedEntity;

import java.util.List;

/**
 * Menu entity listing the favorite stations, podcasts and songs
 */
public class FavoritesMenuEntity extends MenuEntity {

    private static final long serialVersionUID = 7893808670948872764L;

    /**
     * Set by the constructors; the overloads without the flag pass true.
     */
    private final boolean mSearchByCountry;

    public FavoritesMenuEntity() {
        this(true);
    }

    public FavoritesMenuEntity(boolean searchByCountry) {
        mSearchByCountry = searchByCountry;
    }

    public FavoritesMenuEntity(NavigationEntity<? extends NavigationEntityItem> filters) {
        this(filters, true);
    }

    public FavoritesMenuEntity(NavigationEntity<? extends NavigationEntityItem> filters, boolean searchByCountry) {
        super(filters);
        mSearchByCountry = searchByCountry;
    }

    @Override
    public boolean isFilterable() {
        return false;
    }

    @Override
    public String getTitle(Context context) {
        // A null context yields an empty title instead of a lookup.
        return context != null ? context.getString(R.string.TRANS_HOME_HEADER_FAVORITES) : "";
    }

    @Override
    public boolean showNativeAd() {
        return false;
    }

    @Override
    public List<MenuEntityItem> getEntityItems(Context context, Bundle bundle) {
        // The rows are rebuilt before the parent returns them, so titles and the music-app check
        // follow the current context.
        setupMenuItems(context);
        return super.getEntityItems(context, bundle);
    }

    @Override
    public Fragment getFragment() {
        return NavigationListFragment.newInstance(this);
    }

    private void setupMenuItems(Context context) {
        // With a null context the previous rows are left untouched rather than cleared.
        if (context == null) return;

        // Clearing first keeps repeated calls from adding the rows again.
        mMenuItems.clear();

        // The "user selections" we can get for favorites tab
        int[] userSelections    = new int[]{UserSelectedEntity.TYPE_RADIO};
        int[] podcastSelections = new int[]{UserSelectedEntity.TYPE_PODCAST};
        int[] musicSelection    = new int[]{UserSelectedEntity.TYPE_MUSIC};

        // This one-element array is shared by all three entities.
        final String[] listOrder = new String[] {FavoriteEntity.TYPE_FAVORITES};

        String favoriteStationsTitle = context.getString(R.string.TRANS_DRAWER_ROW_STATIONS);
        String favoritePodcastsTitle = context.getString(R.string.TRANS_DRAWER_ROW_PODCASTS);
        String favoriteSongsTitle = context.getString(R.string.TRANS_DRAWER_ROW_TOPS);

        FavoriteEntity stations = new FavoriteEntity(listOrder, userSelections, favoriteStationsTitle);
        mMenuItems.add(new MenuEntityItem("FAVORITE_STATIONS", favoriteStationsTitle, this, stations));

        // Music apps get no podcasts row, so the menu has two rows there and three otherwise.
        if (!AppSettingsManager.getInstance().isMusicApp()) {
            FavoriteEntity podcasts = new FavoriteEntity(listOrder, podcastSelections, favoritePodcastsTitle);
            mMenuItems.add(new MenuEntityItem("FAVORITE_PODCASTS", favoritePodcastsTitle, this, podcasts));
        }

        FavoriteEntity songs = new FavoriteEntity(listOrder, musicSelection, favoriteSongsTitle);
        mMenuItems.add(new MenuEntityItem("FAVORITE_SONGS", favoriteSongsTitle, this, songs));
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

}
