/*
 * Loads a music chart for the user's default country and shows it in a list with native ads.
 * getEntityItems resolves the country from preferences and the database, then picks a source by
 * the chart Type. It records the chart type on the application and links the tracks into a doubly
 * linked play order. The title is the one passed to the constructor, or else a localized header
 * built from the country name.
 */
package com.garlano.ituner.navigation.entities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.fragments.navigation.NavigationListFragment;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.api.AppleSongsAPI;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.db.objects.Music;

import java.util.List;

//Charts
public class MusicTopsEntity extends NavigationEntity<Music> {

    /**
     * Number of tracks requested for the genre chart.
     */
    public static final long DEFAULT_LIMIT = 25;

    private static final long serialVersionUID = 8259086035689659980L;
    private final String mTitle;
    /**
     * Fixed at construction; decides which source getEntityItems calls.
     */
    private final Type mType;

    public MusicTopsEntity(Type type) {
        this(type, null);
    }

    public MusicTopsEntity(Type type, String title) {
        super();
        mType = type;
        mTitle = title;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.row_tops_item;
    }

    @Override
    public boolean showNativeAd() {
        return true;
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
    public List<Music> getEntityItems(Context ctx, Bundle args) {
        // If there is no default country, or its id is not in the database, country stays null and
        // the method returns null without any request.
        Country defaultCountry = Preferences.getDefaultCountry();
        Long countryId = defaultCountry != null ? defaultCountry.getId() : null;
        Country country = null;
        if (countryId != null) {
            country = Country.getById(MyApplication.getInstance().getDaoSession(), countryId);
        }
        List<Music> musics = null;
        if (country != null) {
            switch (mType) {
                case Today:
                    musics = AppleSongsAPI.getCharts(country.getCode());
                    // If the local country's chart is null or empty, the method falls back to the
                    // "us" chart.
                    if (musics == null || musics.isEmpty()) {
                        musics = AppleSongsAPI.getCharts("us");
                    }
                    // The current chart type is set as a side effect: an empty string for Today,
                    // null for TodayGenre and the API chart key for the other types.
                    MyApplication.getInstance().setCurrentChartType("");
                    break;
                case LastYear:
                    musics = API.getCharts(country.getCode(), "last-year-top", MyApplication.getInstance().getDaoSession());
                    MyApplication.getInstance().setCurrentChartType("last-year-top");
                    break;
                case MostListened:
                    musics = API.getCharts(country.getCode(), "most-played-on-radio", MyApplication.getInstance().getDaoSession());
                    MyApplication.getInstance().setCurrentChartType("most-played-on-radio");
                    break;
                case NewSongs:
                    musics = API.getCharts(country.getCode(), "new-songs", MyApplication.getInstance().getDaoSession());
                    MyApplication.getInstance().setCurrentChartType("new-songs");
                    break;
                case LocalTops:
                    musics = API.getCharts(country.getCode(), "local-artists-top", MyApplication.getInstance().getDaoSession());
                    MyApplication.getInstance().setCurrentChartType("local-artists-top");
                    break;
                case TodayGenre:
                    // The genre id comes from an integer resource, and the limit is DEFAULT_LIMIT
                    // (25).
                    musics = AppleSongsAPI.getCharts(country.getCode(), Long.valueOf(ctx.getResources().getInteger(R.integer.genreid)), DEFAULT_LIMIT);
                    MyApplication.getInstance().setCurrentChartType(null);
                    break;
            }
            // Each track is linked to its neighbours so playback can step through the list. For
            // tracks A, B, C: A.next is B, B.previous is A, B.next is C and C.previous is B. A's
            // previous and C's next are not set here.
            Music lastMusic = null;
            if (musics != null) {
                for (final Music track : musics) {
                    if (lastMusic != null) {
                        lastMusic.setNextPlayable(track);
                        track.setPreviousPlayable(lastMusic);
                    }
                    lastMusic = track;
                }
            }
        }
        return musics;
    }

    @Override
    public Fragment getFragment() {
        return NavigationListFragment.newInstance(this);
    }
    @Override
    public String getTitle(Context ctx) {
        String title = "";
        // A title passed to the constructor wins, even when there is no context.
        if (mTitle != null) {
            return mTitle;
        }
        if (ctx == null) {
            return title;
        }
        if (ctx!= null) {
            Country defaultCountry = Preferences.getDefaultCountry();
            Long countryId = defaultCountry != null ? defaultCountry.getId() : null;
            Country country = null;
            if (countryId != null) {
                country = Country.getById(MyApplication.getInstance().getDaoSession(), countryId);
            }
            // Uses an empty country name when the country cannot be resolved.
            title = ctx.getString(R.string.TRANS_HEADER_TITLE_TOPS, country != null ? country.getName() : "");
        }
        return title;
    }

    public enum Type {
        Today, LastYear, MostListened, NewSongs, LocalTops, TodayGenre
    }
}
