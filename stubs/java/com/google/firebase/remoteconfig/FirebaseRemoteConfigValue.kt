// Stand-in for a Firebase Remote Config value (see FirebaseRemoteConfig.kt beside it): a missing
// key reads as "" and false, like the library's static defaults.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigValue(private val value: String?) {

    fun asString(): String = value ?: ""

    fun asBoolean(): Boolean = value.equals("true", ignoreCase = true) || value == "1"
}
