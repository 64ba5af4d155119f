/*
 * Registers an injector for each listed activity, fragment, dialog and service that dagger-android
 * fills from the app graph. Each abstract method makes Dagger generate a subcomponent and bind its
 * factory into a map keyed by the returned class. When an instance asks to be injected, the lookup
 * uses its exact runtime class, builds that subcomponent and fills the instance's @Inject members
 * from the parent graph's bindings. A class with no entry fails at injection time with an
 * IllegalArgumentException, and the same class listed twice fails the build as a duplicate map
 * key.
 */
package app.injection

import app.dialogs.CountrySelectionDialog
import app.dialogs.CountryPickDialogFragment
import app.profile2.ProfileFavoritesFragment
import app.profile2.ProfilePageFragment
import com.garlano.mytunerlib.ui.fragments.profile.ProfileCountryFragment
import app.navigation.list.TeamListFragment
import com.garlano.mytunerlib.ui.activities.FavoritesEditActivity
import com.garlano.mytunerlib.ui.activities.tablet.TabletFavoritesEditActivity
import app.podcasts.home.NewEpisodesFragment
import app.podcasts.home.InProgressPodcastsFragment
import app.profile2.FavoriteStationsFragment
import app.profile2.FavoritePodcastsFragment
import app.profile2.ProfileFavoriteSongsFragment
import app.profile2.ProfileFavoritePlaylistsFragment
import app.profile2.ProfileRemindersFragment
import com.garlano.mytunerlib.ui.fragments.profile.ProfileProgramRemindersFragment
import com.garlano.mytunerlib.ui.fragments.profile.ProfileEventsRemindersFragment
import app.auth.LoginFragment
import app.auth.PasswordRecoveryConfirmationFragment
import app.auth.PasswordRecoveryFragment
import app.auth.RegisterFragment
import app.dialogs.ConsentDialogFragment
import app.dialogs.CustomRadioDialogFragment
import app.dialogs.EqualizerPresetsDialogFragment
import app.dialogs.ProgressAlertDialogFragment
import app.dialogs.SleepTimerDialog
import app.dialogs.SuggestDialog
import app.onboarding2.OnboardingBaseFragment
import app.onboarding2.OnboardingCalendarFragment
import app.onboarding2.OnboardingDialogFragment
import app.onboarding2.OnboardingIntroFragment
import app.onboarding2.OnboardingLoginFragment
import app.onboarding2.OnboardingMusicInterestsFragment
import app.onboarding2.OnboardingPodcastsFragment
import app.onboarding2.OnboardingPreferencesFragment
import app.onboarding2.OnboardingRadiosFragment2
import app.onboarding2.OnboardingRegisterFragment
import app.profile2.ProfileBurstsFragment
import app.search.PodcastSearchResultsFragment
import app.search.SearchFragment
import app.search.SearchHomeFragment
import app.search.SearchResultsFragment
import app.search.SongsResultsFragment
import app.search.StationSearchResultsFragment
import com.garlano.mytunerlib.services.PlayerMediaService
import com.garlano.mytunerlib.ui.activities.CarModeAdvertActivity
import com.garlano.mytunerlib.ui.activities.RaterActivity
import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * The phone screens that BaseDialogFragment injects when they attach: one injector each
 * (dagger-android generates the subcomponents). A screen joins this list when it joins the build.
 */
@Module
abstract class UiBindingModule {

    @ContributesAndroidInjector
    abstract fun playerMediaService(): PlayerMediaService

    /**
     * The method names are never called; they only name the generated subcomponents, so renaming
     * one changes generated class names and nothing else.
     */
    @ContributesAndroidInjector
    abstract fun progressAlertDialogFragment(): ProgressAlertDialogFragment

    /**
     * Each search screen needs its own entry even where one class extends another, because the
     * injector is chosen by exact class, not by supertype.
     */
    @ContributesAndroidInjector
    abstract fun searchFragment(): SearchFragment

    @ContributesAndroidInjector
    abstract fun searchResultsFragment(): SearchResultsFragment

