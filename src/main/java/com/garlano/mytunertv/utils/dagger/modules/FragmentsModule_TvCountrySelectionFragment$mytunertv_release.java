/*
 * Creates a subcomponent that injects TvCountrySelectionFragment and places its builder in the
 * class-keyed multibound map of injector factories, so dagger-android resolves the factory from
 * the fragment's class.
 */
package com.garlano.mytunertv.utils.dagger.modules;

import com.garlano.mytunertv.fragments.TvCountrySelectionFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Creates dedicated Subcomponent for given fragment
 */
@dagger.Module(subcomponents = FragmentsModule_TvCountrySelectionFragment$mytunertv_release.TvCountrySelectionFragmentSubcomponent.class)
public abstract class FragmentsModule_TvCountrySelectionFragment$mytunertv_release {

    private FragmentsModule_TvCountrySelectionFragment$mytunertv_release() {
    }

    @Binds
    @IntoMap
    @ClassKey(TvCountrySelectionFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(TvCountrySelectionFragmentSubcomponent.Builder builder);

    @Subcomponent
    public interface TvCountrySelectionFragmentSubcomponent extends AndroidInjector<TvCountrySelectionFragment> {

        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<TvCountrySelectionFragment> { }
    }

}
