/*
 * Wraps each list or now-playing update in a Completable for the playback controller, and builds
 * capped JSON list messages. Each send method gives its callable to Single.fromCallable and passes
 * the result to a mapper through flatMapCompletable. buildMessage fills one message with cmd,
 * hasmore and data fields and calls the controller's refresh for each item it checks.
 */
package app.playback.model

import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.Completable
import io.reactivex.Single

class ChunkedMessageBuilder(@JvmField val playbackController: PlaybackController) {
    /**
     * fromCallable runs the callable only on subscription, and any error it throws ends the
     * Completable.
     */
    fun sendConnected(): Completable =
            Single.fromCallable(StartupCallable.HELO).flatMapCompletable(EncodedMessageMapper(this, 0))

    fun sendFavorites(favorites: List<UserSelectedEntity>, hasMore: Boolean): Completable =
            Single.fromCallable(FavoritesCallable(this, favorites, hasMore, 0)).flatMapCompletable(EncodedMessageMapper(this, 1))

    fun sendRadios(topStations: List<Radio>, hasMore: Boolean): Completable =
            Single.fromCallable(TopStationsCallable(this, topStations, hasMore)).flatMapCompletable(PayloadMapper(this, 0))

    fun sendPodcasts(podcasts: List<Podcast>, hasMore: Boolean): Completable =
            Single.fromCallable(PodcastListCallable(this, podcasts, hasMore, 0)).flatMapCompletable(PayloadMapper(this, 1))

    fun sendEpisodes(episodes: List<PodcastEpisode>, hasMore: Boolean): Completable =
            Single.fromCallable(FavoritesCallable(this, episodes, hasMore, 1)).flatMapCompletable(StringMessageMapper(this, 0))

    fun sendSongs(topSongs: List<Song>, hasMore: Boolean): Completable =
            Single.fromCallable(PodcastListCallable(this, topSongs, hasMore, 1)).flatMapCompletable(StringMessageMapper(this, 1))

    fun sendNowPlaying(id: Long, type: Int, play: Boolean, fav: Boolean, vol: Int, withError: Boolean, title: String, song: String): Completable =
            Single.fromCallable(PlayItemCallable(this, id, type, play, fav, vol, withError, title, song)).flatMapCompletable(StringMessageMapper(this, 2))

    fun buildMessage(cmd:String,items:List<JsonObject>,hasMore:Boolean): JsonObject {
        val dataAll= JsonArray(items.size)
        val message= JsonObject()
        message.addProperty("cmd",cmd)
        message.addProperty("hasmore",(if(hasMore)1 else 0))
        // data keeps a reference to dataAll, so items added below show up in the message.
        message.add("data",dataAll)


        // The count starts from the header with an empty data array. Each item then adds its UTF-8
        // bytes plus one: with cmd "favs" the header is 36, so 200-byte items give 237, 438, 639,
        // 840, and 1041 stops the fifth.
        var totalLen=message.toString().length
        val limitLen=850
        var cutted=false
         for (dataBundle in items) {

                 val uniCode = (dataBundle.toString()).toByteArray(charset("UTF8"))

            val byteArrayLen=uniCode.size+1

            totalLen+=byteArrayLen
        playbackController.refresh()
            // Stop once the message gets too long or already holds 7 items
            if(totalLen>=limitLen||dataAll.size()>=7){
                // The item that trips a limit is left out, and so is every later one, even a small
                // one.
                cutted=true
                break
            }
            dataAll.add(dataBundle)

        }
        // hasmore becomes 1 after a cut, even when the caller passed false.
        if(cutted){
            message.addProperty("hasmore",1)
        }

        return message
    }
}
