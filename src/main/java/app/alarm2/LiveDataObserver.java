/*
 * Routes LiveData updates to many screens through one Observer: each instance stores an integer
 * kind and an owner, and onChanged switches on kind to cast the owner to a particular activity,
 * fragment or dialog and apply the new value to it. List values are copied into that screen's
 * adapter, usually followed by a visibility swap between progress bar, list and empty text.
 * Boolean values toggle progress bars, and OnceValue values are read with take() and shown as
 * errors, toasts or a dismissal. The two constructor arguments must agree: a kind paired with an
 * owner of another type fails with ClassCastException at the first update. Kinds with no case of
 * their own fall to the default branch for podcast search results.
 */
package app.alarm2;

import android.app.Dialog;
import android.content.Context;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.ui.adapter.RadioResultsItem;
import app.adapters.CarModeEpisodesAdapter;
import app.adapters.NavigationListAdapter;
import app.adapters.PodcastEpisodeAdapter2;
import app.adapters.PodcastEpisodesAdapter;
import app.adapters.ProgrammingRowAdapter;
import app.adapters.ProgrammingRowsUpdate;
import app.adapters.RadioListAdapter;
import app.adapters.ReminderAdapter;
import app.adapters.SearchNavigationAdapter;
import app.alarm.ui.StationsFragment;
import app.auth.LoginFragment;
import app.auth.RegisterFragment;
import app.callbacks.PlayerCallback;
import app.coroutines.PlayerManager;
import app.dialogs.CustomRadioDialogFragment;
import app.dialogs.EqualizerPresetsDialogFragment;
import app.dialogs.SuggestDialog;
import app.filter.BaseFilterFragment;
import app.hometab.HomeFragment;
import app.listeners.TopRowRender;
import app.navigation.list.BaseNavigationItemFragment;
import app.navigation.list.PodcastsNavigationItemFragment;
import app.navigation.list.ReminderListFragment;
import app.navigation.list.TeamRadioListFragment;
import app.navigation.list.TopNavigationItemFragment;
import app.onboarding2.LoadCalendarInterestsJob;
import app.onboarding2.OnboardingCalendarFragment;
import app.onboarding2.OnboardingPodcastsFragment;
import app.onboarding2.OnboardingRadiosFragment;
import app.player.fragments.RadioProgrammingTabFragment;
import app.podcasts.home.DownloadedPodcastsFragment;
import app.podcasts.home.EpisodeDateComparator;
import app.podcasts.home.NewEpisodesFragment;
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper;
import app.profile2.FavoriteStationsFragment;
import app.profile2.FavoritesListFragment;
import app.profile2.ProfileFavoriteSongsFragment;
import app.schedule.Tab;
import app.search.PodcastSearchResultsFragment;
import app.ui.pager.BrowseTabsAdapter;
import app.util2.CommonUtilsKt;
import app.util2.ToastRunnable;
import home.HomeViewModel;
import com.garlano.itunerpro.R;
import com.garlano.mytunerlib.data.objects.Radio;
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem;
import com.garlano.mytunerlib.data.objects.interfaces.Playable;
import com.garlano.mytunerlib.ui.activities.BaseMainActivity;
import com.garlano.mytunerlib.ui.activities.SplashActivity;
import com.garlano.mytunerlib.ui.fragments.player.PlayerFragment;
import com.garlano.mytunerlib.ui.fragments.profile.ProfileEventsRemindersFragment;
import com.garlano.mytunerlib.ui.fragments.profile.ProfileProgramRemindersFragment;
import com.garlano.mytunerlib.ui.views.CustomHomeViewPager;
import com.garlano.mytunerlib.ui.views.car_mode.CarModeArrowView;
import com.norvinia.library.models.Key;
import com.google.android.material.textfield.TextInputLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import p0.c0;
import qp.r_2;
import util.OnceValue;
import viewholders.BurstTopViewHolder;
import melrevik.BurstDetailsFragment;
import carmode.CarModeContentFragment;
import carmode.CarModePodcastEpisodesFragment;

/**
 * One class serves every screen, and which screen it serves is fixed at construction by the kind
 * value; the owner object is only read inside onChanged, after being cast for that kind.
 */
public final class LiveDataObserver implements Observer {
    /**
     * Selects the switch branch in onChanged; it is final, so one instance always handles the same
     * screen type.
     */
    public final int kind;
    /**
     * The screen the update is applied to; its runtime type must match the cast in the branch for
     * kind, for example a HomeFragment for kind 10.
     */
    public final Object owner;

