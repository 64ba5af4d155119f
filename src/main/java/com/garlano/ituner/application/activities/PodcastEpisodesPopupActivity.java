/*
 * Shows the episodes of one podcast as a popup, using the podcast id passed in the launching
 * intent. On each start it loads that podcast from the database and replaces the container with
 * the fragment of a PodcastEpisodeEntity filtered by it. If the id or the podcast is missing, the
 * activity finishes. Between onStart and onStop it listens for two player broadcasts: a playable
 * change closes the popup, and a play success asks the ad manager for an interstitial. Close and
 * back from the fragment both finish the activity.
 */
package com.garlano.ituner.application.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.AdManager;
import com.garlano.ituner.application.fragments.NavigationListener;
import com.garlano.ituner.navigation.entities.PodcastEpisodeEntity;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;

/**
 * Podcast episode popup activity
 */
public class PodcastEpisodesPopupActivity extends AppCompatActivity implements NavigationListener {

    /**
     * Intent extra key holding the podcast id as a long.
     */
    public static final String EXTRA_PODCAST_ID = "EXTRA_PODCAST_ID";

    /**
     * -1 is both the extra's default and the "no podcast" marker, so a caller passing -1
     * explicitly is treated the same as passing nothing.
     */
    public static final int INVALID_PODCAST_ID = -1;

    public long mPodcastId = INVALID_PODCAST_ID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_podcast_episodes_popup);

        mPodcastId = getIntent().getLongExtra(EXTRA_PODCAST_ID, INVALID_PODCAST_ID);

        // onStart repeats this id check, so it never queries the database with the marker value.
        if(mPodcastId == INVALID_PODCAST_ID)
        {
            // stop we have no reference to a podcast ID
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Podcast podcast = null;
        if(mPodcastId != INVALID_PODCAST_ID) {
            // A null result, for example an id not in the database, falls through to finish()
            // below.
            podcast = Podcast.get(MyApplication.getInstance().getDaoSession(), mPodcastId);
        }

        if(podcast != null)
        {
            PodcastEpisodeEntity entity = new PodcastEpisodeEntity();
            entity.setFilters(null, podcast);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // replace rather than add, so each restart swaps in a fresh episode fragment instead
            // of stacking another one.
            ft.replace(R.id.container, entity.getFragment());
            ft.commit();
        }
        else
        {
            finish();
        }

        // Registered even when finish() was just called; the matching unregister in onStop keeps
        // registrations balanced across start/stop cycles.
        EventsHelper.registerReceiver(this, mEventReceiver, "com.garlano.mytuner.events.PLAYER_PLAYABLE_CHANGED", "com.garlano.mytuner.events.PLAYER_PLAY_SUCCESS");
    }

    @Override
    public void onStop() {
        super.onStop();

        EventsHelper.unregisterReceiver(this, mEventReceiver);
    }

    @Override
    public void onCloseClicked(Fragment fragment) {
        finish();
    }

    @Override
    public void onBackClicked(Fragment fragment) {
        finish();
    }

    @Override
    public void onScroll(Fragment fragment) {

    }

    @Override
    public void onItemClicked(Fragment fragment, NavigationEntityItem navEntityItem) {

    }

    /**
     * Reacts only while registered, between onStart and onStop; action strings other than the two
     * handled ones are ignored.
     */
    private final BroadcastReceiver mEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A null intent or an intent without an action is dropped before the switch, which
            // would throw on a null string.
            final String action = (intent != null ? intent.getAction() : null);
            if(action == null) {
                return;
            }

            switch(action) {

                case "com.garlano.mytuner.events.PLAYER_PLAYABLE_CHANGED":
                    finish();
                    break;

                case "com.garlano.mytuner.events.PLAYER_PLAY_SUCCESS":

                    // request Ad
                    AdManager.getInstance().showInterstitialForZapping();
                    break;
            }

        }
    };
}
