/*
 * Routes taps from browse, favorites, search, onboarding and player screens through one listener
 * class that holds two captured objects and a branch number. onClick casts first and second to its
 * branch's types and checks them for null. It then calls the owner's listener, edits the owner's
 * list, or starts a coroutine. Any listenerId without its own case takes the snackbar branch, so
 * the slot types must match the chosen id or the tap fails with a ClassCastException.
 */
package app.clicks;

import android.util.Log;
import android.view.View;

import com.garlano.mytunerlib.MyTunerApp;
import com.garlano.mytunerlib.data.objects.Country;
import com.garlano.mytunerlib.data.objects.MyBurst;
import com.garlano.mytunerlib.data.objects.MyBurstPlaylist;
import com.garlano.mytunerlib.data.objects.Podcast;
import com.garlano.mytunerlib.data.objects.PodcastEpisode;
import com.garlano.mytunerlib.data.objects.Radio;
import com.garlano.mytunerlib.data.objects.Song;
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem;
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity;
import com.garlano.mytunerlib.data.remote.models.response.APIResponse;
import com.norvinia.library.models.Key;
import com.google.android.material.snackbar.Snackbar;

import app.adapters.CountryAdapter;
import app.adapters.FavoritesEditAdapter;
import app.adapters.NavigationListAdapter;
import app.adapters.PodcastEpisodesAdapter;
import app.adapters.SearchNavigationAdapter;
import app.adapters.StationListAdapter;
import app.adapters.TeamListAdapter;

import app.callbacks.PlayerCallback;

import app.onboarding.LoadPodcastEpisodesCoroutine;
import app.onboarding.OnboardingListsViewModel;

import app.onboarding2.OnboardingPodcastsFragment;

import app.player.fragments.PlayerBurstKeywordFragment;
import app.player.fragments.RadioInfoTabFragment;

import app.player.tabs.BurstKeywordPressedCoroutine;
import app.player.tabs.BurstKeywordTabViewModel;

import app.schedule.Team;

import app.util2.CommonUtilsKt;

import java.util.ArrayList;
import java.util.Iterator;

import coroutinescope.CoroutineScopeUtils;

import coroutineutils.CoroutineUtils;

import dispatchers.DispatcherProvider;

import ktcollections.CollectionsKt;

import ktintrinsics.Intrinsics;

/* Click listener shared by several screens; listenerId selects the action. */
public final class SelectionClickListener implements View.OnClickListener {
    public final int listenerId;
    public final Object first;
    public final Object second;

