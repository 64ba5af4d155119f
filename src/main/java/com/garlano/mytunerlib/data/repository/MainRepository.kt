package com.garlano.mytunerlib.data.repository

import android.content.Context
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.data.objects.City
import com.garlano.mytunerlib.data.objects.Country
import com.garlano.mytunerlib.data.objects.State
import com.garlano.mytunerlib.data.remote.wrappers.GenericViewResult
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MainRepository @Inject constructor(private val generalRepo: GeneralRepository,
                                         private val podcastsRepo: PodcastsRepository,
                                         private val radiosRepo: RadiosRepository,
                                         private val localRepo: LocalRepository,
                                         private val preferencesHelper: PreferencesHelper
) {

    companion object {
        const val LOCAL_TABS_FILENAME = "itunerhomecache"
        const val STR_TYPE_BUNDLED_MUSIC = "app_music"
        const val STR_TYPE_MUSIC = "music"
        const val STR_TYPE_PODCAST = "podcast"
        const val STR_TYPE_RADIO = "radio"
        const val TIMESTAMP = 5
    }

    fun initData() {
        // The database is initialized before the daoSession access below.
        localRepo.databaseManager.initializeDatabase(generalRepo.context, "iTunerOSX.sqlite")
        // Accessing the session opens it
        localRepo.daoSession
    }

    fun getCurrentCountry(): Country? {
        return localRepo.getCountry(getCurrentCountryId())
    }

    fun getCurrentCountryOnboarding(): Country? {
        val currentCountryOnboarding = preferencesHelper.currentCountryOnboarding
        // -1L is the stored value meaning no onboarding country has been chosen.
        return if (currentCountryOnboarding != -1L) {
            localRepo.getCountry(currentCountryOnboarding)
        } else {
            // No onboarding country chosen yet: fall back to the device locale's country
            val countryCode = generalRepo.context.resources.configuration.locale.country
            localRepo.getCountryByCode(countryCode)
        }
    }

    fun getCountry(countryId:Long):Country? {
        return localRepo.getCountry(countryId)
    }

    fun setCurrentCountry(country: Country) {
        generalRepo.preferencesHelper.setCurrentCountry(country.id, country.code)
    }

    fun getCurrentCountryId() : Long {
        return generalRepo.preferencesHelper.currentCountryId
    }

    val currentCountryUsesStates: Boolean
        get() = generalRepo.getCountryUsesStates(preferencesHelper.currentCountryId)

    fun getCountryUsesStates(countryId : Long):Boolean {
        return generalRepo.getCountryUsesStates(countryId)
    }

    suspend fun requestCountries(): GenericViewResult<List<Country>> {
        return try {
            // Any Throwable from the lookup or the mapping becomes an Error with a fixed message,
            // and the original cause is not kept. The other request methods here follow the same
            // rule.
            GenericViewResult.Ok(generalRepo.getCountries().map { Country(it) })
        } catch (e: Throwable) {
            GenericViewResult.Error(Exception("Error doing query"))
        }
    }

    fun requestCountriesSync(): GenericViewResult<List<Country>> {
        return try {
            GenericViewResult.Ok(generalRepo.getCountriesSync().map { Country(it) })
        } catch (e: Throwable) {
            GenericViewResult.Error(Exception("Error doing query"))
        }
    }

    suspend fun requestAllStatesForCountry(countryId: Long?): GenericViewResult<List<State>> {
        return try {
            // A null countryId falls back to the current country id, and -1 is passed as the limit
            // argument.
            val states = generalRepo.getStatesForCountry(countryId ?: getCurrentCountryId(), -1).map {
                val state = State(it)
                // Each state's radio count is a separate lookup, so this makes one extra call per
                // state.
                state.count = generalRepo.getStateRadioCount(state.id)
                return@map state
            }
            GenericViewResult.Ok(states)
        } catch (e: Throwable) {
            GenericViewResult.Error(Exception("Error doing query"))
        }
    }

    suspend fun requestCitiesForCountry(
        countryId: Long?, context: Context?,
        limit: Int = -1
    ): GenericViewResult<List<City>> {

        return try {
            // A null countryId means the current country from preferences, and that list is sorted
            // with CityComparatorB. An explicit id is sorted with CityComparatorA instead. The
            // limit is passed through unchanged in both branches.
            val cityList = if (countryId == null)
            {
                val cities = generalRepo.getCitiesForCountry(generalRepo.preferencesHelper.currentCountryId, limit).map { return@map City(it) }
                cities.sortedWith(CityComparatorB(context))
            }

            else
            {
                val cities = generalRepo.getCitiesForCountry(countryId, limit).map { return@map City(it) }
                cities.sortedWith(CityComparatorA(context))
            }
            return GenericViewResult.Ok(cityList)

        } catch (e: Throwable) {
            GenericViewResult.Error(Exception("Error doing query"))
        }
    }

}
