package com.garlano.mytunertv.utils.dagger.modules

import dagger.Module

/**
 * Injector factories of the TV fragments, one subcomponent module each.
 */
@Module(includes = [`FragmentsModule_MediaBrowserFragment$mytunertv_release`::class,
    `FragmentsModule_TvCountrySelectionFragment$mytunertv_release`::class,
    `FragmentsModule_TvGridFragment$mytunertv_release`::class,
    `FragmentsModule_TvSearchFragment$mytunertv_release`::class,
    `FragmentsModule_TvSplashScreenFragment$mytunertv_release`::class])
abstract class FragmentsModule