    @ContributesAndroidInjector
    abstract fun stationSearchResultsFragment(): StationSearchResultsFragment

    /**
     * The result screens for each kind are listed one by one, and each line covers only the class
     * it returns.
     */
    @ContributesAndroidInjector
    abstract fun podcastSearchResultsFragment(): PodcastSearchResultsFragment

    @ContributesAndroidInjector
    abstract fun songsResultsFragment(): SongsResultsFragment

    @ContributesAndroidInjector
    abstract fun suggestDialog(): SuggestDialog

    @ContributesAndroidInjector
    abstract fun customRadioDialogFragment(): CustomRadioDialogFragment

    /**
     * This entry serves only objects whose runtime class is exactly OnboardingBaseFragment; a
     * subclass is not matched through it and needs its own line.
     */
    @ContributesAndroidInjector
    abstract fun onboardingBaseFragment(): OnboardingBaseFragment

    @ContributesAndroidInjector
    abstract fun onboardingPreferencesFragment(): OnboardingPreferencesFragment

    /**
     * Only presence counts, not position: ProfileBurstsFragment is injected the same way whether
     * it is listed here or beside the other profile screens.
     */
    @ContributesAndroidInjector
    abstract fun profileBurstsFragment(): ProfileBurstsFragment

    @ContributesAndroidInjector
    abstract fun searchHomeFragment(): SearchHomeFragment

    @ContributesAndroidInjector
    abstract fun onboardingIntroFragment(): OnboardingIntroFragment

    @ContributesAndroidInjector
    abstract fun sleepTimerDialog(): SleepTimerDialog

    @ContributesAndroidInjector
    abstract fun equalizerPresetsDialogFragment(): EqualizerPresetsDialogFragment

    @ContributesAndroidInjector
    abstract fun consentDialogFragment(): ConsentDialogFragment

    /**
     * Activities are looked up in the same map, and an activity without an entry fails in the same
     * way when it asks for injection.
     */
    @ContributesAndroidInjector
    abstract fun raterActivity(): RaterActivity

    @ContributesAndroidInjector
    abstract fun carModeAdvertActivity(): CarModeAdvertActivity

    /**
     * Each onboarding step fragment gets its own injector, since the step's own class, not the
     * screen hosting it, picks the entry.
     */
    @ContributesAndroidInjector
    abstract fun onboardingCalendarFragment(): OnboardingCalendarFragment

    @ContributesAndroidInjector
    abstract fun onboardingMusicInterestsFragment(): OnboardingMusicInterestsFragment

    @ContributesAndroidInjector
    abstract fun loginFragment(): LoginFragment

    @ContributesAndroidInjector
    abstract fun registerFragment(): RegisterFragment

    @ContributesAndroidInjector
    abstract fun passwordRecoveryFragment(): PasswordRecoveryFragment

    @ContributesAndroidInjector
    abstract fun passwordRecoveryConfirmationFragment(): PasswordRecoveryConfirmationFragment

    @ContributesAndroidInjector
    abstract fun onboardingDialogFragment(): OnboardingDialogFragment

    @ContributesAndroidInjector
    abstract fun onboardingLoginFragment(): OnboardingLoginFragment

    @ContributesAndroidInjector
    abstract fun onboardingRegisterFragment(): OnboardingRegisterFragment

    /**
     * The key is the exact class written as the return type, so OnboardingRadiosFragment2 is
     * matched only under this name and under no other radios fragment.
     */
    @ContributesAndroidInjector
    abstract fun onboardingRadiosFragment2(): OnboardingRadiosFragment2

    @ContributesAndroidInjector
    abstract fun onboardingPodcastsFragment(): OnboardingPodcastsFragment

    /**
     * This is declared with the fully qualified type instead of an import; the map key is the same
     * either way.
     */
    @ContributesAndroidInjector
    abstract fun sdlService(): com.garlano.mytunerlib.sdl.SdlService

    // the start chain: splash, onboarding, main screen and car mode, with the player and its tabs

