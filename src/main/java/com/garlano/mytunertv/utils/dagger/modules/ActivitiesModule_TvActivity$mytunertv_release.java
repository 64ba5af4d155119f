/*
 * Declares a subcomponent that injects TvActivity and registers its builder in the class-keyed map
 * of injector factories, so dagger-android can find the factory when a TvActivity requests
 * injection.
 */
package com.garlano.mytunertv.utils.dagger.modules;

import com.garlano.mytunertv.activities.TvActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Creates dedicated Subcomponent for given activity
 */
@dagger.Module(subcomponents = ActivitiesModule_TvActivity$mytunertv_release.TvActivitySubcomponent.class)
public abstract class ActivitiesModule_TvActivity$mytunertv_release {

    /**
     * Private constructor: the module is read only through its annotations.
     */
    private ActivitiesModule_TvActivity$mytunertv_release() {
    }

    @Binds
    @IntoMap
    @ClassKey(TvActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(TvActivitySubcomponent.Builder builder);

    @Subcomponent
    public interface TvActivitySubcomponent extends AndroidInjector<TvActivity> {

        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<TvActivity> { }
    }

}
