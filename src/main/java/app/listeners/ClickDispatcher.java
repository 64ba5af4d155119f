/*
 * Dispatches a View click to one of many screen actions using the same scheme as
 * ActionClickListener: a stored target and integer id, with onClick casting target according to
 * the id. The numbering is independent, so the same id means different things in the two classes.
 * Most branches close a dialog or activity, call Y on a fragment manager, or forward to a
 * listener. The larger ones are: case 9, which asks the playback controller for a sync and keeps
 * the resulting handle in the activity's disposables; case 10, which saves alarm settings to
 * preferences, schedules the alarm, sends an analytics event and shows a toast; case 14, which
 * submits a custom radio built from the dialog's text fields; and case 22, which resets the search
 * screen. Ids 1 to 6, and any id not listed, fall to the default branch and must carry a
 * LoginDialog.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlano.itunerpro.R;
import com.garlano.mytunerlib.MyTunerApp;
import com.garlano.mytunerlib.data.objects.Podcast;
import com.garlano.mytunerlib.ui.activities.CarModeAdvertActivity;
import com.garlano.mytunerlib.ui.activities.FavoritesEditActivity;
import com.garlano.mytunerlib.ui.activities.MainActivity;
import com.garlano.mytunerlib.ui.views.car_mode.CarModeArrowView;
import com.garlano.mytunerlib.ui.views.car_mode.CarModeHeadlinesChooserView;
import com.garlano.mytunerlib.ui.views.car_mode.CarModePlayerView;
import com.google.android.material.textfield.TextInputLayout;

import app.ui.adapter.SearchHeaderItem;
import app.alarm.ui.AlarmSettingsFragment;
import app.alarm.ui.SongsFragment;
import app.alarm.ui.StationsFragment;
import app.viewmodels.AlarmSettingsViewModel;
import alarm.AlarmSettingsView;
import app.onboarding.items.EventItemBinder;
import melrevik.BurstKeywordFragment;
import callbacks.OnErrorConsumer;
import callbacks.OnSuccessConsumer;
import app.dialogs.ConsentDialogFragment;
import app.dialogs.CountrySelectionDialog;
import app.dialogs.CustomRadioDialogFragment;
import app.dialogs.SleepTimerDialog;
import app.filter.BaseFilterFragment;
import app.hometab.BaseHomeTabFragment;
import login.LoginDialog;
import app.navigation.list.BaseNavigationItemFragment;
import app.onboarding2.OnboardingPodcastsFragment;
import app.onboarding.OnboardingListsViewModel;
import app.playback.model.ChunkedMessageBuilder;
import app.podcasts.home.InProgressPodcastsFragment;
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper;
import profile.ProfileTeamFragment;
import qp.r_2;
import app.viewmodel2.AddCustomRadioBlock;
import app.viewmodel2.CustomRadioViewModel;
import app.search.SearchFragment;
import app.util2.ToastRunnable;
import zl.o;

import java.util.List;
import java.util.Set;

/**
 * Click listener shared by many screens; {@code handlerId} selects the action and
 * {@code target} is the object that action works on.
 */
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Picks the branch in onClick and never changes, so each instance always performs one action.
     */
    public final int handlerId;
    /**
     * Must have the runtime type the chosen branch casts to, or the click fails with
     * ClassCastException.
     */
    public final Object target;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Each branch ends with return or a throw, so one click triggers at most one action.
        switch (this.handlerId) {
            case 0:
                WearSupport wearSupport = (WearSupport) this.target;
                r_2.i(wearSupport, "this$0");
                // Forwards the click to whatever callback the WearSupport instance holds at that
                // moment.
                wearSupport.callback.onAction();
                return;
            case 7:
                CarModeAdvertActivity carModeAdvertActivity = (CarModeAdvertActivity) this.target;
                int defaultFlag = CarModeAdvertActivity.DEFAULT_FLAG;
                r_2.i(carModeAdvertActivity, "this$0");
                carModeAdvertActivity.finish();
                return;
            case 8:
                FavoritesEditActivity favoritesEditActivity = (FavoritesEditActivity) this.target;
                int defaultType = FavoritesEditActivity.defaultType;
                r_2.i(favoritesEditActivity, "this$0");
                favoritesEditActivity.finish();
                return;
            case 9:
                MainActivity mainActivity = (MainActivity) this.target;
                r_2.i(mainActivity, "this$0");
                ChunkedMessageBuilder chunkedMessageBuilder = mainActivity.wearDataSource;
                if (chunkedMessageBuilder != null) {
                    // The sync request's result passes through j with sl.a_2.b and then el.g_2
                    // with wk.a_2.a(). rl.a_2.a then pairs it with an OnErrorConsumer and an
                    // OnSuccessConsumer built on the activity and returns a handle.
                    vk.a_2 completable = chunkedMessageBuilder.playbackController.requestSync().j(sl.a_2.b);
                    xk.b_2 disposable = rl.a_2.a(new el.g_2(completable, wk.a_2.a()), new OnErrorConsumer(mainActivity), new OnSuccessConsumer(mainActivity));
                    xk.a_2 compositeDisposable = mainActivity.disposables;
                    r_2.j(compositeDisposable, "compositeDisposable");
                    // The handle is stored in the activity's own disposables collection rather
                    // than dropped, keeping it reachable from the activity.
                    compositeDisposable.b(disposable);
                    return;
                }
                // Reached only when wearDataSource is null. The field name goes to r_2.v, and
                // throw null raises NullPointerException, so the wear source must be set before
                // this click.
                r_2.v("wearDataSource");
                throw null;
            case 10:
                AlarmSettingsFragment alarmSettingsFragment = (AlarmSettingsFragment) this.target;
                int initialIndex = AlarmSettingsFragment.INITIAL_INDEX;
                r_2.i(alarmSettingsFragment, "this$0");
                // Enabled flag, days, hour, minutes and time string are each read from headerView
                // with its own null check. All five are therefore taken from the same header view
                // at the moment of the click.
                AlarmSettingsView alarmSettingsView = alarmSettingsFragment.headerView;
                if (alarmSettingsView == null) {
                    r_2.v("mHeaderView");
                    throw null;
                }
                boolean alarmEnabled = alarmSettingsView.getAlarmEnabled();
                AlarmSettingsView alarmSettingsView2 = alarmSettingsFragment.headerView;
                if (alarmSettingsView2 == null) {
                    r_2.v("mHeaderView");
                    throw null;
                }
                Set<String> selectedAlarmDays = alarmSettingsView2.getSelectedAlarmDays();
                AlarmSettingsView alarmSettingsView3 = alarmSettingsFragment.headerView;
                if (alarmSettingsView3 == null) {
                    r_2.v("mHeaderView");
                    throw null;
                }
                int selectedHour = alarmSettingsView3.getSelectedHour();
                AlarmSettingsView alarmSettingsView4 = alarmSettingsFragment.headerView;
                if (alarmSettingsView4 == null) {
                    r_2.v("mHeaderView");
                    throw null;
                }
                int selectedMinutes = alarmSettingsView4.getSelectedMinutes();
                AlarmSettingsView alarmSettingsView5 = alarmSettingsFragment.headerView;
                if (alarmSettingsView5 == null) {
                    r_2.v("mHeaderView");
                    throw null;
                }
                String selectedAlarmTime = alarmSettingsView5.getSelectedAlarmTime();
                PreferencesHelper preferencesHelper = alarmSettingsFragment.preferences;
                if (preferencesHelper == null) {
                    r_2.v("mPreferences");
                    throw null;
                }
                // The enabled flag, time string and day set are written under three separate
                // preference keys before any scheduling happens. A later failure or early return
                // therefore still leaves them saved.
                preferencesHelper.putBoolean(preferencesHelper.alarmEnabledKey, alarmEnabled);
                r_2.i(selectedAlarmTime, "time");
                preferencesHelper.putString(preferencesHelper.alarmTimeKey, selectedAlarmTime);
                r_2.i(selectedAlarmDays, "days");
                preferencesHelper.putStringSet(preferencesHelper.alarmDaysKey, selectedAlarmDays);
                CheckBox checkBox = (CheckBox) alarmSettingsFragment.getCachedView(R.id.alarm_settings_last_station_checkbox);
                // Station choice: if the checkbox is ticked, the view model's first radio id is
                // stored, whatever lastStationId holds. For example, ticked with lastStationId 42
                // stores the first radio id, while unticked with 42 stores "42".
                if (checkBox.isChecked()) {
                    AlarmSettingsViewModel alarmSettingsViewModel = alarmSettingsFragment.alarmViewModel;
                    if (alarmSettingsViewModel != null) {
                        preferencesHelper.setLastStationId(String.valueOf(alarmSettingsViewModel.getFirstRadioId()));
                    } else {
                        r_2.v("mAlarmViewModel");
                        throw null;
                    }
                } else {
                    Number lastStationId = alarmSettingsFragment.lastStationId;
                    // unit becomes non-null only when lastStationId is present and was written. It
                    // stays null when lastStationId is null, which sends control to the
                    // first-radio-id fallback below.
                    o unit = null;
                    if (lastStationId != null) {
                        lastStationId.longValue();
                        preferencesHelper.setLastStationId(String.valueOf(alarmSettingsFragment.lastStationId));
                        unit = o.a;
                    }
                    if (unit == null) {
                        AlarmSettingsViewModel alarmSettingsViewModel2 = alarmSettingsFragment.alarmViewModel;
                        if (alarmSettingsViewModel2 != null) {
                            // As in the ticked branch, a null alarmViewModel here raises
                            // NullPointerException after r_2.v.
                            preferencesHelper.setLastStationId(String.valueOf(alarmSettingsViewModel2.getFirstRadioId()));
                        } else {
                            r_2.v("mAlarmViewModel");
                            throw null;
                        }
                    }
                }
                // Without a context, the branch stops after preferences are saved but before the
                // permission request, scheduling, analytics and toast.
                Context context = alarmSettingsFragment.getContext();
                if (context == null) {
                    return;
                }
                // On API level 29 and above, the alarm permission request needs a hosting
                // activity. If there is none, the request is skipped and scheduling still goes
                // ahead.
                if (Build.VERSION.SDK_INT >= 29) {
                    FragmentActivity activity = alarmSettingsFragment.getActivity();
                    if (activity != null) {
                        alarmSettingsFragment.getAlarmScheduler().requestAlarmPermission(activity);
                    }
                }
                // A non-empty day set schedules a weekly alarm on those days; an empty set
                // schedules a single alarm at the chosen hour and minutes. Both pass the enabled
                // flag, so a disabled alarm still goes through the scheduler.
                if (!selectedAlarmDays.isEmpty()) {
                    alarmSettingsFragment.getAlarmScheduler().scheduleWeeklyAlarm(context, selectedAlarmDays, selectedHour, selectedMinutes, alarmEnabled);
                } else {
                    alarmSettingsFragment.getAlarmScheduler().scheduleAlarm(context, selectedHour, selectedMinutes, alarmEnabled);
                }
                // The event is sent with an empty label and a value of 0.
                MyTunerApp.companion.getInstance().getAnalyticsManager().sendEvent("PREFERENCE_CHANGED", "SET_ALARM", "", 0L);
                String savedMessage = alarmSettingsFragment.getResources().getString(R.string.TRANS_ALARM_SAVED);
                r_2.h(savedMessage, "resources.getString(R.string.TRANS_ALARM_SAVED)");
                // The toast is posted through a Handler on the main looper, so it runs on the UI
                // thread with the saved-alarm text from resources.
                new Handler(Looper.getMainLooper()).post(new ToastRunnable(context, savedMessage, 0));
                return;
            case 11:
                BurstKeywordFragment burstKeywordFragment = (BurstKeywordFragment) this.target;
                int burstDefaultIndex = BurstKeywordFragment.DEFAULT_INDEX;
                r_2.i(burstKeywordFragment, "this$0");
                FragmentManager fragmentManager = burstKeywordFragment.getFragmentManager();
                if (fragmentManager == null) {
                    return;
                }
                // Fragment.getFragmentManager is null for a detached fragment, in which case the
                // click does nothing. Cases 17, 18, 20 and 21 use the same guard.
                fragmentManager.Y();
                return;
            case 12:
                ConsentDialogFragment consentDialogFragment = (ConsentDialogFragment) this.target;
                ConsentDialogFragment.Companion consentCompanion = ConsentDialogFragment.Companion;
                r_2.i(consentDialogFragment, "this$0");
                // Cases 12, 13 and 15 only dismiss their dialog, and the default branch cancels
                // the login dialog.
                consentDialogFragment.dismiss();
                return;
            case 13:
                CountrySelectionDialog countrySelectionDialog = (CountrySelectionDialog) this.target;
                int countryDefault = CountrySelectionDialog.DEFAULT;
                r_2.i(countrySelectionDialog, "this$0");
                countrySelectionDialog.dismiss();
                return;
            case 14:
                CustomRadioDialogFragment customRadioDialogFragment = (CustomRadioDialogFragment) this.target;
                int customRadioDefault = CustomRadioDialogFragment.DEFAULT_VALUE;
                r_2.i(customRadioDialogFragment, "this$0");
                ((Button) customRadioDialogFragment.findCachedView(R.id.dialog_custom_radio_add_fav_btn)).setEnabled(false);
                // The add button has just been disabled, so it cannot be pressed again while this
                // branch runs. The listener then gets onCancelRequested before the radio is
                // submitted, and a missing listener or view model raises NullPointerException
                // after r_2.v.
                CustomRadioDialogFragment.CustomRadioStreamListener customRadioStreamListener = customRadioDialogFragment.listener;
                if (customRadioStreamListener == null) {
                    r_2.v("mListener");
                    throw null;
                }
                customRadioStreamListener.onCancelRequested();
                CustomRadioViewModel customRadioViewModel = customRadioDialogFragment.customRadioViewModel;
                if (customRadioViewModel == null) {
                    r_2.v("mCustomRadioViewModel");
                    throw null;
                }
                EditText nameEditText = ((TextInputLayout) customRadioDialogFragment.findCachedView(R.id.dialog_custom_radio_name_text_input)).getEditText();
                // String.valueOf of a null reference returns the four-letter text "null". A text
                // input without an EditText therefore yields that text as the name, and likewise
                // as the URL below.
                String radioName = String.valueOf(nameEditText != null ? nameEditText.getText() : null);
                EditText urlEditText = ((TextInputLayout) customRadioDialogFragment.findCachedView(R.id.dialog_custom_radio_url_text_input)).getEditText();
                String radioUrl = String.valueOf(urlEditText != null ? urlEditText.getText() : null);
                // An AddCustomRadioBlock carrying name, view model and URL is handed to j6.a_2.I
                // together with ie.e_2.d(e8.k_2.b()), a null argument and 3. This branch does not
                // wait for its result.
                j6.a_2.I(ie.e_2.d(e8.k_2.b()), null, new AddCustomRadioBlock(radioName, customRadioViewModel, radioUrl, null), 3);
                return;
            case 15:
                SleepTimerDialog sleepTimerDialog = (SleepTimerDialog) this.target;
                int sleepTimerDefault = SleepTimerDialog.DEFAULT_CODE;
                r_2.i(sleepTimerDialog, "this$0");
                sleepTimerDialog.dismiss();
                return;
            case 16:
                BaseHomeTabFragment baseHomeTabFragment = (BaseHomeTabFragment) this.target;
                int homeTabDefault = BaseHomeTabFragment.DEFAULT_FLAGS;
                r_2.i(baseHomeTabFragment, "this$0");
                // The URI is "package:" followed by the package name. When the fragment has no
                // context, the fixed package name written in the code is used instead, so the
                // intent always gets data.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                StringBuilder sb = new StringBuilder();
                sb.append("package:");
                Context context2 = baseHomeTabFragment.getContext();
                String packageName = context2 == null ? null : context2.getPackageName();
                if (packageName == null) {
                    packageName = "com.garlano.itunerfree";
                }
                sb.append(packageName);
                intent.setData(Uri.parse(sb.toString()));
                // Any Throwable from startActivity is caught, including ActivityNotFoundException
                // when no settings screen handles the intent, so the click then has no visible
                // effect.
                try {
                    baseHomeTabFragment.startActivity(intent);
                    return;
                } catch (Throwable ignored) {
                    return;
                }
            case 17:
                BaseNavigationItemFragment baseNavigationItemFragment = (BaseNavigationItemFragment) this.target;
                int navigationDefault = BaseNavigationItemFragment.DEFAULT_STATE;
                r_2.i(baseNavigationItemFragment, "this$0");
                FragmentManager fragmentManager2 = baseNavigationItemFragment.getFragmentManager();
                if (fragmentManager2 == null) {
                    return;
                }
                fragmentManager2.Y();
                return;
            case 18:
                BaseFilterFragment baseFilterFragment = (BaseFilterFragment) this.target;
                int defaultFilterType = BaseFilterFragment.DEFAULT_FILTER_TYPE;
                r_2.i(baseFilterFragment, "this$0");
                FragmentManager fragmentManager3 = baseFilterFragment.getFragmentManager();
                if (fragmentManager3 == null) {
                    return;
                }
                fragmentManager3.Y();
                return;
            case 19:
                OnboardingPodcastsFragment onboardingPodcastsFragment = (OnboardingPodcastsFragment) this.target;
                int onboardingInitialState = OnboardingPodcastsFragment.INITIAL_STATE;
                r_2.i(onboardingPodcastsFragment, "this$0");
                OnboardingListsViewModel onboardingListsViewModel = onboardingPodcastsFragment.viewModel;
                if (onboardingListsViewModel == null) {
                    r_2.v("mOnboardingPodcastViewModel");
                    throw null;
                }
                // When the podcasts holder in the view model yields null through d, the list, back
                // button and scroll position are left as they are.
                List<Podcast> podcastList = onboardingListsViewModel.podcasts.d();
                if (podcastList == null) {
                    return;
                }
                OnboardingPodcastsFragment.PodcastsAdapter podcastsAdapter = onboardingPodcastsFragment.podcastsAdapter;
                if (podcastsAdapter == null) {
                    r_2.v("mPodcastsAdapter");
                    throw null;
                }
                // The adapter is refilled first. The back button is then set to GONE (8), and i0
                // is called on the items RecyclerView with 0.
                podcastsAdapter.updateItems(podcastList);
                ((ImageView) onboardingPodcastsFragment.findRadiosContainer(R.id.onboarding_list_back_btn)).setVisibility(8);
                ((RecyclerView) onboardingPodcastsFragment.findRadiosContainer(R.id.itemsRecView)).i0(0);
                return;
            case 20:
                InProgressPodcastsFragment inProgressPodcastsFragment = (InProgressPodcastsFragment) this.target;
                int inProgressUnset = InProgressPodcastsFragment.UNSET;
                r_2.i(inProgressPodcastsFragment, "this$0");
                FragmentManager fragmentManager4 = inProgressPodcastsFragment.getFragmentManager();
                if (fragmentManager4 == null) {
                    return;
                }
                fragmentManager4.Y();
                return;
            case 21:
                ProfileTeamFragment profileTeamFragment = (ProfileTeamFragment) this.target;
                int profileTeamDefault = ProfileTeamFragment.DEFAULT_STATE;
                r_2.i(profileTeamFragment, "this$0");
                FragmentManager fragmentManager5 = profileTeamFragment.getFragmentManager();
                if (fragmentManager5 == null) {
                    return;
                }
                fragmentManager5.Y();
                return;
            case 22:
                SearchFragment searchFragment = (SearchFragment) this.target;
                int searchDefaultIndex = SearchFragment.DEFAULT_INDEX;
                r_2.i(searchFragment, "this$0");
                // The clicked view must be non-null here, because its window token is what
                // hideKeyboard uses.
                r_2.i(view, "parent");
                IBinder windowToken = view.getWindowToken();
                r_2.h(windowToken, "parent.windowToken");
                searchFragment.hideKeyboard(windowToken);
                ((EditText) searchFragment.findCachedView(R.id.et_search_text_view_search_fragment)).getText().clear();
                // showFragmentAt gets the current index and 0, and its return value becomes the
                // new currentIndex. After that, the clear button is set to GONE, the search text
                // is centered (gravity 17) and the default hint is restored, after the text was
                // cleared above.
                searchFragment.currentIndex = searchFragment.showFragmentAt(searchFragment.currentIndex, 0);
                ((ImageButton) searchFragment.findCachedView(R.id.ib_remove_search_image_button_search_fragment)).setVisibility(8);
                ((EditText) searchFragment.findCachedView(R.id.et_search_text_view_search_fragment)).setGravity(17);
                ((EditText) searchFragment.findCachedView(R.id.et_search_text_view_search_fragment)).setHint(searchFragment.getResources().getString(R.string.TRANS_SEARCH_HINT));
                return;
            case 23:
                AlarmSettingsView alarmSettingsView6 = (AlarmSettingsView) this.target;
                int alarmViewDefault = AlarmSettingsView.DEFAULT_STATE;
                r_2.i(alarmSettingsView6, "this$0");
                // The id of the clicked view is passed on, so one listener instance can serve both
                // the AM and PM views.
                alarmSettingsView6.highlightAmPm(view.getId());
                return;
            case 24:
                CarModeArrowView carModeArrowView = (CarModeArrowView) this.target;
                int arrowDefault = CarModeArrowView.DEFAULT_VALUE;
                r_2.i(carModeArrowView, "this$0");
                // Only when the right arrow is enabled are both arrows refreshed from the
                // listener's availability. Clicking while rightEnabled is false changes neither
                // arrow.
                if (carModeArrowView.rightEnabled) {
                    carModeArrowView.setRightEnabled(carModeArrowView.getArrowListener().isRightAvailable());
                    carModeArrowView.setLeftEnabled(carModeArrowView.getArrowListener().isLeftAvailable());
                    return;
                }
                return;
            case 25:
                CarModeHeadlinesChooserView carModeHeadlinesChooserView = (CarModeHeadlinesChooserView) this.target;
                int defaultHeadlineIndex = CarModeHeadlinesChooserView.DEFAULT_HEADLINE_INDEX;
                r_2.i(carModeHeadlinesChooserView, "this$0");
                // Selects headline 2; ActionClickListener case 22 selects headline 0 on the same
                // view.
                carModeHeadlinesChooserView.setMChosenHeadline(2);
                return;
            case 26:
                CarModePlayerView carModePlayerView = (CarModePlayerView) this.target;
                int playerInitialState = CarModePlayerView.INITIAL_STATE;
                r_2.i(carModePlayerView, "this$0");
                // Primary button; ActionClickListener's default branch calls the secondary handler
                // of the same listener.
                carModePlayerView.getCarPlayerListener().onPrimaryButtonClicked();
                return;
            default:
                // Catches ids 1 to 6 and any id without its own case, so those listeners must
                // carry a LoginDialog, which is cancelled rather than dismissed.
                LoginDialog loginDialog = (LoginDialog) this.target;
                LoginDialog.Companion loginCompanion = LoginDialog.companion;
                r_2.i(loginDialog, "this$0");
                loginDialog.cancel();
                return;
        }
    }

    /**
     * Arguments come target first, then id, matching ActionClickListener's constructor.
     */
    public ClickDispatcher(Object target, int handlerId) {
        this.handlerId = handlerId;
        this.target = target;
    }
}
