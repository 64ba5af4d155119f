/*
 * Defines a subcomponent for TvSearchFragment and registers its builder under the fragment's class
 * in the map of injector factories, letting dagger-android pick it at injection time.
 */
package com.garlano.mytunertv.utils.dagger.modules;

import com.garlano.mytunertv.fragments.TvSearchFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Creates dedicated Subcomponent for given fragment
 */
@dagger.Module(subcomponents = FragmentsModule_TvSearchFragment$mytunertv_release.TvSearchFragmentSubcomponent.class)
public abstract class FragmentsModule_TvSearchFragment$mytunertv_release {

    private FragmentsModule_TvSearchFragment$mytunertv_release() {
    }

    /**
     * The entry is keyed by TvSearchFragment.class, which is separate from the TvSearchActivity
     * key, so both can be injected from the same map.
     */
    @Binds
    @IntoMap
    @ClassKey(TvSearchFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(TvSearchFragmentSubcomponent.Builder builder);

    @Subcomponent
    public interface TvSearchFragmentSubcomponent extends AndroidInjector<TvSearchFragment> {

        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<TvSearchFragment> { }
    }

}
