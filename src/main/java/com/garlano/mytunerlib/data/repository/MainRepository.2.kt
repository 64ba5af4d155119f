package com.garlano.mytunerlib.data.repository

import android.util.Log
import com.garlano.mytunerlib.data.objects.City
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import com.garlano.mytunerlib.data.remote.wrappers.GenericViewResult
import javax.inject.Singleton

@Singleton
class MainRepository(private val generalRepo: GeneralRepository,
                     private val radiosRepo: RadiosRepository,
                     private val localRepo: LocalRepository) {

    // -------------------
    // Database management
    // -------------------

    suspend fun requestDatabaseDeltas(full: Boolean,
                                      locale: String) {
        // With no stored timestamp, 0 is sent to the delta request and then passed on when
        // applying the update.
        val timestamp = localRepo.getDatabaseTimestamp() ?: 0L

        when (val result = generalRepo.requestDatabaseDeltas(full, timestamp)) {
            is GenericViewResult.Ok -> {
                // Failures while applying the deltas are only logged, so the caller sees success,
                // whereas a failed request throws below.
                try {
                    Log.e("OK","updating")
                    // A value that is not DatabaseDeltas throws ClassCastException here, which the
                    // catch below also logs and swallows.
                    localRepo.updateRadios(result.value as APIResponse.DatabaseDeltas,
                        timestamp,locale)
                } catch (e: Throwable) {
                    Log.e("ERROR", e.message ?: e.toString())
                }
            }
            is GenericViewResult.Error -> throw result.exception
        }
    }

    // -----------
    // Submissions
    // -----------

    suspend fun registerDevice(): Boolean {
        return when (val result = generalRepo.registerDevice()) {
            is GenericViewResult.Ok -> result.value
            is GenericViewResult.Error -> throw result.exception
        }
    }

    suspend fun registerUser(email: String,
                             password: String,
                             gender: String?,
                             birthYear: Int?,
                             facebookId: String?,
                             facebookToken: String?,
                             googleToken: String?): Boolean {
        val result = generalRepo.registerUser(email, password, gender, birthYear, facebookId, facebookToken, googleToken)
        Log.e("Register",result.toString())
        // Any error becomes false and its exception is dropped, unlike registerDevice, which
        // rethrows.
        return when (result) {
            is GenericViewResult.Ok -> true
            is GenericViewResult.Error -> false
        }
    }

    suspend fun loginUser(email: String?,
                          password: String?,
                          facebookId: String?,
                          facebookToken: String?,
                          googleToken: String?): Boolean {
        val result = generalRepo.loginUser(email, password, facebookId, facebookToken, googleToken)
        Log.e("Login",result.toString())
        return when (result) {
            is GenericViewResult.Ok -> true
            is GenericViewResult.Error -> false
        }
    }

    suspend fun requestStateNamesForCities(list: List<City>): GenericViewResult<Map<Long, String>> {
        return try {
            // Exceptions from the local lookup are returned as Error instead of being thrown.
            GenericViewResult.Ok(localRepo.getStateNameForCities(list))
        } catch(e: Throwable) {
            GenericViewResult.Error(e)
        }
    }

    suspend fun requestSearch(term: String): GenericViewResult<Map<String, List<NavigationItem>>> {
        val result = generalRepo.requestSearch(term)
        val data = HashMap<String, List<NavigationItem>>()
        return when (result) {
            is GenericViewResult.Ok -> {
                val res = result.value
                val podcastData = res.mPodcasts.map(::Podcast)
                val radioIds = res.mRadios.map { it.mId }
                // Radios are loaded through radiosRepo by the returned ids instead of being built
                // from the response like podcasts and songs.
                val radioData = radiosRepo.getRadioList(radioIds)
                val musicData =  res.mSongs.map(::Song)
                // All three keys are always set on success, holding empty lists when nothing
                // matched.
                data["radio"] = radioData
                data["podcast"] = podcastData
                data["music"] = musicData
                GenericViewResult.Ok(data)
            }
            is GenericViewResult.Error -> result
        }
    }

    suspend fun requestHomeTabs(): APIResponse.Home {
        return when (val result = generalRepo.requestHomeTabs()) {
            is GenericViewResult.Ok -> result.value
            is GenericViewResult.Error -> throw result.exception
        }
    }
}