    @ContributesAndroidInjector
    abstract fun splashActivity(): com.garlano.mytunerlib.ui.activities.SplashActivity

    /**
     * Phone and tablet classes are separate keys: TabletSplashActivity gets no injection from the
     * SplashActivity entry, whatever code the two share.
     */
    @ContributesAndroidInjector
    abstract fun tabletSplashActivity(): com.garlano.mytunerlib.ui.activities.tablet.TabletSplashActivity

    @ContributesAndroidInjector
    abstract fun onboardingActivity(): com.garlano.mytunerlib.ui.activities.OnboardingActivity

    @ContributesAndroidInjector
    abstract fun tabletOnboardingActivity(): com.garlano.mytunerlib.ui.activities.tablet.TabletOnboardingActivity

    @ContributesAndroidInjector
    abstract fun mainActivity(): com.garlano.mytunerlib.ui.activities.MainActivity

    @ContributesAndroidInjector
    abstract fun tabletMainActivity(): com.garlano.mytunerlib.ui.activities.tablet.TabletMainActivity

    @ContributesAndroidInjector
    abstract fun carModeActivity(): com.garlano.mytunerlib.ui.activities.CarModeActivity

    @ContributesAndroidInjector
    abstract fun tabletCarModeActivity(): com.garlano.mytunerlib.ui.activities.tablet.TabletCarModeActivity

    @ContributesAndroidInjector
    abstract fun playerFragment(): com.garlano.mytunerlib.ui.fragments.player.PlayerFragment

    @ContributesAndroidInjector
    abstract fun carModeContentFragment(): carmode.CarModeContentFragment

    /**
     * The key is the class itself, not its simple name, so classes that share a simple name in
     * different packages would still be distinct keys.
     */
    @ContributesAndroidInjector
    abstract fun playerTabsFragment(): app.player.tabs2.PlayerTabsFragment

    @ContributesAndroidInjector
    abstract fun nextOnPlaylistFragment(): app.player.tabs2.NextOnPlaylistFragment

    @ContributesAndroidInjector
    abstract fun navigationListFragment(): app.player.fragments.NavigationListFragment

    @ContributesAndroidInjector
    abstract fun defaultLayoutListFragment(): app.player.fragments.DefaultLayoutListFragment

    @ContributesAndroidInjector
    abstract fun emptyLayoutListFragment(): app.player.fragments.EmptyLayoutListFragment

    @ContributesAndroidInjector
    abstract fun leftNavigationTabFragment(): app.player.fragments.LeftNavigationTabFragment

    @ContributesAndroidInjector
    abstract fun navigationItemListFragment(): app.player.fragments.NavigationItemListFragment

    @ContributesAndroidInjector
    abstract fun navigationListTabFragment(): app.player.fragments.NavigationListTabFragment

    @ContributesAndroidInjector
    abstract fun playerBurstKeywordFragment(): app.player.fragments.PlayerBurstKeywordFragment

    /**
     * Each player tab fragment gets a new subcomponent per injection, so two open tabs never share
     * the unscoped objects made for them.
     */
    @ContributesAndroidInjector
    abstract fun playerTabFragment(): app.player.fragments.PlayerTabFragment

    @ContributesAndroidInjector
    abstract fun podcastInfoTabFragment(): app.player.fragments.PodcastInfoTabFragment

    @ContributesAndroidInjector
    abstract fun radioInfoTabFragment(): app.player.fragments.RadioInfoTabFragment

    @ContributesAndroidInjector
    abstract fun radioProgrammingTabFragment(): app.player.fragments.RadioProgrammingTabFragment

    @ContributesAndroidInjector
    abstract fun secondLayoutListFragment(): app.player.fragments.SecondLayoutListFragment

    @ContributesAndroidInjector
    abstract fun regionFragment(): app.filter.RegionFragment

    @ContributesAndroidInjector
    abstract fun genreFragment(): app.filter.GenreFragment

