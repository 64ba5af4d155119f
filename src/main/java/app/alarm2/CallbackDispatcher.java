/*
 * Routes LiveData emissions to one of many screens. Each instance pairs an owner object with a
 * callbackId, and onChanged switches on that id. The matching branch casts owner and value to the
 * types it expects, then updates that screen's adapter, views, dialog or media controller. The
 * only state is the two final fields set at construction, so the id must match the owner's real
 * class and the type the observed LiveData emits, or a cast throws ClassCastException. Some
 * branches unwrap a OnceValue through take() and skip their work when it yields null; others get
 * plain lists, strings, booleans, maps or objects directly.
 */
package app.alarm2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bp.l0_2;

import com.garlano.itunerpro.R;
import com.garlano.mytunerlib.MyTunerApp;
import com.garlano.mytunerlib.data.objects.Country;
import com.garlano.mytunerlib.data.objects.MyBurst;
import com.garlano.mytunerlib.data.objects.interfaces.Playable;
import com.garlano.mytunerlib.ui.activities.FavoritesEditActivity;
import com.garlano.mytunerlib.ui.activities.OnboardingActivity;
import com.garlano.mytunerlib.ui.activities.SplashActivity;
import com.garlano.mytunerlib.ui.fragments.profile.ProfileCountryFragment;
import com.garlano.mytunerlib.ui.views.SlowScrollingRecyclerView;
import com.garlano.mytunerlib.utility.extensions.SlowerLinearLayoutManager;
import com.google.android.material.textfield.TextInputLayout;

import app.adapters.CountryAdapter;
import app.adapters.FavoritesEditAdapter;
import app.adapters.GenericFilterAdapter;
import app.adapters.MixedListAdapter;
import app.adapters.MusicListAdapter;
import adapters.NavigationItemAdapter;
import app.adapters.NavigationListAdapter;
import app.adapters.PreferenceKeywordsAdapter;
import app.adapters.RadioExpandableAdapter;
import app.adapters.SearchNavigationAdapter;
import app.alarm.ui.AlarmSettingsFragment;
import app.alarm.ui.StationsFragment;
import app.norvinia.BurstProvider;
import app.auth.AuthContainerFragment;
import app.auth.LoginFragment;
import app.auth.LoginNavigationListener;
import app.auth.PasswordRecoveryFragment;
import app.auth.RegisterFragment;
import melrevik.BurstDetailsFragment;
import melrevik.BurstKeywordFragment;
import app.callbacks.ReorderCallback;
import app.clicks.HomeTabAdapter;
import app.dialogs.CountryPickDialogFragment;
import app.dialogs.CustomRadioDialogFragment;
import app.dialogs.SuggestDialog;
import app.filter.BaseFilterFragment;
import app.util2.ToastRunnable;
import app.hometab.FavoritesHomeTabFragment;
import app.hometab.RecommendedFragment;
import app.ui.adapter.SearchHeaderItem;
import app.listeners.BurstItem;
import app.listeners.TopRowRender;
import app.podcast.list.ListItem;
import app.podcast.list.TextItem;
import media.session.MediaBundleFactory;
import app.navigation.list.PodcastsNavigationItemFragment;
import app.navigation.list.SearchMusicNavigationItemFragment;
import app.navigation.list.SearchNavigationItemFragment;
import app.onboarding2.OnboardingDialogFragment;
import app.onboarding2.OnboardingMusicInterestsFragment;
import app.onboarding2.OnboardingPodcastsFragment;
import app.onboarding2.OnboardingRadiosFragment2;
import app.podcasts.home.InProgressPodcastsFragment;
import app.podcasts.home.PodcastDetailsFragment;
import app.profile2.CountryDividerUpdate;
import app.profile2.CountryRowUpdate;
import app.profile2.FavoriteStationsFragment;
import app.profile2.ProfileFavoritePlaylistsFragment;
import util.OnceValue;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shared LiveData observer; callbackId selects which owner screen handles the emitted value.
 */
public final class CallbackDispatcher implements Observer {

    /**
     * Picks the branch of onChanged. Ids without their own case, such as 4, 26 or anything above
     * 28, reach the default branch, which treats owner as a ProfileFavoritePlaylistsFragment.
     */
    public final int callbackId;
    /**
     * The screen or component that the selected branch casts and updates; its class must be the
     * one that the branch for callbackId expects.
     */
    public final Object owner;

    /**
     * Stores both values without checks, so a mismatch between owner and callbackId shows up only
     * at the first emission, as a ClassCastException in onChanged.
     */
    public CallbackDispatcher(Object owner, int callbackId) {
        this.callbackId = callbackId;
        this.owner = owner;
    }

