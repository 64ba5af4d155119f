package com.garlano.mytunerlib.data.local.preferences.livedata

import android.content.SharedPreferences
import androidx.lifecycle.LiveData

/**
 * One preference as LiveData: read when it gains an observer, and again on every change of its key
 * while observed.
 */
abstract class SharedPreferenceLiveData<T>(val sharedPrefs: SharedPreferences, private val key: String, private val defValue: T?) :
    LiveData<T>() {

    abstract fun getValueFromPreferences(key: String, defValue: T?): T?

    private val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changedKey ->
        if (changedKey == key) value = getValueFromPreferences(key, defValue)
    }

    override fun onActive() {
        super.onActive()
        value = getValueFromPreferences(key, defValue)
        sharedPrefs.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun onInactive() {
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(listener)
        super.onInactive()
    }
}