    @ContributesAndroidInjector
    abstract fun cityFragment(): app.filter.CityFragment

    @ContributesAndroidInjector
    abstract fun stateFragment(): app.filter.StateFragment

    @ContributesAndroidInjector
    abstract fun bestOfFragment(): app.filter.BestOfFragment

    @ContributesAndroidInjector
    abstract fun searchNavigationItemFragment(): app.navigation.list.SearchNavigationItemFragment

    @ContributesAndroidInjector
    abstract fun searchMusicNavigationItemFragment(): app.navigation.list.SearchMusicNavigationItemFragment

    /**
     * Entries are independent: removing HomeFragment's line would leave the home tab entries
     * working, while HomeFragment itself would fail on injection.
     */
    @ContributesAndroidInjector
    abstract fun homeFragment(): app.hometab.HomeFragment

    /**
     * As with OnboardingBaseFragment, this matches only objects whose class is exactly
     * BaseHomeTabFragment, not subclasses of it.
     */
    @ContributesAndroidInjector
    abstract fun baseHomeTabFragment(): app.hometab.BaseHomeTabFragment

    @ContributesAndroidInjector
    abstract fun nearMeFragment(): app.hometab.NearMeFragment

    @ContributesAndroidInjector
    abstract fun norviNiaHomeTabFragment(): app.hometab.NorviNiaHomeTabFragment

    @ContributesAndroidInjector
    abstract fun recommendedFragment(): app.hometab.RecommendedFragment

    @ContributesAndroidInjector
    abstract fun favoritesHomeTabFragment(): app.hometab.FavoritesHomeTabFragment

    @ContributesAndroidInjector
    abstract fun recentsFragment(): app.hometab.RecentsFragment

    /**
     * A service from another package joins the same graph through this entry and is looked up in
     * the map like the screens.
     */
    @ContributesAndroidInjector
    abstract fun xiaomiLiteWearService(): com.garlano.mytunerlib.wear.xiaomi.XiaomiLiteWearService

    /**
     * Dagger reads the whole module, so the order of the methods has no effect on which injector
     * an object gets.
     */
    @ContributesAndroidInjector
    abstract fun newEpisodesFragment(): NewEpisodesFragment

    @ContributesAndroidInjector
    abstract fun inProgressPodcastsFragment(): InProgressPodcastsFragment

    @ContributesAndroidInjector
    abstract fun downloadedPodcastsFragment(): app.podcasts.home.DownloadedPodcastsFragment

    @ContributesAndroidInjector
    abstract fun podcastDetailsFragment(): app.podcasts.home.PodcastDetailsFragment

    @ContributesAndroidInjector
    abstract fun carModePodcastEpisodesFragment(): carmode.CarModePodcastEpisodesFragment

    /**
     * Each profile favorites screen needs its own line; ProfileFavoritesFragment further down gets
     * nothing from these entries.
     */
    @ContributesAndroidInjector
    abstract fun favoriteStationsFragment(): FavoriteStationsFragment

    @ContributesAndroidInjector
    abstract fun favoritePodcastsFragment(): FavoritePodcastsFragment

    @ContributesAndroidInjector
    abstract fun profileFavoriteSongsFragment(): ProfileFavoriteSongsFragment

    @ContributesAndroidInjector
    abstract fun profileFavoritePlaylistsFragment(): ProfileFavoritePlaylistsFragment

    @ContributesAndroidInjector
    abstract fun profileRemindersFragment(): ProfileRemindersFragment

    /**
     * These reminder fragments come from the library package but are keyed the same way; the
     * import decides which class is meant.
     */
    @ContributesAndroidInjector
    abstract fun profileProgramRemindersFragment(): ProfileProgramRemindersFragment

    @ContributesAndroidInjector
    abstract fun profileEventsRemindersFragment(): ProfileEventsRemindersFragment

    @ContributesAndroidInjector
    abstract fun profileFavoritesFragment(): ProfileFavoritesFragment

    @ContributesAndroidInjector
    abstract fun profilePageFragment(): ProfilePageFragment

