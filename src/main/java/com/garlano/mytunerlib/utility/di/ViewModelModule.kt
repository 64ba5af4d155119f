package com.garlano.mytunerlib.utility.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel2.SettingsListViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

/**
 * Hands the screens' @Inject ViewModelProvider.Factory the DaggerAwareViewModelFactory, with one
 * map entry per view model that an injected screen asks it for.
 */
@Module
abstract class ViewModelModule {

    @Binds
    abstract fun bindViewModelFactory(factory: DaggerAwareViewModelFactory): ViewModelProvider.Factory

    @Binds
    @IntoMap
    @ViewModelKey(SettingsListViewModel::class)
    abstract fun bindSettingsListViewModel(viewModel: SettingsListViewModel): ViewModel
}
