/*
 * Lists the episodes of the podcast named by the Podcast filter, which the previous screen must
 * set. The podcast is read from the database by that id, its episodes are fetched from the API,
 * and they are then chained for playback in order. The fragment and the title also use that
 * podcast.
 */
package com.garlano.ituner.navigation.entities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.fragments.navigation.NavigationListFragment;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;
import com.garlano.mytuner.dataprovider.db.objects.PodcastEpisode;

import java.util.List;

//Podcast episodes
public class PodcastEpisodeEntity extends NavigationEntity<PodcastEpisode> {

    private static final long serialVersionUID = -2977640005417219677L;

    public PodcastEpisodeEntity() {
        super();
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.row_icon_and_text_podcast;
    }

    @Override
    public boolean showNativeAd() {
        return true;
    }

    @Override
    public boolean isRefreshable() {
        return true;
    }

    @Override
    public boolean isFilterable() {
        return true;
    }

    @Override
    public List<PodcastEpisode> getEntityItems(Context ctx, Bundle args) {
        List<PodcastEpisode> podcastEpisodes = null;
        PodcastEpisode lastEpisode = null;
        // Without a Podcast filter nothing is fetched and the method returns null.
        Long podcastId = mFilters.get(Podcast.class);

        if (podcastId != null) {
            podcastEpisodes = API.getPodcastEpisodes(
                    Podcast.get(MyApplication.getInstance().getDaoSession(), podcastId));
            if (podcastEpisodes != null) {
                // Links neighbours into a doubly linked play order. For episodes E1, E2, E3:
                // E1.next is E2, E2.previous is E1, and so on. E1's previous and E3's next are not
                // set here.
                for (final PodcastEpisode episode : podcastEpisodes) {
                    if (lastEpisode != null) {
                        lastEpisode.setNextPlayable(episode);
                        episode.setPreviousPlayable(lastEpisode);
                    }
                    lastEpisode = episode;
                }
            }
        }
        return podcastEpisodes;
    }

    @Override
    public Fragment getFragment() {
        NavigationListFragment fragment = NavigationListFragment.newInstance(this);

        Long podcastId = mFilters.get(Podcast.class);
        Podcast podcast = podcastId != null ? Podcast.get(MyApplication.getInstance().getDaoSession(), podcastId) : null;
        // The fragment receives the podcast itself, or null when no filter is set or the id is not
        // in the database.
        fragment.setPodcast(podcast);
        return fragment;
    }

    @Override
    public String getTitle(Context ctx) {
        String title = "";

        if (ctx == null) {
            return title;
        }
        Podcast podcast = null;
        Long podcastId = mFilters.get(Podcast.class);
        if (podcastId != null) {
            podcast = Podcast.get(MyApplication.getInstance().getDaoSession(), podcastId);
        }
        // An unknown podcast id gives an empty title.
        if (podcast != null) {
            title = podcast.getName();
        }
        return title;
    }
}
