/*
 * Supplies the SharedPreferenceLiveData base class with a String read from SharedPreferences under
 * a key.
 */
package com.garlano.mytunerlib.data.local.preferences.livedata

import android.content.SharedPreferences

class SharedPreferencesStringLiveData(sharedPrefs: SharedPreferences, key: String, defValue: String?)
    : SharedPreferenceLiveData<String>(sharedPrefs, key, defValue) {

    override fun getValueFromPreferences(key: String, defValue: String?): String? {
        // The Float and Int readers replace a null default, but this one passes it through, so a
        // missing key yields null.
        return sharedPrefs.getString(key, defValue)
    }
}
