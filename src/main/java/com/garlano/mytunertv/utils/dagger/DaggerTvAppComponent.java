/*
 * Builds the TV app's application-level injection graph and hands it to a DaggerApplication. The
 * call order is builder(), then application(app), then build(), then inject(app). inject gives the
 * application five DispatchingAndroidInjector objects, one each for activities, broadcast
 * receivers, fragments, services and content providers. When an instance is later injected, the
 * dispatcher looks up its class in a seven-entry map and gets a fresh per-class subcomponent
 * builder from one of the seven provider fields. Those fields are filled once by initialize.
 */
package com.garlano.mytunertv.utils.dagger;

import android.app.Activity;
import android.app.Fragment;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;

import com.garlano.mytunerlib.utility.di.modules.CoreModule;
import com.garlano.mytunerlib.utility.di.modules.DatabaseModule;
import com.garlano.mytunertv.activities.TvActivity;
import com.garlano.mytunertv.activities.TvSearchActivity;
import com.garlano.mytunertv.fragments.TvCatalogFragment;
import com.garlano.mytunertv.fragments.TvCountrySelectionFragment;
import com.garlano.mytunertv.fragments.TvMediaBrowserFragment;
import com.garlano.mytunertv.fragments.TvSearchFragment;
import com.garlano.mytunertv.fragments.TvSplashScreenFragment;
import com.garlano.mytunertv.utils.dagger.modules.ActivitiesModule_TvActivity$mytunertv_release;
import com.garlano.mytunertv.utils.dagger.modules.ActivitiesModule_TvSearchActivity$mytunertv_release;
import com.garlano.mytunertv.utils.dagger.modules.FragmentsModule_MediaBrowserFragment$mytunertv_release;
import com.garlano.mytunertv.utils.dagger.modules.FragmentsModule_TvCountrySelectionFragment$mytunertv_release;
import com.garlano.mytunertv.utils.dagger.modules.FragmentsModule_TvGridFragment$mytunertv_release;
import com.garlano.mytunertv.utils.dagger.modules.FragmentsModule_TvSearchFragment$mytunertv_release;
import com.garlano.mytunertv.utils.dagger.modules.FragmentsModule_TvSplashScreenFragment$mytunertv_release;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerTvAppComponent implements TvAppComponent {
  // Each of the seven provider fields is assigned exactly once in initialize, from the
  // constructor, and is read each time getMapOfClassOfAndProviderOfFactoryOf builds the
  // class-to-builder map.
  private Provider<ActivitiesModule_TvActivity$mytunertv_release.TvActivitySubcomponent.Builder> tvActivitySubcomponentBuilderProvider;

  private Provider<ActivitiesModule_TvSearchActivity$mytunertv_release.TvSearchActivitySubcomponent.Builder> tvSearchActivitySubcomponentBuilderProvider;

  private Provider<FragmentsModule_MediaBrowserFragment$mytunertv_release.TvMediaBrowserFragmentSubcomponent.Builder> tvMediaBrowserFragmentSubcomponentBuilderProvider;

  private Provider<FragmentsModule_TvCountrySelectionFragment$mytunertv_release.TvCountrySelectionFragmentSubcomponent.Builder> tvCountrySelectionFragmentSubcomponentBuilderProvider;

  private Provider<FragmentsModule_TvSplashScreenFragment$mytunertv_release.TvSplashScreenFragmentSubcomponent.Builder> tvSplashScreenFragmentSubcomponentBuilderProvider;

  private Provider<FragmentsModule_TvSearchFragment$mytunertv_release.TvSearchFragmentSubcomponent.Builder> tvSearchFragmentSubcomponentBuilderProvider;

  // Keyed in the map by TvCatalogFragment.class, although the enclosing module type is named after
  // a grid fragment; the map key, not the module name, decides which instances this builder
  // serves.
  private Provider<FragmentsModule_TvGridFragment$mytunertv_release.TvCatalogFragmentSubcomponent.Builder> tvCatalogFragmentSubcomponentBuilderProvider;

  // Private, so the only way to create the component is Builder.build, which has already rejected
  // a missing application; initialize must run here before any map or injector is requested, or
  // the map would hold null providers.
  private DaggerTvAppComponent(DaggerApplication applicationParam) {

    initialize(applicationParam);

  }

  // Returns a new Builder each call, so separate components never share the application reference
  // held during building.
  public static TvAppComponent.Builder builder() {
    return new Builder();
  }

  // Builds a new map on every call, so each of the five dispatchers below gets its own map
  // instance with the same seven entries.
  @SuppressWarnings("unchecked")
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getMapOfClassOfAndProviderOfFactoryOf(
      ) {
    // The expected size 7 matches the seven put calls. The raw Provider casts are needed because
    // Java generics are invariant: a Provider of a specific subcomponent Builder is not a Provider
    // of AndroidInjector.Factory<?>, even though each Builder is such a factory.
    return (Map)MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(7).put(TvActivity.class, (Provider) tvActivitySubcomponentBuilderProvider).put(TvSearchActivity.class, (Provider) tvSearchActivitySubcomponentBuilderProvider).put(TvMediaBrowserFragment.class, (Provider) tvMediaBrowserFragmentSubcomponentBuilderProvider).put(TvCountrySelectionFragment.class, (Provider) tvCountrySelectionFragmentSubcomponentBuilderProvider).put(TvSplashScreenFragment.class, (Provider) tvSplashScreenFragmentSubcomponentBuilderProvider).put(TvSearchFragment.class, (Provider) tvSearchFragmentSubcomponentBuilderProvider).put(TvCatalogFragment.class, (Provider) tvCatalogFragmentSubcomponentBuilderProvider).build();
  }

  // Passes the class-keyed map and an empty string-keyed map. For an activity of class
  // TvSearchActivity, the dispatcher finds TvSearchActivity.class and calls that provider's get().
  // A class with no entry finds no factory.
  private DispatchingAndroidInjector<Activity> getDispatchingAndroidInjectorOfActivity(
      ) {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(getMapOfClassOfAndProviderOfFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  // Gets the same seven entries as the activity dispatcher; no key here is a BroadcastReceiver
  // class.
  private DispatchingAndroidInjector<BroadcastReceiver> getDispatchingAndroidInjectorOfBroadcastReceiver(
      ) {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(getMapOfClassOfAndProviderOfFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  // Gets an identical map. Lookup for a fragment uses its runtime class, so
  // TvSplashScreenFragment.class selects the splash-screen builder provider.
  private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(getMapOfClassOfAndProviderOfFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  // Same map contents as the other dispatchers; the service and content-provider dispatchers
  // differ only in their type parameter.
  private DispatchingAndroidInjector<Service> getDispatchingAndroidInjectorOfService() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(getMapOfClassOfAndProviderOfFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  private DispatchingAndroidInjector<ContentProvider> getDispatchingAndroidInjectorOfContentProvider(
      ) {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(getMapOfClassOfAndProviderOfFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  // Each anonymous Provider returns a new builder on every get(). Every injected instance
  // therefore gets its own builder, and a seed set for one activity or fragment cannot carry over
  // to the next.
  @SuppressWarnings("unchecked")
  private void initialize(final DaggerApplication applicationParam) {
    // Creating TvActivitySubcomponentBuilder needs the enclosing component instance, because the
    // builder classes are non-static inner classes; this is why the providers are created here and
    // not as static fields.
    this.tvActivitySubcomponentBuilderProvider = new Provider<ActivitiesModule_TvActivity$mytunertv_release.TvActivitySubcomponent.Builder>() {
      @Override
      public ActivitiesModule_TvActivity$mytunertv_release.TvActivitySubcomponent.Builder get() {
        return new TvActivitySubcomponentBuilder();
      }
    };
    this.tvSearchActivitySubcomponentBuilderProvider = new Provider<ActivitiesModule_TvSearchActivity$mytunertv_release.TvSearchActivitySubcomponent.Builder>() {
      @Override
      public ActivitiesModule_TvSearchActivity$mytunertv_release.TvSearchActivitySubcomponent.Builder get() {
        return new TvSearchActivitySubcomponentBuilder();
      }
    };
    this.tvMediaBrowserFragmentSubcomponentBuilderProvider = new Provider<FragmentsModule_MediaBrowserFragment$mytunertv_release.TvMediaBrowserFragmentSubcomponent.Builder>() {
      @Override
      public FragmentsModule_MediaBrowserFragment$mytunertv_release.TvMediaBrowserFragmentSubcomponent.Builder get(
          ) {
        return new TvMediaBrowserFragmentSubcomponentBuilder();
      }
    };
    this.tvCountrySelectionFragmentSubcomponentBuilderProvider = new Provider<FragmentsModule_TvCountrySelectionFragment$mytunertv_release.TvCountrySelectionFragmentSubcomponent.Builder>() {
      @Override
      public FragmentsModule_TvCountrySelectionFragment$mytunertv_release.TvCountrySelectionFragmentSubcomponent.Builder get(
          ) {
        return new TvCountrySelectionFragmentSubcomponentBuilder();
      }
    };
    this.tvSplashScreenFragmentSubcomponentBuilderProvider = new Provider<FragmentsModule_TvSplashScreenFragment$mytunertv_release.TvSplashScreenFragmentSubcomponent.Builder>() {
      @Override
      public FragmentsModule_TvSplashScreenFragment$mytunertv_release.TvSplashScreenFragmentSubcomponent.Builder get(
          ) {
        return new TvSplashScreenFragmentSubcomponentBuilder();
      }
    };
    this.tvSearchFragmentSubcomponentBuilderProvider = new Provider<FragmentsModule_TvSearchFragment$mytunertv_release.TvSearchFragmentSubcomponent.Builder>() {
      @Override
      public FragmentsModule_TvSearchFragment$mytunertv_release.TvSearchFragmentSubcomponent.Builder get(
          ) {
        return new TvSearchFragmentSubcomponentBuilder();
      }
    };
    // Last of the seven assignments. Adding a new screen means adding a field, an assignment here,
    // and a put call with its class key in the map method, keeping the expected map size equal to
    // the number of puts.
    this.tvCatalogFragmentSubcomponentBuilderProvider = new Provider<FragmentsModule_TvGridFragment$mytunertv_release.TvCatalogFragmentSubcomponent.Builder>() {
      @Override
      public FragmentsModule_TvGridFragment$mytunertv_release.TvCatalogFragmentSubcomponent.Builder get(
          ) {
        return new TvCatalogFragmentSubcomponentBuilder();
      }
    };
  }

  // Must be called after build() and before the application relies on its dispatchers. Each call
  // builds fresh dispatchers and maps and sets them again on the application.
  @Override
  public void inject(DaggerApplication app) {
    injectDaggerApplication(app);
  }

  // Sets the five injector fields in a fixed order and marks the application as injected only
  // after all five are set. Returns the same instance it was given.
  private DaggerApplication injectDaggerApplication(DaggerApplication instance) {
    DaggerApplication_MembersInjector.injectActivityInjector(instance, getDispatchingAndroidInjectorOfActivity());
    DaggerApplication_MembersInjector.injectBroadcastReceiverInjector(instance, getDispatchingAndroidInjectorOfBroadcastReceiver());
    DaggerApplication_MembersInjector.injectFragmentInjector(instance, getDispatchingAndroidInjectorOfFragment());
    DaggerApplication_MembersInjector.injectServiceInjector(instance, getDispatchingAndroidInjectorOfService());
    DaggerApplication_MembersInjector.injectContentProviderInjector(instance, getDispatchingAndroidInjectorOfContentProvider());
    // Runs last so the application is recorded as injected only once every dispatcher field holds
    // a value.
    DaggerApplication_MembersInjector.injectSetInjected(instance);
    return instance;
  }

  // The dispatcher's factory step seeds the builder with the TvActivity being injected, calls
  // build, then calls inject on the result.
  private final class TvActivitySubcomponentBuilder extends ActivitiesModule_TvActivity$mytunertv_release.TvActivitySubcomponent.Builder {
    private TvActivity seedInstance;

    @Override
    public void seedInstance(TvActivity instance) {
      // A null activity is rejected here with a NullPointerException instead of failing later
      // inside build.
      this.seedInstance = Preconditions.checkNotNull(instance);
    }

    @Override
    public ActivitiesModule_TvActivity$mytunertv_release.TvActivitySubcomponent build() {
      // Throws IllegalStateException naming TvActivity if seedInstance was never called. For
      // example, calling build() on a fresh builder fails at this line.
      Preconditions.checkBuilderRequirement(seedInstance, TvActivity.class);
      return new TvActivitySubcomponentImpl(seedInstance);
    }
  }

  // The constructor takes the seeded activity but keeps no field, and inject sets no members on
  // TvActivity, so injecting a TvActivity leaves it unchanged.
  private final class TvActivitySubcomponentImpl implements ActivitiesModule_TvActivity$mytunertv_release.TvActivitySubcomponent {
    private TvActivitySubcomponentImpl(TvActivity activity) {


    }

    @Override
    public void inject(TvActivity activity) {
    }
  }

  // Same seed-then-build contract as the TvActivity builder, for TvSearchActivity instances.
  private final class TvSearchActivitySubcomponentBuilder extends ActivitiesModule_TvSearchActivity$mytunertv_release.TvSearchActivitySubcomponent.Builder {
    private TvSearchActivity seedInstance;

    @Override
    public void seedInstance(TvSearchActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }

    @Override
    public ActivitiesModule_TvSearchActivity$mytunertv_release.TvSearchActivitySubcomponent build(
        ) {
      // Fails with IllegalStateException naming TvSearchActivity when no seed was given.
      Preconditions.checkBuilderRequirement(seedInstance, TvSearchActivity.class);
      return new TvSearchActivitySubcomponentImpl(seedInstance);
    }
  }

  // Holds no state, and its inject leaves the TvSearchActivity unchanged.
  private final class TvSearchActivitySubcomponentImpl implements ActivitiesModule_TvSearchActivity$mytunertv_release.TvSearchActivitySubcomponent {
    private TvSearchActivitySubcomponentImpl(TvSearchActivity activity) {


    }

    @Override
    public void inject(TvSearchActivity activity) {
    }
  }

  // Served by the map entry keyed TvMediaBrowserFragment.class, although its module type uses a
  // shorter media browser name.
  private final class TvMediaBrowserFragmentSubcomponentBuilder extends FragmentsModule_MediaBrowserFragment$mytunertv_release.TvMediaBrowserFragmentSubcomponent.Builder {
    private TvMediaBrowserFragment seedInstance;

    @Override
    public void seedInstance(TvMediaBrowserFragment instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }

    @Override
    public FragmentsModule_MediaBrowserFragment$mytunertv_release.TvMediaBrowserFragmentSubcomponent build(
        ) {
      // Requires a seeded TvMediaBrowserFragment; a build() without one throws
      // IllegalStateException.
      Preconditions.checkBuilderRequirement(seedInstance, TvMediaBrowserFragment.class);
      return new TvMediaBrowserFragmentSubcomponentImpl(seedInstance);
    }
  }

  private final class TvMediaBrowserFragmentSubcomponentImpl implements FragmentsModule_MediaBrowserFragment$mytunertv_release.TvMediaBrowserFragmentSubcomponent {
    private TvMediaBrowserFragmentSubcomponentImpl(TvMediaBrowserFragment fragment) {


    }

    @Override
    public void inject(TvMediaBrowserFragment fragment) {
    }
  }

  // Builder for the country selection screen; seedInstance rejects null with a
  // NullPointerException.
  private final class TvCountrySelectionFragmentSubcomponentBuilder extends FragmentsModule_TvCountrySelectionFragment$mytunertv_release.TvCountrySelectionFragmentSubcomponent.Builder {
    private TvCountrySelectionFragment seedInstance;

    @Override
    public void seedInstance(TvCountrySelectionFragment instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }

    @Override
    public FragmentsModule_TvCountrySelectionFragment$mytunertv_release.TvCountrySelectionFragmentSubcomponent build(
        ) {
      Preconditions.checkBuilderRequirement(seedInstance, TvCountrySelectionFragment.class);
      return new TvCountrySelectionFragmentSubcomponentImpl(seedInstance);
    }
  }

  // Its inject sets no members on the TvCountrySelectionFragment passed in.
  private final class TvCountrySelectionFragmentSubcomponentImpl implements FragmentsModule_TvCountrySelectionFragment$mytunertv_release.TvCountrySelectionFragmentSubcomponent {
    private TvCountrySelectionFragmentSubcomponentImpl(TvCountrySelectionFragment fragment) {


    }

    @Override
    public void inject(TvCountrySelectionFragment fragment) {
    }
  }

  // Builder for TvSplashScreenFragment, reached through the fragment dispatcher's map lookup.
  private final class TvSplashScreenFragmentSubcomponentBuilder extends FragmentsModule_TvSplashScreenFragment$mytunertv_release.TvSplashScreenFragmentSubcomponent.Builder {
    private TvSplashScreenFragment seedInstance;

    @Override
    public void seedInstance(TvSplashScreenFragment instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }

    @Override
    public FragmentsModule_TvSplashScreenFragment$mytunertv_release.TvSplashScreenFragmentSubcomponent build(
        ) {
      // Throws if seedInstance was skipped, so the subcomponent is never built without its
      // fragment.
      Preconditions.checkBuilderRequirement(seedInstance, TvSplashScreenFragment.class);
      return new TvSplashScreenFragmentSubcomponentImpl(seedInstance);
    }
  }

  private final class TvSplashScreenFragmentSubcomponentImpl implements FragmentsModule_TvSplashScreenFragment$mytunertv_release.TvSplashScreenFragmentSubcomponent {
    private TvSplashScreenFragmentSubcomponentImpl(TvSplashScreenFragment fragment) {


    }

    @Override
    public void inject(TvSplashScreenFragment fragment) {
    }
  }

  // Builder for TvSearchFragment, distinct from the TvSearchActivity builder; the two are told
  // apart only by their class keys in the map.
  private final class TvSearchFragmentSubcomponentBuilder extends FragmentsModule_TvSearchFragment$mytunertv_release.TvSearchFragmentSubcomponent.Builder {
    private TvSearchFragment seedInstance;

    @Override
    public void seedInstance(TvSearchFragment instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }

    @Override
    public FragmentsModule_TvSearchFragment$mytunertv_release.TvSearchFragmentSubcomponent build(
        ) {
      Preconditions.checkBuilderRequirement(seedInstance, TvSearchFragment.class);
      return new TvSearchFragmentSubcomponentImpl(seedInstance);
    }
  }

  private final class TvSearchFragmentSubcomponentImpl implements FragmentsModule_TvSearchFragment$mytunertv_release.TvSearchFragmentSubcomponent {
    private TvSearchFragmentSubcomponentImpl(TvSearchFragment fragment) {


    }

    @Override
    public void inject(TvSearchFragment fragment) {
    }
  }

  // Builder registered under TvCatalogFragment.class; the seeded fragment is passed to the
  // implementation constructor, which keeps no field.
  private final class TvCatalogFragmentSubcomponentBuilder extends FragmentsModule_TvGridFragment$mytunertv_release.TvCatalogFragmentSubcomponent.Builder {
    private TvCatalogFragment seedInstance;

    @Override
    public void seedInstance(TvCatalogFragment instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }

    @Override
    public FragmentsModule_TvGridFragment$mytunertv_release.TvCatalogFragmentSubcomponent build(
        ) {
      Preconditions.checkBuilderRequirement(seedInstance, TvCatalogFragment.class);
      return new TvCatalogFragmentSubcomponentImpl(seedInstance);
    }
  }

  private final class TvCatalogFragmentSubcomponentImpl implements FragmentsModule_TvGridFragment$mytunertv_release.TvCatalogFragmentSubcomponent {
    private TvCatalogFragmentSubcomponentImpl(TvCatalogFragment fragment) {


    }

    @Override
    public void inject(TvCatalogFragment fragment) {
    }
  }

  // Static nested class, so it can exist before any component does. It gathers the one required
  // input, the application, and hands it to the private constructor.
  private static final class Builder implements TvAppComponent.Builder {
    private DaggerApplication application;

    @Override
    public DaggerTvAppComponent.Builder application(DaggerApplication application) {
      // A null application throws NullPointerException here. Calling this twice keeps the last
      // value, and the builder is returned for chaining.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    /**
     * Accepts a CoreModule only to check it is non-null; the instance is not stored, so the built
     * component is the same whether or not this is called.
     */
    @Deprecated
    @Override
    public DaggerTvAppComponent.Builder coreModule(CoreModule coreModule) {
      Preconditions.checkNotNull(coreModule);
      return this;
    }

    @Deprecated
    @Override
    public DaggerTvAppComponent.Builder databaseModule(DatabaseModule databaseModule) {
      // As with coreModule, a null argument throws, but a non-null DatabaseModule is discarded and
      // changes nothing in the graph.
      Preconditions.checkNotNull(databaseModule);
      return this;
    }

    @Override
    public TvAppComponent build() {
      // An unset application throws IllegalStateException naming DaggerApplication. For example,
      // builder().build() fails here before any provider is created.
      Preconditions.checkBuilderRequirement(application, DaggerApplication.class);
      return new DaggerTvAppComponent(application);
    }
  }
}
