/*
 * Builds the podcast genre menu. Each getEntityItems call runs setupMenuItems, which refills the
 * inherited mMenuItems from a network genre fetch before the superclass call. The fetched genres
 * are also stored in the static podcastGenres list, which getobjectbyid searches, so that lookup
 * only finds names after an online fetch by some instance. Each genre row leads to a PodcastEntity
 * filtered to that genre, and a downloaded-podcasts row can come first. The header title uses the
 * default country from Preferences rather than the entity's own filters.
 */
package com.garlano.ituner.navigation.entities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.fragments.navigation.NavigationStationsListFragment;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.PodcastGenre;

import java.util.List;

public class PodcastGenreEntity extends MenuEntity {

    private static final long serialVersionUID = 7893808670948872764L;

    private final boolean mSearchByCountry;
    private boolean mShowTopStations = true;
    private boolean mShowStateTopStations = true;

    public PodcastGenreEntity() {
        super();
        mSearchByCountry = true;
    }

    public PodcastGenreEntity(boolean searchByCountry,
                           boolean showTopStations,
                           boolean showStateTopStations) {
        super();

        mSearchByCountry = searchByCountry;
        mShowTopStations = showTopStations;
        mShowStateTopStations = showStateTopStations;
    }

    public PodcastGenreEntity(NavigationEntity<? extends NavigationEntityItem> launcherEntity,
                           boolean searchByCountry,
                           boolean showTopStations,
                           boolean showStateTopStations) {
        super(launcherEntity);

        mSearchByCountry = searchByCountry;
        mShowTopStations = showTopStations;
        mShowStateTopStations = showStateTopStations;
    }

    /**
     * mShowTopStations keeps its field default of true, so this form ends with all three flags
     * true.
     */
    public PodcastGenreEntity(NavigationEntity<? extends NavigationEntityItem> launcherEntity) {
        super(launcherEntity);

        mSearchByCountry = true;
        mShowStateTopStations = true;
    }

    @Override
    public Fragment getFragment() {
        return NavigationStationsListFragment.newInstance(this);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.row_text_only;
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
        // A null context yields an empty title, since string resources need a context.
        if (context == null) {
            return "";
        }

        Country result = null;
        // The default country is reloaded from the DAO session by its id; with no default country
        // or no matching row, the name argument is the empty string and the header still formats.
        Country defaultCountry = Preferences.getDefaultCountry();
        Long countryId = defaultCountry != null ? defaultCountry.getId() : null;

        if (countryId != null) {
            result = Country.getById(MyApplication.getInstance().getDaoSession(), countryId);
        }

        return context.getString(R.string.TRANS_HEADER_TITLE_PODCASTS, result != null ? result.getName() : "");
    }

    @Override
    public List<MenuEntityItem> getEntityItems(Context context, Bundle options) {
        // The rows are rebuilt on every request, so the list follows current connectivity and
        // downloads before the inherited call runs.
        setupMenuItems(context);
        return super.getEntityItems(context, options);
    }

    /**
     * Shared by all instances and written only by setupMenuItems; it stays null until the first
     * online fetch and is replaced, possibly with null, on each later online fetch.
     */
    static List<PodcastGenre> podcastGenres;
    /**
     * Linear search comparing each cached genre's mGenreId to the given id with equals, returning
     * the first match's name, or "" when the cache is null or nothing matches; e.g. with cached
     * ids 10 and 20, passing 20 returns the second genre's name.
     */
    public static String getobjectbyid(Context context, Long objectname){
        if (podcastGenres!= null) {
            for (int i = 0; i < podcastGenres.size(); i++) {
                if (podcastGenres.get(i).mGenreId.equals(objectname)) {
                    return podcastGenres.get(i).getmName();
                }
            }

        }
        return "";
    }

    public String getObjectTitle() {
        return "PodcastGenre";
    }

    private void setupMenuItems(Context context) {
        // Filters are reset to the current default country before any rows are built.
        setFilters(null, Preferences.getDefaultCountry());
        // Clearing first keeps repeated calls from stacking duplicate rows.
        mMenuItems.clear();

        if (Utils.isNetworkConnected(context)) {
            // Genres are requested for the device locale string, such as "en_US"; the list is
            // returned directly, so the fetch completes before the rows are built.
            podcastGenres = API.getGenrePodcasts(context.getResources().getConfiguration().locale.toString());
            // When the fetch returns null no rows are added at all, including the
            // downloaded-podcasts row, and the menu stays empty.
            if (podcastGenres != null) {
            // Downloaded Podcasts
            if (Utils.hasDownloadedPodcasts(context)) {
                // Added before the genre loop, so this row comes first; the PodcastGenre here only
                // supplies the label and object name.
                DownloadPodcastEntity downloadedPodcastsEntity = new DownloadPodcastEntity();
                PodcastGenre podcastGenre = new PodcastGenre((long) 1390, context.getString(R.string.TRANS_DOWNLOADED_PODCASTS));
                mMenuItems.add(new MenuEntityItem(podcastGenre.getmName(), podcastGenre.getmName(), null, this, downloadedPodcastsEntity, podcastGenre.getObjectName()));
            }

                // One row per fetched genre in the order the API returned them; each next entity
                // is a PodcastEntity filtered by the genre looked up again through its object id.
                for (int  i = 0; i < podcastGenres.size(); i++){
                    PodcastEntity podcastsByGenreEntity = new PodcastEntity();
                    podcastsByGenreEntity.setFilters(null, (PodcastGenre.getById( podcastGenres.get(i).getObjectId())));
                    mMenuItems.add(new MenuEntityItem(podcastGenres.get( i).getmName(),podcastGenres.get( i).getmName(),null,this, podcastsByGenreEntity, podcastGenres.get( i).getObjectName()));
                }}

            } else {
            // Offline, only the downloaded-podcasts row can appear, labelled straight from
            // resources with the fixed object name "PodcastGenre", the same value getObjectTitle
            // returns.
            if(Utils.hasDownloadedPodcasts(context)) {
            DownloadPodcastEntity downloadedPodcastsEntity = new DownloadPodcastEntity();
            mMenuItems.add(new MenuEntityItem(context.getString(R.string.TRANS_DOWNLOADED_PODCASTS), context.getString(R.string.TRANS_DOWNLOADED_PODCASTS), null, this, downloadedPodcastsEntity, "PodcastGenre"));
        }}

    }

}
