/*
 * Builds one stream of now-playing metadata for a station. The server is polled first. Once that
 * part completes, concat switches to titles pushed by the player, and each title is split into
 * artist and song and looked up before it is emitted.
 */
package app.metadata

import app.player.AudioPlayer
import com.garlano.mytunerlib.data.objects.MetadataResponse
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.runBlocking
import java.util.Date
import java.util.concurrent.TimeUnit

class MetadataRequest(var serverSource: RxServerMetadataObservable, var appleSource: RxIcyMetadataObservable) {
    /**
     * Seconds, used both between polls and before each retry.
     */
    val timeout = 15L
    val retries = 2

    /**
     * The station's now-playing metadata: the server's, asked again every [timeout] seconds while
     * it has some (an error is retried [retries] times), then the stream's own titles looked up on
     * iTunes. Each change is emitted once.
     */
    fun observeMetadata(radioId: Long, player: AudioPlayer, countryCode: String): Observable<MetadataResponse> {
        // runBlocking holds the subscribing thread for the fetch, and a null answer becomes a
        // default RadioMetadata. When range's values run out, the retry handler completes, and
        // retryWhen then completes rather than failing.
        val server = Observable.fromCallable {
                Pair(runBlocking { serverSource.fetchServerMetadata(radioId) } ?: APIResponse.RadioMetadata(), Date())
            }
            .repeatWhen { completed -> completed.delay(timeout, TimeUnit.SECONDS) }
            .takeWhile { !it.first.noMetadataAvailable }
            .map { (metadata, date) ->
                MetadataResponse(metadata.artistName ?: "", metadata.trackName ?: "", metadata.artworkUrlLarge ?: "", metadata.metadata ?: "",
                    metadata.itunesSongId ?: 0, metadata.previewUrl ?: "", countryCode, date)
            }
            .distinctUntilChanged()
            .retryWhen { errors ->
                errors.zipWith(Observable.range(0, retries)) { _: Throwable, i: Int -> i }
                    .flatMap { Observable.timer(timeout, TimeUnit.SECONDS) }
            }
        // observeOn moves the blocking lookup off the thread that calls onTitleChanged.
        val icy = Observable.create<String> { emitter -> player.titleListener = RxIcyMetadataObservable.MetadataListener(emitter) }
            .doOnDispose { player.titleListener = null }
            .filter { it.isNotEmpty() }
            .observeOn(Schedulers.io())
            .map { raw ->
                // a stream title reads "Artist - Song"
                val artist = raw.substringBefore(" - ", "")
                // Without " - " the artist is empty and the title is the whole string; "A - B - C"
                // gives artist A and title "B - C".
                val title = raw.substringAfter(" - ")
                // Any lookup failure becomes null, so the parsed names, an empty image and id 0
                // are used.
                val song = runCatching { runBlocking { appleSource.fetchAppleMetadata(artist, title) } }.getOrNull()
                MetadataResponse(song?.subtitle ?: artist, song?.title ?: title, song?.imageUrl ?: "", raw,
                    song?.id ?: 0, song?.previewUrl ?: "", countryCode, Date())
            }
        // An error reaching here emits one blank response and ends the stream.
        return Observable.concat(server, icy)
            .onErrorReturn { MetadataResponse("", "", "", "", 0, "", countryCode, Date()) }
    }
}
