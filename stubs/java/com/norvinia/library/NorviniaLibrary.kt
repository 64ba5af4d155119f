// Stand-in for the Norvinia SDK's entry point (com.norvinia.library.NorviniaLibrary), a burst/playlist
// content service that no registry serves: only the members the app calls. It asks the service (here the
// stub server's /norvinia/ endpoints, at the app's server setting, system property mytuner.api.base) for
// the burst playlists, a playlist's bursts, the user's topic preferences (kept per API key) and the personal
// playlist made from the selected topic keys; with none selected the service answers NoKeysSelected.
package com.norvinia.library

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.norvinia.library.models.Burst
import com.norvinia.library.models.Duration
import com.norvinia.library.models.Key
import com.norvinia.library.models.LibraryError
import com.norvinia.library.models.PersonalPlaylist
import com.norvinia.library.models.Playlist
import com.norvinia.library.models.PlaylistInfo
import com.norvinia.library.models.Preference
import com.norvinia.library.models.Result
import com.norvinia.library.models.UserPreferences
import com.norvinia.library.utils.PlaybackStateListener
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class NorviniaLibrary(val key: String) {
    var filterListened = false
        private set

    fun filterListenedBursts(filter: Boolean) {
        filterListened = filter
    }

    /** The service's burst playlists. */
    fun getPlaylists(): Result<List<PlaylistInfo>> = call("playlists") { o ->
        o.getAsJsonArray("playlists").map { it.asJsonObject }.map {
            PlaylistInfo(it.text("section"), it.get("id").asLong, it.text("name"), it.text("description"),
                it.text("square_image"), it.text("wide_image"), it.text("key"))
        }
    }

    /** One playlist with its bursts. */
    fun getPlaylist(info: PlaylistInfo): Result<Playlist> = call("playlists/${info.id}") { playlist(it) }

    fun getUserPreferences(): Result<UserPreferences> = call("preferences") { preferences(it) }

    fun setUserPreferences(preferences: UserPreferences): Result<UserPreferences> {
        val body = JsonObject().apply {
            add("preferences", com.google.gson.JsonArray().also { list ->
                preferences.preferences.forEach { p ->
                    list.add(JsonObject().apply {
                        addProperty("name", p.name)
                        add("keys", com.google.gson.JsonArray().also { keys ->
                            p.keys.forEach { k -> keys.add(JsonObject().apply { addProperty("key", k.key); addProperty("selected", k.selected) }) }
                        })
                    })
                }
            })
        }
        return call("preferences", body.toString()) { preferences(it) }
    }

    fun getPersonalPlaylist(): Flow<Result<PersonalPlaylist>> =
        flow { emit(call("personal") { PersonalPlaylist(playlist(it)) }) }.flowOn(Dispatchers.IO)

    /** The player the SDK asks what plays; tracking listening is the service's own business, not kept here. */
    var playbackStateListener: PlaybackStateListener? = null
        private set

    fun setPlaybackStateListener(listener: PlaybackStateListener?) {
        playbackStateListener = listener
    }

    fun start() {}

    fun stop() {}

    /** An ad service: no ad is served here. */
    suspend fun getAdUrl(adUnitId: String): String? = null

    private fun playlist(o: JsonObject) = Playlist(o.text("name"), o.getAsJsonArray("bursts").map { it.asJsonObject }.map { b ->
        Burst(b.text("id"), b.text("title"), b.text("audio_url"), b.text("show_name"), b.getAsJsonArray("image_urls").map { it.asString },
            keywords = b.getAsJsonArray("keywords").map { it.asString }, category = b.text("category"),
            duration = Duration(b.get("duration_ms").asLong))
    })

    private fun preferences(o: JsonObject) = UserPreferences(o.getAsJsonArray("preferences").map { it.asJsonObject }.map { p ->
        Preference(p.text("name"), p.getAsJsonArray("keys").map { it.asJsonObject }.map { Key(it.text("key"), it.get("selected").asBoolean) },
            if (p.has("icon_url")) p.text("icon_url") else null)
    })

    private fun JsonObject.text(name: String) = get(name).asString

    /** GET (or POST [body]) on the service; an unreachable service or an error answer is a Result.Error. */
    private fun <T> call(path: String, body: String? = null, read: (JsonObject) -> T): Result<T> = try {
        val base = System.getProperty("mytuner.api.base")?.trimEnd('/') ?: "https://norvinia.example"
        val connection = URL("$base/norvinia/$path?key=" + URLEncoder.encode(key, "UTF-8")).openConnection() as HttpURLConnection
        connection.connectTimeout = 10_000
        connection.readTimeout = 10_000
        if (body != null) {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        val answer = connection.inputStream.use { JsonParser.parseReader(it.reader()).asJsonObject }
        when (answer.get("error_code")?.asInt ?: 0) {
            0 -> Result.Data(read(answer))
            1 -> Result.Error(LibraryError.NoKeysSelected)
            else -> Result.Error(LibraryError.Service(answer.get("error_message").asString))
        }
    } catch (e: java.io.IOException) {
        Result.Error(LibraryError.Service(e.toString()))
    }
}