    /**
     * Called with each emitted value. Every branch ends in a return or a throw, so no case falls
     * through into the next one.
     */
    @Override
    public final void onChanged(Object value) {
        // Every branch casts owner and value first. checkNotNullParameter then throws
        // NullPointerException if owner is null, before any view or adapter is touched.
        switch (callbackId) {
            // Favorites edit screen: value is a OnceValue wrapping the list of favorite entities
            // to show.
            case 0:
                FavoritesEditActivity editActivity = (FavoritesEditActivity) owner;
                OnceValue favoritesEvent = (OnceValue) value;
                int editConstant = FavoritesEditActivity.$stable;
                Intrinsics.checkNotNullParameter(editActivity, "this$0");
                // When take() yields null, the adapter is left as it is and the favorites already
                // shown stay on screen.
                List favorites = (List) favoritesEvent.take();
                if (favorites != null) {
                    FavoritesEditAdapter adapter = editActivity.getAdapter();
                    // Clearing before addAll replaces the entities instead of appending, so
                    // repeated emissions never duplicate rows. notifyDataSetChanged then rebinds
                    // the whole list.
                    adapter.entities.clear();
                    adapter.entities.addAll(favorites);
                    adapter.notifyDataSetChanged();
                    return;
                }
                return;
            // Onboarding screen: value is the Playable to start, passed straight in without a
            // OnceValue wrapper.
            case 1:
                OnboardingActivity onboardingActivity = (OnboardingActivity) owner;
                Playable playable = (Playable) value;
                int onboardingConstant = OnboardingActivity.DEFAULT_FLAGS;
                Intrinsics.checkNotNullParameter(onboardingActivity, "this$0");
                MediaBundleFactory mediaBundleFactory = onboardingActivity.calendarSelectionListener;
                // A null Playable throws NullPointerException here, before any bundle is built.
                Intrinsics.checkNotNullExpressionValue(playable, "it");
                // The activity's MediaBundleFactory packs the Playable into a Bundle, with
                // Boolean.FALSE as the second argument.
                Bundle bundle = mediaBundleFactory.toBundle(playable, Boolean.FALSE);
                // If the media browser connection has no controller yet, the request is dropped
                // rather than kept for later.
                MediaControllerCompat mediaController = onboardingActivity.getMediaBrowserConnection().mediaController;
                if (mediaController != null) {
                    // The bundle is handed to the controller's f method together with the command
                    // string COMMAND_PLAY_NEW_ITEM.
                    mediaController.f("COMMAND_PLAY_NEW_ITEM", bundle);
                    return;
                }
                return;
            // Splash screen: value is a OnceValue wrapping a message string.
            case 2:
                SplashActivity splashActivity = (SplashActivity) owner;
                OnceValue messageEvent = (OnceValue) value;
                int splashConstant = SplashActivity.$stable;
                Intrinsics.checkNotNullParameter(splashActivity, "this$0");
                // A null result from take() shows nothing.
                String message = (String) messageEvent.take();
                if (message != null) {
                    // The duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(splashActivity, message, 0).show();
                    return;
                }
                return;
            // Alarm settings screen: value is a Hashtable whose keys become the expandable groups
            // and whose values become their children.
            case 3:
                AlarmSettingsFragment alarmFragment = (AlarmSettingsFragment) owner;
                Hashtable hashtable = (Hashtable) value;
                int alarmConstant = AlarmSettingsFragment.INITIAL_INDEX;
                Intrinsics.checkNotNullParameter(alarmFragment, "this$0");
                RadioExpandableAdapter radioExpandableAdapter = alarmFragment.expandableListAdapter;
                // A null adapter means the property was read before it was set.
                // throwUninitializedPropertyAccessException throws, so the throw null after it is
                // never reached.
                if (radioExpandableAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mExpandableListAdapter");
                    throw null;
                }
                Intrinsics.checkNotNullExpressionValue(hashtable, "it");
                // The key set passes through am.p_2.v1, and the result replaces groupItems
                // wholesale.
                List groupKeys = am.p_2.v1(hashtable.keySet());
                radioExpandableAdapter.groupItems.clear();
                radioExpandableAdapter.groupItems.addAll(groupKeys);
                // Observers are notified twice: once after the groups change and again after the
                // child map is rebuilt.
                radioExpandableAdapter.notifyObservers();
                radioExpandableAdapter.childItems.clear();
                // childItems is cleared and refilled entry by entry, so it ends as a copy of the
                // emitted map. The cast requires childItems to really be a Hashtable. The source
                // is also a Hashtable, so it holds no null keys or values for put to reject.
                for (Map.Entry entry : (Set<Map.Entry>) hashtable.entrySet()) {
                    ((Hashtable) radioExpandableAdapter.childItems).put(entry.getKey(), entry.getValue());
                }
                radioExpandableAdapter.notifyObservers();
                return;
            // Burst details screen: value is a OnceValue wrapping the burst rows for the list.
            case 5:
                BurstDetailsFragment burstFragment = (BurstDetailsFragment) owner;
                OnceValue burstEvent = (OnceValue) value;
                int burstConstant = BurstDetailsFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(burstFragment, "this$0");
                // Logs at error level with the tag NorviNia on every emission, including ones
                // already consumed.
                Log.e("NorviNia", "details burst");
                // An event that was already consumed is ignored. A value that LiveData delivers
                // again, such as to a newly attached observer, does not rebuild the list a second
                // time.
                if (!burstEvent.consumed) {
                    List burstRows = (List) burstEvent.take();
                    // A null list becomes am.r_2.j. Copying into a new ArrayList lets the header
                    // be inserted without modifying the emitted list.
                    ArrayList rows = new ArrayList<>(burstRows == null ? am.r_2.j : burstRows);
                    TopRowRender topRowRender = burstFragment.listener;
                    if (topRowRender != null) {
                        // The TopRowRender header goes at index 0. From here rows always holds at
                        // least one element, and a size of 1 means no burst rows arrived.
                        rows.add(0, topRowRender);
                        // The following lines hide the progress bar and the empty text (GONE, 8)
                        // and show the recycler view (VISIBLE, 0) before the list contents are
                        // checked.
                        burstFragment.getListAdapter().setItems(rows);
                        ((ProgressBar) burstFragment.getCachedView(R.id.details_progress_bar)).setVisibility(8);
                        ((TextView) burstFragment.getCachedView(R.id.podcast_details_empty_tv)).setVisibility(8);
                        ((RecyclerView) burstFragment.getCachedView(R.id.podcast_details_recycler_view)).setVisibility(0);
                        // rows already contains the header, so this check always passes.
                        if (!rows.isEmpty()) {
                            // First burst row whose id is not in the provider's list
                            Object firstUnlisted = null;
                            // Scans rows in order. Every row, the header included, is cast to
                            // ReorderCallback, so each row must implement it or the scan throws
                            // ClassCastException. Rows that are not BurstItem are passed over.
                            Iterator it = rows.iterator();
                            while (it.hasNext()) {
                                Object next = it.next();
                                ReorderCallback row = (ReorderCallback) next;
                                BurstItem burstItem = null;
                                if (row instanceof BurstItem) {
                                    burstItem = (BurstItem) row;
                                }
                                if (burstItem != null) {
                                    BurstProvider.Companion companion = BurstProvider.Companion;
                                    BurstProvider burstProvider = BurstProvider.instance;
                                    List keywords;
                                    // When there is no provider instance or its keywords list is
                                    // null, am.r_2.j is searched instead.
                                    if (burstProvider == null || (keywords = burstProvider.keywords) == null) {
                                        keywords = am.r_2.j;
                                    }
                                    // Picks the first burst whose id is not listed. Example:
                                    // keywords [a, b] and rows [header, burst a, burst c] select
                                    // burst c. If every burst id is listed, nothing is selected.
                                    if (!keywords.contains(burstItem.burst.getBurstId())) {
                                        firstUnlisted = next;
                                        break;
                                    }
                                }
                            }
                            BurstItem selectedItem = null;
                            if (firstUnlisted instanceof BurstItem) {
                                selectedItem = (BurstItem) firstUnlisted;
                            }
                            // Only a BurstItem found by the scan reaches the selection listener,
                            // which receives its MyBurst.
                            MyBurst burst = selectedItem != null ? selectedItem.burst : null;
                            if (burst != null) {
                                burstFragment.getSelectionListener().onBurstSelected(burst);
                            }
                            // A size of 1 means only the header is present. The progress bar is
                            // hidden and the empty text is made visible again, undoing the view
                            // changes made above.
                            if (rows.size() == 1) {
                                ((ProgressBar) burstFragment.getCachedView(R.id.details_progress_bar)).setVisibility(8);
                                ((TextView) burstFragment.getCachedView(R.id.podcast_details_empty_tv)).setVisibility(0);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    // Reached when listener is null, which throws before the adapter or any view
                    // is touched.
                    Intrinsics.throwUninitializedPropertyAccessException("mTopRowRender");
                    throw null;
                }
                return;
            // Burst keyword screen: value is the keyword list itself.
            case 6:
                BurstKeywordFragment keywordFragment = (BurstKeywordFragment) owner;
                List keywordList = (List) value;
                int keywordConstant = BurstKeywordFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(keywordFragment, "this$0");
                PreferenceKeywordsAdapter preferenceKeywordsAdapter = keywordFragment.adapter;
                if (preferenceKeywordsAdapter != null) {
                    Intrinsics.checkNotNullExpressionValue(keywordList, "it");
                    // Replaces the items and redraws. The lines after hide the progress bar as
                    // INVISIBLE (4), keeping its space, and show the list.
                    preferenceKeywordsAdapter.items.clear();
                    preferenceKeywordsAdapter.items.addAll(keywordList);
                    preferenceKeywordsAdapter.notifyDataSetChanged();
                    ((ProgressBar) keywordFragment.getCachedView(R.id.navigation_item_list_progress_bar)).setVisibility(4);
                    ((RecyclerView) keywordFragment.getCachedView(R.id.rv_navigation_item_list_vertical)).setVisibility(0);
                    return;
                }
                // An unset adapter throws here, and the progress bar keeps showing.
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                throw null;
            // Custom radio dialog: value is a OnceValue wrapping the URL error text.
            case 7:
                CustomRadioDialogFragment customRadioDialog = (CustomRadioDialogFragment) owner;
                OnceValue urlErrorEvent = (OnceValue) value;
                int customRadioConstant = CustomRadioDialogFragment.DEFAULT_VALUE;
                // The URL input's error becomes whatever take() yields. A null result clears the
                // shown error, because TextInputLayout.setError(null) removes it.
                Intrinsics.checkNotNullParameter(customRadioDialog, "this$0");
                ((TextInputLayout) customRadioDialog.findCachedView(R.id.dialog_custom_radio_url_text_input)).setError((CharSequence) urlErrorEvent.take());
                return;
            // Country picker dialog: value is a OnceValue wrapping a dismiss flag.
            case 8:
                CountryPickDialogFragment countryPickDialog = (CountryPickDialogFragment) owner;
                OnceValue dismissEvent = (OnceValue) value;
                int countryPickConstant = CountryPickDialogFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(countryPickDialog, "this$0");
                // areEqual against TRUE means that a null result and FALSE both leave the dialog
                // open. Only a taken TRUE dismisses it.
                if (Intrinsics.areEqual(dismissEvent.take(), Boolean.TRUE)) {
                    countryPickDialog.dismiss();
                    return;
                }
                return;
            // Suggestion dialog: same dismiss rule as the country picker. Only a taken TRUE closes
            // it.
            case 9:
                SuggestDialog suggestDialog = (SuggestDialog) owner;
                OnceValue suggestDismissEvent = (OnceValue) value;
                int suggestConstant = SuggestDialog.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter(suggestDialog, "this$0");
                if (Intrinsics.areEqual(suggestDismissEvent.take(), Boolean.TRUE)) {
                    suggestDialog.dismiss();
                    return;
                }
                return;
            // Favorites home tab: value is the list itself. setItems gets true here but false in
            // the recommended tab.
            case 10:
                FavoritesHomeTabFragment favoritesTab = (FavoritesHomeTabFragment) owner;
                List favoriteItems = (List) value;
                int favoritesTabConstant = FavoritesHomeTabFragment.DEFAULT_FLAGS2;
                Intrinsics.checkNotNullParameter(favoritesTab, "this$0");
                HomeTabAdapter favoritesTabAdapter = favoritesTab.getNavigationItemAdapter();
                Intrinsics.checkNotNullExpressionValue(favoriteItems, "it");
                favoritesTabAdapter.setItems(favoriteItems, true);
                // The empty view follows the emitted list. An empty list shows it, and any other
                // list hides it again.
                if (favoriteItems.isEmpty()) {
                    favoritesTab.showEmptyView();
                    return;
                } else {
                    favoritesTab.hideEmptyView();
                    return;
                }
            // Recommended home tab: same flow as the favorites tab, but setItems gets false.
            case 11:
                RecommendedFragment recommendedFragment = (RecommendedFragment) owner;
                List recommendedItems = (List) value;
                int recommendedConstant = RecommendedFragment.$stable;
                Intrinsics.checkNotNullParameter(recommendedFragment, "this$0");
                HomeTabAdapter recommendedAdapter = recommendedFragment.getNavigationItemAdapter();
                Intrinsics.checkNotNullExpressionValue(recommendedItems, "it");
                recommendedAdapter.setItems(recommendedItems, false);
                if (recommendedItems.isEmpty()) {
                    recommendedFragment.showEmptyView();
                    return;
                } else {
                    recommendedFragment.hideEmptyView();
                    return;
                }
            // Podcasts navigation list: replaceItems gets true. Then an empty list shows the empty
            // state and any other list shows the list.
            case 12:
                PodcastsNavigationItemFragment podcastsNavFragment = (PodcastsNavigationItemFragment) owner;
                List podcastItems = (List) value;
                int podcastsNavConstant = PodcastsNavigationItemFragment.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(podcastsNavFragment, "this$0");
                NavigationListAdapter podcastsListAdapter = podcastsNavFragment.getListAdapter();
                Intrinsics.checkNotNullExpressionValue(podcastItems, "it");
                // checkNotNullExpressionValue above has already thrown on a null list, so
                // replaceItems always receives a list.
                podcastsListAdapter.replaceItems(podcastItems, true);
                if (podcastItems.isEmpty()) {
                    podcastsNavFragment.showEmptyState();
                    return;
                } else {
                    podcastsNavFragment.showList();
                    return;
                }
            // Music search screen: value is a OnceValue wrapping a loading flag.
            case 13:
                SearchMusicNavigationItemFragment searchMusicFragment = (SearchMusicNavigationItemFragment) owner;
                OnceValue musicLoadingEvent = (OnceValue) value;
                int searchMusicConstant = SearchMusicNavigationItemFragment.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(searchMusicFragment, "this$0");
                Boolean musicLoading = (Boolean) musicLoadingEvent.take();
                // A null flag leaves the views alone. true shows the progress bar and makes the
                // list INVISIBLE (4), which keeps its layout space. false does the reverse.
                if (musicLoading != null) {
                    if (musicLoading.booleanValue()) {
                        ((ProgressBar) searchMusicFragment.findCachedViewById(R.id.navigation_item_list_progress_bar)).setVisibility(0);
                        ((RecyclerView) searchMusicFragment.findCachedViewById(R.id.rv_navigation_item_list_vertical)).setVisibility(4);
                        return;
                    }
                    ((ProgressBar) searchMusicFragment.findCachedViewById(R.id.navigation_item_list_progress_bar)).setVisibility(4);
                    ((RecyclerView) searchMusicFragment.findCachedViewById(R.id.rv_navigation_item_list_vertical)).setVisibility(0);
                    return;
                }
                return;
            // General search screen: same loading toggle as music search, except the list is shown
            // before the progress bar is hidden when loading ends.
            case 14:
                SearchNavigationItemFragment searchFragment = (SearchNavigationItemFragment) owner;
                OnceValue searchLoadingEvent = (OnceValue) value;
                int searchConstant = SearchNavigationItemFragment.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(searchFragment, "this$0");
                Boolean searchLoading = (Boolean) searchLoadingEvent.take();
                if (searchLoading != null) {
                    if (searchLoading.booleanValue()) {
                        ((ProgressBar) searchFragment.findCachedViewById(R.id.navigation_item_list_progress_bar)).setVisibility(0);
                        ((RecyclerView) searchFragment.findCachedViewById(R.id.rv_navigation_item_list_vertical)).setVisibility(4);
                        return;
                    }
                    ((RecyclerView) searchFragment.findCachedViewById(R.id.rv_navigation_item_list_vertical)).setVisibility(0);
                    ((ProgressBar) searchFragment.findCachedViewById(R.id.navigation_item_list_progress_bar)).setVisibility(4);
                    return;
                }
                return;
            // Filter screen: value is a OnceValue wrapping the filter entries.
            case 15:
                BaseFilterFragment filterFragment = (BaseFilterFragment) owner;
                OnceValue filterEvent = (OnceValue) value;
                int filterConstant = BaseFilterFragment.DEFAULT_FILTER_TYPE;
                Intrinsics.checkNotNullParameter(filterFragment, "this$0");
                List filterItems = (List) filterEvent.take();
                // Both items and allItems are replaced with the same list, so they match after
                // each emission. A null result from take() changes neither.
                if (filterItems != null) {
                    GenericFilterAdapter filterAdapter = filterFragment.getListAdapter();
                    filterAdapter.items.clear();
                    filterAdapter.items.addAll(filterItems);
                    filterAdapter.allItems.clear();
                    filterAdapter.allItems.addAll(filterItems);
                    filterAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            // Login screen: value is the email error text, not wrapped. A null string clears the
            // error on the email field.
            case 16:
                LoginFragment loginFragment = (LoginFragment) owner;
                String emailError = (String) value;
                int loginConstant = LoginFragment.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(loginFragment, "this$0");
                ((TextInputLayout) loginFragment.findCachedView(R.id.login_email_text_input_layout)).setError(emailError);
                return;
            // Password recovery screen: value reports whether the recovery request succeeded.
            case 17:
                PasswordRecoveryFragment recoveryFragment = (PasswordRecoveryFragment) owner;
                Boolean recoverySent = (Boolean) value;
                int recoveryConstant = PasswordRecoveryFragment.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(recoveryFragment, "this$0");
                // A null Boolean throws NullPointerException here, so only true or false reach the
                // branches below.
                Intrinsics.checkNotNullExpressionValue(recoverySent, "it");
                if (recoverySent.booleanValue()) {
                    EditText editText = ((TextInputLayout) recoveryFragment.findCachedView(R.id.et_recovery_email_wrapper)).getEditText();
                    Editable text;
                    String email;
                    // Any null on the way to the typed text, whether no EditText or no Editable,
                    // ends the branch without calling the listener.
                    if (editText == null || (text = editText.getText()) == null || (email = text.toString()) == null) {
                        return;
                    }
                    // With no navigation listener set, the email is read and then not used.
                    LoginNavigationListener loginNavigationListener = recoveryFragment.navigationListener;
                    if (loginNavigationListener != null) {
                        loginNavigationListener.onEmailSubmitted(email);
                        return;
                    }
                    return;
                }
                // On false, the unknown-error string is loaded and a ToastRunnable with that text
                // and 0 is posted to a main-looper Handler, so it runs in a later main-thread
                // message.
                String errorMessage = recoveryFragment.getResources().getString(R.string.TRANS_LOGIN_ERROR_UNKNOWN);
                Intrinsics.checkNotNullExpressionValue(errorMessage, "resources.getString(R.st\u2026RANS_LOGIN_ERROR_UNKNOWN)");
                Context recoveryContext = recoveryFragment.requireContext();
                Intrinsics.checkNotNullExpressionValue(recoveryContext, "requireContext()");
                new Handler(Looper.getMainLooper()).post(new ToastRunnable(recoveryContext, errorMessage, 0));
                return;
            // Registration screen: value is a OnceValue wrapping an error text.
            case 18:
                RegisterFragment registerFragment = (RegisterFragment) owner;
                OnceValue registerErrorEvent = (OnceValue) value;
                int registerConstant = RegisterFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(registerFragment, "this$0");
                String registerError = (String) registerErrorEvent.take();
                Context registerContext;
                // Nothing is posted when take() yields null or the fragment has no context, which
                // getContext returns while it is not attached to a host.
                if (registerError != null && (registerContext = registerFragment.getContext()) != null) {
                    new Handler(Looper.getMainLooper()).post(new ToastRunnable(registerContext, registerError, 0));
                    return;
                }
                return;
            // Auth container: value is a loading flag. A null value is ignored. true shows a
            // blocking progress dialog, and false hides it and resets the login result.
            case 19:
                AuthContainerFragment authFragment = (AuthContainerFragment) owner;
                Boolean authLoading = (Boolean) value;
                int authConstant = AuthContainerFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(authFragment, "this$0");
                if (authLoading != null) {
                    if (authLoading.booleanValue()) {
                        // The dialog is created only once and reused across emissions.
                        // getProgressDialog is called only after this check has made sure the
                        // field is set.
                        if (authFragment.progressDialog == null) {
                            authFragment.progressDialog = new ProgressDialog(authFragment.getContext());
                        }
                        // Neither the back button nor a tap outside can cancel the dialog while
                        // loading. The message comes from TRANS_GENERAL_LOADING, or is null when
                        // there is no context.
                        authFragment.getProgressDialog().setCancelable(false);
                        authFragment.getProgressDialog().setCanceledOnTouchOutside(false);
                        ProgressDialog progressDialog = authFragment.getProgressDialog();
                        Context dialogContext = authFragment.getContext();
                        progressDialog.setMessage(dialogContext != null ? dialogContext.getString(R.string.TRANS_GENERAL_LOADING) : null);
                        Activity activity = authFragment.getActivity();
                        // The dialog is shown only when the host activity exists and is not
                        // finishing, so no dialog window is opened on an activity that is going
                        // away.
                        if (activity != null && !activity.isFinishing()) {
                            authFragment.getProgressDialog().show();
                            return;
                        }
                        return;
                    }
                    // dismiss is called only if a dialog was created by an earlier true emission.
                    if (authFragment.progressDialog != null) {
                        authFragment.getProgressDialog().dismiss();
                    }
                    // When the login view model's finishOnSuccess is set, the fragment manager's X
                    // method is called, provided a manager exists.
                    if (authFragment.getLoginViewModel().finishOnSuccess) {
                        FragmentManager fragmentManager = authFragment.getFragmentManager();
                        if (fragmentManager != null) {
                            fragmentManager.X();
                        }
                    }
                    // Every false emission ends by calling k(null) on the view model's
                    // loginResult.
                    authFragment.getLoginViewModel().loginResult.k(null);
                    return;
                }
                return;
            // Onboarding music interests: value is the list of interests, handed to the adapter's
            // replaceItems. An unset adapter throws.
            case 20:
                OnboardingMusicInterestsFragment musicFragment = (OnboardingMusicInterestsFragment) owner;
                List musicInterests = (List) value;
                int musicConstant = OnboardingMusicInterestsFragment.requestCode;
                Intrinsics.checkNotNullParameter(musicFragment, "this$0");
                MusicListAdapter musicListAdapter = musicFragment.adapter;
                if (musicListAdapter != null) {
                    Intrinsics.checkNotNullExpressionValue(musicInterests, "it");
                    musicListAdapter.replaceItems(musicInterests);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                throw null;
            // Onboarding podcasts: value is the podcast list.
            case 21:
                OnboardingPodcastsFragment podcastsFragment = (OnboardingPodcastsFragment) owner;
                List onboardingPodcasts = (List) value;
                int podcastsConstant = OnboardingPodcastsFragment.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(podcastsFragment, "this$0");
                OnboardingPodcastsFragment.PodcastsAdapter podcastsAdapter = podcastsFragment.podcastsAdapter;
                if (podcastsAdapter != null) {
                    Intrinsics.checkNotNullExpressionValue(onboardingPodcasts, "it");
                    // After updateItems, the back button becomes VISIBLE (0) and the list's i0 is
                    // called with 0.
                    podcastsAdapter.updateItems(onboardingPodcasts);
                    ((ImageView) podcastsFragment.findRadiosContainer(R.id.onboarding_list_back_btn)).setVisibility(0);
                    ((RecyclerView) podcastsFragment.findRadiosContainer(R.id.itemsRecView)).i0(0);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mPodcastsAdapter");
                throw null;
            // Onboarding radios: value is the list of radios for the country.
            case 22:
                OnboardingRadiosFragment2 radiosFragment = (OnboardingRadiosFragment2) owner;
                List countryRadios = (List) value;
                int radiosConstant = OnboardingRadiosFragment2.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(radiosFragment, "this$0");
                OnboardingRadiosFragment2.RadiosAdapter radiosAdapter = radiosFragment.radiosAdapter;
                if (radiosAdapter != null) {
                    Intrinsics.checkNotNullExpressionValue(countryRadios, "it");
                    // Replaces the adapter contents, calls showRadios, and calls i0(0) on the
                    // list.
                    radiosAdapter.items.clear();
                    radiosAdapter.items.addAll(countryRadios);
                    radiosAdapter.notifyDataSetChanged();
                    radiosFragment.showRadios();
                    ((RecyclerView) radiosFragment.findRadiosContainer(R.id.itemsRecView)).i0(0);
                    // Tracks the ONBOARDING / SAW_COUNTRY_RADIOS event with an empty label and 0
                    // on every emission, not only the first.
                    MyTunerApp.Companion.getInstance().getAnalyticsManager().trackEvent("ONBOARDING", "SAW_COUNTRY_RADIOS", "", 0L);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mRadiosAdapter");
                throw null;
            // Onboarding dialog: the same show-and-hide progress dialog logic as the auth
            // container, but on false it never checks finishOnSuccess and touches no fragment
            // manager.
            case 23:
                OnboardingDialogFragment onboardingDialog = (OnboardingDialogFragment) owner;
                Boolean onboardingLoading = (Boolean) value;
                int onboardingDialogConstant = OnboardingDialogFragment.NO_FLAGS;
                Intrinsics.checkNotNullParameter(onboardingDialog, "this$0");
                if (onboardingLoading != null) {
                    if (onboardingLoading.booleanValue()) {
                        // The dialog is created lazily once and reused, so getProgressDialog below
                        // always returns a non-null dialog.
                        if (onboardingDialog.progressDialog == null) {
                            onboardingDialog.progressDialog = new ProgressDialog(onboardingDialog.getContext());
                        }
                        onboardingDialog.getProgressDialog().setCancelable(false);
                        onboardingDialog.getProgressDialog().setCanceledOnTouchOutside(false);
                        ProgressDialog progressDialog = onboardingDialog.getProgressDialog();
                        Context dialogContext = onboardingDialog.getContext();
                        progressDialog.setMessage(dialogContext != null ? dialogContext.getString(R.string.TRANS_GENERAL_LOADING) : null);
                        Activity activity = onboardingDialog.getActivity();
                        if (activity != null && !activity.isFinishing()) {
                            onboardingDialog.getProgressDialog().show();
                            return;
                        }
                        return;
                    }
                    if (onboardingDialog.progressDialog != null) {
                        onboardingDialog.getProgressDialog().dismiss();
                    }
                    // Like the auth branch, each false emission calls k(null) on loginResult after
                    // the dialog is dismissed.
                    onboardingDialog.getLoginViewModel().loginResult.k(null);
                    return;
                }
                return;
            // Podcast details: value is the episode list.
            case 24:
                PodcastDetailsFragment podcastDetailsFragment = (PodcastDetailsFragment) owner;
                List episodes = (List) value;
                int podcastDetailsConstant = PodcastDetailsFragment.UNSET;
                Intrinsics.checkNotNullParameter(podcastDetailsFragment, "this$0");
                // new ArrayList throws NullPointerException on a null list. The copy lets the
                // navigator row be placed first without changing the emitted list.
                ArrayList detailRows = new ArrayList<>(episodes);
                ListItem listItem = podcastDetailsFragment.navigator;
                // navigator must be set or this throws. Then listAdapter must be set or that
                // throws. Only when both are set does the list update.
                if (listItem != null) {
                    detailRows.add(0, listItem);
                    MixedListAdapter mixedListAdapter = podcastDetailsFragment.listAdapter;
                    if (mixedListAdapter != null) {
                        mixedListAdapter.setItems(detailRows);
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("mListAdapter");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mTopRowRender");
                throw null;
            // In-progress podcasts: value is the podcast list, copied into the adapter with clear
            // and addAll.
            case 25:
                InProgressPodcastsFragment inProgressFragment = (InProgressPodcastsFragment) owner;
                List inProgressPodcasts = (List) value;
                int inProgressConstant = InProgressPodcastsFragment.UNSET;
                Intrinsics.checkNotNullParameter(inProgressFragment, "this$0");
                NavigationItemAdapter inProgressAdapter = inProgressFragment.getAdapter();
                Intrinsics.checkNotNullExpressionValue(inProgressPodcasts, "it");
                inProgressAdapter.items.clear();
                inProgressAdapter.items.addAll(inProgressPodcasts);
                inProgressAdapter.notifyDataSetChanged();
                // When the list is empty, the progress bar and list are made INVISIBLE (4), and
                // the empty text gets the no-podcasts string and is shown. Otherwise the list is
                // shown and the progress bar and empty text are made INVISIBLE.
                if (inProgressPodcasts.isEmpty()) {
                    ((ProgressBar) inProgressFragment.findViewCached(R.id.navigation_item_list_progress_bar)).setVisibility(4);
                    ((RecyclerView) inProgressFragment.findViewCached(R.id.rv_navigation_item_list_vertical)).setVisibility(4);
                    ((TextView) inProgressFragment.findViewCached(R.id.empty_list_tv)).setText(inProgressFragment.getResources().getString(R.string.TRANS_SEARCH_NO_RESULTS_PODCAST));
                    ((TextView) inProgressFragment.findViewCached(R.id.empty_list_tv)).setVisibility(0);
                    return;
                }
                ((ProgressBar) inProgressFragment.findViewCached(R.id.navigation_item_list_progress_bar)).setVisibility(4);
                ((RecyclerView) inProgressFragment.findViewCached(R.id.rv_navigation_item_list_vertical)).setVisibility(0);
                ((TextView) inProgressFragment.findViewCached(R.id.empty_list_tv)).setVisibility(4);
                return;
            // Profile country wheel: value is the newly chosen Country.
            case 27:
                ProfileCountryFragment countryFragment = (ProfileCountryFragment) owner;
                Country country = (Country) value;
                int countryConstant = ProfileCountryFragment.initialValue;
                Intrinsics.checkNotNullParameter(countryFragment, "this$0");
                // The previous selection is read before it is overwritten, because the update
                // below needs the old country.
                Country previousCountry = countryFragment.selectedCountry;
                // When a country was already selected and auto-scroll is off, a CountryRowUpdate
                // for the old country is passed to j6.a_2.I with the scope from ie.e_2.d(gp.l_2.a)
                // and 3.
                if (!(previousCountry == null || countryFragment.canAutoScroll)) {
                    l0_2 dispatchers = l0_2.a;
                    j6.a_2.I(ie.e_2.d(gp.l_2.a), null, new CountryRowUpdate(countryFragment, previousCountry, null), 3);
                }
                // A null value leaves selectedCountry unchanged.
                if (country != null) {
                    countryFragment.selectedCountry = country;
                }
                // The rest runs only when the wheel uses a SlowerLinearLayoutManager. Any other
                // manager, or none, ends the branch.
                RecyclerView.LayoutManager wheelLayoutManager = ((SlowScrollingRecyclerView) countryFragment.findCachedViewById(R.id.fragment_profile_country_wheel)).getLayoutManager();
                SlowerLinearLayoutManager slowerLayoutManager;
                if (wheelLayoutManager instanceof SlowerLinearLayoutManager) {
                    slowerLayoutManager = (SlowerLinearLayoutManager) wheelLayoutManager;
                } else {
                    slowerLayoutManager = null;
                }
                if (slowerLayoutManager != null) {
                    // When auto-scroll is on, scrollToCountry runs only after the manager reports
                    // layoutCompleted. Before that point the emission is ignored.
                    if (slowerLayoutManager.layoutCompleted && countryFragment.canAutoScroll) {
                        Intrinsics.checkNotNullExpressionValue(country, "it");
                        countryFragment.scrollToCountry(country);
                        return;
                    } else if (!countryFragment.canAutoScroll) {
                        Intrinsics.checkNotNullExpressionValue(country, "it");
                        RecyclerView.LayoutManager scrollLayoutManager = ((SlowScrollingRecyclerView) countryFragment.findCachedViewById(R.id.fragment_profile_country_wheel)).getLayoutManager();
                        LinearLayoutManager linearLayoutManager;
                        if (scrollLayoutManager instanceof LinearLayoutManager) {
                            linearLayoutManager = (LinearLayoutManager) scrollLayoutManager;
                        } else {
                            linearLayoutManager = null;
                        }
                        if (linearLayoutManager != null) {
                            // isUserScrolling stays true only during this block and is set back to
                            // false at its end. It remains true only if the unset-adapter throw
                            // below happens first.
                            countryFragment.isUserScrolling = true;
                            countryFragment.updateCenterDividers(false);
                            // The values from j1 and k1 are compared with the country's position
                            // in the adapter to choose the argument for i0.
                            int firstVisible = linearLayoutManager.j1();
                            int lastVisible = linearLayoutManager.k1();
                            CountryAdapter countryAdapter = countryFragment.countryWheelAdapter;
                            if (countryAdapter != null) {
                                int positionOf = countryAdapter.positionOf(country);
                                // Example with first 3 and last 7: a country at position 3 gives
                                // i0(2), at 7 gives i0(8), and at 5 gives i0(5).
                                if (firstVisible == positionOf) {
                                    ((SlowScrollingRecyclerView) countryFragment.findCachedViewById(R.id.fragment_profile_country_wheel)).i0(positionOf - 1);
                                } else if (lastVisible == positionOf) {
                                    ((SlowScrollingRecyclerView) countryFragment.findCachedViewById(R.id.fragment_profile_country_wheel)).i0(positionOf + 1);
                                } else {
                                    ((SlowScrollingRecyclerView) countryFragment.findCachedViewById(R.id.fragment_profile_country_wheel)).i0(positionOf);
                                }
                                // When the manager is missing or E(positionOf) yields no view, the
                                // checkmark and divider steps below are skipped.
                                RecyclerView.LayoutManager itemLayoutManager = ((SlowScrollingRecyclerView) countryFragment.findCachedViewById(R.id.fragment_profile_country_wheel)).getLayoutManager();
                                View view;
                                if (itemLayoutManager != null) {
                                    view = itemLayoutManager.E(positionOf);
                                } else {
                                    view = null;
                                }
                                ImageView imageView;
                                if (view != null) {
                                    imageView = (ImageView) view.findViewById(R.id.wheel_country_selected_iv);
                                } else {
                                    imageView = null;
                                }
                                if (imageView != null) {
                                    // Makes the selected-country checkmark inside that row VISIBLE
                                    // (0).
                                    imageView.setVisibility(0);
                                }
                                if (view != null) {
                                    l0_2 dispatchers = l0_2.a;
                                    // A CountryDividerUpdate with true and the row's view is
                                    // passed to j6.a_2.I the same way as the old-row update above.
                                    j6.a_2.I(ie.e_2.d(gp.l_2.a), null, new CountryDividerUpdate(countryFragment, true, view, null), 3);
                                }
                                countryFragment.isUserScrolling = false;
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("mCountryWheelAdapter");
                            throw null;
                        }
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            // Favorite stations: value is the list, passed to the adapter's setItems.
            case 28:
                FavoriteStationsFragment stationsFavoritesFragment = (FavoriteStationsFragment) owner;
                List favoriteStations = (List) value;
                int favoriteStationsConstant = FavoriteStationsFragment.initialCount;
                Intrinsics.checkNotNullParameter(stationsFavoritesFragment, "this$0");
                SearchNavigationAdapter stationsListAdapter = stationsFavoritesFragment.getListAdapter();
                Intrinsics.checkNotNullExpressionValue(favoriteStations, "it");
                stationsListAdapter.setItems(favoriteStations);
                // Logs the list size at error level under the tag FAVORITES on every emission.
                // Then an empty list shows the empty view and any other list hides it.
                Log.e("FAVORITES", String.valueOf(favoriteStations.size()));
                if (favoriteStations.isEmpty()) {
                    stationsFavoritesFragment.showEmptyView();
                    return;
                } else {
                    stationsFavoritesFragment.hideEmptyView();
                    return;
                }
            // Reached by every id without its own case, including 4, 26 and anything above 28. All
            // of them treat owner as ProfileFavoritePlaylistsFragment.
            default:
                ProfileFavoritePlaylistsFragment playlistsFragment = (ProfileFavoritePlaylistsFragment) owner;
                List favoritePlaylists = (List) value;
                int playlistsConstant = ProfileFavoritePlaylistsFragment.counter;
                Intrinsics.checkNotNullParameter(playlistsFragment, "this$0");
                SearchNavigationAdapter playlistsListAdapter = playlistsFragment.getListAdapter();
                Intrinsics.checkNotNullExpressionValue(favoritePlaylists, "it");
                // The empty view follows the emitted list. It is shown for an empty list and
                // hidden otherwise.
                playlistsListAdapter.setItems(favoritePlaylists);
                if (favoritePlaylists.isEmpty()) {
                    playlistsFragment.showEmptyView();
                    return;
                } else {
                    playlistsFragment.hideEmptyView();
                    return;
                }
        }
    }
}
