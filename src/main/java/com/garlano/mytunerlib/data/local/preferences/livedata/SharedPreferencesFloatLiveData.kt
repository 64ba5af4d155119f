/*
 * Supplies the SharedPreferenceLiveData base class with a Float read from SharedPreferences under
 * a key.
 */
package com.garlano.mytunerlib.data.local.preferences.livedata

import android.content.SharedPreferences

class SharedPreferencesFloatLiveData(sharedPrefs: SharedPreferences, key: String, defValue: Float?)
    : SharedPreferenceLiveData<Float>(sharedPrefs, key, defValue) {

    override fun getValueFromPreferences(key: String, defValue: Float?): Float? {
        // A null default becomes 1.0F, so a missing key yields 1.0F and never null.
        return sharedPrefs.getFloat(key, defValue ?: 1.0F)
    }
}
