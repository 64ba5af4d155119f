/*
 * Builds the map the view model factory draws from. Each @Binds @IntoMap method adds one entry,
 * keyed by the class named in @ViewModelKey, whose Provider constructs that view model through its
 * @Inject constructor. The first method exposes DaggerAwareViewModelFactory as the
 * ViewModelProvider.Factory, so screens that inject that interface get it. The entries are
 * unscoped, so each provider call builds a new view model, and keeping one per screen is left to
 * ViewModelProvider's store. A duplicate key fails the build, and a view model with no entry is
 * simply absent from the map.
 */
package app.injection

import app.viewmodel2.CountrySelectionViewModel
import app.viewmodel2.PickCountryDialogViewModel
import app.models.list.FavoritesEditViewModel
import app.profile.CountryViewModel
import app.models.list.TeamsListViewModel
import app.models.list.PodcastsNewEpisodesViewModel
import app.models.list.PodcastInProgressEpisodesViewModel
import app.profile.ProfilePageViewModel
import app.profile.ProgramRemindersViewModel
import app.profile.EventRemindersViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.onboarding.OnboardingCalendarViewModel
import app.onboarding.OnboardingListsViewModel
import app.onboarding.OnboardingMusicViewModel
import app.onboarding.OnboardingViewModel
import app.player.tabs.BurstKeywordTabViewModel
import app.player.tabs.PlayerTabsViewModel
import app.player.tabs.PreferenceViewModel
import app.viewmodel2.CustomRadioViewModel
import app.viewmodel2.SettingsListViewModel
import app.viewmodel2.SuggestRadioViewModel
import app.viewmodels.GeneralViewModel
import app.viewmodels.LibraryViewModel
import app.viewmodels.LoginViewModel
import app.viewmodels.SplashViewModel
import com.garlano.mytunerlib.utility.di.DaggerAwareViewModelFactory
import com.garlano.mytunerlib.utility.di.ViewModelKey
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

/**
 * The phone screens' view models, made by the app's own factory (DaggerAwareViewModelFactory)
 * from this map. A view model joins the map when its screen joins the build.
 */
@Module
abstract class ViewModelModule {

    @Binds
    abstract fun viewModelFactory(factory: DaggerAwareViewModelFactory): ViewModelProvider.Factory

