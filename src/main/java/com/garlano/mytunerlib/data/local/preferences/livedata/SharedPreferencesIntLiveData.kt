/*
 * Supplies the SharedPreferenceLiveData base class with an Int read from SharedPreferences under a
 * key.
 */
package com.garlano.mytunerlib.data.local.preferences.livedata

import android.content.SharedPreferences

class SharedPreferencesIntLiveData(sharedPrefs: SharedPreferences, key: String, defValue: Int?)
    : SharedPreferenceLiveData<Int>(sharedPrefs, key, defValue) {

    override fun getValueFromPreferences(key: String, defValue: Int?): Int? {
        // A null default becomes 0, so a missing key yields 0 rather than null.
        return sharedPrefs.getInt(key, defValue?: 0)
    }
}
