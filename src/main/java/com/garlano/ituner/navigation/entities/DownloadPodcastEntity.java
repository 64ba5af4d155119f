/*
 * Lists the PodcastProgress records from the local database, linked as a playback chain, in a
 * NavigationListFragment with podcast image rows. The list is neither filterable nor refreshable.
 */
package com.garlano.ituner.navigation.entities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.fragments.navigation.NavigationListFragment;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.PodcastProgress;

import java.util.List;

public class DownloadPodcastEntity extends NavigationEntity<PodcastProgress> {

    @Override
    public List<PodcastProgress> getEntityItems(Context context, Bundle data) {
        List<PodcastProgress> podcastsProgressList = PodcastProgress.getAll(MyApplication.getInstance().getDaoSession(), context);
        // Links each item to its neighbour both ways in the order the query returned them, without
        // sorting; for [P, Q], P.next is Q and Q.previous is P. A null result is passed through as
        // null.
        if (podcastsProgressList != null) {
            PodcastProgress prevRadio = null;
            for (PodcastProgress radio : podcastsProgressList) {
                if (prevRadio != null) {
                    prevRadio.setNextPlayable(radio);
                    radio.setPreviousPlayable(prevRadio);
                }
                prevRadio = radio;
            }
        }
        return podcastsProgressList;
    }

    @Override
    public Fragment getFragment() {
        return NavigationListFragment.newInstance(this);
    }

    @Override
    public String getTitle(Context context) {
        // Requires a non-null context; unlike the other entities, there is no empty-string
        // fallback here.
        return context.getString(R.string.TRANS_DOWNLOADED_PODCASTS);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.row_image_and_text_podcast;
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
}
