/*
 * Turns one View click into one of several unrelated actions. The constructor stores a target
 * object and an integer id. onClick switches on the id, casts target to the type that branch
 * expects, and then acts on it. Ids 1 and 4 through 7, and any id above 22 or below 0, have no
 * case of their own and fall to the default branch, which casts target to CarModePlayerView. The
 * caller must pair each id with a target of the matching type, because a mismatch fails with
 * ClassCastException only when the view is clicked.
 */
package app.listeners;

import am.p_2;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.garlano.itunerpro.R;
import com.garlano.mytunerlib.ui.activities.FavoritesEditActivity;
import com.garlano.mytunerlib.ui.activities.tablet.TabletFavoritesEditActivity;
import com.garlano.mytunerlib.ui.views.ProfileFavoritesViewPager;
import com.garlano.mytunerlib.ui.views.car_mode.CarModeHeadlinesChooserView;
import com.garlano.mytunerlib.ui.views.car_mode.CarModePlayerView;

import app.ui.adapter.RadioResultsItem;
import app.alarm.ui.AlarmSettingsFragment;
import app.alarm.ui.SongsFragment;
import app.alarm.ui.StationsFragment;
import melrevik.BurstKeywordFragment;
import callbacks.FavoritesEditCallback;
import app.alarm2.OnboardingListener;
import app.dialogs.ConsentDialogFragment;
import app.dialogs.CustomRadioDialogFragment;
import app.dialogs.SleepTimerDialog;
import app.dialogs.SuggestDialog;
import app.filter.BaseFilterFragment;
import app.coroutines.UserSelectedEntityManager;
import app.navigation.list.TeamListFragment;
import app.onboarding2.OnboardingIntroFragment;
import app.podcast.list.BackNavigationListener;
import app.podcast.list.ListItem;
import app.podcast.list.TextItem;
import app.podcasts.home.DownloadedPodcastsFragment;
import app.podcasts.home.InProgressPodcastsFragment;
import app.podcasts.home.NewEpisodesFragment;
import app.podcasts.home.PodcastsHomeFragment;
import app.profile2.ProfileFavoritesFragment;
import profile.ProfileTeamFragment;
import qp.r_2;
import app.recycler.HorizontalListItem;
import app.recycler.LinkTextItem;
import rows.RowImageLoader;
import app.search.StationSearchResultsFragment;

