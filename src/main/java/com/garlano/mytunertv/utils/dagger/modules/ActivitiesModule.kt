package com.garlano.mytunertv.utils.dagger.modules

import dagger.Module

/**
 * Injector factories of the TV activities, one subcomponent module each.
 */
@Module(includes = [`ActivitiesModule_TvActivity$mytunertv_release`::class,
    `ActivitiesModule_TvSearchActivity$mytunertv_release`::class])
abstract class ActivitiesModule
