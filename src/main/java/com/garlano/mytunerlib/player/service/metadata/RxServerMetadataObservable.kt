package com.garlano.mytunerlib.player.service.metadata

import android.util.Log

import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import com.garlano.mytunerlib.data.repository.MainRepository
import com.garlano.mytunerlib.utility.Utils

import io.reactivex.Observable

import java.util.Date

import kotlinx.coroutines.runBlocking

/**
 * Observable for Rx to get song metadata from the app server.
 */
class RxServerMetadataObservable(val mainRepo: MainRepository) {


    private val TAG = RxServerMetadataObservable::class.java.simpleName

    // Call this method to get the observable.

    fun getObservable(radioId: Long): Observable<RxServerMetadataResult> {
        return  getMetadataFromApi(radioId)
    }

    /**
     * Get metadata from the app server. It returns more info and more accurate results than the Icy metadata.
     */
    private fun getMetadataFromApi(radioId: Long): Observable<RxServerMetadataResult> { // Emits an error if the server returns no metadata
        return Observable.fromCallable {

            // The date is taken before the request, so requestDate marks when the call started.
            val currentDate: Date = Utils.getCurrentDate()
            val metCall: APIResponse.RadioMetadata? = try {
                // This blocks the subscribing thread until the repository call returns.
                runBlocking {
                    mainRepo.getRawRadioMetadata(radioId)
                }
            } catch (ex: Throwable) {
                ex.printStackTrace()
                Log.e("RxObservable Exception", ex.toString())
                // Any request failure becomes an empty RadioMetadata instead of an error, so it
                // does not count as a retry.
                APIResponse.RadioMetadata()
            }
            metCall?.let {
                RxServerMetadataResult(metCall, currentDate)
            } ?: throw NullPointerException()
        }
    }

}
