/*
 * Sets up a subcomponent for TvCatalogFragment and binds its builder into the class-keyed map of
 * injector factories, which dagger-android consults when that fragment requests injection.
 */
package com.garlano.mytunertv.utils.dagger.modules;

import com.garlano.mytunertv.fragments.TvCatalogFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Creates dedicated Subcomponent for given fragment
 */
@dagger.Module(subcomponents = FragmentsModule_TvGridFragment$mytunertv_release.TvCatalogFragmentSubcomponent.class)
public abstract class FragmentsModule_TvGridFragment$mytunertv_release {

    private FragmentsModule_TvGridFragment$mytunertv_release() {
    }

    /**
     * Keyed by TvCatalogFragment.class even though the module's name refers to a grid fragment;
     * the key alone controls which fragment this factory serves.
     */
    @Binds
    @IntoMap
    @ClassKey(TvCatalogFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(TvCatalogFragmentSubcomponent.Builder builder);

    @Subcomponent
    public interface TvCatalogFragmentSubcomponent extends AndroidInjector<TvCatalogFragment> {

        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<TvCatalogFragment> { }
    }

}
