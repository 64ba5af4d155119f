/*
 * Gives TvMediaBrowserFragment its own subcomponent and registers that subcomponent's builder in
 * the class-keyed map of injector factories, which dagger-android searches by the fragment's class
 * at injection time.
 */
package com.garlano.mytunertv.utils.dagger.modules;

import com.garlano.mytunertv.fragments.TvMediaBrowserFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Creates dedicated Subcomponent for given fragment
 */
@dagger.Module(subcomponents = FragmentsModule_MediaBrowserFragment$mytunertv_release.TvMediaBrowserFragmentSubcomponent.class)
public abstract class FragmentsModule_MediaBrowserFragment$mytunertv_release {

    private FragmentsModule_MediaBrowserFragment$mytunertv_release() {
    }

    /**
     * The key is TvMediaBrowserFragment.class; the class name mentions MediaBrowserFragment, but
     * only this key decides which fragment the factory serves.
     */
    @Binds
    @IntoMap
    @ClassKey(TvMediaBrowserFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(TvMediaBrowserFragmentSubcomponent.Builder builder);

    @Subcomponent
    public interface TvMediaBrowserFragmentSubcomponent extends AndroidInjector<TvMediaBrowserFragment> {

        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<TvMediaBrowserFragment> {
        }
    }
}