    /**
     * The key and the parameter type must name the same class. Dagger does not compare them, so a
     * mismatch would file LibraryViewModel under another class's key.
     */
    @Binds
    @IntoMap
    @ViewModelKey(LibraryViewModel::class)
    abstract fun libraryViewModel(viewModel: LibraryViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(SuggestRadioViewModel::class)
    abstract fun suggestRadioViewModel(viewModel: SuggestRadioViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(CustomRadioViewModel::class)
    abstract fun customRadioViewModel(viewModel: CustomRadioViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(SettingsListViewModel::class)
    abstract fun settingsListViewModel(viewModel: SettingsListViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(SplashViewModel::class)
    abstract fun splashViewModel(viewModel: SplashViewModel): ViewModel

    /**
     * The four onboarding view models are separate keys, and each key maps only to its own
     * provider.
     */
    @Binds
    @IntoMap
    @ViewModelKey(OnboardingViewModel::class)
    abstract fun onboardingViewModel(viewModel: OnboardingViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(OnboardingListsViewModel::class)
    abstract fun onboardingListsViewModel(viewModel: OnboardingListsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(OnboardingCalendarViewModel::class)
    abstract fun onboardingCalendarViewModel(viewModel: OnboardingCalendarViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(OnboardingMusicViewModel::class)
    abstract fun onboardingMusicViewModel(viewModel: OnboardingMusicViewModel): ViewModel

    /**
     * The map's value type is ViewModel, so the concrete class is kept only in the key, and
     * whoever reads the map relies on the key to cast back.
     */
    @Binds
    @IntoMap
    @ViewModelKey(LoginViewModel::class)
    abstract fun loginViewModel(viewModel: LoginViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(GeneralViewModel::class)
    abstract fun generalViewModel(viewModel: GeneralViewModel): ViewModel

    /**
     * There is one entry per class, and the provider is unscoped, so two get() calls on it give
     * two PlayerTabsViewModel instances.
     */
    @Binds
    @IntoMap
    @ViewModelKey(PlayerTabsViewModel::class)
    abstract fun playerTabsViewModel(viewModel: PlayerTabsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(PreferenceViewModel::class)
    abstract fun preferenceViewModel(viewModel: PreferenceViewModel): ViewModel

    /**
     * A fully qualified name saves an import but changes nothing about the key;
     * app.viewmodels.MainViewModel is exactly the class registered.
     */
    @Binds
    @IntoMap
    @ViewModelKey(app.viewmodels.MainViewModel::class)
    abstract fun mainViewModel(viewModel: app.viewmodels.MainViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(app.viewmodels.CarModeViewModel::class)
    abstract fun carModeViewModel(viewModel: app.viewmodels.CarModeViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(app.player.tabs.RadioProgrammingTabViewModel::class)
    abstract fun radioProgrammingTabViewModel(viewModel: app.player.tabs.RadioProgrammingTabViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(BurstKeywordTabViewModel::class)
    abstract fun burstKeywordTabViewModel(viewModel: BurstKeywordTabViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(app.models.list.FilterListViewModel::class)
    abstract fun filterListViewModel(viewModel: app.models.list.FilterListViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(app.models.list.StationsNavigationItemListViewModel::class)
    abstract fun stationsNavigationItemListViewModel(viewModel: app.models.list.StationsNavigationItemListViewModel): ViewModel

    /**
     * These two list view models are distinct keys even if they share a base class, because the
     * key is the class given in the annotation.
     */
    @Binds
    @IntoMap
    @ViewModelKey(app.models.list.SongsNavigationItemListViewModel::class)
    abstract fun songsNavigationItemListViewModel(viewModel: app.models.list.SongsNavigationItemListViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(PodcastsNewEpisodesViewModel::class)
    abstract fun podcastsNewEpisodesViewModel(viewModel: PodcastsNewEpisodesViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(PodcastInProgressEpisodesViewModel::class)
    abstract fun podcastInProgressEpisodesViewModel(viewModel: PodcastInProgressEpisodesViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(app.viewmodels.DownloadedPodcastViewModel::class)
    abstract fun downloadedPodcastViewModel(viewModel: app.viewmodels.DownloadedPodcastViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(app.viewmodels.PodcastDetailsViewModel::class)
    abstract fun podcastDetailsViewModel(viewModel: app.viewmodels.PodcastDetailsViewModel): ViewModel

    /**
     * The profile page and reminders view models each need their own line; none of them is found
     * through another's key.
     */
    @Binds
    @IntoMap
    @ViewModelKey(ProfilePageViewModel::class)
    abstract fun profilePageViewModel(viewModel: ProfilePageViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ProgramRemindersViewModel::class)
    abstract fun programRemindersViewModel(viewModel: ProgramRemindersViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(EventRemindersViewModel::class)
    abstract fun eventRemindersViewModel(viewModel: EventRemindersViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(FavoritesEditViewModel::class)
    abstract fun favoritesEditViewModel(viewModel: FavoritesEditViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(CountryViewModel::class)
    abstract fun countryViewModel(viewModel: CountryViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(TeamsListViewModel::class)
    abstract fun teamsListViewModel(viewModel: TeamsListViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(CountrySelectionViewModel::class)
    abstract fun countrySelectionViewModel(viewModel: CountrySelectionViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(PickCountryDialogViewModel::class)
    abstract fun pickCountryDialogViewModel(viewModel: PickCountryDialogViewModel): ViewModel

    /**
     * The home view models come from the home package, are named in full, and each one is a
     * separate key.
     */
    @Binds
    @IntoMap
    @ViewModelKey(home.HomeViewModel::class)
    abstract fun homeViewModel(viewModel: home.HomeViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(home.HomeFavoritesTabViewModel::class)
    abstract fun homeFavoritesTabViewModel(viewModel: home.HomeFavoritesTabViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(home.HomeRecommendedViewModel::class)
    abstract fun homeRecommendedViewModel(viewModel: home.HomeRecommendedViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(home.HomeNavigationViewModel::class)
    abstract fun homeNavigationViewModel(viewModel: home.HomeNavigationViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(home.LocationViewModel::class)
    abstract fun locationViewModel(viewModel: home.LocationViewModel): ViewModel

    /**
     * Removing an entry still compiles; the class is then simply missing from the map the factory
     * receives.
     */
    @Binds
    @IntoMap
    @ViewModelKey(app.viewmodels.SettingsViewModel::class)
    abstract fun settingsViewModel(viewModel: app.viewmodels.SettingsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(app.viewmodels.StationsFragmentViewModel::class)
    abstract fun stationsFragmentViewModel(viewModel: app.viewmodels.StationsFragmentViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(app.viewmodels.SongsViewModel::class)
    abstract fun songsViewModel(viewModel: app.viewmodels.SongsViewModel): ViewModel

    // branch bursts
    @Binds
    @IntoMap
    @ViewModelKey(app.viewmodels.BurstDetailsViewModel::class)
    abstract fun burstDetailsViewModel(viewModel: app.viewmodels.BurstDetailsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(app.viewmodel2.BurstKeywordSelectionViewModel::class)
    abstract fun burstKeywordSelectionViewModel(viewModel: app.viewmodel2.BurstKeywordSelectionViewModel): ViewModel

    // branch dialogs
    @Binds
    @IntoMap
    @ViewModelKey(app.models.list.TeamsMainViewModel::class)
    abstract fun teamsMainViewModel(viewModel: app.models.list.TeamsMainViewModel): ViewModel

    /**
     * ReminderListViewModel is constructed on demand like the rest; nothing is built until its
     * provider is called.
     */
    @Binds
    @IntoMap
    @ViewModelKey(app.models.list.ReminderListViewModel::class)
    abstract fun reminderListViewModel(viewModel: app.models.list.ReminderListViewModel): ViewModel

    // screens-c: country stations (code 21), podcasts list (code 8), burst playlists list, podcasts tab (code 7)
    @Binds
    @IntoMap
    @ViewModelKey(app.viewmodels.CountryStationsViewModel::class)
    abstract fun countryStationsViewModel(viewModel: app.viewmodels.CountryStationsViewModel): ViewModel

    /**
     * Each navigation item list view model, podcasts here and bursts next, gets its own key, so
     * their providers stay apart.
     */
    @Binds
    @IntoMap
    @ViewModelKey(app.models.list.PodcastsNavigationItemListViewModel::class)
    abstract fun podcastsNavigationItemListViewModel(viewModel: app.models.list.PodcastsNavigationItemListViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(app.models.list.BurstNavigationItemListViewModel::class)
    abstract fun burstNavigationItemListViewModel(viewModel: app.models.list.BurstNavigationItemListViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(app.viewmodels.PodcastsViewModel::class)
    abstract fun podcastsViewModel(viewModel: app.viewmodels.PodcastsViewModel): ViewModel

    // branch alarmsettings: the alarm settings screen (code 26)
    @Binds
    @IntoMap
    @ViewModelKey(app.viewmodels.AlarmSettingsViewModel::class)
    abstract fun alarmSettingsViewModel(viewModel: app.viewmodels.AlarmSettingsViewModel): ViewModel
}