/**
 * Click listener shared by many screens; {@code handlerId} selects the action and
 * {@code target} is the object that action works on.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Fixed at construction, so one listener instance always runs the same branch. The numbering
     * is separate from ClickDispatcher's: for example, id 8 reorders favorites here but closes the
     * editor there.
     */
    public final int handlerId;
    /**
     * Holds the object the selected branch casts and acts on. Its runtime type must match that
     * branch, so a target fit for id 9 (AlarmSettingsFragment) fails if paired with id 8.
     */
    public final Object target;

    /**
     * Arguments come target first, then id, the reverse of the field order above.
     */
    public ActionClickListener(Object target, int handlerId) {
        this.handlerId = handlerId;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Every branch returns or throws before leaving the switch, so exactly one action runs per
        // click.
        switch (this.handlerId) {
            case 0:
                // Both callback and burst are read from the fragment at click time, so the
                // callback receives whatever burst the fragment holds then, not when the listener
                // was built.
                BrowseFragment browseFragment = (BrowseFragment) this.target;
                r_2.i(browseFragment, "this$0");
                browseFragment.callback.onBurstSelected(browseFragment.burst);
                return;
            case 2:
                TextItem textItem = (TextItem) this.target;
                r_2.i(textItem, "this$0");
                PodcastsHomeFragment.PodcastsFragmentSelectionInterface podcastsFragmentSelectionInterface = textItem.listener;
                // A TextItem with no listener attached makes this click a silent no-op; case 3
                // below follows the same rule for the downloaded list.
                if (podcastsFragmentSelectionInterface == null) {
                    return;
                }
                podcastsFragmentSelectionInterface.onSeeAllPopular();
                return;
            case 3:
                TextItem textItem2 = (TextItem) this.target;
                r_2.i(textItem2, "this$0");
                PodcastsHomeFragment.PodcastsFragmentSelectionInterface podcastsFragmentSelectionInterface2 = textItem2.listener;
                if (podcastsFragmentSelectionInterface2 == null) {
                    return;
                }
                podcastsFragmentSelectionInterface2.onSeeAllDownloaded();
                return;
            case 8:
                FavoritesEditActivity favoritesEditActivity = (FavoritesEditActivity) this.target;
                int defaultType = FavoritesEditActivity.defaultType;
                r_2.i(favoritesEditActivity, "this$0");
                ((ProgressBar) favoritesEditActivity.findViewCached(R.id.favorites_edit_progress_bar)).setVisibility(0);
                // The type is -1 when the adapter has no entities. Otherwise it is the getType of
                // the element p_2.W0 returns from that same entity list. The progress bar made
                // visible just above is set before the request starts.
                int type = !favoritesEditActivity.getAdapter().entities.isEmpty() ? p_2.W0(favoritesEditActivity.getAdapter().entities).getType() : -1;
                UserSelectedEntityManager userSelectedEntityManager = UserSelectedEntityManager.instance;
                // With no UserSelectedEntityManager instance, no reorder request is sent, and
                // nothing in this branch hides the progress bar again.
                if (userSelectedEntityManager != null) {
                    // The full entity list, the derived type and a callback built on the activity
                    // are handed over together, so the activity is the one informed of the
                    // outcome.
                    userSelectedEntityManager.reorderFavorites(favoritesEditActivity.getAdapter().entities, type, new FavoritesEditCallback(favoritesEditActivity));
                }
                return;
            case 9:
                Fragment fragment = (AlarmSettingsFragment) this.target;
                int initialIndex = AlarmSettingsFragment.INITIAL_INDEX;
                r_2.i(fragment, "this$0");
                // Fragment.getFragmentManager returns null when the fragment is not attached; the
                // click then does nothing. Cases 10, 14, 16, 17 and 18 repeat this same null guard
                // before calling Y.
                FragmentManager fragmentManager = fragment.getFragmentManager();
                if (fragmentManager == null) {
                    return;
                }
                fragmentManager.Y();
                return;
            case 10:
                Fragment fragment2 = (BurstKeywordFragment) this.target;
                int burstDefaultIndex = BurstKeywordFragment.DEFAULT_INDEX;
                r_2.i(fragment2, "this$0");
                FragmentManager fragmentManager2 = fragment2.getFragmentManager();
                if (fragmentManager2 == null) {
                    return;
                }
                fragmentManager2.Y();
                return;
            case 11:
                ConsentDialogFragment consentDialogFragment = (ConsentDialogFragment) this.target;
                ConsentDialogFragment.Companion consentCompanion = ConsentDialogFragment.Companion;
                r_2.i(consentDialogFragment, "this$0");
                return;
            case 12:
                SuggestDialog suggestDialog = (SuggestDialog) this.target;
                int suggestDefault = SuggestDialog.DEFAULT_CODE;
                r_2.i(suggestDialog, "this$0");
                // The suggest dialog's button only closes the dialog; nothing is saved or sent.
                suggestDialog.dismiss();
                return;
            case 13:
                // The work lives in SleepTimerDialog's static confirmSelection, which receives the
                // dialog itself.
                SleepTimerDialog.confirmSelection((SleepTimerDialog) this.target);
                return;
            case 14:
                Fragment fragment3 = (BaseFilterFragment) this.target;
                int defaultFilterType = BaseFilterFragment.DEFAULT_FILTER_TYPE;
                r_2.i(fragment3, "this$0");
                FragmentManager fragmentManager3 = fragment3.getFragmentManager();
                if (fragmentManager3 == null) {
                    return;
                }
                fragmentManager3.Y();
                return;
            case 15:
                OnboardingIntroFragment onboardingIntroFragment = (OnboardingIntroFragment) this.target;
                int requestCode = OnboardingIntroFragment.requestCode;
                r_2.i(onboardingIntroFragment, "this$0");
                OnboardingListener onboardingListener = onboardingIntroFragment.onboardingListener;
                // onboardingListener must be assigned before this button can be clicked. When it
                // is null, r_2.v is called with the field name, and throw null then raises a
                // NullPointerException.
                if (onboardingListener != null) {
                    onboardingListener.onContinue();
                    return;
                } else {
                    r_2.v("mOnboardingListener");
                    throw null;
                }
            case 16:
                Fragment fragment4 = (DownloadedPodcastsFragment) this.target;
                int downloadedUnset = DownloadedPodcastsFragment.UNSET;
                r_2.i(fragment4, "this$0");
                FragmentManager fragmentManager4 = fragment4.getFragmentManager();
                if (fragmentManager4 == null) {
                    return;
                }
                fragmentManager4.Y();
                return;
            case 17:
                Fragment fragment5 = (InProgressPodcastsFragment) this.target;
                int inProgressUnset = InProgressPodcastsFragment.UNSET;
                r_2.i(fragment5, "this$0");
                FragmentManager fragmentManager5 = fragment5.getFragmentManager();
                if (fragmentManager5 == null) {
                    return;
                }
                fragmentManager5.Y();
                return;
            case 18:
                Fragment fragment6 = (NewEpisodesFragment) this.target;
                int newEpisodesUnset = NewEpisodesFragment.UNSET;
                r_2.i(fragment6, "this$0");
                FragmentManager fragmentManager6 = fragment6.getFragmentManager();
                if (fragmentManager6 == null) {
                    return;
                }
                fragmentManager6.Y();
                return;
            case 19:
                ProfileFavoritesFragment profileFavoritesFragment = (ProfileFavoritesFragment) this.target;
                int counter = ProfileFavoritesFragment.counter;
                r_2.i(profileFavoritesFragment, "this$0");
                // The pager index picks the entity type for the editor: tab 0 gives 0, 1 gives 1,
                // 2 gives 2, 3 gives 5, and any other index gives -1. For example, with the fourth
                // tab open, currentItem is 3 and the extra carries 5.
                int currentItem = ((ProfileFavoritesViewPager) profileFavoritesFragment.findCachedView(R.id.fragment_profile_favorites_view_pager)).getCurrentItem();
                // Maps the selected favorites tab to the entity type passed to the edit screen
                int entityType = currentItem != 0 ? currentItem != 1 ? currentItem != 2 ? currentItem != 3 ? -1 : 5 : 2 : 1 : 0;
                // The is_tablet boolean resource decides at run time whether the tablet or phone
                // editor activity is started; both receive the same intent extra.
                Class cls = profileFavoritesFragment.getResources().getBoolean(R.bool.is_tablet) ? TabletFavoritesEditActivity.class : FavoritesEditActivity.class;
                Intent intent = new Intent(profileFavoritesFragment.getContext(), (Class<?>) cls);
                intent.putExtra("bundle_extra_type_key", entityType);
                profileFavoritesFragment.startActivity(intent);
                return;
            case 20:
                ProfileTeamFragment profileTeamFragment = (ProfileTeamFragment) this.target;
                int profileTeamDefault = ProfileTeamFragment.DEFAULT_STATE;
                r_2.i(profileTeamFragment, "this$0");
                TeamListFragment.TeamSelectionListener teamSelectionListener = profileTeamFragment.listener;
                // As in case 15, a missing listener raises NullPointerException after r_2.v is
                // given the field name, instead of the click being ignored.
                if (teamSelectionListener != null) {
                    teamSelectionListener.onNavigationBack();
                    return;
                } else {
                    r_2.v("mListener");
                    throw null;
                }
            case 21:
                StationSearchResultsFragment stationSearchResultsFragment = (StationSearchResultsFragment) this.target;
                int searchDefaultIndex = StationSearchResultsFragment.DEFAULT_INDEX;
                r_2.i(stationSearchResultsFragment, "this$0");
                // A fragment no longer hosted by an activity has no support FragmentManager to
                // show a dialog on, so the click is dropped.
                FragmentActivity activity = stationSearchResultsFragment.getActivity();
                if (activity == null) {
                    return;
                }
                FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                r_2.h(supportFragmentManager, "activity.supportFragmentManager");
                BackStackRecord backStackRecord = new BackStackRecord(supportFragmentManager);
                // The lookup uses the same tag the new dialog is shown under below. When an
                // earlier custom radio dialog is found, it is passed to t on this same
                // BackStackRecord before c(null) and the new dialog's show, so all of it goes
                // through one transaction.
                Fragment existingFragment = supportFragmentManager.I("MYTUNER_CUSTOM_RADIO_DIALOG_FRAGMENT");
                if (existingFragment != null) {
                    backStackRecord.t(existingFragment);
                }
                backStackRecord.c(null);
                CustomRadioDialogFragment customRadioDialogFragment = new CustomRadioDialogFragment();
                // Style 0 is DialogFragment's normal style, combined with the app's dialog theme.
                customRadioDialogFragment.setStyle(0, R.style.myTunerDialogStyle);
                customRadioDialogFragment.show(backStackRecord, "MYTUNER_CUSTOM_RADIO_DIALOG_FRAGMENT");
                return;
            case 22:
                CarModeHeadlinesChooserView carModeHeadlinesChooserView = (CarModeHeadlinesChooserView) this.target;
                int defaultHeadlineIndex = CarModeHeadlinesChooserView.DEFAULT_HEADLINE_INDEX;
                r_2.i(carModeHeadlinesChooserView, "this$0");
                // This chooser button selects headline 0; ClickDispatcher case 25 on the same view
                // selects headline 2.
                carModeHeadlinesChooserView.setMChosenHeadline(0);
                return;
            default:
                // Reached by every id without its own case, so each such listener needs a
                // CarModePlayerView target. This is the secondary button; ClickDispatcher case 26
                // drives the primary one.
                CarModePlayerView carModePlayerView = (CarModePlayerView) this.target;
                int playerInitialState = CarModePlayerView.INITIAL_STATE;
                r_2.i(carModePlayerView, "this$0");
                carModePlayerView.getCarPlayerListener().onSecondaryButtonClicked();
                return;
        }
    }
}
