/*
 * Leanback search screen for stations and podcasts. Each query change stores the text in a shared
 * SearchEntity and schedules a rebuild on a handler; setupData then reads the entity's results and
 * fills mRowsAdapter, which the framework gets through getResultsAdapter. A click either opens a
 * playable item in the TV player through the running media service or opens a podcast's episode
 * grid. Voice input goes through a recognizer activity whose result comes back in
 * onActivityResult, and onDestroy drops any pending rebuild.
 */
package com.garlano.ituner.tv.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v17.leanback.app.SearchFragment;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.HeaderItem;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ListRowPresenter;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;
import android.support.v17.leanback.widget.SpeechRecognitionCallback;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.navigation.entities.PodcastEpisodeEntity;
import com.garlano.ituner.navigation.entities.SearchEntity;
import com.garlano.ituner.tv.activities.TVNavigationGridActivity;
import com.garlano.ituner.tv.activities.TVPlayerActivity;
import com.garlano.ituner.tv.presenters.TVNavigationEntityItemPresenter;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;
import com.garlano.mytuner.dataprovider.db.objects.Radio;

import java.util.List;

public class TVSearchFragment extends SearchFragment
        implements SearchFragment.SearchResultProvider, OnItemViewClickedListener {

    private static final String TAG = TVSearchFragment.class.getSimpleName();
    /**
     * Request code used to match the recognizer result in onActivityResult; it only needs to
     * differ from other codes this fragment starts.
     */
    private static final int REQUEST_SPEECH = 0x00000010;

    /**
     * Holds the current query text; setupData reads results from it, so the query must be stored
     * here before each rebuild.
     */
    private final SearchEntity mSearchEntity = new SearchEntity();
    private final Handler mSearchHandler = new Handler();
    /**
     * Outer adapter of rows, handed to the framework once through getResultsAdapter and refilled
     * in place, so the same instance must be kept.
     */
    private final ArrayObjectAdapter mRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());

    public static boolean hasRecordPermission(final Context context) {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void setupData() {
        // Clears first so each rebuild replaces the old rows instead of adding to them.
        mRowsAdapter.clear();

        // One presenter is shared by both row adapters, so stations and podcasts are drawn the
        // same way.
        final TVNavigationEntityItemPresenter mNavigationItemPresenter = new TVNavigationEntityItemPresenter(getActivity());
        final ArrayObjectAdapter mStationsListRowAdapter = new ArrayObjectAdapter(mNavigationItemPresenter);
        final ArrayObjectAdapter mPodcastsListRowAdapter = new ArrayObjectAdapter(mNavigationItemPresenter);

        List<NavigationEntityItem> searchResults = mSearchEntity.getEntityItems(getActivity(), null);
        if (searchResults != null) {
            // Splits results by type; items that are neither Radio nor Podcast are dropped and
            // never shown.
            for (NavigationEntityItem navItem : searchResults) {
                if (navItem instanceof Radio) {
                    mStationsListRowAdapter.add(navItem);
                } else if (navItem instanceof Podcast) {
                    mPodcastsListRowAdapter.add(navItem);
                }
            }
        }

        // Rows are added only when they have items, so a search with no podcasts shows just the
        // stations row. Stations always come before podcasts.
        if (mStationsListRowAdapter.size() > 0) {
            HeaderItem headerStations = new HeaderItem(getString(R.string.TRANS_DRAWER_ROW_STATIONS));
            mRowsAdapter.add(new ListRow(headerStations, mStationsListRowAdapter));
        }

        if (mPodcastsListRowAdapter.size() > 0) {
            HeaderItem headerPodcasts = new HeaderItem(getString(R.string.TRANS_DRAWER_ROW_PODCASTS));
            mRowsAdapter.add(new ListRow(headerPodcasts, mPodcastsListRowAdapter));
        }
    }

    // region MISC. PRIVATE METHODS

    private void setupSearchInput() {
        // The callback is set only when record permission is missing; in that case, speaking
        // starts the platform recognizer activity instead of the fragment listening itself.
        if (!hasRecordPermission(getActivity()))
            setSpeechRecognitionCallback(new SpeechRecognitionCallback() {
                @Override
                public void recognizeSpeech() {
                    try {
                        startActivityForResult(getRecognizerIntent(), REQUEST_SPEECH);
                    } catch (ActivityNotFoundException e) {
                        // A device with no recognizer only logs here, so voice search then does
                        // nothing.
                        Log.e(TAG, "Cannot find activity for speech recognizer", e);
                    }
                }
            });
    }

    // endregion

    @Override
    public ObjectAdapter getResultsAdapter() {
        return mRowsAdapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_SPEECH:
                if (Activity.RESULT_OK == resultCode) {
                    // Passing true submits the recognized text, so onQueryTextSubmit rebuilds the
                    // results right away.
                    setSearchQuery(data, true);
                }
                break;
        }
    }

    // region Fragment lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setOnItemViewClickedListener(this);
        setSearchResultProvider(this);
        // Runs after the provider is registered, in onCreate, so the speech callback is in place
        // before the view is built.
        setupSearchInput();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        View speechOrb = root != null ? root.findViewById(R.id.lb_search_bar_speech_orb) : null;
        if (speechOrb != null) {
            // On this build flag the speech orb is removed from the layout, which leaves only
            // typed search.
            if (AppSettingsManager.getInstance().isAmazonRadio()) {
                speechOrb.setVisibility(View.GONE);
            }
        }

        return root;
    }

    @Override
    public void onDestroy() {
        // Cancels a delayed rebuild still waiting, so setupData never runs on a destroyed
        // fragment.
        mSearchHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // endregion

    // region OnItemViewClickedListener

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        // Playable is tested before Podcast, so an item that matches both opens the player. If the
        // media service is not running, the click does nothing.
        if (item instanceof Playable) {
            // Open tv player
            if (MediaService.sService != null) {
                MediaService.sService.open((Playable) item, "ANDROID_TV", "TV");
                startActivity(new Intent(getActivity(), TVPlayerActivity.class));
            }
        } else if (item instanceof Podcast) {
            // Nav podcast episodes
            PodcastEpisodeEntity nav = new PodcastEpisodeEntity();
            // The podcast becomes the entity's filter, and the entity travels to the grid activity
            // as an extra under this key.
            nav.setFilters(null, (Podcast) item);
            Intent mIntent = new Intent(getActivity(), TVNavigationGridActivity.class);
            mIntent.putExtra("TVNavigationGridActivity.EXTRA_NAV_ENTITY", nav);
            startActivity(mIntent);
        }
    }

    // endregion

    // region SearchFragment.SearchResultProvider

    @Override
    public boolean onQueryTextChange(String newQuery) {
        mSearchEntity.setSearchString(newQuery);

        // Debounce: each keystroke cancels the pending rebuild and posts a new one. Typing "rock"
        // quickly gives a single setupData call 500 ms after the last letter.
        mSearchHandler.removeCallbacksAndMessages(null);
        mSearchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setupData();
            }
        }, 500);

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        mSearchEntity.setSearchString(query);
        // A submit rebuilds at once, without the delay.
        setupData();
        return true;
    }

    // endregion
}
