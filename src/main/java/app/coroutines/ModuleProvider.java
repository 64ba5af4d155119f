/*
 * A provider that, on every get(), pulls one value from each of its three providers in the order
 * first, second, third and passes them to a constructor chosen by variant. Variant 0 builds a
 * LocationManager, 1 a PickCountryDialogViewModel, 2 a TeamsListViewModel, and any other value a
 * ProfileTeamsViewModel. Each call creates a new object.
 */
package app.coroutines;

import app.models.list.TeamsListViewModel;
import app.profile.ProfileTeamsViewModel;
import app.repository.GeneralRepository;
import app.repository.LocalDataAccess;
import app.repository.MainRepository;
import app.repository.RadiosRepository;
import app.viewmodel2.PickCountryDialogViewModel;
import context.AppContext;
import inject.Provider;
import preferences.PreferencesHelper;
import resources.AppResources;

public final class ModuleProvider implements Provider {
   // selects which object get() builds
   public final int variant;
   public final Provider first;
   public final Provider second;
   public final Provider third;

   public ModuleProvider(Provider first, Provider second, Provider third, int variant) {
      this.variant = variant;
      this.first = first;
      this.second = second;
      this.third = third;
   }

   /**
    * Fixes variant 0, so this factory always yields LocationManager instances built from the
    * preferences, broadcaster and repository providers, in that order.
    */
   public static ModuleProvider create(Provider first, Provider second, Provider third) {
      return new ModuleProvider(first, second, third, 0);
   }

   @Override
   public final Object get() {
      // The casts tie each provider slot to a type for each variant. A provider that supplies the
      // wrong type makes get() fail with ClassCastException, not the constructor.
      switch(this.variant) {
      case 0: {
         PreferencesHelper preferences = (PreferencesHelper)this.first.get();
         AppBroadcaster broadcaster = (AppBroadcaster)this.second.get();
         return new LocationManager(preferences, broadcaster, (GeneralRepository)this.third.get());
      }
      case 1: {
         AppResources resources = (AppResources)this.first.get();
         LocalDataAccess localData = (LocalDataAccess)this.second.get();
         return new PickCountryDialogViewModel(resources, localData, (MainRepository)this.third.get());
      }
      case 2: {
         AppContext appContext = (AppContext)this.first.get();
         GeneralRepository repository = (GeneralRepository)this.second.get();
         return new TeamsListViewModel(appContext, repository, (PreferencesHelper)this.third.get());
      }
      default: {
         AppContext appContext = (AppContext)this.first.get();
         RadiosRepository radios = (RadiosRepository)this.second.get();
         return new ProfileTeamsViewModel(appContext, radios, (SubscribedCalendarsManager)this.third.get());
      }
      }
   }
}
