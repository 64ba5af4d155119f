package com.garlano.mytunerlib.player.service.metadata

import com.garlano.mytunerlib.data.objects.MetadataResponse
import com.garlano.mytunerlib.player.CustomMediaPlayer
import com.garlano.mytunerlib.utility.Utils

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

/**
 * Observable for Rx to get song metadata.
 * It checks it with server metadata, and if it fails, using Icy metadata
 */
class RxMasterMetadataObservable(private var mServerMetadataObservable: RxServerMetadataObservable,
                                 private var mIcyMetadataObservable: RxIcyMetadataObservable) {
    private val TAG = RxMasterMetadataObservable::class.java.simpleName

    /**
     * The delay starts only after a request completes, so polls are 15 seconds plus the request
     * time apart.
     */
    private val SERVER_METADATA_REPEAT_SECONDS: Long = 15 // We will check the server metadata every SERVER_METADATA_REPEAT_SECONDS seconds
    /**
     * This counts retries, not attempts: with 2, the third failure ends the server source.
     */
    private val SERVER_FAILED_RETRIES: Int = 2 // After failing this times, we will pass to the next source (the Icy one)


    // Call this method to get the observable.

    fun observeMetadata(player: CustomMediaPlayer, radioId: Long, countryCode: String): Observable<MetadataResponse> {
        // Get metadata from the app server. It returns more info and more accurate results than the Icy metadata.
        val serverMetadata = mServerMetadataObservable.getObservable(radioId)
                .repeatWhen { completed: Observable<Any> -> completed.delay(SERVER_METADATA_REPEAT_SECONDS, TimeUnit.SECONDS) } // The repeat will cause this Observable to restart everytime it completes
                .filter { it.apiMetadata != null } // If response is not null
                .takeWhile { !it.apiMetadata.noMetadataAvailable } // If server responds with no metadata available, it's because the current song is the stream song (no metadata exists for them), so we will pass to the next Observable
                .map { serverResult: RxServerMetadataResult -> parseApiMetadata(serverResult, countryCode) } // We parse the metadata to our own model
                .distinctUntilChanged() // Only emits the metadata when changed
                .retryWhen { errors: Observable<Throwable> -> retryAttemptsWithDelay(errors, SERVER_METADATA_REPEAT_SECONDS, SERVER_FAILED_RETRIES) } // If unexpected error happens, we retry some times. If it keeps failing, we will pass to the next Observable

        // concat subscribes to the Icy source only after the server stream completes, either
        // through takeWhile or through retryWhen running out of retries. onErrorReturn then
        // ends the whole stream with one empty response.
        return Observable.concat(serverMetadata, // This one is better
                mIcyMetadataObservable.getObservable(player, countryCode)) // This one is more restrictive
                .onErrorReturn { MetadataResponse.emptyResponse(countryCode, Utils.getCurrentDate()) }
    }


    // Retryable.

    private fun <T> retryAttemptsWithDelay(source: Observable<T>, fixedDelaySeconds: Long, attempts: Int): Observable<Long> {
        // Example with attempts = 2 and a 15 s delay: the first and second errors each resubscribe
        // after 15 s. On the third error the range is exhausted, so the zip completes. The server
        // stream then completes without an error, which lets concat move on. The count is never
        // reset by a success.
        return source.zipWith(
                Observable.range(0, attempts)
        ) { _: T, integer: Int -> integer } // just use integer for indexing
                .flatMap { Observable.timer(fixedDelaySeconds, TimeUnit.SECONDS) } // each retry waits fixedDelaySeconds before it is done
    }


    // Parsing.

    private fun parseApiMetadata(serverResult: RxServerMetadataResult, countryCode: String): MetadataResponse { // Converts the metadata recieved from the server to a MetadataResponse object
        val apiMetadata = serverResult.apiMetadata
        // Null text fields become "" and a missing song id becomes 0.
        return MetadataResponse(
                apiMetadata.artistName ?: "",
                apiMetadata.trackName ?: "",
                apiMetadata.artworkUrlLarge ?: "",
                apiMetadata.metadata ?: "",
                apiMetadata.itunesSongId
                        ?: 0,
                apiMetadata.previewUrl ?: "",
                countryCode,
                serverResult.requestDate
        )
    }
}
