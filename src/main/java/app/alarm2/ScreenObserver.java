/*
 * Routes each LiveData value to one screen's handler, picking the branch by the kind fixed at
 * construction and casting both the stored target and the incoming value to the types that branch
 * expects. Most branches refill a list adapter from the value and then switch progress bars, lists
 * or empty views between visible (0), invisible (4) and gone (8). Others set error text, post
 * toasts through the main looper, load images with Picasso, start coroutine loaders or send a play
 * command through a media controller. If the kind, the target type and the value type do not
 * match, the first cast throws a ClassCastException. The only state shared between instances is
 * the static timer that the onboarding country branch schedules its open-list task on.
 */
package app.alarm2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlano.itunerpro.R;
import com.garlano.mytunerlib.MyTunerApp;
import com.garlano.mytunerlib.data.objects.Country;
import com.garlano.mytunerlib.data.objects.Podcast;
import com.garlano.mytunerlib.data.objects.Radio;
import com.garlano.mytunerlib.data.objects.interfaces.Playable;
import com.garlano.mytunerlib.ui.activities.CarModeActivity;
import com.garlano.mytunerlib.ui.activities.MainActivity;
import com.garlano.mytunerlib.ui.activities.OnboardingActivity;
import com.garlano.mytunerlib.ui.activities.SplashActivity;
import com.garlano.mytunerlib.ui.activities.tablet.TabletMainActivity;
import com.garlano.mytunerlib.ui.fragments.profile.ProfileCountryFragment;
import com.garlano.mytunerlib.ui.views.car_mode.CarModeArrowView;
import com.google.android.material.textfield.TextInputLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import app.coroutines.DownloadManager;
import app.coroutines.PlayerManager;
import app.coroutines.RecentsLoadLambda;
import app.coroutines.UserSelectedEntityManager;

import app.viewmodels.PodcastDetailsViewModel;
import app.viewmodels.PodcastEpisodeRendersLoader;
import app.viewmodels.PodcastEpisodesLoader;
import app.viewmodels.RadioSubtitleLoader;
import app.viewmodels.SplashViewModel;
import app.viewmodels.CarModeViewModel;

import app.adapters.CountryAdapter;
import app.adapters.CountryFilterAdapter;
import app.adapters.MixedListAdapter;
import app.adapters.MusicListAdapter;
import app.adapters.NavigationListAdapter;
import app.adapters.SearchNavigationAdapter;
import app.adapters.TeamListAdapter;

import app.alarm.ui.SongsFragment;

import carmode.CarModeContentFragment;
import carmode.CarModePodcastEpisodesFragment;

import app.dialogs.CountryNameComparator;
import app.dialogs.CountryPickDialogFragment;
import app.dialogs.CountrySelectionDialog;
import app.dialogs.SuggestDialog;

import app.hometab.BaseHomeTabFragment;
import app.hometab.HomeFragment;
import app.hometab.RecentsFragment;

import app.clicks.CarModeAdapter;
import app.clicks.HomeTabAdapter;

import app.podcast.list.ListItem;

import app.navigation.list.SearchMusicNavigationItemFragment;
import app.navigation.list.SearchNavigationItemFragment;
import app.navigation.list.TeamListFragment;
import app.navigation.list.TopNavigationItemFragment;

import app.auth.LoginFragment;
import app.auth.LoginNavigationListener;
import app.auth.PasswordRecoveryConfirmationFragment;
import app.auth.RegisterFragment;

import app.onboarding2.OnboardingPodcastsFragment;
import app.onboarding2.OnboardingRadiosFragment;
import app.onboarding2.OnboardingRadiosFragment2;
import app.onboarding2.OpenListTask;

import app.player.fragments.RadioProgrammingTabFragment;
import app.podcasts.home.PodcastDetailsFragment;
import app.callbacks.PlayerCallback;

import app.profile2.FavoritePodcastsFragment;
import app.profile2.FavoriteSongsFragment;
import app.profile2.FavoritesListFragment;
import app.profile2.ProfilePageFragment;

import app.search.SearchFragment;
import app.search.StationSearchResultsFragment;

import app.util2.ToastRunnable;
import app.ui.adapter.SearchHeaderItem;
import app.norvinia.BurstProvider;
import app.player.connection.MediaBrowserConnection;
import media.session.MediaBundleFactory;
import util.OnceValue;
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper;
import rows.RowRender;
import tuples.ValuePair;
import asyncutils.CoroutineUtils;
import scopeutils.CoroutineScopeUtils;
import contextutils.CoroutineContexts;
import textutils.KotlinStringsUtilKt;
import collectionutils.CollectionUtilsKt;
import checks.NullChecks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

// Forwards LiveData updates to the screen chosen by kind.
public final class ScreenObserver implements Observer {
    /**
     * Chooses the branch in onChanged. It is final, so one observer always serves the same kind of
     * screen. The values 3, 4 and anything above 26 have no case of their own, so they run the
     * default branch, which expects a StationSearchResultsFragment target.
     */
    public final int kind;
    /**
     * The screen the branches act on. It is cast again on every call, so it must match the type
     * that the kind's branch casts to: a CarModeActivity for kind 0, or a LoginFragment for kind
     * 16.
     */
    public final Object target;

    /**
     * Static, so one timer serves all observers in the process. Only the kind 20 branch reads or
     * assigns it.
     */
    private static Timer openListTimer;

