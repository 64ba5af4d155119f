/*
 * Acts as one facade over the general, podcast, radio and local repositories plus the preferences,
 * turning their raw API responses and database rows into Country, Radio, Podcast, Song and related
 * objects. Failures are handled per method: some return GenericViewResult.Error, some return an
 * empty list, null or false, and some rethrow the underlying exception. initData initializes the
 * database manager and opens the session that local lookups such as requestInterestStations and
 * requestRadioList read from. The current country and the last played radio are kept in the
 * preferences. The last successful home tab load is cached in a private file, written by
 * getHomeTabsItems and read back by getLocalHomeTabItems.
 */
package com.garlano.mytunerlib.data.repository

import android.content.Context
import android.util.Log
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.data.objects.City
import com.garlano.mytunerlib.data.objects.Country
import com.garlano.mytunerlib.data.objects.Genre
import app.schedule.MusicInterest
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song
import app.schedule.SportInterest
import com.garlano.mytunerlib.data.objects.State
import app.schedule.Stream
import app.schedule.Tab
import app.schedule.TeamRadio
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import com.garlano.mytunerlib.data.remote.wrappers.GenericViewResult
import com.garlano.mytunerlib.utility.Utils
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Calendar
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * Provided as one shared instance through injection. It has no mutable fields of its own, so all
 * state lives in the injected repositories, the preferences and the home tab cache file.
 */
