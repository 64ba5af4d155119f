/*
 * Map key for Dagger multibinding. Annotating a provider method with a ViewModel class puts that
 * provider into the class-keyed map that DaggerAwareViewModelFactory receives.
 */
package com.garlano.mytunerlib.utility.di

import androidx.lifecycle.ViewModel

import dagger.MapKey

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.reflect.KClass

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
@Retention(AnnotationRetention.RUNTIME)
@MapKey
annotation class ViewModelKey(val value: KClass<out ViewModel>)
