/*
 * Supplies DaggerAwareViewModelFactory objects built from a map from each ViewModel class to a
 * Provider of that ViewModel. get() takes the whole map from creatorsProvider on each call and
 * passes it to the constructor, and newInstance accepts a map that is already built. The map holds
 * providers rather than ViewModels, so no ViewModel is created here.
 */
package com.garlano.mytunerlib.utility.di;

import androidx.lifecycle.ViewModel;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class DaggerAwareViewModelFactory_Factory implements Factory<DaggerAwareViewModelFactory> {
  private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider;

  public DaggerAwareViewModelFactory_Factory(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider) {
    this.creatorsProvider = creatorsProvider;
  }

  @Override
  public DaggerAwareViewModelFactory get() {
    return new DaggerAwareViewModelFactory(creatorsProvider.get());
  }

  public static DaggerAwareViewModelFactory_Factory create(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider) {
    return new DaggerAwareViewModelFactory_Factory(creatorsProvider);
  }

  public static DaggerAwareViewModelFactory newInstance(
      Map<Class<? extends ViewModel>, Provider<ViewModel>> creators) {
    return new DaggerAwareViewModelFactory(creators);
  }
}