    @ContributesAndroidInjector
    abstract fun profileCountryFragment(): ProfileCountryFragment

    /**
     * TeamListFragment and TeamRadioListFragment are unrelated keys despite their similar names.
     */
    @ContributesAndroidInjector
    abstract fun teamListFragment(): TeamListFragment

    @ContributesAndroidInjector
    abstract fun favoritesEditActivity(): FavoritesEditActivity

    @ContributesAndroidInjector
    abstract fun tabletFavoritesEditActivity(): TabletFavoritesEditActivity

    @ContributesAndroidInjector
    abstract fun countrySelectionDialog(): CountrySelectionDialog

    /**
     * The lookup does not depend on how a dialog is shown, only on its class.
     */
    @ContributesAndroidInjector
    abstract fun countryPickDialogFragment(): CountryPickDialogFragment

    /**
     * An entry only registers the injector; the dialog must still ask for injection, which the
     * Dagger base classes such as DaggerDialogFragment do when they attach.
     */
    @ContributesAndroidInjector
    abstract fun redeemDialog(): app.dialogs.RedeemDialog

    @ContributesAndroidInjector
    abstract fun alarmActivity(): com.garlano.mytunerlib.ui.activities.AlarmActivity

    /**
     * Child fragments shown inside another fragment are still matched by their own class, so a
     * container's entry injects only the container.
     */
    @ContributesAndroidInjector
    abstract fun authContainerFragment(): app.auth.AuthContainerFragment

    /**
     * The alarm screens are keyed by their full class, so they would not clash with a same-named
     * class in another package.
     */
    @ContributesAndroidInjector
    abstract fun stationsFragment(): app.alarm.ui.StationsFragment

    @ContributesAndroidInjector
    abstract fun songsFragment(): app.alarm.ui.SongsFragment

    @ContributesAndroidInjector
    abstract fun settingsFragment(): app.alarm.ui.SettingsFragment

    /**
     * The platform, not Dagger, creates the messaging service, so Dagger fills its members through
     * this map after the service exists.
     */
    @ContributesAndroidInjector
    abstract fun myTunerFirebaseMessagingService(): com.garlano.mytunerlib.services.MyTunerFirebaseMessagingService

    // branch bursts: the playlist details (code 28) and keyword selection (code 30)
    @ContributesAndroidInjector
    abstract fun burstDetailsFragment(): melrevik.BurstDetailsFragment

    /**
     * BurstKeywordFragment and BurstDetailsFragment come from the same package, but each still
     * needs its own line.
     */
    @ContributesAndroidInjector
    abstract fun burstKeywordFragment(): melrevik.BurstKeywordFragment

    // branch dialogs
    @ContributesAndroidInjector
    abstract fun addFavoriteDialog(): app.dialogs.AddFavoriteDialog

    @ContributesAndroidInjector
    abstract fun teamRadioListFragment(): app.navigation.list.TeamRadioListFragment

    @ContributesAndroidInjector
    abstract fun reminderListFragment(): app.navigation.list.ReminderListFragment

    // screens-c: country stations (code 21), podcasts list (code 8), burst playlists list, podcasts tab (code 7)
    @ContributesAndroidInjector
    abstract fun countryStationsFragment(): app.alarm.ui.CountryStationsFragment

    /**
     * A class moved to another package needs this line updated; a reference to a class that no
     * longer exists fails the build.
     */
    @ContributesAndroidInjector
    abstract fun podcastsNavigationItemFragment(): app.navigation.list.PodcastsNavigationItemFragment

    @ContributesAndroidInjector
    abstract fun topNavigationItemFragment(): app.navigation.list.TopNavigationItemFragment

    @ContributesAndroidInjector
    abstract fun podcastsHomeFragment(): app.podcasts.home.PodcastsHomeFragment

    // branch alarmsettings: the alarm settings screen (code 26)
    @ContributesAndroidInjector
    abstract fun alarmSettingsFragment(): app.alarm.ui.AlarmSettingsFragment
}
