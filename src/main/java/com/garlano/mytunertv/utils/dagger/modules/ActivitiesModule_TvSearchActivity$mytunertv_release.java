/*
 * Declares a subcomponent for TvSearchActivity and adds its builder to the class-keyed map of
 * injector factories, letting dagger-android pick this factory when a TvSearchActivity is
 * injected.
 */
package com.garlano.mytunertv.utils.dagger.modules;

import com.garlano.mytunertv.activities.TvSearchActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Creates dedicated Subcomponent for given activity
 */
@dagger.Module(subcomponents = ActivitiesModule_TvSearchActivity$mytunertv_release.TvSearchActivitySubcomponent.class)
public abstract class ActivitiesModule_TvSearchActivity$mytunertv_release {

    private ActivitiesModule_TvSearchActivity$mytunertv_release() {
    }

    /**
     * Maps TvSearchActivity.class to the subcomponent builder; the map holds one entry per key, so
     * a duplicate key here would be rejected at compile time.
     */
    @Binds
    @IntoMap
    @ClassKey(TvSearchActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(TvSearchActivitySubcomponent.Builder builder);

    @Subcomponent
    public interface TvSearchActivitySubcomponent extends AndroidInjector<TvSearchActivity> {

        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<TvSearchActivity> { }
    }

}
