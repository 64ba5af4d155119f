/*
 * Creates ViewModels for ViewModelProvider from a Dagger-built map of Providers keyed by ViewModel
 * class. create tries the exact class first, then the first key that the requested type is
 * assignable from, and rethrows any exception from the provider wrapped in a RuntimeException.
 */
package com.garlano.mytunerlib.utility.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import javax.inject.Inject
import javax.inject.Provider

class DaggerAwareViewModelFactory
    @Inject
    constructor(
        private val creators: @JvmSuppressWildcards Map<Class<out ViewModel>, Provider<ViewModel>>
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            var creator = creators[modelClass]
            if (creator == null) {
                // This loop runs when a supertype is requested. The first registered subclass
                // found wins, so with several matches the choice follows the map's iteration
                // order.
                for ((key, value) in creators) {
                    if (modelClass.isAssignableFrom(key)) {
                        creator = value
                        break
                    }
                }
            }

            if (creator == null) {
                throw IllegalArgumentException("unknown model class $modelClass")
            }

            try {
                return creator.get() as T
            } catch (e: Exception) {
                throw RuntimeException(e)
            }
        }
    }
