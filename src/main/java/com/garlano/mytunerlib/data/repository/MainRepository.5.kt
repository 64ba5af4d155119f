package com.garlano.mytunerlib.data.repository

import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Stream
import com.garlano.mytunerlib.data.objects.TeamRadio
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import com.garlano.mytunerlib.data.remote.wrappers.GenericViewResult
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async

/**
 * De factor manager for any repository of the application.
 */
@Singleton
class MainRepository internal constructor(
    private val generalRepo: GeneralRepository,
    private val radiosRepo: RadiosRepository,
    private val preferencesHelper: PreferencesHelper) {

    /**
     * Looks up the radio that was heard on a previous session, using the id stored in the
     * preferences.
     *
     * @return the last heard [Radio], or null if there is none
     */
    suspend fun getLastHeardStation(): Radio? {
        var radio: Radio? = null

        val radioId = preferencesHelper.lastPlayedRadio

        // The await suspends this function until the lookup ends, so radio is already assigned
        // when it is returned. A stored id of -1 skips the lookup, and null is returned.
        CoroutineScope(Job()).async {
            if(radioId != -1L) {
                radio = requestRadio(radioId)
            }
        }.await()

        return radio
    }

    suspend fun requestPopularRadios(limit: Int, countryId: Long): List<Radio> = radiosRepo.requestPopularRadios(limit, countryId)

    suspend fun requestRelatedRadios(radioId: Long, countryId: Long, limit: Int): List<Radio> {
        val result = radiosRepo.getRelatedRadios(radioId, countryId, limit)
        // Callers get an empty list on failure, so a failure looks the same as having no related
        // radios.
        return if (result is GenericViewResult.Ok) result.value else ArrayList()
    }

    suspend fun getRadioStreams(radioId: Long): List<Stream> {
        val result = radiosRepo.getRadioStreams(radioId)
        return when (result) {
            is GenericViewResult.Ok -> result.value.map { Stream(it) }
            is GenericViewResult.Error -> emptyList()
        }
    }

    /**
     * Get radios asociated to a specific team.
     *
     * @return a list of the radios associated to that team.
     */
    suspend fun requestRadiosForTeam(teamId: Long): List<TeamRadio> {
        // A failed team request ends early with an empty list.
        val teamDetails = when (val result = generalRepo.requestTeamDetails(teamId)) {
            is GenericViewResult.Ok -> result.value
            is GenericViewResult.Error -> return emptyList()
        }
        
        val team = teamDetails.mTeam
        // A team with a null radio list also yields an empty list.
        val radios = team.mRadios ?: return emptyList()

        val list = mutableListOf<TeamRadio>()
        for (radio in radios) {
            val tr = TeamRadio(radio)
            tr.teamId = team.mId
            tr.teamName = team.mName
            tr.countryId = team.mCountryId
            // Radios are looked up one after another, so the time grows with the team's radio
            // count.
            tr.radio = requestRadio(radio.mRadioId)
            list.add(tr)
        }

        return list
    }

    /**
     * Get the complete details of a radio from the API.
     *
     * @param radioId identifier of radio
     * @return the radio details, or null if the request failed
     */
    suspend fun requestRadioDetails(radioId: Long): APIResponse.RadioDetails? {
        return when (val result = radiosRepo.requestRadioDetails(radioId)) {
            is GenericViewResult.Ok -> result.value.mDetail
            is GenericViewResult.Error -> null
        }
    }

    suspend fun requestRadioProgramming(radioId: Long): APIResponse.RadioProgramList? {
        return when (val result = radiosRepo.requestRadioProgramming(radioId)) {
            is GenericViewResult.Ok -> result.value
            is GenericViewResult.Error -> null
        }
    }

    suspend fun requestAllRadiosForState(stateId: Long): GenericViewResult<out List<Radio>> {
        // Any Throwable from the state query becomes an Error result instead of being thrown.
        return try {
            // -1 requests all radios of the state
            GenericViewResult.Ok(radiosRepo.getRadiosForState(stateId, -1))
        } catch (t: Throwable) {
            GenericViewResult.Error(t)
        }
    }

    suspend fun hasCitiesWithRadiosByCountry(countryId: Long): GenericViewResult<Long> {
        // Exceptions from the count are not wrapped in Error; they reach the caller.
        return GenericViewResult.Ok(radiosRepo.countCitiesWithRadiosByCountry(countryId))
    }
}
