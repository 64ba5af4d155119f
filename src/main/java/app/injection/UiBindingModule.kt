package app.injection

import app.dialogs.EqualizerPresetsDialogFragment
import app.dialogs.ProgressAlertDialogFragment
import app.onboarding2.OnboardingBaseFragment
import app.onboarding2.OnboardingPreferencesFragment
import app.profile2.ProfileBurstsFragment
import app.search.SearchHomeFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * The phone screens that BaseDialogFragment injects when they attach: one injector each
 * (dagger-android generates the subcomponents). A screen joins this list when it joins the build.
 */
@Module
abstract class UiBindingModule {

    @ContributesAndroidInjector
    abstract fun progressAlertDialogFragment(): ProgressAlertDialogFragment

    @ContributesAndroidInjector
    abstract fun equalizerPresetsDialogFragment(): EqualizerPresetsDialogFragment

    @ContributesAndroidInjector
    abstract fun onboardingBaseFragment(): OnboardingBaseFragment

    @ContributesAndroidInjector
    abstract fun onboardingPreferencesFragment(): OnboardingPreferencesFragment

    @ContributesAndroidInjector
    abstract fun profileBurstsFragment(): ProfileBurstsFragment

    @ContributesAndroidInjector
    abstract fun searchHomeFragment(): SearchHomeFragment
}
