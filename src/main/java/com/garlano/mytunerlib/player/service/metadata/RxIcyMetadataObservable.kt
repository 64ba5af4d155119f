/*
 * Turns the player's ICY metadata updates into a stream of MetadataResponse values. On
 * subscription a listener is attached to the player, and disposal removes it again. Each non-empty
 * string triggers a blocking song lookup on an io thread. The result is mapped into a response
 * carrying the raw string, country code and request date, with an empty response as the fallback
 * on error.
 */
package com.garlano.mytunerlib.player.service.metadata

import android.util.Log
import com.garlano.mytunerlib.data.objects.MetadataResponse
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.data.repository.MainRepository
import com.garlano.mytunerlib.player.CustomMediaPlayer
import com.garlano.mytunerlib.utility.Utils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date
import kotlinx.coroutines.runBlocking

class RxIcyMetadataObservable(val mainRepo: MainRepository) {

    private val TAG = RxIcyMetadataObservable::class.java.simpleName

    /**
     * subscribeOn puts the listener registration on the main thread, and observeOn moves filtering
     * and requests onto io threads. The country code is used for both the lookup and the
     * responses.
     */
    fun getObservable(player: CustomMediaPlayer, countryCode: String): Observable<MetadataResponse> =
         observeIcyMetadata(player)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io()) // The request runs outside the ui thread
                .filter { rawMetadata -> // Filter empty metadata
                    rawMetadata.isNotEmpty()
                }
                .switchMap { rawMetadata ->
                    val currentDate = Utils.getCurrentDate()
                    // Each non-empty update starts a request and drops the earlier one, so only
                    // the latest update's response is emitted. Success and fallback responses share the
                    // date taken before the request.
                    getAppleMetadataFromApi(rawMetadata, countryCode)
                            .map { appleMusic ->
                                parseAppleMetadata(appleMusic, rawMetadata, countryCode, currentDate)
                            }
                            .onErrorReturnItem(MetadataResponse.emptyResponse(countryCode, currentDate)) // Return an empty metadata response if any error occurs
                            .toObservable()
                }



    /**
     * The stream only emits and never completes by itself, so the listener stays attached until
     * the subscriber disposes.
     */
    private fun observeIcyMetadata(player: CustomMediaPlayer): Observable<String> =
            Observable.create<String> { emitter ->
                player.setMetadataListener(PlayerMetadataListener(emitter))
            }.doOnDispose {
                player.setMetadataListener(null)
            }

    /**
     * Any failure from the repository is caught and becomes an empty Song(), so this Single
     * succeeds and the empty-response fallback in getObservable only covers later errors.
     * runBlocking holds the io thread until requestSongInfo returns.
     */
    private fun getAppleMetadataFromApi(simplifiedMetadata: String, countryCode: String): Single<Song> {
        return Single.fromCallable<Song> {
            try {
                runBlocking {
                    mainRepo.requestSongInfo(simplifiedMetadata, countryCode)
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                Log.e("RxObservable Exception", t.toString())
                Song()
            }
        }
    }

    /**
     * A null subtitle or preview URL becomes an empty string, while title, image URL and id are
     * passed on unchanged.
     */
    private fun parseAppleMetadata(appleMetadata: Song, rawMetadata: String, countryCode: String, requestDate: Date): MetadataResponse =
            MetadataResponse(
                    appleMetadata.subtitle ?: "",
                    appleMetadata.title,
                    appleMetadata.imageUrl,
                    rawMetadata,
                    appleMetadata.id,
                    appleMetadata.previewUrl ?: "",
                    countryCode,
                    requestDate
            )

    // Forwards every metadata update of the player to the emitter
    private class PlayerMetadataListener(private val emitter: ObservableEmitter<String>) : CustomMediaPlayer.MetadataListener {
        // This runs on whatever thread the player calls it on; downstream work is moved by
        // observeOn.
        override fun onMetadataUpdate(mp: CustomMediaPlayer, metadata: String) {
            emitter.onNext(metadata)
        }
    }
}
