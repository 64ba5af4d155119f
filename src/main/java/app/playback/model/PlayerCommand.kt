package app.playback.model

import com.google.gson.JsonObject
import com.google.gson.JsonParser

sealed class PlayerCommand {
    object Connect :
        PlayerCommand()

    object GetFavorites : PlayerCommand()
    object GetRadios : PlayerCommand()
    object GetPodcasts :
        PlayerCommand()

    object GetSongs :
        PlayerCommand()

    data class Play(val item: PlayableItem) : PlayerCommand()

    /**
     * Passed through as given; no range check is made on volumePercent here.
     */
    data class SetVolume(val volumePercent: Int) : PlayerCommand()

    object Start :
        PlayerCommand()

    object Stop :
        PlayerCommand()

    data class GetEpisodes(val podcastId: Long) : PlayerCommand()
    object Next :
        PlayerCommand()

    data class SetPlaying(val play: Boolean) : PlayerCommand()

    object Previous :
        PlayerCommand()

    object Unknown :
        PlayerCommand()

    /**
     * Carries the wanted state along with the item, so one command type serves both setting and
     * clearing.
     */
    data class SetFavorite(
        val isFavorite: Boolean,
        val item: PlayableItem
    ) : PlayerCommand()

    companion object {
        /**
         * Reads a watch message: "cmd" names the command, "data", "id", "type" and "podcstid" carry
         * its values (type 1 radio, 2 or 3 podcast, 4 song). Text that is no JSON object, and any
         * unknown command, give Unknown.
         */
        fun fromJson(text: String): PlayerCommand {
            val message = try {
                JsonParser.parseString(text).asJsonObject
            } catch (t: Throwable) {
                return Unknown
            }
            return when (message.get("cmd")?.asString) {
                "startmeta" -> Start
                "topsngs" -> GetSongs
                // Any nonzero data value means favourite; an unknown type still gives a radio, with id 0.
                "setfav" -> SetFavorite(message.int("data") != 0, when (message.int("type")) {
                    1 -> PlayableItem.RadioItem(message.long("id"))
                    2, 3 -> PlayableItem.PodcastItem(message.long("id"))
                    4 -> PlayableItem.SongItem(message.long("id"))
                    else -> PlayableItem.RadioItem(0L)
                })
                "setvol" -> SetVolume(message.int("data").coerceAtMost(100))
                // For types 2 and 3 the id is the episode and "podcstid" names its podcast.
                "playitm" -> when (message.int("type")) {
                    1 -> Play(PlayableItem.RadioItem(message.long("id")))
                    2, 3 -> Play(PlayableItem.EpisodeItem(message.long("podcstid"), message.long("id")))
                    4 -> Play(PlayableItem.SongItem(message.long("id")))
                    else -> Unknown
                }
                "podcsts" -> GetPodcasts
                "favs" -> GetFavorites
                "helo" -> Connect
                "topstatns" -> GetRadios
                "podcsteps" -> GetEpisodes(message.long("id"))
                "stopmeta" -> Stop
                // Any nonzero data value means playing.
                "setplay" -> SetPlaying(message.int("data") != 0)
                "skipnxt" -> Next
                "skipprv" -> Previous
                else -> Unknown
            }
        }

        private fun JsonObject.int(key: String) = get(key)?.asInt ?: 0
        private fun JsonObject.long(key: String) = get(key)?.asLong ?: 0L
    }
}