    /**
     * Takes the target first and the kind second, the reverse of the field order. So new
     * ScreenObserver(fragment, 12) builds a kind 12 observer for that fragment.
     */
    public ScreenObserver(Object obj, int index) {
        this.kind = index;
        this.target = obj;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // z starts false and i starts at 1. Several branches reuse them as flags, and a branch
        // that never sets z still reads it as false.
        boolean z = false;
        int i = 1;
        switch (this.kind) {
            case 0:
                // Kind 0 expects a CarModeActivity target and a Playable value. The playable is
                // sent to playback, after a subtitle fill when one is needed.
                CarModeActivity carModeActivity = (CarModeActivity) this.target;
                Playable playable = (Playable) obj;
                int i2 = CarModeActivity.DEFAULT_MODE;
                NullChecks.checkParameter(carModeActivity, "this$0");
                NullChecks.checkValue(playable, "it");
                // Only radios get a subtitle lookup, and only when the current subtitle is null or
                // empty. Other playables go straight to building the play command.
                if (playable instanceof Radio) {
                    String subtitle = playable.getSubtitle();
                    if (subtitle == null || subtitle.length() == 0) {
                        z = true;
                    }
                    if (z) {
                        CarModeViewModel carModeViewModel = carModeActivity.carModeViewModel;
                        if (carModeViewModel != null) {
                            // The loaded subtitle is stored on the playable before the bundle is
                            // built below, so the bundle is made from the updated playable.
                            playable.setSubtitle((String) CoroutineUtils.blockingGet(new RadioSubtitleLoader(carModeViewModel, playable.getId(), null)));
                        } else {
                            // throwUninitialized names the missing field. The throw null after it
                            // ends the branch with an exception even if that call were to return.
                            // The same pattern closes every uninitialized-field path in this
                            // method.
                            NullChecks.throwUninitialized("mCarModeViewModel");
                            throw null;
                        }
                    }
                }
                MediaBundleFactory mediaBundleFactory = carModeActivity.carModeAdapter;
                if (mediaBundleFactory != null) {
                    // The playable is turned into a Bundle with Boolean.FALSE as second argument.
                    // It is then passed, with the COMMAND_PLAY_NEW_ITEM string, to f on the
                    // controller held by the media browser connection.
                    Bundle bundle = mediaBundleFactory.toBundle(playable, Boolean.FALSE);
                    MediaBrowserConnection mediaBrowserConnection = carModeActivity.mediaBrowserConnection;
                    if (mediaBrowserConnection != null) {
                        MediaControllerCompat mediaControllerCompat = mediaBrowserConnection.controller;
                        // A null controller does not end the branch. Control falls to the block
                        // below, which builds the bundle and reads the fields once more, and
                        // returns quietly if the controller is still null.
                        if (mediaControllerCompat != null) {
                            mediaControllerCompat.f("COMMAND_PLAY_NEW_ITEM", bundle);
                            return;
                        }
                        MediaBundleFactory mediaBundleFactory2 = carModeActivity.carModeAdapter;
                        if (mediaBundleFactory2 != null) {
                            Bundle bundle2 = mediaBundleFactory2.toBundle(playable, Boolean.FALSE);
                            MediaBrowserConnection mediaBrowserConnection2 = carModeActivity.mediaBrowserConnection;
                            if (mediaBrowserConnection2 != null) {
                                MediaControllerCompat mediaControllerCompat2 = mediaBrowserConnection2.controller;
                                if (mediaControllerCompat2 != null) {
                                    mediaControllerCompat2.f("COMMAND_PLAY_NEW_ITEM", bundle2);
                                    return;
                                }
                                return;
                            }
                            // A missing adapter or connection field ends in an exception named
                            // after the field. Only a null controller is tolerated.
                            NullChecks.throwUninitialized("mMediaBrowserConnection");
                            throw null;
                        }
                        NullChecks.throwUninitialized("mMapActivityToService");
                        throw null;
                    }
                    NullChecks.throwUninitialized("mMediaBrowserConnection");
                    throw null;
                }
                NullChecks.throwUninitialized("mMapActivityToService");
                throw null;
            case 1:
                // Kind 1 expects an OnboardingActivity target. The Boolean value is cast, but its
                // content is never read.
                OnboardingActivity onboardingActivity = (OnboardingActivity) this.target;
                Boolean bool = (Boolean) obj;
                int i3 = OnboardingActivity.DEFAULT_FLAGS;
                NullChecks.checkParameter(onboardingActivity, "this$0");
                // Nothing happens unless countryChanged is set, so an emission while the flag is
                // clear is ignored.
                if (onboardingActivity.countryChanged) {
                    // When opened from preferences, the activity closes with result code 0,
                    // Activity.RESULT_CANCELED. Otherwise onboarding is marked done in preferences
                    // and the main screen starts before this activity finishes.
                    if (onboardingActivity.fromPreferences) {
                        onboardingActivity.setResult(0);
                        onboardingActivity.finish();
                    } else {
                        PreferencesHelper preferencesHelper = onboardingActivity.getPreferencesHelper();
                        preferencesHelper.putBoolean(preferencesHelper.onboardingDoneKey, true);
                        // The is_tablet boolean resource picks TabletMainActivity or MainActivity,
                        // so the choice follows the resource qualifiers of the running device.
                        Class cls = onboardingActivity.getResources().getBoolean(R.bool.is_tablet) ? TabletMainActivity.class : MainActivity.class;
                        onboardingActivity.startActivity(new Intent(onboardingActivity, (Class<?>) cls));
                        onboardingActivity.finish();
                    }
                    // Clearing the flag keeps a later emission from finishing the activity or
                    // launching the main screen a second time.
                    onboardingActivity.countryChanged = false;
                    return;
                }
                return;
            case 2:
                SplashActivity splashActivity = (SplashActivity) this.target;
                Boolean bool2 = (Boolean) obj;
                int i4 = SplashActivity.defaultValue;
                NullChecks.checkParameter(splashActivity, "this$0");
                NullChecks.checkValue(bool2, "it");
                // A false value only logs a failure under the DeviceToken tag. The redirect and
                // all the manager setup below happen only for a true value.
                if (bool2.booleanValue()) {
                    // pendingRedirect is raised first and lowered only when the main screen is
                    // started here. If the splash is not yet shown and no session has started, it
                    // is still true when this call ends.
                    splashActivity.pendingRedirect = true;
                    if (splashActivity.splashShown || MyTunerApp.companion.getInstance().isSessionStarted) {
                        splashActivity.startMainActivity(splashActivity.getIntent().getStringExtra("query"));
                        splashActivity.pendingRedirect = false;
                    }
                    SplashViewModel splashViewModel = splashActivity.splashViewModel;
                    if (splashViewModel != null) {
                        // The setup runs after the redirect decision, so a redirect issued above
                        // does not wait for it. The order is: repository init, reminders, calendar
                        // refresh, remote favorites, recents, then the player and burst objects,
                        // then the initialized flag.
                        splashViewModel.mainRepo.initialize();
                        splashViewModel.reminderManager.start();
                        splashViewModel.subscribedCalendarsManager.refresh();
                        UserSelectedEntityManager userSelectedEntityManager = new UserSelectedEntityManager(splashViewModel.preferencesHelper, splashViewModel.application, splashViewModel.mainRepo, splashViewModel.localRepo, splashViewModel.podcastsRepository, splashViewModel.radiosRepository, splashViewModel.broadcastSenderManager);
                        userSelectedEntityManager.loadRemoteFavorites();
                        // Recents load through a coroutine launched in the new manager's own
                        // scope, so this method does not wait for them.
                        CoroutineUtils.launch(userSelectedEntityManager.scope, null, new RecentsLoadLambda(userSelectedEntityManager, null), 3);
                        // The player and burst objects are constructed only when their static
                        // instance field is null, so later true emissions do not build another one
                        // while those fields are set.
                        if (PlayerManager.instance == null) {
                            new PlayerManager(splashViewModel.radiosRepository, splashViewModel.podcastsRepository, splashViewModel.preferencesHelper, splashViewModel.statisticsManager);
                        }
                        BurstProvider.Companion companion = BurstProvider.companion;
                        if (BurstProvider.instance == null) {
                            new BurstProvider(splashViewModel.application, splashViewModel.preferencesHelper);
                        }
                        // The initialized flag is set last, after every setup call above has
                        // returned.
                        MyTunerApp.companion.getInstance().isInitialized = true;
                        return;
                    }
                    NullChecks.throwUninitialized("mSplashViewModel");
                    throw null;
                }
                Log.e("DeviceToken", "Failed");
                return;
            case 5:
                // Kind 5 refreshes the car mode grid from a List and then updates its two arrow
                // buttons.
                CarModeContentFragment carModeContentFragment = (CarModeContentFragment) this.target;
                List list2 = (List) obj;
                int i7 = CarModeContentFragment.defaultPosition;
                NullChecks.checkParameter(carModeContentFragment, "this$0");
                CarModeAdapter carModeAdapter = carModeContentFragment.navigationItemAdapter;
                if (carModeAdapter != null) {
                    NullChecks.checkValue(list2, "it");
                    // The adapter's items are cleared and refilled from the value, so the grid
                    // shows exactly the emitted items, and an empty list empties it.
                    carModeAdapter.items.clear();
                    carModeAdapter.items.addAll(list2);
                    carModeAdapter.notifyDataSetChanged();
                    ((RecyclerView) carModeContentFragment.findCachedView(R.id.car_mode_rv)).i0(0);
                    // The right arrow is recomputed only when the RecyclerView uses a
                    // GridLayoutManager. With any other layout manager it keeps its previous
                    // state.
                    RecyclerView.LayoutManager layoutManager = ((RecyclerView) carModeContentFragment.findCachedView(R.id.car_mode_rv)).getLayoutManager();
                    GridLayoutManager gridLayoutManager = null;
                    if (layoutManager instanceof GridLayoutManager) {
                        gridLayoutManager = (GridLayoutManager) layoutManager;
                    }
                    Integer valueOf = gridLayoutManager == null ? null : Integer.valueOf(gridLayoutManager.Q);
                    // valueOf is null when no grid manager was found, which skips the right-arrow
                    // update. The left arrow is disabled in either case once this check is done.
                    if (valueOf != null) {
                        int intValue = valueOf.intValue();
                        CarModeArrowView carModeArrowView = (CarModeArrowView) carModeContentFragment.findCachedView(R.id.arrowView);
                        // The right arrow is enabled only when the list holds more than three
                        // times the grid manager's Q value. With Q at 4, 13 items enable it and 12
                        // leave it disabled.
                        if (list2.size() > intValue * 3) {
                            z = true;
                        }
                        carModeArrowView.setRightEnabled(z);
                    }
                    ((CarModeArrowView) carModeContentFragment.findCachedView(R.id.arrowView)).setLeftEnabled(false);
                    return;
                }
                NullChecks.throwUninitialized("mNavigationItemAdapter");
                throw null;
            case 6:
                CarModePodcastEpisodesFragment carModePodcastEpisodesFragment = (CarModePodcastEpisodesFragment) this.target;
                // Kind 6 takes a Podcast and fills the car mode episode screen. It stores the
                // podcast, starts the episode load, then sets the cover, the title and the
                // favourite star.
                Podcast podcast = (Podcast) obj;
                int i8 = CarModePodcastEpisodesFragment.defaultPosition;
                NullChecks.checkParameter(carModePodcastEpisodesFragment, "this$0");
                NullChecks.checkValue(podcast, "it");
                // The podcast is stored before the episode loader starts, because the loader
                // receives it through getPodcast rather than from the emitted value.
                carModePodcastEpisodesFragment.podcast = podcast;
                PodcastDetailsViewModel podcastViewModel = carModePodcastEpisodesFragment.getPodcastViewModel();
                // Episodes load in a fresh scope on a newly created coroutine context, so this
                // method returns without waiting for them.
                CoroutineUtils.launch(CoroutineScopeUtils.createScope(CoroutineContexts.newContext()), null, new PodcastEpisodesLoader(podcastViewModel, carModePodcastEpisodesFragment.getPodcast(), null), 3);
                // An empty imageUrl skips Picasso and leaves the cover view unchanged. Any
                // non-empty URL is fitted and centred inside the view.
                if (podcast.imageUrl.length() <= 0) {
                    z = true;
                }
                if (!z) {
                    Picasso.get().load(podcast.imageUrl).fit().centerInside().into((ImageView) carModePodcastEpisodesFragment.findCachedView(R.id.car_mode_podcast_epsiodes_cover_iv));
                }
                ((TextView) carModePodcastEpisodesFragment.findCachedView(R.id.car_mode_podcast_episodes_title_tv)).setText(podcast.title);
                UserSelectedEntityManager userSelectedEntityManager2 = UserSelectedEntityManager.instance;
                // i stays 1 only when a manager instance exists and isFavorite returns true for
                // the podcast id with second argument 1. A missing manager counts as not
                // favourite, so the outline star is shown.
                if (userSelectedEntityManager2 == null || !userSelectedEntityManager2.isFavorite(podcast.podcastId, 1)) {
                    i = 0;
                }
                if (i != 0) {
                    ((ImageView) carModePodcastEpisodesFragment.findCachedView(R.id.car_mode_podcast_episodes_fav_iv)).setImageResource(R.drawable.mytuner_vec_star_filled);
                    return;
                } else {
                    ((ImageView) carModePodcastEpisodesFragment.findCachedView(R.id.car_mode_podcast_episodes_fav_iv)).setImageResource(R.drawable.mytuner_vec_star);
                    return;
                }
            case 7:
                CountrySelectionDialog countrySelectionDialog = (CountrySelectionDialog) this.target;
                List list3 = (List) obj;
                int i9 = CountrySelectionDialog.DEFAULT;
                NullChecks.checkParameter(countrySelectionDialog, "this$0");
                CountryFilterAdapter countryFilterAdapter = countrySelectionDialog.listAdapter;
                if (countryFilterAdapter != null) {
                    NullChecks.checkValue(list3, "it");
                    // Countries are sorted with CountryNameComparator into a new list before they
                    // replace the adapter's contents.
                    List r1 = CollectionUtilsKt.sortedWith(list3, new CountryNameComparator());
                    countryFilterAdapter.countries.clear();
                    countryFilterAdapter.countries.addAll(r1);
                    countryFilterAdapter.notifyDataSetChanged();
                    // The spinner view is looked up in the dialog's viewCache map by id. On a miss
                    // it is found in the root view and stored, so later emissions reuse the cached
                    // view. It is then made invisible (4), which keeps its layout space.
                    LinkedHashMap viewCache = countrySelectionDialog.viewCache;
                    View findCachedView6 = (View) viewCache.get(Integer.valueOf(R.id.spinner_tabs_fragment_dialog_country));
                    if (findCachedView6 == null) {
                        View view7 = countrySelectionDialog.getView();
                        findCachedView6 = view7 == null ? null : view7.findViewById(R.id.spinner_tabs_fragment_dialog_country);
                        if (findCachedView6 != null) {
                            viewCache.put(Integer.valueOf(R.id.spinner_tabs_fragment_dialog_country), findCachedView6);
                        }
                    }
                    ((ProgressBar) findCachedView6).setVisibility(4);
                    return;
                }
                NullChecks.throwUninitialized("mListAdapter");
                throw null;
            case 8:
                CountryPickDialogFragment countryPickDialogFragment = (CountryPickDialogFragment) this.target;
                // Kind 8 takes a ValuePair of two Country objects. The first fills the first
                // name-and-flag slot and the second fills the second slot.
                ValuePair pair = (ValuePair) obj;
                int i10 = CountryPickDialogFragment.DEFAULT_VALUE;
                NullChecks.checkParameter(countryPickDialogFragment, "this$0");
                Country country = (Country) pair.first;
                ((TextView) countryPickDialogFragment.findCachedView(R.id.pick_country_tv_1)).setText(country.name);
                // A blank flag URL skips the image load. That slot keeps whatever image it already
                // showed, while its name text is still updated.
                if (!KotlinStringsUtilKt.isBlank(country.flagUrl)) {
                    Picasso.get().load(country.flagUrl).fit().centerInside().into((RoundedImageView) countryPickDialogFragment.findCachedView(R.id.pick_country_iv_1));
                }
                Country country2 = (Country) pair.second;
                ((TextView) countryPickDialogFragment.findCachedView(R.id.pick_country_tv_2)).setText(country2.name);
                if (!KotlinStringsUtilKt.isBlank(country2.flagUrl)) {
                    Picasso.get().load(country2.flagUrl).fit().centerInside().into((RoundedImageView) countryPickDialogFragment.findCachedView(R.id.pick_country_iv_2));
                    return;
                }
                return;
            case 9:
                SuggestDialog suggestDialog = (SuggestDialog) this.target;
                // The error text comes from take on the OnceValue. If take yields null, setError
                // receives null and the website field's error is cleared.
                OnceValue once = (OnceValue) obj;
                int i11 = SuggestDialog.DEFAULT_CODE;
                NullChecks.checkParameter(suggestDialog, "this$0");
                ((TextInputLayout) suggestDialog.getCachedView(R.id.dialog_suggest_radio_website_text_input)).setError((CharSequence) once.take());
                return;
            case 10:
                HomeFragment homeFragment = (HomeFragment) this.target;
                Boolean bool4 = (Boolean) obj;
                int i12 = HomeFragment.NO_PAGE;
                NullChecks.checkParameter(homeFragment, "this$0");
                ProgressBar progressBar = (ProgressBar) homeFragment.getCachedView(R.id.spinner_tabs_fragment_home);
                NullChecks.checkValue(bool4, "it");
                // A true value gives visibility 0, VISIBLE, because z is still false in this
                // branch. A false value gives 4, INVISIBLE, so the spinner keeps its space.
                progressBar.setVisibility(!bool4.booleanValue() ? 4 : z ? 1 : 0);
                return;
            case 11:
                BaseHomeTabFragment recentsFragment = (RecentsFragment) this.target;
                List list4 = (List) obj;
                int i13 = RecentsFragment.NO_PAGE;
                NullChecks.checkParameter(recentsFragment, "this$0");
                HomeTabAdapter navigationItemAdapter = recentsFragment.getNavigationItemAdapter();
                NullChecks.checkValue(list4, "it");
                // The adapter receives the whole list with false as second argument. The empty
                // view is then shown for a zero-length list and hidden otherwise.
                navigationItemAdapter.setItems(list4, false);
                if (list4.isEmpty()) {
                    recentsFragment.showEmptyView();
                    return;
                } else {
                    recentsFragment.hideEmptyView();
                    return;
                }
            case 12:
                TopNavigationItemFragment topNavigationItemFragment = (TopNavigationItemFragment) this.target;
                OnceValue once2 = (OnceValue) obj;
                int i14 = TopNavigationItemFragment.DEFAULT_INDEX;
                NullChecks.checkParameter(topNavigationItemFragment, "this$0");
                // A null result from take leaves both views as they are. True shows the progress
                // bar and hides the list, and false does the reverse; both use INVISIBLE rather
                // than GONE.
                Boolean bool5 = (Boolean) once2.take();
                if (bool5 != null) {
                    if (bool5.booleanValue()) {
                        ((ProgressBar) topNavigationItemFragment.findCachedViewById(R.id.navigation_item_list_progress_bar)).setVisibility(0);
                        ((RecyclerView) topNavigationItemFragment.findCachedViewById(R.id.rv_navigation_item_list_vertical)).setVisibility(4);
                        return;
                    }
                    ((ProgressBar) topNavigationItemFragment.findCachedViewById(R.id.navigation_item_list_progress_bar)).setVisibility(4);
                    ((RecyclerView) topNavigationItemFragment.findCachedViewById(R.id.rv_navigation_item_list_vertical)).setVisibility(0);
                    return;
                }
                return;
            case 13:
                SearchMusicNavigationItemFragment searchMusicNavigationItemFragment = (SearchMusicNavigationItemFragment) this.target;
                List list5 = (List) obj;
                int i15 = SearchMusicNavigationItemFragment.DEFAULT_INDEX;
                NullChecks.checkParameter(searchMusicNavigationItemFragment, "this$0");
                NavigationListAdapter listAdapter4 = searchMusicNavigationItemFragment.getListAdapter();
                NullChecks.checkValue(list5, "it");
                // replaceItems receives the emitted list with true as second argument. An empty
                // result switches the fragment to its empty state instead of the list.
                listAdapter4.replaceItems(list5, true);
                if (list5.isEmpty()) {
                    searchMusicNavigationItemFragment.showEmptyState();
                    return;
                } else {
                    searchMusicNavigationItemFragment.showList();
                    return;
                }
            case 14:
                SearchNavigationItemFragment searchNavigationItemFragment = (SearchNavigationItemFragment) this.target;
                List list6 = (List) obj;
                int i16 = SearchNavigationItemFragment.DEFAULT_INDEX;
                NullChecks.checkParameter(searchNavigationItemFragment, "this$0");
                NavigationListAdapter listAdapter5 = searchNavigationItemFragment.getListAdapter();
                NullChecks.checkValue(list6, "it");
                // The same handling as the music search branch, applied to the station navigation
                // fragment: replace the items, then choose the empty state or the list by size.
                listAdapter5.replaceItems(list6, true);
                if (list6.isEmpty()) {
                    searchNavigationItemFragment.showEmptyState();
                    return;
                } else {
                    searchNavigationItemFragment.showList();
                    return;
                }
            case 15:
                TeamListFragment teamListFragment = (TeamListFragment) this.target;
                ValuePair pair2 = (ValuePair) obj;
                int i17 = TeamListFragment.ZERO;
                NullChecks.checkParameter(teamListFragment, "this$0");
                // A new list joins pair.first and then pair.second. With first [A, B] and second
                // [C], the adapter ends up holding [A, B, C].
                ArrayList arrayList = new ArrayList();
                arrayList.addAll((Collection) pair2.first);
                arrayList.addAll((Collection) pair2.second);
                TeamListAdapter teamListAdapter = teamListFragment.adapter;
                if (teamListAdapter != null) {
                    // The adapter's items are replaced wholesale. The progress bar is then set to
                    // 8, GONE, so it stops taking layout space.
                    teamListAdapter.items.clear();
                    teamListAdapter.items.addAll(arrayList);
                    teamListAdapter.notifyDataSetChanged();
                    ((ProgressBar) teamListFragment.findCachedView(R.id.navigation_item_list_progress_bar)).setVisibility(8);
                    return;
                }
                NullChecks.throwUninitialized("mAdapter");
                throw null;
            case 16:
                LoginFragment loginFragment = (LoginFragment) this.target;
                // The emitted string becomes the error text of the login password field, and a
                // null value clears the error.
                String str = (String) obj;
                int i18 = LoginFragment.DEFAULT_FLAG;
                NullChecks.checkParameter(loginFragment, "this$0");
                ((TextInputLayout) loginFragment.findCachedView(R.id.login_password_text_input_layout)).setError(str);
                return;
            case 17:
                PasswordRecoveryConfirmationFragment passwordRecoveryConfirmationFragment = (PasswordRecoveryConfirmationFragment) this.target;
                OnceValue once3 = (OnceValue) obj;
                int i19 = PasswordRecoveryConfirmationFragment.DEFAULT_FLAG;
                NullChecks.checkParameter(passwordRecoveryConfirmationFragment, "this$0");
                // Only a non-null Boolean from take leads to action. False posts an unknown-error
                // toast. True posts a success toast and then calls onCancelClicked on the
                // navigation listener.
                Boolean bool6 = (Boolean) once3.take();
                if (bool6 != null) {
                    if (!bool6.booleanValue()) {
                        Context context = passwordRecoveryConfirmationFragment.getContext();
                        if (context != null) {
                            String string = context.getString(R.string.TRANS_LOGIN_ERROR_UNKNOWN);
                            NullChecks.checkValue(string, "it.getString(R.string.TRANS_LOGIN_ERROR_UNKNOWN)");
                            // Toasts are posted to a Handler on the main looper, so they show on
                            // the main thread whichever thread delivered the value.
                            new Handler(Looper.getMainLooper()).post(new ToastRunnable(context, string, 0));
                            return;
                        }
                        return;
                    }
                    // Any Throwable raised on the success path is caught and dropped, so a failing
                    // toast or listener call ends this branch without propagating.
                    try {
                        Context context2 = passwordRecoveryConfirmationFragment.getContext();
                        // A null context skips only the toast. Navigation still runs when a
                        // listener is set.
                        if (context2 != null) {
                            String string2 = context2.getString(R.string.TRANS_PREF_REDEEM_SUCESS);
                            NullChecks.checkValue(string2, "it.getString(R.string.TRANS_PREF_REDEEM_SUCESS)");
                            new Handler(Looper.getMainLooper()).post(new ToastRunnable(context2, string2, 0));
                        }
                        LoginNavigationListener loginNavigationListener = passwordRecoveryConfirmationFragment.navigationListener;
                        if (loginNavigationListener != null) {
                            loginNavigationListener.onCancelClicked();
                            return;
                        }
                        return;
                    } catch (Throwable unused) {
                        return;
                    }
                }
                return;
            case 18:
                RegisterFragment registerFragment = (RegisterFragment) this.target;
                // As in the login branch, the string is shown as the password error of the
                // register form, and null clears it.
                String str2 = (String) obj;
                int i20 = RegisterFragment.DEFAULT_INDEX;
                NullChecks.checkParameter(registerFragment, "this$0");
                ((TextInputLayout) registerFragment.findCachedView(R.id.register_password_text_input_layout)).setError(str2);
                return;
            case 19:
                OnboardingPodcastsFragment onboardingPodcastsFragment = (OnboardingPodcastsFragment) this.target;
                List list7 = (List) obj;
                int i21 = OnboardingPodcastsFragment.INITIAL_STATE;
                NullChecks.checkParameter(onboardingPodcastsFragment, "this$0");
                OnboardingPodcastsFragment.PodcastsAdapter podcastsAdapter = onboardingPodcastsFragment.podcastsAdapter;
                if (podcastsAdapter != null) {
                    NullChecks.checkValue(list7, "it");
                    // After the items are updated, the back button is set to GONE, the content is
                    // shown and i0(0) is called on the list. An ONBOARDING / SAW_COUNTRY_PODCASTS
                    // event is then sent with an empty label and value 0.
                    podcastsAdapter.updateItems(list7);
                    ((ImageView) onboardingPodcastsFragment.findRadiosContainer(R.id.onboarding_list_back_btn)).setVisibility(8);
                    onboardingPodcastsFragment.showContent();
                    ((RecyclerView) onboardingPodcastsFragment.findRadiosContainer(R.id.itemsRecView)).i0(0);
                    MyTunerApp.companion.getInstance().getAnalyticsManager().sendEvent("ONBOARDING", "SAW_COUNTRY_PODCASTS", "", 0L);
                    return;
                }
                NullChecks.throwUninitialized("mPodcastsAdapter");
                throw null;
            case 20:
                OnboardingRadiosFragment2 onboardingRadiosFragment2 = (OnboardingRadiosFragment2) this.target;
                List list8 = (List) obj;
                int i22 = OnboardingRadiosFragment2.INITIAL_STATE;
                NullChecks.checkParameter(onboardingRadiosFragment2, "this$0");
                OnboardingRadiosFragment.CountryAdapter countryAdapter = onboardingRadiosFragment2.getCountryAdapter();
                NullChecks.checkValue(list8, "it");
                countryAdapter.items.clear();
                countryAdapter.items.addAll(list8);
                countryAdapter.notifyDataSetChanged();
                // An empty list only clears the adapter. No country is selected, and any pending
                // open-list task is left alone.
                if (!list8.isEmpty()) {
                    // The first country in the emitted list becomes the selected one, before any
                    // scheduling decision is made.
                    onboardingRadiosFragment2.getOnboardingListener().selectCountry((Country) list8.get(0));
                    TimerTask timerTask = onboardingRadiosFragment2.openListTask;
                    // A task is scheduled only if one is already pending or the fragment is
                    // user-visible. A pending task is cancelled first, so two updates 200 ms apart
                    // end with a single run about 650 ms after the second.
                    if (timerTask != null || onboardingRadiosFragment2.userVisible) {
                        if (timerTask != null) {
                            timerTask.cancel();
                        }
                        // Every scheduling shares one non-daemon Timer named "OpenList", created
                        // on first use. The task runs about 650 ms later on that timer's thread,
                        // not on the main thread.
                        if (openListTimer == null) {
                            openListTimer = new Timer("OpenList", false);
                        }
                        Timer timer = openListTimer;
                        OpenListTask openListTask = new OpenListTask(onboardingRadiosFragment2, list8);
                        timer.schedule(openListTask, 650L);
                        // The new task is kept so that the next non-empty emission can cancel it
                        // before it fires.
                        onboardingRadiosFragment2.openListTask = openListTask;
                        return;
                    }
                    return;
                }
                return;
            case 21:
                Fragment radioProgrammingTabFragment = (RadioProgrammingTabFragment) this.target;
                OnceValue once4 = (OnceValue) obj;
                int i23 = RadioProgrammingTabFragment.DEFAULT_INDEX;
                NullChecks.checkParameter(radioProgrammingTabFragment, "this$0");
                String str3 = (String) once4.take();
                FragmentActivity activity;
                // The toast needs both a non-null message from take and an attached activity.
                // Otherwise the update is dropped without effect.
                if (str3 != null && (activity = radioProgrammingTabFragment.getActivity()) != null) {
                    new Handler(Looper.getMainLooper()).post(new ToastRunnable(activity, str3, 0));
                    return;
                }
                return;
            case 22:
                PodcastDetailsFragment podcastDetailsFragment = (PodcastDetailsFragment) this.target;
                Podcast podcast2 = (Podcast) obj;
                int i24 = PodcastDetailsFragment.UNSET;
                NullChecks.checkParameter(podcastDetailsFragment, "this$0");
                NullChecks.checkValue(podcast2, "it");
                // selectionListener is read twice, once for the ListItem and once for the loader,
                // and each read has its own uninitialized check.
                PlayerCallback playerCallback = podcastDetailsFragment.selectionListener;
                if (playerCallback != null) {
                    // The navigator is assigned before the view model and the listeners are
                    // checked, so it stays set even when one of those later checks throws.
                    podcastDetailsFragment.navigator = new ListItem(podcast2, playerCallback, podcastDetailsFragment);
                    PodcastDetailsViewModel podcastDetailsViewModel = podcastDetailsFragment.viewModel;
                    if (podcastDetailsViewModel != null) {
                        PlayerCallback playerCallback2 = podcastDetailsFragment.selectionListener;
                        if (playerCallback2 != null) {
                            DownloadManager.DownloadListener downloadListener = podcastDetailsFragment.downloadListener;
                            if (downloadListener != null) {
                                // Episode renders load in a new coroutine scope, given the view
                                // model, the podcast, the selection listener and the download
                                // listener. This method returns without waiting for them.
                                CoroutineUtils.launch(CoroutineScopeUtils.createScope(CoroutineContexts.newContext()), null, new PodcastEpisodeRendersLoader(podcastDetailsViewModel, podcast2, playerCallback2, downloadListener, null), 3);
                                return;
                            } else {
                                NullChecks.throwUninitialized("mDownloadListener");
                                throw null;
                            }
                        }
                        NullChecks.throwUninitialized("mSelectionListener");
                        throw null;
                    }
                    NullChecks.throwUninitialized("mPodcastDetailViewModel");
                    throw null;
                }
                NullChecks.throwUninitialized("mSelectionListener");
                throw null;
            case 23:
                FavoritesListFragment favoritePodcastsFragment = (FavoritePodcastsFragment) this.target;
                List list9 = (List) obj;
                int i25 = FavoritePodcastsFragment.initialCount;
                NullChecks.checkParameter(favoritePodcastsFragment, "this$0");
                SearchNavigationAdapter listAdapter6 = favoritePodcastsFragment.getListAdapter();
                NullChecks.checkValue(list9, "it");
                // setItems takes the list, and the empty view then follows its size: shown for
                // zero items, hidden otherwise.
                listAdapter6.setItems(list9);
                if (list9.isEmpty()) {
                    favoritePodcastsFragment.showEmptyView();
                    return;
                } else {
                    favoritePodcastsFragment.hideEmptyView();
                    return;
                }
            case 24:
                ProfilePageFragment profilePageFragment = (ProfilePageFragment) this.target;
                List list10 = (List) obj;
                int i26 = ProfilePageFragment.counter;
                NullChecks.checkParameter(profilePageFragment, "this$0");
                ProfileCountryFragment profileCountryFragment = profilePageFragment.profileCountryFragment;
                // With no country fragment attached, the update is dropped silently. A fragment
                // that is present but has no wheel adapter ends in an exception.
                if (profileCountryFragment != null) {
                    NullChecks.checkValue(list10, "it");
                    CountryAdapter countryAdapter2 = profileCountryFragment.countryWheelAdapter;
                    if (countryAdapter2 != null) {
                        // The wheel adapter's countries are replaced by the emitted list in its
                        // order, and every row is refreshed.
                        countryAdapter2.countries.clear();
                        countryAdapter2.countries.addAll(list10);
                        countryAdapter2.notifyDataSetChanged();
                        return;
                    }
                    NullChecks.throwUninitialized("mCountryWheelAdapter");
                    throw null;
                }
                return;
            case 25:
                FavoriteSongsFragment favoriteSongsFragment = (FavoriteSongsFragment) this.target;
                List list11 = (List) obj;
                int i27 = FavoriteSongsFragment.DEFAULT_INDEX;
                NullChecks.checkParameter(favoriteSongsFragment, "this$0");
                MusicListAdapter musicListAdapter = favoriteSongsFragment.adapter;
                if (musicListAdapter != null) {
                    NullChecks.checkValue(list11, "it");
                    // The progress bar goes to GONE on every emission, empty or not, before the
                    // empty message and the list swap visibility.
                    musicListAdapter.replaceItems(list11);
                    ((ProgressBar) favoriteSongsFragment.findCachedView(R.id.navigation_item_list_progress_bar)).setVisibility(8);
                    // Zero items show the empty message and make the list INVISIBLE. Otherwise the
                    // message is INVISIBLE and the list is VISIBLE.
                    if (list11.isEmpty()) {
                        ((TextView) favoriteSongsFragment.findCachedView(R.id.empty_list_tv)).setVisibility(0);
                        ((RecyclerView) favoriteSongsFragment.findCachedView(R.id.rv_navigation_item_list_vertical)).setVisibility(4);
                        return;
                    } else {
                        ((TextView) favoriteSongsFragment.findCachedView(R.id.empty_list_tv)).setVisibility(4);
                        ((RecyclerView) favoriteSongsFragment.findCachedView(R.id.rv_navigation_item_list_vertical)).setVisibility(0);
                        return;
                    }
                }
                NullChecks.throwUninitialized("mAdapter");
                throw null;
            case 26:
                SearchFragment searchFragment = (SearchFragment) this.target;
                Boolean bool7 = (Boolean) obj;
                int i28 = SearchFragment.DEFAULT_INDEX;
                NullChecks.checkParameter(searchFragment, "this$0");
                NullChecks.checkValue(bool7, "it");
                // A true value means loading: the results are hidden with INVISIBLE and the
                // spinner is shown. False reverses both.
                if (bool7.booleanValue()) {
                    RecyclerView recyclerView = (RecyclerView) searchFragment.findCachedView(R.id.recycler_view_search_results);
                    // Each view is null-checked, so a view that is not found skips only its own
                    // visibility change.
                    if (recyclerView != null) {
                        recyclerView.setVisibility(4);
                    }
                    ProgressBar progressBar2 = (ProgressBar) searchFragment.findCachedView(R.id.search_progress_bar);
                    if (progressBar2 != null) {
                        progressBar2.setVisibility(0);
                        return;
                    }
                    return;
                }
                RecyclerView recyclerView2 = (RecyclerView) searchFragment.findCachedView(R.id.recycler_view_search_results);
                if (recyclerView2 != null) {
                    recyclerView2.setVisibility(0);
                }
                ProgressBar progressBar3 = (ProgressBar) searchFragment.findCachedView(R.id.search_progress_bar);
                if (progressBar3 != null) {
                    progressBar3.setVisibility(4);
                    return;
                }
                return;
            default:
                // Reached by every kind without its own case. It toggles only the search spinner
                // and leaves any result list untouched.
                StationSearchResultsFragment stationSearchResultsFragment = (StationSearchResultsFragment) this.target;
                Boolean bool8 = (Boolean) obj;
                int i29 = StationSearchResultsFragment.DEFAULT_INDEX;
                NullChecks.checkParameter(stationSearchResultsFragment, "this$0");
                NullChecks.checkValue(bool8, "it");
                // True shows the spinner with VISIBLE and false hides it with INVISIBLE. A null
                // view lookup makes either path do nothing.
                if (bool8.booleanValue()) {
                    ProgressBar progressBar4 = (ProgressBar) stationSearchResultsFragment.findCachedView(R.id.search_progress_bar);
                    if (progressBar4 != null) {
                        progressBar4.setVisibility(0);
                        return;
                    }
                    return;
                }
                ProgressBar progressBar5 = (ProgressBar) stationSearchResultsFragment.findCachedView(R.id.search_progress_bar);
                if (progressBar5 != null) {
                    progressBar5.setVisibility(4);
                    return;
                }
                return;
        }
    }
}
