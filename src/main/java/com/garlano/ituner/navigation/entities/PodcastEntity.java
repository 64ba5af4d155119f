/*
 * Lists podcasts for the user's default country, narrowed to one genre when a PodcastGenre filter
 * is present. getEntityItems resolves the country through preferences and the database and then
 * asks the API. getTitle shows the genre name when a genre filter is set and the country name
 * otherwise.
 */
package com.garlano.ituner.navigation.entities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.fragments.navigation.NavigationListFragment;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;
import com.garlano.mytuner.dataprovider.db.objects.PodcastGenre;

import java.util.List;

//Podcasts
public class PodcastEntity extends NavigationEntity<Podcast> {

    private static final long serialVersionUID = -4103594373557002405L;

    public PodcastEntity() {
        super();
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.row_icon_and_text;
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
    public List<Podcast> getEntityItems(Context ctx, Bundle args) {
        List<Podcast> podcasts = null;
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        Country country = null;
        Long genreId = null;
        Country defaultCountry = Preferences.getDefaultCountry();
        Long countryId;
        // With no default country, id 0 is looked up instead; if no country has that id, the
        // method returns null.
        if (defaultCountry == null) {
            countryId = 0L;
        } else {
            countryId = defaultCountry.getId();
        }
        genreId = mFilters.get(PodcastGenre.class);
        if (countryId != null) {
            country = Country.getById(daoSession, countryId);
        }
        // The genre id is sent as a decimal string; e.g. genre 1301 becomes "1301".
        if ((genreId != null) && (country != null)) {
            podcasts = API.getPodcasts(country.getCode(), genreId.toString());
        } else {
            if (country != null) {
                podcasts = API.getPodcasts(country.getCode(), null);
            }
        }
        return podcasts;
    }


    @Override
    public Fragment getFragment() {
        return NavigationListFragment.newInstance(this);
    }

    @Override
    public String getTitle(Context ctx) {
        String title = "";

        if (ctx == null) {
            return title;
        }
        Country country = null;
        Country defaultCountry = Preferences.getDefaultCountry();
        // Uses the same 0 fallback as getEntityItems, so countryId is null only when the
        // preference country's own id is null.
        Long countryId = defaultCountry != null ? defaultCountry.getId() : 0L;
        Long genreId = mFilters.get(PodcastGenre.class);
        if (countryId != null) {
            country = Country.getById(MyApplication.getInstance().getDaoSession(), countryId);
        }
        if (genreId != null) {
            PodcastGenre genre = PodcastGenre.getById(genreId);
        }
        if (genreId != null) {
            // The genre name comes from PodcastGenreEntity.getobjectbyid; the formatted header is
            // only logged, and the bare genre name is returned.
            String genreTitle = PodcastGenreEntity.getobjectbyid(ctx, genreId);
            String body = ctx.getString(R.string.TRANS_HEADER_TITLE_PODCASTS, genreId != null ? genreTitle : "");
            Log.d("TITLE", body);
            title = genreId != null ? genreTitle : "";
        } else {
            // Without a genre filter, an unresolved country gives an empty title.
            if (countryId != null) {
                title = country != null ? country.getName() : "";
            } else {
                title = null;
            }
        }
        return title;
    }
}