@Singleton
class MainRepository @Inject constructor(private val generalRepo: GeneralRepository,
                                         private val podcastsRepo: PodcastsRepository,
                                         private val radiosRepo: RadiosRepository,
                                         private val localRepo: LocalRepository,
                                         private val preferencesHelper: PreferencesHelper
) {

    companion object {
        /**
         * Matches the file name that saveLocalHomeTabItems writes and getLocalHomeTabItems reads.
         * Those two methods spell out the same literal instead of using this constant.
         */
        const val LOCAL_TABS_FILENAME = "itunerhomecache"
        /**
         * The values of STR_TYPE_RADIO, STR_TYPE_PODCAST and STR_TYPE_MUSIC equal the keys that
         * requestSearch puts into its result map.
         */
        const val STR_TYPE_BUNDLED_MUSIC = "app_music"
        const val STR_TYPE_MUSIC = "music"
        const val STR_TYPE_PODCAST = "podcast"
        const val STR_TYPE_RADIO = "radio"
        /**
         * Equals the map key under which requestFavorites stores the favorites timestamp.
         */
        const val TIMESTAMP = 5
    }

    /**
     * Initializes the database manager with the general repository's context, then reads
     * daoSession so the session is opened eagerly rather than on the first query.
     */
    fun initData() {
        localRepo.databaseManager.initialize(generalRepo.context)
        // Accessing the session opens it
        localRepo.daoSession
    }

    /**
     * The country id comes from the preferences through getCurrentCountryId. The result is null
     * when the local database has no row for that id.
     */
    fun getCurrentCountry(): Country? {
        return localRepo.getCountry(getCurrentCountryId())
    }

    /**
     * -1L is the preference value meaning no country was picked during onboarding.
     */
    fun getCurrentCountryOnboarding(): Country? {
        val currentCountryOnboarding = preferencesHelper.getCurrentCountryOnboarding()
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

    /**
     * Stores both the id and the code. requestPodcastTop later reads the code back through
     * getCurrentCountryCode when it is given no code.
     */
    fun setCurrentCountry(country: Country) {
        generalRepo.preferencesHelper.setCurrentCountry(country.id, country.code)
    }

    /**
     * Reads through generalRepo.preferencesHelper, while currentCountryUsesStates and
     * getCurrentCountryOnboarding read the injected preferencesHelper.
     */
    fun getCurrentCountryId() : Long {
        return generalRepo.preferencesHelper.currentCountryId
    }

    /**
     * Re-evaluated on every access, so it follows any later setCurrentCountry call.
     */
    val currentCountryUsesStates: Boolean
        get() = generalRepo.getCountryUsesStates(preferencesHelper.currentCountryId)

    fun getCountryUsesStates(countryId : Long):Boolean {
        return generalRepo.getCountryUsesStates(countryId)
    }

    /**
     * Any Throwable from the query becomes an Error with a fixed message, and the original cause
     * is dropped.
     */
    suspend fun requestCountries(): GenericViewResult<List<Country>> {
        return try {
            GenericViewResult.Ok(generalRepo.getCountries().map { Country(it) })
        } catch (e: Throwable) {
            GenericViewResult.Error(Exception("Error doing query"))
        }
    }

    /**
     * Non-suspending counterpart of requestCountries with the same mapping and error handling, so
     * it can be called outside a coroutine.
     */
    fun requestCountriesSync(): GenericViewResult<List<Country>> {
        return try {
            GenericViewResult.Ok(generalRepo.getCountriesSync().map { Country(it) })
        } catch (e: Throwable) {
            GenericViewResult.Error(Exception("Error doing query"))
        }
    }

    /**
     * A null countryId falls back to the current country. Each state triggers its own
     * getStateRadioCount query, so a country with 17 states costs 18 queries.
     */
    suspend fun requestAllStatesForCountry(countryId: Long?): GenericViewResult<List<State>> {
        return try {
            val states = generalRepo.getStatesForCountry(countryId ?: getCurrentCountryId(), -1).map {
                val state = State(it)
                state.count = generalRepo.getStateRadioCount(state.id)
                return@map state
            }
            GenericViewResult.Ok(states)
        } catch (e: Throwable) {
            GenericViewResult.Error(Exception("Error doing query"))
        }
    }

    /**
     * A null countryId uses the current country and sorts with CityNameComparatorAlt, while an
     * explicit id sorts with CityNameComparator. context must be non-null in both branches,
     * because context!! throws and the catch turns that into an Error result.
     */
    suspend fun requestCitiesForCountry(
        countryId: Long?, context: Context?,
        limit: Int = -1
    ): GenericViewResult<List<City>> {

        return try {
            val cityList = if (countryId == null)
            {
                val cities = generalRepo.getCitiesForCountry(generalRepo.preferencesHelper.currentCountryId, limit).map { return@map City(it) }
                cities.sortedWith(CityNameComparatorAlt<City>(context!!))
            }

            else
            {
                val cities = generalRepo.getCitiesForCountry(countryId, limit).map { return@map City(it) }
                cities.sortedWith(CityNameComparator<City>(context!!))
            }
            return GenericViewResult.Ok(cityList)

        } catch (e: Throwable) {
            GenericViewResult.Error(Exception("Error doing query"))
        }
    }

    // -------------------
    // Database management
    // -------------------

    suspend fun requestDatabaseDeltas(full: Boolean,
                                      locale: String) {
        // With no stored database timestamp, 0 is sent. A failed request rethrows its exception to
        // the caller. A failure while applying the deltas, including a failed cast of the
        // response, is only logged, so the caller cannot tell it happened.
        val timestamp = localRepo.getDatabaseTimestamp() ?: 0L

        when (val result = generalRepo.requestDatabaseDeltas(full, timestamp)) {
            is GenericViewResult.Ok -> {
                try {
                    Log.e("OK","updating")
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
        // Returns the boolean carried by the Ok result; an Error is rethrown rather than mapped to
        // false.
        return when (val result = generalRepo.registerDevice()) {
            is GenericViewResult.Ok -> result.value
            is GenericViewResult.Error -> throw result.exception
        }
    }

    /**
     * The result is only logged and reduced to true or false, so the caller never sees the error
     * detail.
     */
    suspend fun registerUser(email: String,
                             password: String,
                             gender: String?,
                             birthYear: Int?,
                             facebookId: String?,
                             facebookToken: String?,
                             googleToken: String?): Boolean {
        val result = generalRepo.registerUser(email, password, gender, birthYear, facebookId, facebookToken, googleToken)
        Log.e("Register",result.toString())
        return when (result) {
            is GenericViewResult.Ok -> true
            is GenericViewResult.Error -> false
        }
    }

    /**
     * Same reduction as registerUser: an Ok result gives true, an Error gives false, and the
     * detail is only logged.
     */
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

    /**
     * Unlike the country and genre queries, the original Throwable is kept inside the Error.
     */
    suspend fun requestStateNamesForCities(list: List<City>): GenericViewResult<Map<Long, String>> {
        return try {
            GenericViewResult.Ok(localRepo.getStateNameForCities(list))
        } catch(e: Throwable) {
            GenericViewResult.Error(e)
        }
    }

    /**
     * Radios are reloaded by id through radiosRepo.getRadioList, while podcasts and songs are
     * built directly from the search response. The map keys are radio, podcast and music, and an
     * Error passes the original exception through.
     */
    suspend fun requestSearch(term: String): GenericViewResult<Map<String, List<NavigationItem>>> {
        val result = generalRepo.requestSearch(term)
        val data = HashMap<String, List<NavigationItem>>()
        return when (result) {
            is GenericViewResult.Ok -> {
                val res = result.value
                val podcastData = res.mPodcasts.map(::Podcast)
                val radioIds = res.mRadios.map { it.mId }
                val radioData = radiosRepo.getRadioList(radioIds)
                val musicData =  res.mSongs.map(::Song)
                data["radio"] = radioData
                data["podcast"] = podcastData
                data["music"] = musicData
                GenericViewResult.Ok(data)
            }
            is GenericViewResult.Error -> GenericViewResult.Error(result.exception)
        }
    }

    /**
     * Returns the raw home response, or rethrows the repository's exception.
     */
    suspend fun requestHomeTabs(): APIResponse.Home {
        return when (val result = generalRepo.requestHomeTabs()) {
            is GenericViewResult.Ok -> result.value
            is GenericViewResult.Error -> throw result.exception
        }
    }

    /**
     * Runs on the IO dispatcher. A successful result is written to the cache file before it is
     * returned, so the cache always mirrors the last successful load. saveLocalHomeTabItems
     * swallows its own errors, so a failed write does not fail this call.
     */
    suspend fun getHomeTabsItems(tabs: List<APIResponse.HomeTab>): List<Tab> {
        return withContext(Dispatchers.IO) {
            when (val result = radiosRepo.getHomeTabsRadios(tabs)) {
                is GenericViewResult.Ok -> {
                    saveLocalHomeTabItems(result.value)
                    result.value
                }
                is GenericViewResult.Error -> throw result.exception
            }
        }
    }

    /**
     * MODE_PRIVATE replaces any earlier cache. Java serialization requires every object reachable
     * from the tabs to be Serializable; otherwise the write throws and the failure is only logged.
     * The value is whatever the try or catch evaluates to (Unit after a write, Log.e's Int after a
     * failure), hence the Any type, so callers get no success flag.
     */
    suspend fun saveLocalHomeTabItems(tabs: List<Tab>): Any {
        return withContext(Dispatchers.IO) {
            try {
                val fos = radiosRepo.context.openFileOutput("itunerhomecache", Context.MODE_PRIVATE)
                fos.use {
                    val os = ObjectOutputStream(fos)
                    os.writeObject(tabs)
                    os.close()
                }
            } catch (t: Throwable) {
                Log.e("HOME TABS", "An error occured saving home tabs: ${t.message}")
            }
        }
    }

    /**
     * Returns null when the file does not exist yet, when reading or deserializing throws, or when
     * the stored object is not a List. as? checks only that the object is a List, not the types of
     * its elements.
     */
    suspend fun getLocalHomeTabItems(): List<Tab>? {
        return withContext(Dispatchers.IO) {
            try {
                val fis = radiosRepo.context.openFileInput("itunerhomecache")
                val tabsItems = fis.use { ObjectInputStream(fis).use { input -> input.readObject() as? List<Tab> } }

                return@withContext tabsItems
            } catch (t: Throwable) {
                Log.e("HOME TABS", "An error occured reading home tabs: ${t.message}")
            }

            return@withContext null
        }
    }

    /**
     * A failed request returns an empty list, the same as a successful response with no interests.
     */
    suspend fun requestMusicInterests(): List<MusicInterest> {
        val result = generalRepo.requestMusicInterests()

        if (result is GenericViewResult.Ok) {
            return result.value.mInterests.map { MusicInterest(it) }
        }

        return emptyList()
    }

    /**
     * Always returns Ok, because requestMusicInterests has already turned failures into an empty
     * list.
     */
    suspend fun requestWrappedMusicInterests(): GenericViewResult<List<MusicInterest>> {
        return GenericViewResult.Ok(requestMusicInterests())
    }

    /**
     * A failed request returns an empty list, the same as a successful response with no sports.
     */
    suspend fun requestSportsInterests(): List<SportInterest> {
        val result = generalRepo.requestSportsInterests()

        if (result is GenericViewResult.Ok) {
            return result.value.mSports.map { SportInterest(it) }
        }

        return emptyList()
    }

    /**
     * Runs on IO and returns empty when no radio DAO is available. It fetches every interest,
     * keeps the one whose id matches, and loads its radio ids from the local database, skipping
     * ids with no stored row. Example: ids 10, 11 and 12 with only 10 and 12 stored give two
     * radios.
     */
    suspend fun requestInterestStations(interestId: Long): List<Radio> {
        return withContext(Dispatchers.IO) {
            val radioDao = localRepo.daoSession.gdaoRadioDao ?: return@withContext emptyList<Radio>()
            val result = radiosRepo.requestInterestsStations()

            if (result is GenericViewResult.Ok) {
                return@withContext result.value.mInterests.firstOrNull { it.mId == interestId }?.mRadios?.mapNotNull { radioId ->
                    radioDao.load(radioId)?.let { Radio(it) }
                } ?: emptyList()
            }

            return@withContext emptyList<Radio>()
        }
    }

    /**
     * Any failure becomes an Error with a fixed message, and the cause is dropped.
     */
    suspend fun requestGenres(): GenericViewResult<List<Genre>> {
        return try {
            GenericViewResult.Ok(generalRepo.getGenres().map { Genre(it) })
        } catch (t: Throwable) {
            GenericViewResult.Error(Exception("Error doing query"))
        }
    }

    /**
     * Returns the general repository's result unchanged, errors included.
     */
    suspend fun requestGenresWithRadiosForCountry(countryId: Long): GenericViewResult<List<Genre>> {
        return generalRepo.getGenresWithRadiosForCountry(countryId)
    }


    /**
     * An Error gives an empty list, so callers cannot tell a failure from a radio with no genres.
     */
    suspend fun requestRadioGenres(radioId: Long) : List<Genre> {
        return when(val result = generalRepo.getRadioGenres(radioId)) {
            is GenericViewResult.Ok -> {
                result.value.map {
                    Genre(it)
                }
            }
            is GenericViewResult.Error -> {
                emptyList()
            }
        }
    }

    // Keys: 0 = radio ids, 1 = podcast ids, 2 = song ids, 5 = sync timestamp
    suspend fun requestFavorites() : HashMap<Int, List<Long>> {
        // Each favorite is sorted by its first non-null id, checked in the order radio, podcast,
        // song. Keys 0 to 2 are set only when mFavorites is non-null, key 5 on every Ok, and an
        // Error returns an empty map. Example: radio 7, podcast 3, and an entry with radio 9 and
        // song 4 give {0=[7, 9], 1=[3], 2=[], 5=[timestamp]}.
        val hs = hashMapOf<Int, List<Long>>()
        val radiosList = arrayListOf<Long>()
        val podcastsList = arrayListOf<Long>()
        val songsList = arrayListOf<Long>()

        when (val result = generalRepo.requestFavorites()) {
            is GenericViewResult.Ok -> {
                val favsResult = (result.value as APIResponse.Favorites)
                favsResult.mFavorites?.let {
                    for (f in it) {
                        if (f.mRadioId != null) {
                            radiosList.add(f.mRadioId!!)
                        } else if (f.mPodcastId != null) {
                            podcastsList.add(f.mPodcastId!!)
                        } else if (f.mSongId != null) {
                            songsList.add(f.mSongId!!)
                        }
                    }
                    hs[0] = radiosList
                    hs[1] = podcastsList
                    hs[2] = songsList
                }
                hs[5] = arrayListOf(favsResult.mTimestamp)
            }
            is GenericViewResult.Error -> {
            }
        }

        return hs
    }

    /**
     * Skips the remote call entirely for an empty list.
     */
    suspend fun addAllLocalFavorites(localFavorites: List<UserSelectedEntity>) {
        if (localFavorites.isNotEmpty())
            generalRepo.addFavoriteList(localFavorites)
    }

    /**
     * The remote add always runs first. Podcasts and songs are then also stored locally, and a
     * local failure returns false even when the remote add succeeded. Other entity types rely only
     * on the remote result.
     */
    suspend fun addFavorite(localFavorite: UserSelectedEntity) : Boolean {
        val result = generalRepo.addFavorite(localFavorite)
        if (localFavorite is Podcast)
            try {
                podcastsRepo.addLocalPodcast(localFavorite)
            } catch (e: Throwable) { return false }

        if (localFavorite is Song)
            try {
                localRepo.addSong(localFavorite)
            } catch (e: Throwable) { return false }

        return result is GenericViewResult.Ok
    }

    /**
     * Skips the remote call for an empty list. Unlike addFavorite, nothing is changed locally.
     */
    suspend fun removeFavoriteList(favorites: List<UserSelectedEntity>) {
        if (favorites.isNotEmpty())
            generalRepo.removeFavoriteList(favorites)
    }

    /**
     * Only the remote result decides the return value; nothing is removed locally.
     */
    suspend fun removeFavorite(localFavorite: UserSelectedEntity) : Boolean {
        val result = generalRepo.removeFavorite(localFavorite)
        return result is GenericViewResult.Ok
    }

    /**
     * Runs on IO. The API supplies radio ids, which are then loaded from the local DAO. Any
     * exception while mapping empties the whole list rather than dropping only one item, and the
     * result is also empty when no radio DAO exists.
     */
    suspend fun requestRadioList(listId: Long) : List<Radio> {
        return withContext(Dispatchers.IO) {
            val result = radiosRepo.requestRadioList(listId)
            localRepo.daoSession.gdaoRadioDao?.let { radiosDao ->
                when (result) {
                    is GenericViewResult.Ok -> {
                        try {
                            (result.value as APIResponse.RadiosList).mRadios.map { Radio(radiosDao.load(it)) }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            listOf()
                        }
                    }
                    is GenericViewResult.Error -> {
                        result.exception.printStackTrace()
                        listOf()
                    }
                }
            } ?: listOf()
        }
    }

    /**
     * Looks up the radio that was heard on a previous session, using the id stored in the
     * preferences.
     *
     * @return the last heard [Radio], or null if there is none
     */
    suspend fun getLastHeardStation(): Radio? {
        // -1L is the preference value meaning no radio was played. The lookup runs in a fresh
        // CoroutineScope with its own Job rather than as a child of the caller, and await suspends
        // until it finishes.
        var radio: Radio? = null

        val radioId = preferencesHelper.lastPlayedRadio

        CoroutineScope(Job()).async {
            if(radioId != -1L) {
                radio = requestRadio(radioId)
            }
        }.await()

        return radio
    }

    /**
     * Passes straight through to the radio repository.
     */
    suspend fun requestPopularRadios(limit: Int, countryId: Long): List<Radio> = radiosRepo.requestPopularRadios(limit, countryId)

    /**
     * An Error gives an empty ArrayList.
     */
    suspend fun requestRelatedRadios(radioId: Long, countryId: Long, limit: Int): List<Radio> {
        val result = radiosRepo.getRelatedRadios(radioId, countryId, limit)
        return if (result is GenericViewResult.Ok) result.value else ArrayList()
    }

    /**
     * Each raw stream is wrapped in a Stream; an Error gives an empty list.
     */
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
        // An error or a null radio list gives an empty list. Each TeamRadio copies the team's id,
        // name and country, then resolves its radio through requestRadio one at a time, so n
        // radios cost n lookups.
        val teamDetails = when (val result = generalRepo.requestTeamDetails(teamId)) {
            is GenericViewResult.Ok -> result.value
            is GenericViewResult.Error -> return emptyList()
        }
        
        val team = teamDetails.mTeam
        val radios = team.mRadios ?: return emptyList()

        val list = mutableListOf<TeamRadio>()
        for (radio in radios) {
            val tr = TeamRadio(radio)
            tr.teamId = team.mId
            tr.teamName = team.mName
            tr.countryId = team.mCountryId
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
        // Unwraps only the detail part of the response; an Error gives null.
        return when (val result = radiosRepo.requestRadioDetails(radioId)) {
            is GenericViewResult.Ok -> result.value.mDetail
            is GenericViewResult.Error -> null
        }
    }

    /**
     * An Error gives null, the same as getting no programme data.
     */
    suspend fun requestRadioProgramming(radioId: Long): APIResponse.RadioProgramList? {
        return when (val result = radiosRepo.requestRadioProgramming(radioId)) {
            is GenericViewResult.Ok -> result.value
            is GenericViewResult.Error -> null
        }
    }

    /**
     * Any Throwable from the query is wrapped with its original cause.
     */
    suspend fun requestAllRadiosForState(stateId: Long): GenericViewResult<out List<Radio>> {
        return try {
            // -1 requests all radios of the state
            GenericViewResult.Ok(radiosRepo.getRadiosForState(stateId, -1))
        } catch (t: Throwable) {
            GenericViewResult.Error(t)
        }
    }

    /**
     * Always returns Ok. An exception from the count is not caught, so it reaches the caller.
     */
    suspend fun hasCitiesWithRadiosByCountry(countryId: Long): GenericViewResult<Long> {
        return GenericViewResult.Ok(radiosRepo.countCitiesWithRadiosByCountry(countryId))
    }

    /**
     * Query failures are wrapped as Error with their original cause.
     */
    suspend fun requestCitiesWithRadiosByCountry(countryId: Long): GenericViewResult<List<City>> =
            try {
                val databaseItems = radiosRepo.getCitiesWithRadiosByCountry(countryId)
                GenericViewResult.Ok(databaseItems.map { City(it) })
            } catch (t: Throwable) {
                GenericViewResult.Error(t)
            }

    /**
     * -1 is passed as the limit here, the same value the state query uses to mean all radios;
     * failures keep their cause.
     */
    suspend fun requestAllRadiosForCity(cityId: Long): GenericViewResult<List<Radio>> =
            try {
                val databaseItems = radiosRepo.getRadiosForCity(cityId, -1)
                GenericViewResult.Ok(databaseItems.map { Radio(it) })
            } catch (t: Throwable) {
                GenericViewResult.Error(t)
            }

    /**
     * The repository already returns a wrapped result, which is passed on unchanged.
     */
    suspend fun requestAllRadiosForCountry(countryId: Long): GenericViewResult<List<Radio>> {
        return radiosRepo.getRadiosForCountry(countryId, -1)
    }

    /**
     * countryId is forwarded as given, null included, and failures keep their cause.
     */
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

    /**
     * Delegates to the radio repository, which gives null when it has no such radio.
     */
    suspend fun requestRadio(radioId: Long): Radio? {
        return radiosRepo.getRadioById(radioId)
    }

    /**
     * An Error gives an empty list.
     */
    suspend fun requestTopRadiosForCountry(
        countryId: Long,
        limit: Int
    ): List<Radio> {
        return when (val result = radiosRepo.getRadiosForCountry(countryId, limit)) {
            is GenericViewResult.Ok -> result.value
            is GenericViewResult.Error -> emptyList()
        }
    }

    /**
     * Raw items are wrapped in Radio; an Error gives an empty list.
     */
    suspend fun requestTopRadios(limit: Int): List<Radio> {
        return when (val result = radiosRepo.getTopRadios(limit)) {
            is GenericViewResult.Ok -> result.value.map { Radio(it) }
            is GenericViewResult.Error -> emptyList()
        }
    }

    /**
     * With a limit other than -1, the priority is state, then country, then global top radios, and
     * cityId is ignored. With -1, it is city, then state, then country, else the top 200. Example:
     * limit 20, country 1 and city 5 give the top 20 of country 1. Limit -1 with state 3 and
     * country 1 gives all radios of state 3.
     */
    suspend fun getRadiosBasedOnFiltersForTv(
        countryId: Long? = null,
        stateId: Long? = null,
        cityId: Long? = null,
        limit: Int
    ): GenericViewResult<List<Radio>> {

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
            GenericViewResult.Ok(requestTopRadios(200))
        }
    }

    /**
     * If either coordinate is null, the result is Ok with an empty list. Otherwise it holds what
     * getClosestRadios returns for the point with 50 as its third argument.
     */
    suspend fun getNearRadios(latitude: Double?, longitude: Double?) : GenericViewResult<out ArrayList<Radio>>
    {
        var radios = ArrayList<Radio>()

        if(latitude != null && longitude != null)
        {
            radios = radiosRepo.getClosestRadios(latitude, longitude, 50)
        }
        return GenericViewResult.Ok(radios)
    }

    /**
     * Each station podcast is wrapped in a Podcast, and an Error keeps the original exception.
     */
    suspend fun requestStationPodcasts(radioId: Long): GenericViewResult<out List<Podcast>>
    {
            return when (val podcastsResult = podcastsRepo.requestStationPodcasts(radioId)) {
                is GenericViewResult.Ok -> {
                    GenericViewResult.Ok(podcastsResult.value.mStationPodcasts.map { Podcast(it) })
                }
                is GenericViewResult.Error -> {
                    GenericViewResult.Error(podcastsResult.exception)
                }
            }
    }

    /**
     * Builds the Podcast from the detail part of the response; an Error keeps its exception.
     */
    suspend fun requestPodcastDetails(podcastId: Long): GenericViewResult<Podcast>
    {
            return when (val podcastResult = podcastsRepo.requestPodcastDetails(podcastId))
            {
                is GenericViewResult.Ok -> {
                    GenericViewResult.Ok(Podcast(podcastResult.value.mPodcastDetail))
                }
                is GenericViewResult.Error -> {
                    GenericViewResult.Error(podcastResult.exception)
                }
            }
    }

    /**
     * Fetches the podcast's whole episode list and searches it for the id. The result is null on
     * an Error or when no episode matches.
     */
    suspend fun requestPodcastEpisode(podcastId: Long, episodeId: Long): PodcastEpisode?
    {
            return when (val result = podcastsRepo.requestPodcastEpisodes(podcastId))
            {
                is GenericViewResult.Ok -> {
                    val dbEpisode = result.value.mEpisodes!!.find{ it.mId == episodeId }
                    dbEpisode?.let { PodcastEpisode(it) }
                }
                is GenericViewResult.Error -> {
                    null
                }
            }
    }

    /**
     * Looks the episode up by its id alone through getEpisodeById, without fetching the podcast's
     * episode list.
     */
    suspend fun requestPodcastEpisode(episodeId: Long): PodcastEpisode?
    {
        val podcastEpisode = podcastsRepo.getEpisodeById(episodeId)
        return podcastEpisode?.let { PodcastEpisode(it) }
    }

    /**
     * Every episode inherits the image URL, subtitle and id of the passed Podcast.
     */
    suspend fun requestPodcastEpisodes(podcast: Podcast): GenericViewResult<out List<PodcastEpisode>>
    {
            return when (val result = podcastsRepo.requestPodcastEpisodes(podcast.id))
            {
                is GenericViewResult.Ok -> {
                    val podcastEpisodes = result.value.mEpisodes!!.map { PodcastEpisode(it, podcast.imageUrl, podcast.subtitle, podcast.id) }
                    GenericViewResult.Ok(podcastEpisodes)
                }
                is GenericViewResult.Error -> {
                    GenericViewResult.Error(result.exception)
                }
            }
    }

    /**
     * Returns the podcast repository's result unchanged.
     */
    suspend fun requestPodcastGenres(): GenericViewResult<out List<Genre>>
    {
        return podcastsRepo.requestPodcastGenres()
    }
    /**
     * A null country code falls back to the code stored by setCurrentCountry; genreId is forwarded
     * as given.
     */
    suspend fun requestPodcastTop(countryCode: String?, genreId: Long?): GenericViewResult<out List<Podcast>>
    {
        val finaCountryCode = countryCode ?: preferencesHelper.getCurrentCountryCode()
        return when (val podcastsResult = podcastsRepo.requestPodcastTop(finaCountryCode, genreId)) {
            is GenericViewResult.Ok -> {
                val podcasts = podcastsResult.value.mTop.map { Podcast(it) }
                GenericViewResult.Ok(podcasts)
            }
            is GenericViewResult.Error -> {
                GenericViewResult.Error(podcastsResult.exception)
            }
        }
    }
    /**
     * An Error gives an empty list.
     */
    suspend fun requestRelatedPodcasts(podcastId: Long): List<Podcast>
    {
            return when (val result = podcastsRepo.requestRelatedPodcasts(podcastId)) {
                is GenericViewResult.Ok -> {
                    result.value.mPodcasts.map { Podcast(it) }
                }
                is GenericViewResult.Error -> {
                    emptyList()
                }
            }
    }

    /**
     * Return all the podcast episodes that the user has "in progress"
     * @return queried episodes inProgress
     *
     */
    suspend fun requestInProgressEpisodes(): List<PodcastEpisode> {
        // podcastId is taken from the stored episode's imageId. When it is non-null, it is used to
        // look up the podcast image URL, so there is one image lookup per episode.
        return when (val result = podcastsRepo.getInProgressEpisodes()) {
            is GenericViewResult.Ok -> {
                result.value.map { gDAOEpisode ->
                    PodcastEpisode(gDAOEpisode).apply {
                        podcastId = gDAOEpisode.imageId
                        podcastId?.let { podcastId ->
                            imageUrl = podcastsRepo.getPodcastImageUrl(podcastId)
                        }
                    }
                }
            }
            is GenericViewResult.Error -> listOf()
        }
    }

    /**
     * Will request the podcast episodes and filter them by date, keeping only episodes
     * published after the given date
     *
     * @param podcastId Podcast whose episodes are queried
     * @param currentCalendar Date used as a filter point
     * @return queried episodes
     */
    suspend fun requestNewEpisodes(podcastId: Long, currentCalendar: Calendar): List<PodcastEpisode> {
        // An unparsable publish date gives null from Utils.getDate and fails the == true check, so
        // that episode is excluded. The comparison is strictly after: with a reference of 10:00,
        // an episode at 10:00 is left out and one at 10:01 is kept. The image URL is fetched once
        // and shared by all kept episodes.
        val episodes = when (val result = podcastsRepo.requestPodcastEpisodes(podcastId)) {
            is GenericViewResult.Ok -> {
                result.value.mEpisodes!!.filter { apiEpisode ->
                    Utils.getDate(apiEpisode.mPublishDate)?.let { publishDate ->
                        Calendar.getInstance().apply { time = publishDate }.after(currentCalendar)
                    } == true
                }
            }
            is GenericViewResult.Error -> return listOf()
        }
        val imageUrl = podcastsRepo.getPodcastImageUrl(podcastId)
        return episodes.map {
            PodcastEpisode(it).apply {
                this.imageUrl = imageUrl
                this.podcastId = podcastId
            }
        }
    }

    /**
     * Will request the podcast episodes and filter them by date, keeping only episodes
     * published after the given date.
     * This method only returns the number of new episodes.
     *
     * @param podcastId Podcast whose episodes are queried
     * @param currentCalendar Date used as a filter point
     * @return number of new episodes
     */
    suspend fun requestNewEpisodesCount(podcastId: Long, currentCalendar: Calendar): Long {
        // Uses the same date filter as requestNewEpisodes but only counts matches, on the IO
        // dispatcher. An Error returns 0, the same as having no new episodes.
        return withContext(Dispatchers.IO) {
            when (val result = podcastsRepo.requestPodcastEpisodes(podcastId)) {
                is GenericViewResult.Ok -> {
                    result.value.mEpisodes!!.count { apiEpisode ->
                        Utils.getDate(apiEpisode.mPublishDate)?.let { publishDate ->
                            Calendar.getInstance().apply { time = publishDate }.after(currentCalendar)
                        } == true
                    }.toLong()
                }
                is GenericViewResult.Error -> return@withContext 0L
            }
        }
    }

    /**
     * Will request radio history, which means past played songs
     * @param radioId Radio to request history
     * @return radio past songs
     */
    suspend fun requestSongHistory(radioId: Long): List<Song> {
        // Each history entry becomes a Song; an Error gives an empty list.
        return when (val result = generalRepo.requestSongHistory(radioId)) {
            is GenericViewResult.Ok -> {
                result.value.mSongs.map { entry -> Song(entry) }
            }
            is GenericViewResult.Error -> listOf()
        }
    }

    /**
     * Will retrieve a song from the database or from the API
     * @param songId Song id
     * @return Song built
     */
    suspend fun requestSongById(songId: Long): Song? {
        // The local song wins when it exists, and only otherwise is the remote source queried,
        // using its first result. The result is null when both fail or the remote list is empty.
        var song: Song? = null
        when (val localResult = generalRepo.requestLocalSong(songId)) {
            is GenericViewResult.Ok -> return Song(localResult.value)
            is GenericViewResult.Error -> {}
        }

        val result = generalRepo.requestRemoteSong(songId)

        when (result) {
            is GenericViewResult.Ok -> {
                result.value.results?.let {
                    if (it.isNotEmpty()) {
                        song = Song(it[0])
                    }
                }
            }
            is GenericViewResult.Error -> {}
        }
        return song
    }

    // ------------ Search API

    suspend fun requestSongInfo(keywords: String, countryCode: String): Song? {
        // Only the first search result is used. An Error has its stack trace printed and gives
        // null.
        val result = generalRepo.requestSongInfo(keywords, countryCode)
        return if (result is GenericViewResult.Ok) {
            val response = result.value as APIResponse.AppleSearch
            if (response.results.isNotEmpty()) Song(response.results[0]) else null
        } else {
            (result as GenericViewResult.Error).exception.printStackTrace()
            null
        }
    }

    // ------------ iTunes Chart API

    suspend fun requestItunesTop(limit: Int): GenericViewResult<List<Song>> {
        // A missing feed or entry list gives Error("Unknown error"), as does any exception while
        // mapping. A non-Ok result is returned after a cast, so its exception reaches the caller.
        val result = generalRepo.requestItunesTop(limit)
        return if (result is GenericViewResult.Ok) {
            try {
                val response = result.value as APIResponse.AppleChart
                response.feed?.entry?.map { Song(it) }?.let {
                    GenericViewResult.Ok(it)
                } ?: GenericViewResult.Error(Exception("Unknown error"))
            } catch (ex: Throwable) {
                ex.printStackTrace()
                GenericViewResult.Error(ex)
            }
        } else result as GenericViewResult<List<Song>>
    }


    // ------------ Charts

    suspend fun requestLastYearTop(): GenericViewResult<List<Song>> =
        (generalRepo.requestLastYearTop()
            .let { result ->
                if (result is GenericViewResult.Ok) {
                    // A null chart list gives Ok with an empty list, and a non-Ok result is passed
                    // on through a cast.
                    val response = result.value as APIResponse.Chart
                    GenericViewResult.Ok(
                        response.mTop?.map { Song(it) } ?: emptyList<Song>()
                    )
                } else result as GenericViewResult<List<Song>>
            })

    /**
     * A null or empty chart list both give Ok with an empty list.
     */
    suspend fun requestMostPlayedTop(): GenericViewResult<List<Song>> =
        (generalRepo.requestMostHeardTop()
            .let { result ->

                if (result is GenericViewResult.Ok) {
                    val response = result.value as APIResponse.Chart
                    GenericViewResult.Ok(
                        response.mTop?.takeIf {
                            it.isNotEmpty()
                        }?.map { Song(it) }  ?: ArrayList<Song>()
                    )
                } else result as GenericViewResult<List<Song>>
            })


    /**
     * Same handling as requestLastYearTop: a null list gives Ok with an empty list, and a non-Ok
     * result is passed on through a cast.
     */
    suspend fun requestNewSongsTop(): GenericViewResult<List<Song>> =
        (generalRepo.requestNewTop()
            .let { result ->
                if (result is GenericViewResult.Ok) {
                    val response = result.value as APIResponse.Chart
                    GenericViewResult.Ok(
                        response.mTop?.map { Song(it) } ?: emptyList<Song>()
                    )
                } else result as GenericViewResult<List<Song>>
            })

    /**
     * Same handling as requestLastYearTop for the local artists chart.
     */
    suspend fun requestLocalArtistsTop(): GenericViewResult<List<Song>> =
        (generalRepo.requestLocalArtistsTop()
            .let { result ->
                if (result is GenericViewResult.Ok) {
                    val response = result.value as APIResponse.Chart
                    GenericViewResult.Ok(
                        response.mTop?.map { Song(it) } ?: emptyList<Song>()
                    )
                } else result as GenericViewResult<List<Song>>
            })

    // ------------ API Radios

    suspend fun getRawRadioMetadata(radioId: Long): APIResponse.RadioMetadata? =
        (radiosRepo.requestRadioMetadata(radioId).let { result ->
            if (result is GenericViewResult.Ok) {
                // Only the first metadata entry is returned. An empty list or an Error gives null.
                val response = result.value as APIResponse.Metadata
                if (response.radiosMetadata.isNotEmpty()) {
                    response.radiosMetadata[0]
                } else null
            } else null
        })
}
