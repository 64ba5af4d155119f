package com.garlano.mytunerlib.data.repository

import com.garlano.mytunerlib.data.objects.City
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.remote.wrappers.GenericViewResult
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MainRepository @Inject constructor(
    private val radiosRepo: RadiosRepository
) {

    suspend fun requestCitiesWithRadiosByCountry(countryId: Long): GenericViewResult<List<City>> =
            try {
                // Any throwable is returned as an Error value instead of being thrown to the
                // caller.
                val databaseItems = radiosRepo.getCitiesWithRadiosByCountry(countryId)
                GenericViewResult.Ok(databaseItems.map { City(it) })
            } catch (t: Throwable) {
                GenericViewResult.Error(t)
            }

    suspend fun requestAllRadiosForCity(cityId: Long): GenericViewResult<List<Radio>> =
            try {
                // -1 is the same limit that getRadiosBasedOnFiltersForTv routes to these unlimited
                // requests.
                val databaseItems = radiosRepo.getRadiosForCity(cityId, -1)
                GenericViewResult.Ok(databaseItems.map { Radio(it) })
            } catch (t: Throwable) {
                GenericViewResult.Error(t)
            }

    suspend fun requestAllRadiosForCountry(countryId: Long): GenericViewResult<List<Radio>> {
        // The repository result is returned as is, with no catch here, unlike the sibling methods.
        return radiosRepo.getRadiosForCountry(countryId, -1)
    }

    suspend fun requestAllRadiosForGenre(
        genreId: Long,
        countryId: Long? = null
    ): GenericViewResult<List<Radio>> {
        return try {
            val databaseItems = radiosRepo.getRadiosForGenre(genreId, -1, countryId)
            GenericViewResult.Ok(databaseItems.map { Radio(it) })
        } catch (error: Throwable) {
            GenericViewResult.Error(error)
        }
    }

    suspend fun requestRadio(radioId: Long): Radio? {
        return radiosRepo.getRadioById(radioId)
    }

    suspend fun requestTopRadiosForCountry(
        countryId: Long,
        limit: Int
    ): List<Radio> {
        // Any error becomes an empty list, so callers cannot tell a failure from a country with no
        // radios.
        return when (val result = radiosRepo.getRadiosForCountry(countryId, limit)) {
            is GenericViewResult.Ok -> result.value
            is GenericViewResult.Error -> emptyList()
        }
    }

    suspend fun requestTopRadios(limit: Int): List<Radio> {
        return when (val result = radiosRepo.getTopRadios(limit)) {
            is GenericViewResult.Ok -> result.value.map { Radio(it) }
            is GenericViewResult.Error -> emptyList()
        }
    }

    suspend fun getRadiosBasedOnFiltersForTv(
        countryId: Long? = null,
        stateId: Long? = null,
        cityId: Long? = null,
        limit: Int
    ): GenericViewResult<List<Radio>> {

        // A limit other than -1 takes precedence: state first, then country, then the global top
        // list, and cityId is ignored. Only with limit -1 does cityId apply, ahead of state and
        // country.
        return if (limit != -1 && stateId != null) {
            GenericViewResult.Ok(radiosRepo.getRadiosForState(stateId, limit))
        } else if (limit != -1 && countryId != null) {
            GenericViewResult.Ok(requestTopRadiosForCountry(countryId, limit))
        } else if (limit != -1) {
            GenericViewResult.Ok(requestTopRadios(limit))
        } else if (cityId != null) {
            requestAllRadiosForCity(cityId)
        } else if (stateId != null) {
            requestAllRadiosForState(stateId)
        } else if (countryId != null) {
            requestAllRadiosForCountry(countryId)
        } else {
            // With no filter and limit -1, this falls back to the top 200 radios instead of an
            // unbounded list.
            GenericViewResult.Ok(requestTopRadios(200))
        }
    }

}