    @Override
    public final void onClick(View view) {
        switch (this.listenerId) {
            case 0: {
                BrowseFragment browseFragment = (BrowseFragment) this.first;
                MyBurstPlaylist playlistInfo = (MyBurstPlaylist) this.second;
                Intrinsics.checkNotNullParameter(browseFragment, "this$0");
                Intrinsics.checkNotNullParameter(playlistInfo, "$playlistInfo");
                // A playlist tap is reported to the player callback's onFavoriteAdded with the
                // playlist id.
                browseFragment.playerCallback.onFavoriteAdded(playlistInfo.getId());
                return;
            }
            case 2: {
                FavoritesEditAdapter favoritesEditAdapter = (FavoritesEditAdapter) this.first;
                UserSelectedEntity userSelectedEntity = (UserSelectedEntity) this.second;
                Intrinsics.checkNotNullParameter(favoritesEditAdapter, "this$0");
                Intrinsics.checkNotNullParameter(userSelectedEntity, "$favorite");
                // An entity no longer in the list is ignored, so the listener is not called twice
                // for one row. The index is read before removal so notifyItemRemoved gets the
                // position the row occupied. Example: removing the entry at index 2 of 5 notifies
                // position 2 and leaves 4 entries.
                if (favoritesEditAdapter.entities.contains(userSelectedEntity)) {
                    int index = favoritesEditAdapter.entities.indexOf(userSelectedEntity);
                    favoritesEditAdapter.entities.remove(userSelectedEntity);
                    favoritesEditAdapter.notifyItemRemoved(index);
                    favoritesEditAdapter.listener.removeFavorite(userSelectedEntity);
                }
                return;
            }
            case 3: {
                NavigationItem navigationItem = (NavigationItem) this.first;
                NavigationListAdapter navigationListAdapter = (NavigationListAdapter) this.second;
                Intrinsics.checkNotNullParameter(navigationItem, "$item");
                Intrinsics.checkNotNullParameter(navigationListAdapter, "this$0");
                // Dispatch is by item type, and a type not listed here does nothing.
                if (navigationItem instanceof Radio) {
                    Integer sortKey = navigationListAdapter.sortKey;
                    // sortKey may be null; only the value 3 records the related-station analytics
                    // event, and this happens before the radio is opened with the adapter's
                    // source.
                    if (sortKey != null && sortKey.intValue() == 3) {
                        MyTunerApp.companion.getInstance().getAnalyticsManager().trackEvent("PLAYER_DETAIL", "PLAYED_RELATED_STATION", "", 0L);
                    }
                    navigationListAdapter.listener.onRadioSelected((Radio) navigationItem, navigationListAdapter.source);
                } else if (navigationItem instanceof Podcast) {
                    navigationListAdapter.listener.onFavoriteRemoved(navigationItem.getId());
                } else if (navigationItem instanceof PodcastEpisode) {
                    navigationListAdapter.listener.onEpisodeSelected((PodcastEpisode) navigationItem);
                } else if (navigationItem instanceof Song) {
                    ArrayList<Object> items = navigationListAdapter.items;
                    // Keeps one entry per adapter item, with null for non-songs, so index i in
                    // songs matches index i in items. Example: [radio, song A] becomes [null, A].
                    ArrayList<Song> songs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
                    for (Object next : items) {
                        songs.add(next instanceof Song ? (Song) next : null);
                    }
                    navigationListAdapter.listener.onSongSelected((Song) navigationItem, songs);
                } else if (navigationItem instanceof MyBurstPlaylist) {
                    navigationListAdapter.listener.onFavoriteAdded(navigationItem.getId());
                } else if (navigationItem instanceof MyBurst) {
                    navigationListAdapter.listener.onBurstSelected((MyBurst) navigationItem);
                }
                return;
            }
            case 5: {
                Country country = (Country) this.first;
                CountryAdapter countryAdapter = (CountryAdapter) this.second;
                Intrinsics.checkNotNullParameter(country, "$country");
                Intrinsics.checkNotNullParameter(countryAdapter, "this$0");
                // A country whose id is -1 is not selected; any other country is passed to the
                // wheel host with true.
                if (country.countryId != -1L) {
                    countryAdapter.wheelHost.selectCountry(country, true);
                }
                return;
            }
            case 6: {
                NavigationItem navigationItem = (NavigationItem) this.first;
                SearchNavigationAdapter searchNavigationAdapter = (SearchNavigationAdapter) this.second;
                Intrinsics.checkNotNullParameter(navigationItem, "$item");
                Intrinsics.checkNotNullParameter(searchNavigationAdapter, "this$0");
                Podcast podcast;
                // The podcast, radio and song checks are separate ifs rather than else-if, so an
                // item matching more than one type triggers each matching call.
                if (navigationItem instanceof Podcast) {
                    podcast = (Podcast) navigationItem;
                } else {
                    podcast = null;
                }
                if (podcast != null) {
                    searchNavigationAdapter.clickHandler.onFavoriteRemoved(podcast.podcastId);
                }
                Radio radio;
                if (navigationItem instanceof Radio) {
                    radio = (Radio) navigationItem;
                } else {
                    radio = null;
                }
                if (radio != null) {
                    // Radios opened from search carry the current search query to the handler.
                    searchNavigationAdapter.clickHandler.onRadioSelected(radio, searchNavigationAdapter.searchQuery);
                }
                if ((navigationItem instanceof Song ? (Song) navigationItem : null) != null) {
                    ArrayList<NavigationItem> items = searchNavigationAdapter.items;
                    ArrayList<Song> songs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
                    for (NavigationItem item : items) {
                        songs.add(item instanceof Song ? (Song) item : null);
                    }
                    searchNavigationAdapter.clickHandler.onSongSelected((Song) navigationItem, songs);
                }
                return;
            }
            case 7: {
                TeamListAdapter teamListAdapter = (TeamListAdapter) this.first;
                Team team = (Team) this.second;
                Intrinsics.checkNotNullParameter(teamListAdapter, "this$0");
                Intrinsics.checkNotNullParameter(team, "$team");
                // Only the team id is passed on; the adapter's views are not changed here.
                teamListAdapter.listener.onTeamSelected(team.id);
                return;
            }
            case 8: {
                OnboardingPodcastsFragment onboardingPodcastsFragment = (OnboardingPodcastsFragment) this.first;
                Podcast podcast = (Podcast) this.second;
                Intrinsics.checkNotNullParameter(onboardingPodcastsFragment, "this$0");
                Intrinsics.checkNotNullParameter(podcast, "$podcast");
                Log.e("Onboarding Podcasts", "podcast selected");
                OnboardingListsViewModel onboardingListsViewModel = onboardingPodcastsFragment.mOnboardingPodcastViewModel;
                // If the view model has not been set yet, this throws
                // UninitializedPropertyAccessException. Otherwise episodes load in a new scope on
                // the background dispatcher, and onClick returns without waiting.
                if (onboardingListsViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mOnboardingPodcastViewModel");
                    throw null;
                }
                CoroutineUtils.launch(CoroutineScopeUtils.createScope(DispatcherProvider.background()), null, new LoadPodcastEpisodesCoroutine(onboardingListsViewModel, podcast, null), 3);
                return;
            }
            case 9: {
                PlayerBurstKeywordFragment playerBurstKeywordFragment = (PlayerBurstKeywordFragment) this.first;
                Key key = (Key) this.second;
                Intrinsics.checkNotNullParameter(playerBurstKeywordFragment, "this$0");
                Intrinsics.checkNotNullParameter(key, "$key");
                // The stored key is replaced by a copy with the selected flag flipped. Its
                // position is found by matching key strings, so the copy does not have to be equal
                // to the original.
                Key updateSelected = key.updateSelected(!key.getSelected());
                ArrayList<Key> keywords = playerBurstKeywordFragment.keywords;
                int i = 0;
                Iterator<Key> it = keywords.iterator();
                while (true) {
                    // The tapped key must be in keywords: with no match i stays -1 and set below
                    // throws. Example: keywords [a, b, c] and a tap on b give i = 1.
                    if (!it.hasNext()) {
                        i = -1;
                        break;
                    }
                    if (Intrinsics.areEqual(it.next().getKey(), key.getKey())) {
                        break;
                    }
                    i++;
                }
                playerBurstKeywordFragment.keywords.set(i, updateSelected);
                BurstKeywordTabViewModel burstKeywordTabViewModel = playerBurstKeywordFragment.mBurstKeywordTabViewModel;
                if (burstKeywordTabViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBurstKeywordTabViewModel");
                    throw null;
                }
                Intrinsics.checkNotNullParameter(updateSelected, "key");
                // The pressed-key coroutine gets the updated key and runs in the view model's
                // scope, whether or not the buttons are redrawn.
                CoroutineUtils.launch(burstKeywordTabViewModel.scope, null, new BurstKeywordPressedCoroutine(updateSelected, null), 3);
                // Buttons are redrawn only while the fragment still has a context, so a tap that
                // arrives after detaching updates the list and the view model but no views.
                if (playerBurstKeywordFragment.getContext() != null) {
                    playerBurstKeywordFragment.renderKeywordButtons();
                }
                return;
            }
            case 10: {
                RadioInfoTabFragment radioInfoTabFragment = (RadioInfoTabFragment) this.first;
                APIResponse.SocialNetwork socialNetwork = (APIResponse.SocialNetwork) this.second;
                Intrinsics.checkNotNullParameter(radioInfoTabFragment, "this$0");
                Intrinsics.checkNotNullParameter(socialNetwork, "$item");
                // Opens the social network entry's URL through the fragment.
                radioInfoTabFragment.openUrl(socialNetwork.getMUrl());
                return;
            }
            default: {
                CommonUtilsKt.SnackbarListener snackbarListener = (CommonUtilsKt.SnackbarListener) this.first;
                Snackbar snackbar = (Snackbar) this.second;
                // Only the snackbar is null-checked; the listener in first is called without a
                // check.
                Intrinsics.checkNotNullParameter(snackbar, "$snackbar");
                snackbarListener.onSnackbarReady(snackbar);
                return;
            }
        }
    }

    /**
     * Arguments come in the order first, second, then listenerId.
     */
    public SelectionClickListener(Object first, Object second, int listenerId) {
        this.listenerId = listenerId;
        this.first = first;
        this.second = second;
    }
}
