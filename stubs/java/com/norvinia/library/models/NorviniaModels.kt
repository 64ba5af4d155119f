// Stand-in for the Norvinia SDK's models (com.norvinia.library.models: Result, LibraryError, UserPreferences,
// Preference, Key, Playlist, PersonalPlaylist, Burst), which no registry serves: the members the app reads.
package com.norvinia.library.models

sealed class Result<out T> {
    class Data<out T>(val value: T) : Result<T>()
    class Error(val error: LibraryError) : Result<Nothing>()
}

sealed class LibraryError(val message: String) {
    object NoKeysSelected : LibraryError("no keys selected")
    /** The service could not be reached or refused the request. */
    class Service(message: String) : LibraryError(message)
}

/** A keyword of a burst; selected when the user follows it. */
data class Key(val key: String, val selected: Boolean = false) {
    fun updateSelected(selected: Boolean) = copy(selected = selected)
}

data class Preference(val name: String, val keys: List<Key>, val iconUrl: String? = null) {
    fun updateKeys(keys: List<Key>) = copy(keys = keys)
}

data class UserPreferences(val preferences: List<Preference>) {
    fun updatePreference(preferences: List<Preference>) = copy(preferences = preferences)
}

class Playlist(val name: String, val bursts: List<Burst> = emptyList())

class PersonalPlaylist(val playlist: Playlist)

/** One audio item (a burst) of a playlist. */
class Burst(val id: String, val title: String, val audioUrl: String?, val showName: String?, val imageUrls: List<String>?,
            /** The ad played before the burst, if the service has one for it. */
            val adUrl: String? = null,
            val keywords: List<String>? = null, val category: String? = null, val duration: Duration = Duration(0)) {
    val isAdAvailable: Boolean get() = adUrl != null
}

/** Length of a burst's audio. */
class Duration(val milliseconds: Long) {
    val seconds: Long get() = milliseconds / 1000
}
