/*
 * Provides TvSplashScreenFragment with a dedicated subcomponent and binds that subcomponent's
 * builder into the class-keyed map of injector factories, where dagger-android looks it up by the
 * fragment's class.
 */
package com.garlano.mytunertv.utils.dagger.modules;

import com.garlano.mytunertv.fragments.TvSplashScreenFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Creates dedicated Subcomponent for given fragment
 */
@dagger.Module(subcomponents = FragmentsModule_TvSplashScreenFragment$mytunertv_release.TvSplashScreenFragmentSubcomponent.class)
public abstract class FragmentsModule_TvSplashScreenFragment$mytunertv_release {

    private FragmentsModule_TvSplashScreenFragment$mytunertv_release() {
    }

    @Binds
    @IntoMap
    @ClassKey(TvSplashScreenFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(TvSplashScreenFragmentSubcomponent.Builder builder);

    @Subcomponent
    public interface TvSplashScreenFragmentSubcomponent extends AndroidInjector<TvSplashScreenFragment> {

        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<TvSplashScreenFragment> { }
    }

}