    /**
     * LiveData calls this with the newest value; obj is cast to the type each branch expects
     * (Playable, List, OnceValue, Boolean, String or zl.f_2), so the source must emit that type
     * for the chosen kind.
     */
    @Override
    public final void onChanged(Object obj) {
        // Read only by kind 20, where it keeps its null start when the OnceValue itself is null,
        // so no toast is posted.
        String string = null;
        // Position counter used by kind 4 alone; it becomes each topic button's view id.
        int index = 0;
        switch (this.kind) {
            case 0:
                BaseMainActivity baseMainActivity = (BaseMainActivity) this.owner;
                Playable playable = (Playable) obj;
                r_2.i(baseMainActivity, "this$0");
                // A null playable is ignored, so onPlayableChanged only ever receives a real item.
                if (playable != null) {
                    baseMainActivity.onPlayableChanged(playable);
                    return;
                }
                return;
            case 1:
                SplashActivity splashActivity = (SplashActivity) this.owner;
                OnceValue onceValue = (OnceValue) obj;
                r_2.i(splashActivity, "this$0");
                // Set whatever the OnceValue holds; the value itself is never read here.
                splashActivity.dataLoaded = true;
                // The activity closes in this call only if canFinish is already true; otherwise
                // dataLoaded keeps the fact that this signal has arrived.
                if (splashActivity.canFinish) {
                    splashActivity.finish();
                    return;
                }
                return;
            case 4:
                BurstDetailsFragment burstDetailsFragment = (BurstDetailsFragment) this.owner;
                List list3 = (List) obj;
                r_2.i(burstDetailsFragment, "this$0");
                // Without a listener nothing is built, and without a context the topics from this
                // emission are dropped; nothing retries them.
                TopRowRender topRowRender = burstDetailsFragment.listener;
                if (topRowRender != null) {
                    r_2.h(list3, "topics");
                    Context context = burstDetailsFragment.getContext();
                    if (context != null) {
                        Iterable iterable = list3;
                        ArrayList arrayList = new ArrayList(am.l_2.H0(iterable, 10));
                        for (Object obj2 : iterable) {
                            // Button ids follow list order: with three topics the buttons get ids
                            // 0, 1 and 2, which lets the shared click listener tell them apart.
                            int nextIndex = index + 1;
                            Button button = new Button(context);
                            // Height is 30 dp converted to pixels and width -2 (WRAP_CONTENT), so
                            // each button fits its text; the margins put 8 dp on the left and 4 dp
                            // below.
                            int dpToPx = (int) CommonUtilsKt.dpToPx(context, 30.0f);
                            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(-2, dpToPx);
                            Log.e("NorviNia", "setting margins");
                            marginLayoutParams.setMargins((int) CommonUtilsKt.dpToPx(context, 8.0f), 0, 0, (int) CommonUtilsKt.dpToPx(context, 4.0f));
                            button.setLayoutParams(marginLayoutParams);
                            // 10 sp text, since setTextSize(float) takes scaled pixels.
                            button.setTextSize(10.0f);
                            button.setId(index);
                            // Selected topics get white text on the selected shape and unselected
                            // ones the main color on the inverted shape, so selection shows
                            // without extra views.
                            button.setTextColor(e0.a_2.getColor(context, !((Key) obj2).getSelected() ? R.color.mytuner_old_main_color : R.color.white));
                            button.setBackground(e0.a_2.getDrawable(context, !((Key) obj2).getSelected() ? R.drawable.shape_round_corners_item_onboarding_inverted : R.drawable.shape_round_corners_genre_selected));
                            button.setPadding((int) CommonUtilsKt.dpToPx(context, 8.0f), 0, (int) CommonUtilsKt.dpToPx(context, 8.0f), 0);
                            button.setText(((Key) obj2).getKey());
                            // The fragment handles every topic click and receives the button,
                            // whose id is the topic position.
                            button.setOnClickListener(burstDetailsFragment);
                            arrayList.add(button);
                            index = nextIndex;
                        }
                        Log.e("NorviNia", "updating topics: " + list3);
                        BurstTopViewHolder burstTopViewHolder = topRowRender.holder;
                        if (burstTopViewHolder != null) {
                            // Existing buttons are removed first, so each emission replaces the
                            // row instead of appending to it; if the holder is not bound yet, the
                            // built buttons are discarded.
                            burstTopViewHolder.topicsLayout.removeAllViews();
                            Iterator it = arrayList.iterator();
                            while (it.hasNext()) {
                                View topicButton = (View) it.next();
                                burstTopViewHolder.topicsLayout.addView(topicButton);
                            }
                        }
                    }
                }
                return;
            case 5:
                CarModeContentFragment carModeContentFragment = (CarModeContentFragment) this.owner;
                Playable playable2 = (Playable) obj;
                r_2.i(carModeContentFragment, "this$0");
                ((CarModeArrowView) carModeContentFragment.findCachedView(R.id.arrowView)).setHeadlineString(playable2.getTitle());
                return;
            case 6:
                CarModePodcastEpisodesFragment carModePodcastEpisodesFragment = (CarModePodcastEpisodesFragment) this.owner;
                List list4 = (List) obj;
                r_2.i(carModePodcastEpisodesFragment, "this$0");
                // adapter must be set before this observer fires; a null adapter ends the branch
                // in throw null instead of a return.
                CarModeEpisodesAdapter carModeEpisodesAdapter = carModePodcastEpisodesFragment.adapter;
                if (carModeEpisodesAdapter != null) {
                    r_2.h(list4, "it");
                    // Clear then addAll replaces the contents in place, and notifyDataSetChanged
                    // redraws every row because no finer change set is computed.
                    carModeEpisodesAdapter.items.clear();
                    carModeEpisodesAdapter.items.addAll(list4);
                    carModeEpisodesAdapter.notifyDataSetChanged();
                    return;
                }
                r_2.v("mAdapter");
                throw null;
            case 7:
                DialogFragment customRadioDialogFragment = (CustomRadioDialogFragment) this.owner;
                OnceValue onceValue2 = (OnceValue) obj;
                r_2.i(customRadioDialogFragment, "this$0");
                // The dialog is dismissed only when r_2.d accepts the take() result against
                // Boolean.TRUE; any other outcome leaves it open.
                if (r_2.d(onceValue2.take(), Boolean.TRUE)) {
                    customRadioDialogFragment.dismiss();
                    return;
                }
                return;
            case 8:
                EqualizerPresetsDialogFragment equalizerPresetsDialogFragment = (EqualizerPresetsDialogFragment) this.owner;
                List list5 = (List) obj;
                r_2.i(equalizerPresetsDialogFragment, "this$0");
                r_2.h(list5, "it");
                // An empty preset list shows the error text and leaves the group untouched; a
                // non-empty one hides the error and rebuilds the radio group from scratch.
                if (!list5.isEmpty()) {
                    Dialog dialog = equalizerPresetsDialogFragment.getDialog();
                    TextView textView = dialog != null ? (TextView) dialog.findViewById(R.id.equalizer_error_tv) : null;
                    if (textView != null) {
                        textView.setVisibility(8);
                    }
                    Dialog dialog2 = equalizerPresetsDialogFragment.getDialog();
                    if (dialog2 != null) {
                        RadioGroup radioGroup = (RadioGroup) dialog2.findViewById(R.id.equalizer_presets_radio_group);
                        if (radioGroup != null) {
                            // Clearing first keeps presets from being listed twice when the
                            // LiveData emits again.
                            radioGroup.removeAllViews();
                        }
                    }
                    PreferencesHelper preferencesHelper = equalizerPresetsDialogFragment.preferencesHelper;
                    if (preferencesHelper != null) {
                        String presetValue = preferencesHelper.getEqualizerPreset();
                        // The stored preset is an index into this list: an empty string gives -1,
                        // so no button is checked, and "2" checks the third button; a non-numeric
                        // value makes parseInt throw NumberFormatException.
                        int selectedIndex = presetValue.length() == 0 ? -1 : Integer.parseInt(presetValue);
                        int size = list5.size();
                        for (int i13 = 0; i13 < size; i13++) {
                            Context context2 = equalizerPresetsDialogFragment.getContext();
                            AppCompatRadioButton radioButton = new AppCompatRadioButton(context2, null, R.attr.radioButtonStyle);
                            // 3 is LAYOUT_DIRECTION_LOCALE, so the text and button placement
                            // follow the device language direction.
                            radioButton.setLayoutDirection(3);
                            if (i13 == selectedIndex) {
                                radioButton.setChecked(true);
                            }
                            radioButton.setTextSize(20.0f);
                            radioButton.setText((CharSequence) ((zl.f_2) list5.get(i13)).k);
                            // Each button gets a fresh id from c0.e_2.a() rather than its index;
                            // which button is checked comes from setChecked above, not from the
                            // id.
                            radioButton.setId(c0.e_2.a());
                            Context context3 = equalizerPresetsDialogFragment.getContext();
                            if (context3 != null) {
                                // Width -1 (MATCH_PARENT) and a 55 dp height in pixels; 8388611 is
                                // Gravity.START, and the padding is 10 dp at the start and 20 dp
                                // at the end. This styling is skipped when the fragment has no
                                // context.
                                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(-1, (int) TypedValue.applyDimension(1, 55.0f, context3.getResources().getDisplayMetrics()));
                                layoutParams.gravity = 8388611;
                                radioButton.setLayoutParams(layoutParams);
                                radioButton.setPadding((int) TypedValue.applyDimension(1, 10.0f, context3.getResources().getDisplayMetrics()), 0, (int) TypedValue.applyDimension(1, 20.0f, context3.getResources().getDisplayMetrics()), 0);
                            }
                            // The group is looked up again for each button, so if the dialog is
                            // gone the buttons are dropped without error.
                            Dialog dialog3 = equalizerPresetsDialogFragment.getDialog();
                            if (dialog3 != null) {
                                RadioGroup presetsGroup = (RadioGroup) dialog3.findViewById(R.id.equalizer_presets_radio_group);
                                if (presetsGroup != null) {
                                    presetsGroup.addView(radioButton);
                                }
                            }
                        }
                    } else {
                        // Reached only when preferencesHelper is null; the branch does not return
                        // normally.
                        r_2.v("preferencesHelper");
                        throw null;
                    }
                } else {
                    Dialog dialog4 = equalizerPresetsDialogFragment.getDialog();
                    TextView textView2 = dialog4 != null ? (TextView) dialog4.findViewById(R.id.equalizer_error_tv) : null;
                    if (textView2 != null) {
                        textView2.setVisibility(0);
                    }
                }
                return;
            case 9:
                SuggestDialog suggestDialog = (SuggestDialog) this.owner;
                OnceValue onceValue3 = (OnceValue) obj;
                r_2.i(suggestDialog, "this$0");
                ((TextInputLayout) suggestDialog.getCachedView(R.id.dialog_suggest_radio_name_text_input)).setError((CharSequence) onceValue3.take());
                return;
            case 10:
                HomeFragment homeFragment = (HomeFragment) this.owner;
                List list6 = (List) obj;
                r_2.i(homeFragment, "this$0");
                // Nothing is rebuilt if the fragment is detached or the tab list is null.
                if (homeFragment.getActivity() != null && list6 != null) {
                    PopupMenu popupMenu = homeFragment.popupMenu;
                    if (popupMenu == null) {
                        r_2.v("mPopupMenu");
                        throw null;
                    }
                    // Menu item ids are tab positions, so a chosen item id can serve directly as a
                    // pager index.
                    popupMenu.getMenu().clear();
                    int size2 = list6.size();
                    for (int i14 = 0; i14 < size2; i14++) {
                        PopupMenu popupMenu2 = homeFragment.popupMenu;
                        if (popupMenu2 == null) {
                            r_2.v("mPopupMenu");
                            throw null;
                        }
                        popupMenu2.getMenu().add(0, i14, 0, ((Tab) list6.get(i14)).name);
                    }
                    FragmentManager childFragmentManager = homeFragment.getChildFragmentManager();
                    r_2.h(childFragmentManager, "childFragmentManager");
                    // A new pager adapter is created on every emission and set on the pager, so
                    // the pages always reflect the latest tab list.
                    homeFragment.pagerAdapter = new BrowseTabsAdapter(childFragmentManager, list6);
                    ViewPager viewPager = (CustomHomeViewPager) homeFragment.getCachedView(R.id.home_view_pager_fragment_home);
                    BrowseTabsAdapter browseTabsAdapter = homeFragment.pagerAdapter;
                    if (browseTabsAdapter == null) {
                        r_2.v("mTabAdapter");
                        throw null;
                    }
                    viewPager.setAdapter(browseTabsAdapter);
                    BaseBundle baseBundle = homeFragment.getArguments();
                    String string2;
                    Integer valueOf;
                    // First choice of start tab is the "hometab" argument. pos counts tabs up to
                    // the first match, so a match on the third tab gives 2 and no match gives -1.
                    if (baseBundle != null && (string2 = baseBundle.getString("hometab")) != null) {
                        // position of the tab requested through the arguments
                        Iterator tabIterator = list6.iterator();
                        int pos = 0;
                        while (true) {
                            if (!tabIterator.hasNext()) {
                                pos = -1;
                                break;
                            }
                            if (ap.l_2.d0(((Tab) tabIterator.next()).key, string2)) {
                                break;
                            }
                            pos++;
                        }
                        valueOf = pos;
                    } else {
                        valueOf = null;
                    }
                    // The second choice is the saved home tab, with COUNTRY_TOP as its default; it
                    // is used when there was no argument or the argument matched nothing. If this
                    // search also fails, pos is -1 and that value is passed on.
                    if (valueOf == null || valueOf.intValue() == -1) {
                        PreferencesHelper preferences = homeFragment.getPreferences();
                        String string3 = preferences.getString(preferences.homeTabKey, "COUNTRY_TOP");
                        Iterator savedTabIterator = list6.iterator();
                        int pos = 0;
                        while (true) {
                            if (savedTabIterator.hasNext()) {
                                if (!r_2.d(((Tab) savedTabIterator.next()).key, string3)) {
                                    pos++;
                                    continue;
                                }
                            } else {
                                pos = -1;
                            }
                            valueOf = pos;
                            break;
                        }
                    }
                    ((CustomHomeViewPager) homeFragment.getCachedView(R.id.home_view_pager_fragment_home)).setCurrentItem(valueOf.intValue());
                    // currentPage stores the NEAR_ME tab's position, not the start tab chosen
                    // above: with tabs COUNTRY_TOP, NEAR_ME, GENRES it is 1, and -1 when no such
                    // tab exists.
                    Iterator nearMeIterator = list6.iterator();
                    int nearMePos = 0;
                    while (true) {
                        if (!nearMeIterator.hasNext()) {
                            nearMePos = -1;
                            break;
                        }
                        if (r_2.d(((Tab) nearMeIterator.next()).key, "NEAR_ME")) {
                            break;
                        }
                        nearMePos++;
                    }
                    homeFragment.currentPage = nearMePos;
                    PreferencesHelper preferences2 = homeFragment.getPreferences();
                    // Auto-start runs only when RESUME_ON_LAUNCH is on, nothing is current in
                    // PlayerManager and the last played id is -1.
                    if (preferences2.getBoolean(preferences2.RESUME_ON_LAUNCH, false)) {
                        long lastPlayedId = homeFragment.getPreferences().getLastPlayedId();
                        PlayerManager playerManager = PlayerManager.instance;
                        LiveData liveData;
                        Playable currentPlayable;
                        // A missing PlayerManager instance or currentItem counts as nothing
                        // playing.
                        if (playerManager != null && (liveData = playerManager.currentItem) != null) {
                            currentPlayable = (Playable) liveData.getValue();
                        } else {
                            currentPlayable = null;
                        }
                        // nothing is playing and nothing was played before: start the first country top radio
                        if (currentPlayable == null && lastPlayedId == -1L) {
                            HomeViewModel homeViewModel = homeFragment.homeViewModel;
                            if (homeViewModel == null) {
                                r_2.v("mHomeViewModel");
                                throw null;
                            }
                            // The radio comes from the view model's homeTabs value rather than
                            // from the list passed to this call.
                            List list7 = (List) homeViewModel.homeTabs.getValue();
                            Tab countryTopTab = null;
                            if (list7 != null) {
                                for (Object tabObject : list7) {
                                    if (r_2.d(((Tab) tabObject).key, "COUNTRY_TOP")) {
                                        countryTopTab = (Tab) tabObject;
                                        break;
                                    }
                                }
                            }
                            NavigationItem firstItem;
                            if (countryTopTab != null) {
                                List<Object> list8 = countryTopTab.items;
                                // The first item of the COUNTRY_TOP tab is used only if it is a
                                // Radio; an empty tab, a non-NavigationItem or another kind of
                                // item starts nothing.
                                Object obj4 = list8 != null && !list8.isEmpty() ? list8.get(0) : null;
                                firstItem = obj4 instanceof NavigationItem ? (NavigationItem) obj4 : null;
                            } else {
                                firstItem = null;
                            }
                            Radio radio = firstItem instanceof Radio ? (Radio) firstItem : null;
                            if (radio != null) {
                                PlayerCallback playerCallback = homeFragment.navigationListener;
                                if (playerCallback != null) {
                                    // "MINIPLAYER" is the source label passed with the selection;
                                    // a null navigationListener skips playback without notice.
                                    playerCallback.onRadioSelected(radio, "MINIPLAYER");
                                    return;
                                }
                            }
                            return;
                        }
                    }
                    return;
                }
                return;
            case 11:
                BaseNavigationItemFragment topNavigationItemFragment = (TopNavigationItemFragment) this.owner;
                Collection list9 = (List) obj;
                r_2.i(topNavigationItemFragment, "this$0");
                NavigationListAdapter listAdapter = topNavigationItemFragment.getListAdapter();
                r_2.h(list9, "it");
                // After the items are replaced, an empty list switches to the empty state and any
                // other list to the list view.
                listAdapter.items.clear();
                listAdapter.items.addAll(list9);
                listAdapter.notifyDataSetChanged();
                if (list9.isEmpty()) {
                    topNavigationItemFragment.showEmptyState();
                    return;
                } else {
                    topNavigationItemFragment.showList();
                    return;
                }
            case 12:
                PodcastsNavigationItemFragment podcastsNavigationItemFragment = (PodcastsNavigationItemFragment) this.owner;
                OnceValue onceValue4 = (OnceValue) obj;
                r_2.i(podcastsNavigationItemFragment, "this$0");
                // The flag drives a loading swap: true shows the progress bar and hides the list
                // with 4 (INVISIBLE, which keeps its space), and false does the reverse; a null
                // take() result changes nothing.
                Boolean bool = (Boolean) onceValue4.take();
                if (bool != null) {
                    if (bool.booleanValue()) {
                        ((ProgressBar) podcastsNavigationItemFragment.findViewCached(R.id.navigation_item_list_progress_bar)).setVisibility(0);
                        ((RecyclerView) podcastsNavigationItemFragment.findViewCached(R.id.rv_navigation_item_list_vertical)).setVisibility(4);
                        return;
                    } else {
                        ((ProgressBar) podcastsNavigationItemFragment.findViewCached(R.id.navigation_item_list_progress_bar)).setVisibility(4);
                        ((RecyclerView) podcastsNavigationItemFragment.findViewCached(R.id.rv_navigation_item_list_vertical)).setVisibility(0);
                        return;
                    }
                }
                return;
            case 13:
                ReminderListFragment reminderListFragment = (ReminderListFragment) this.owner;
                List list10 = (List) obj;
                r_2.i(reminderListFragment, "this$0");
                // A null list is ignored, so the progress bar stays up until a list arrives.
                if (list10 != null) {
                    ReminderAdapter reminderAdapter = reminderListFragment.adapter;
                    if (reminderAdapter != null) {
                        // selectedId is set before setReminders so the adapter already has the
                        // current calendar id when it receives the new reminders.
                        reminderAdapter.selectedId = reminderListFragment.calendarId;
                        reminderAdapter.setReminders(list10);
                        ((ProgressBar) reminderListFragment.findCachedViewById(R.id.navigation_item_list_progress_bar)).setVisibility(8);
                        ((RecyclerView) reminderListFragment.findCachedViewById(R.id.rv_navigation_item_list_vertical)).setVisibility(0);
                        return;
                    }
                    r_2.v("mAdapter");
                    throw null;
                }
                return;
            case 14:
                TeamRadioListFragment teamRadioListFragment = (TeamRadioListFragment) this.owner;
                List list12 = (List) obj;
                r_2.i(teamRadioListFragment, "this$0");
                RadioListAdapter radioListAdapter = teamRadioListFragment.adapter;
                if (radioListAdapter != null) {
                    r_2.h(list12, "it");
                    radioListAdapter.items.clear();
                    radioListAdapter.items.addAll(list12);
                    radioListAdapter.notifyDataSetChanged();
                    ((ProgressBar) teamRadioListFragment.findCachedView(R.id.navigation_item_list_progress_bar)).setVisibility(8);
                    return;
                }
                r_2.v("mAdapter");
                throw null;
            case 15:
                BaseFilterFragment baseFilterFragment = (BaseFilterFragment) this.owner;
                Boolean bool2 = (Boolean) obj;
                r_2.i(baseFilterFragment, "this$0");
                r_2.h(bool2, "it");
                if (bool2.booleanValue()) {
                    ((ProgressBar) baseFilterFragment.getCachedView(R.id.search_navigation_item_list_progress_bar)).setVisibility(0);
                    return;
                } else {
                    ((ProgressBar) baseFilterFragment.getCachedView(R.id.search_navigation_item_list_progress_bar)).setVisibility(4);
                    return;
                }
            case 16:
                LoginFragment loginFragment = (LoginFragment) this.owner;
                OnceValue onceValue5 = (OnceValue) obj;
                r_2.i(loginFragment, "this$0");
                // A null take() result, or a detached fragment with no context, posts nothing.
                String str11 = (String) onceValue5.take();
                if (str11 != null) {
                    Context context4 = loginFragment.getContext();
                    if (context4 != null) {
                        Looper mainLooper = Looper.getMainLooper();
                        // The toast runnable is posted to the main looper, so it runs on a later
                        // turn of the main thread rather than inside this callback.
                        new Handler(mainLooper).post(new ToastRunnable(context4, str11, 0));
                        return;
                    }
                    return;
                }
                return;
            case 17:
                RegisterFragment registerFragment = (RegisterFragment) this.owner;
                String str12 = (String) obj;
                r_2.i(registerFragment, "this$0");
                ((TextInputLayout) registerFragment.findCachedView(R.id.register_email_text_input_layout)).setError(str12);
                return;
            case 18:
                OnboardingCalendarFragment onboardingCalendarFragment = (OnboardingCalendarFragment) this.owner;
                zl.f_2 calendarPair = (zl.f_2) obj;
                r_2.i(onboardingCalendarFragment, "this$0");
                // The fragment and the received pair go into a new LoadCalendarInterestsJob handed
                // to j6.a_2.I; no view is touched in this branch.
                j6.a_2.I(ie.e_2.d(gp.l_2.a), null, new LoadCalendarInterestsJob(onboardingCalendarFragment, calendarPair, null), 3);
                return;
            case 19:
                OnboardingRadiosFragment onboardingRadiosFragment = (OnboardingPodcastsFragment) this.owner;
                List list13 = (List) obj;
                r_2.i(onboardingRadiosFragment, "this$0");
                // The country list is replaced and redrawn in full on every emission.
                OnboardingRadiosFragment.CountryAdapter countryAdapter = onboardingRadiosFragment.getCountryAdapter();
                r_2.h(list13, "it");
                countryAdapter.items.clear();
                countryAdapter.items.addAll(list13);
                countryAdapter.notifyDataSetChanged();
                return;
            case 20:
                PlayerFragment playerFragment = (PlayerFragment) this.owner;
                OnceValue onceValue6 = (OnceValue) obj;
                r_2.i(playerFragment, "this$0");
                // Unlike the other OnceValue branches, this one accepts a null OnceValue.
                if (onceValue6 != null) {
                    string = (String) onceValue6.take();
                }
                if (string != null) {
                    Context playerContext = playerFragment.getContext();
                    if (playerContext != null) {
                        Looper mainLooper2 = Looper.getMainLooper();
                        new Handler(mainLooper2).post(new ToastRunnable(playerContext, string, 0));
                        return;
                    }
                    return;
                }
                return;
            case 21:
                RadioProgrammingTabFragment radioProgrammingTabFragment = (RadioProgrammingTabFragment) this.owner;
                List list14 = (List) obj;
                r_2.i(radioProgrammingTabFragment, "this$0");
                ProgrammingRowAdapter programmingRowAdapter = radioProgrammingTabFragment.programmingAdapter;
                if (programmingRowAdapter != null) {
                    r_2.h(list14, "it");
                    // The rows go to the adapter through a ProgrammingRowsUpdate handed to
                    // j6.a_2.I; the progress bar and list visibility change right after that
                    // handoff, in this same call.
                    j6.a_2.I(ie.e_2.d(gp.l_2.a), null, new ProgrammingRowsUpdate(programmingRowAdapter, list14, null), 3);
                    ((ProgressBar) radioProgrammingTabFragment.findViewCached(R.id.radio_programming_progress_bar)).setVisibility(8);
                    ((RecyclerView) radioProgrammingTabFragment.findViewCached(R.id.radio_programming_rv)).setVisibility(0);
                    return;
                }
                r_2.v("mProgramingRowRenderAdapter");
                throw null;
            case 22:
                DownloadedPodcastsFragment downloadedPodcastsFragment = (DownloadedPodcastsFragment) this.owner;
                List list15 = (List) obj;
                r_2.i(downloadedPodcastsFragment, "this$0");
                PodcastEpisodesAdapter adapter = downloadedPodcastsFragment.getAdapter();
                r_2.h(list15, "it");
                adapter.items.clear();
                adapter.items.addAll(list15);
                adapter.notifyDataSetChanged();
                // An empty list hides both the progress bar and the list and shows the no-results
                // text. A non-empty one shows the list and hides the text, and the progress bar
                // ends INVISIBLE in both cases.
                if (list15.isEmpty()) {
                    ((ProgressBar) downloadedPodcastsFragment.findViewCached(R.id.navigation_item_list_progress_bar)).setVisibility(4);
                    ((RecyclerView) downloadedPodcastsFragment.findViewCached(R.id.rv_navigation_item_list_vertical)).setVisibility(4);
                    ((TextView) downloadedPodcastsFragment.findViewCached(R.id.empty_list_tv)).setText(downloadedPodcastsFragment.getResources().getString(R.string.TRANS_SEARCH_NO_RESULTS_PODCAST));
                    ((TextView) downloadedPodcastsFragment.findViewCached(R.id.empty_list_tv)).setVisibility(0);
                    return;
                }
                ((ProgressBar) downloadedPodcastsFragment.findViewCached(R.id.navigation_item_list_progress_bar)).setVisibility(4);
                ((RecyclerView) downloadedPodcastsFragment.findViewCached(R.id.rv_navigation_item_list_vertical)).setVisibility(0);
                ((TextView) downloadedPodcastsFragment.findViewCached(R.id.empty_list_tv)).setVisibility(4);
                return;
            case 23:
                NewEpisodesFragment newEpisodesFragment = (NewEpisodesFragment) this.owner;
                List list16 = (List) obj;
                r_2.i(newEpisodesFragment, "this$0");
                PodcastEpisodeAdapter2 adapter2 = newEpisodesFragment.getAdapter();
                r_2.h(list16, "it");
                // The adapter gets the list that am.p_2.r1 returns for an EpisodeDateComparator,
                // while the empty check below reads the list as received.
                List sortedEpisodes = am.p_2.r1(list16, new EpisodeDateComparator<>());
                adapter2.items.clear();
                adapter2.items.addAll(sortedEpisodes);
                adapter2.notifyDataSetChanged();
                if (list16.isEmpty()) {
                    ((ProgressBar) newEpisodesFragment.findViewCached(R.id.navigation_item_list_progress_bar)).setVisibility(4);
                    ((RecyclerView) newEpisodesFragment.findViewCached(R.id.rv_navigation_item_list_vertical)).setVisibility(4);
                    ((TextView) newEpisodesFragment.findViewCached(R.id.empty_list_tv)).setText(newEpisodesFragment.getResources().getString(R.string.TRANS_SEARCH_NO_RESULTS_PODCAST));
                    ((TextView) newEpisodesFragment.findViewCached(R.id.empty_list_tv)).setVisibility(0);
                    return;
                }
                ((ProgressBar) newEpisodesFragment.findViewCached(R.id.navigation_item_list_progress_bar)).setVisibility(4);
                ((RecyclerView) newEpisodesFragment.findViewCached(R.id.rv_navigation_item_list_vertical)).setVisibility(0);
                ((TextView) newEpisodesFragment.findViewCached(R.id.empty_list_tv)).setVisibility(4);
                return;
            case 24:
                ProfileEventsRemindersFragment profileEventsRemindersFragment = (ProfileEventsRemindersFragment) this.owner;
                List list17 = (List) obj;
                r_2.i(profileEventsRemindersFragment, "this$0");
                ReminderAdapter reminderAdapter2 = profileEventsRemindersFragment.adapter;
                if (reminderAdapter2 != null) {
                    r_2.h(list17, "it");
                    // setReminders receives the list even when it is empty, so old reminders are
                    // cleared before the empty text appears.
                    reminderAdapter2.setReminders(list17);
                    if (list17.isEmpty()) {
                        ((TextView) profileEventsRemindersFragment.findCachedViewById(R.id.empty_item_list_tv)).setText(profileEventsRemindersFragment.getResources().getString(R.string.TRANS_NO_REMINDERS));
                        ((TextView) profileEventsRemindersFragment.findCachedViewById(R.id.empty_item_list_tv)).setVisibility(0);
                        ((RecyclerView) profileEventsRemindersFragment.findCachedViewById(R.id.rv_item_list)).setVisibility(4);
                        return;
                    }
                    ((TextView) profileEventsRemindersFragment.findCachedViewById(R.id.empty_item_list_tv)).setVisibility(8);
                    ((RecyclerView) profileEventsRemindersFragment.findCachedViewById(R.id.rv_item_list)).setVisibility(0);
                    return;
                }
                r_2.v("mAdapter");
                throw null;
            case 25:
                FavoriteStationsFragment favoriteStationsFragment = (FavoriteStationsFragment) this.owner;
                OnceValue onceValue7 = (OnceValue) obj;
                r_2.i(favoriteStationsFragment, "this$0");
                String str16 = (String) onceValue7.take();
                if (str16 != null) {
                    // requireContext() throws IllegalStateException when the fragment is not
                    // attached, unlike the getContext() checks in the other toast branches.
                    Context requireContext2 = favoriteStationsFragment.requireContext();
                    r_2.h(requireContext2, "requireContext()");
                    Looper mainLooper3 = Looper.getMainLooper();
                    new Handler(mainLooper3).post(new ToastRunnable(requireContext2, str16, 0));
                    return;
                }
                return;
            case 26:
                FavoritesListFragment favoritesListFragment = (ProfileFavoriteSongsFragment) this.owner;
                List list18 = (List) obj;
                r_2.i(favoritesListFragment, "this$0");
                SearchNavigationAdapter listAdapter2 = favoritesListFragment.getListAdapter();
                r_2.h(list18, "it");
                // setItems takes the full list, and the empty view then follows whether that list
                // is empty.
                listAdapter2.setItems(list18);
                if (list18.isEmpty()) {
                    favoritesListFragment.showEmptyView();
                    return;
                } else {
                    favoritesListFragment.hideEmptyView();
                    return;
                }
            case 27:
                ProfileProgramRemindersFragment profileProgramRemindersFragment = (ProfileProgramRemindersFragment) this.owner;
                List list19 = (List) obj;
                r_2.i(profileProgramRemindersFragment, "this$0");
                ReminderAdapter reminderAdapter3 = profileProgramRemindersFragment.adapter;
                if (reminderAdapter3 != null) {
                    r_2.h(list19, "it");
                    // Same steps as kind 24, for program reminders: replace the reminders, then
                    // swap between the empty text and the list.
                    reminderAdapter3.setReminders(list19);
                    if (list19.isEmpty()) {
                        ((TextView) profileProgramRemindersFragment.findCachedViewById(R.id.empty_item_list_tv)).setText(profileProgramRemindersFragment.getResources().getString(R.string.TRANS_NO_REMINDERS));
                        ((TextView) profileProgramRemindersFragment.findCachedViewById(R.id.empty_item_list_tv)).setVisibility(0);
                        ((RecyclerView) profileProgramRemindersFragment.findCachedViewById(R.id.rv_item_list)).setVisibility(4);
                        return;
                    }
                    ((TextView) profileProgramRemindersFragment.findCachedViewById(R.id.empty_item_list_tv)).setVisibility(8);
                    ((RecyclerView) profileProgramRemindersFragment.findCachedViewById(R.id.rv_item_list)).setVisibility(0);
                    return;
                }
                r_2.v("mAdapter");
                throw null;
            // Handles every kind not matched above, treating the owner as a
            // PodcastSearchResultsFragment and the value as a loading flag.
            default:
                PodcastSearchResultsFragment podcastSearchResultsFragment = (PodcastSearchResultsFragment) this.owner;
                Boolean isLoading = (Boolean) obj;
                r_2.i(podcastSearchResultsFragment, "this$0");
                r_2.h(isLoading, "it");
                if (isLoading.booleanValue()) {
                    ProgressBar progressBar = (ProgressBar) podcastSearchResultsFragment.findCachedView(R.id.search_progress_bar);
                    // A null lookup result is skipped; true shows the bar, while false makes it
                    // INVISIBLE through the same lookup below.
                    if (progressBar != null) {
                        progressBar.setVisibility(0);
                        return;
                    }
                    return;
                }
                ProgressBar progressBar2 = (ProgressBar) podcastSearchResultsFragment.findCachedView(R.id.search_progress_bar);
                if (progressBar2 != null) {
                    progressBar2.setVisibility(4);
                    return;
                }
                return;
        }
    }

    /**
     * The owner comes first and the kind second; both are final, so the pairing holds for the life
     * of the observer.
     */
    public LiveDataObserver(Object obj, int kind) {
        this.kind = kind;
        this.owner = obj;
    }
}
