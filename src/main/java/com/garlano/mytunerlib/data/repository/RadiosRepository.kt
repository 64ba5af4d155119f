/*
 * Serves radio data from the local database, reached through the DAO session held by
 * LocalRepository, and from two remote services. Every public suspend method switches to
 * Dispatchers.IO, and most of them wrap their result or failure in GenericViewResult. Local reads
 * use DAO query builders or raw SQL, reading the country id, coordinates and tokens from
 * PreferencesHelper on each call. Some methods build on others: getHomeTabsRadios uses
 * getClosestRadios and getRadiosForCountry, and the popular-radio methods try
 * requestTopForNearestState, which uses getRadiosForState, before falling back to the country top.
 * Remote calls await Retrofit Deferred responses and map failures to errors.
 */
package com.garlano.mytunerlib.data.repository

import android.content.Context
import android.util.Log
import com.garlano.mytunerlib.R
import com.garlano.mytunerlib.data.local.database.entities.GDAOCityDao
import com.garlano.mytunerlib.data.local.database.entities.GDAORadioDao
import database.entities.RadiosCities as GDAORadiosCities
import com.garlano.mytunerlib.data.local.database.entities.GDAORadiosCitiesDao
import database.entities.RadioGenreEntry as GDAORadiosGenres
import com.garlano.mytunerlib.data.local.database.entities.GDAORadiosGenresDao
import com.garlano.mytunerlib.data.local.database.entities.GDAOStreamDao
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.Radio
import app.schedule.Tab
import com.garlano.mytunerlib.data.remote.models.request.APIBody
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import com.garlano.mytunerlib.data.remote.services.API
import com.garlano.mytunerlib.data.remote.wrappers.GenericViewResult
import com.garlano.mytunerlib.data.remote.wrappers.awaitResult
import com.garlano.mytunerlib.data.remote.wrappers.convertToGenericViewResult
import com.garlano.mytunerlib.utility.Utils
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * Holds only constructor-injected vals and no mutable fields, so every call reads fresh values
 * from preferencesHelper and localRepo.
 */
@Singleton
class RadiosRepository @Inject constructor(
    val context: Context,
        private val remoteApi: API.APIGeneralRemoteService,
    private val metadataApi: API.APIMyTunerMetadataService,
    val preferencesHelper: PreferencesHelper,
    private val localRepo: LocalRepository
) {

    /*************************************************
     ************** LOCAL OPERATIONS *****************
     ************************************************/

    suspend fun getHomeTabsRadios(tabs: List<APIResponse.HomeTab>) = withContext(Dispatchers.IO) {
        // Tabs are appended in the order of the input list. A special tab whose lookup fails is
        // left out, so the output can be shorter than the input.
        val tabList = arrayListOf<Tab>()
        // Without a radio DAO no tab is built, and the whole call returns an Error.
        val radioDao = localRepo.daoSession.gdaoRadioDao ?: return@withContext GenericViewResult.Error(Exception("Couldn't get Radio DAO, is the session initialized?"))

        // Read once and reused by every COUNTRY_TOP tab in this call.
        val countryId: Long = preferencesHelper.currentCountryId

        for (mTab in tabs) {
            val tabItems = arrayListOf<Any>()
            // The special keys compute their content locally and ignore mTabItems. Any other key
            // is built only from the items the server listed for it.
            when (mTab.mKey) {
                "NEAR_ME" -> {
                    val latitude: Double = preferencesHelper.latitude
                    val longitude: Double = preferencesHelper.longitude
                    // Uses the saved coordinates and caps the tab at 60 stations. getClosestRadios
                    // throws if the database is null, and nothing here catches that, so the
                    // exception leaves getHomeTabsRadios.
                    val radios: List<Radio> = getClosestRadios(latitude, longitude, 60)
                    tabList.add(Tab(mTab.mKey, mTab.mName, radios))
                }
                "FAVORITES" -> {
                    // A favorites Error only gets logged, and the tab is omitted.
                    val favs = localRepo.getAllFavorites()
                    if (favs is GenericViewResult.Ok) {
                        tabList.add(Tab(mTab.mKey, mTab.mName, favs.value))
                    }
                    else if(favs is GenericViewResult.Error) {
                        Log.e("RadiosRepo", "Error Favs")
                    }
                }
                "COUNTRY_TOP" -> {
                    // An Error result or a thrown exception both drop the COUNTRY_TOP tab without
                    // notice.
                    try {
                        val result = getRadiosForCountry(countryId, 60)
                        if(result is GenericViewResult.Ok) {
                            tabList.add(Tab(mTab.mKey, mTab.mName, result.value))
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                "PODCAST_LIST" -> {
                    // No tab is built for podcast lists
                }
                else -> {
                    // Each listed item becomes a Radio or a Podcast, and items keep their server
                    // order.
                    for( item : APIResponse.HomeTabItem in mTab.mTabItems) {
                        // An item whose radio isn't stored locally falls back to its podcast
                        var handled = false
                        if (item.mRadio != null) {
                            try {
                                // A null result means the radio isn't in the local database, so
                                // the item may still fall back to its podcast.
                                val radio = radioDao.load(item.mRadio)
                                if (radio != null) {
                                    tabItems.add(Radio(radio))
                                    handled = true
                                }
                            } catch (e: Throwable) {
                                Log.e("ERROR", e.message)
                                e.printStackTrace()
                                // Marking the item handled after an exception means a failed
                                // lookup skips the item entirely instead of falling back to the
                                // podcast.
                                handled = true
                            }
                        }
                        if (!handled && item.mPodcast != null) {
                            tabItems.add(Podcast(item.mPodcast!!))
                        }
                    }
                    // The tab is added even when no item resolved, giving a tab with an empty
                    // list.
                    tabList.add(Tab(mTab.mKey, mTab.mName, tabItems))
                }
            }
        }

        // Whenever the radio DAO exists the result is Ok, even if some tabs were dropped.
        GenericViewResult.Ok(tabList)
    }

    /**
     * Returns a radio's stream rows in ascending Rank order, with duplicates removed by distinct.
     * Any exception from the query becomes an Error carrying it.
     */
    suspend fun getRadioStreams(radioId: Long) = withContext(Dispatchers.IO) {
        val dao = localRepo.daoSession.gdaoStreamDao
        try {
            val query = dao.queryBuilder().distinct()
                .where(GDAOStreamDao.Properties.Radio.eq(radioId))
                .orderAsc(GDAOStreamDao.Properties.Rank)
            return@withContext GenericViewResult.Ok(query.list())
        }
        catch (e : Throwable){
            return@withContext GenericViewResult.Error(e)
        }
    }

    /**
     * When countryId is null, the country saved in preferences is used instead.
     */
    suspend fun getRelatedRadios(radioId: Long, countryId: Long?, limit: Int) = withContext(Dispatchers.IO) {
        val genresDao = localRepo.daoSession.gdaoRadiosGenresDao
        val radiosDao = localRepo.daoSession.gdaoRadioDao
        val country = countryId ?: preferencesHelper.currentCountryId

        try {
            // Step one is to select the tags this radio has:
            val query = genresDao.queryBuilder().where(GDAORadiosGenresDao.Properties.Radio.eq(radioId))
            // Collects the genre ids of this radio. The join below matches only radios in at least
            // one of these genres.
            val tags: List<Long?> = query.list().map { t -> t.genreId }

            // Now we query all radios with that genre, excluding this radio, and ordering by .ord
            val radioQuery = radiosDao.queryBuilder().distinct()
                .where(
                    GDAORadioDao.Properties.Hidden.eq(false),
                    GDAORadioDao.Properties.Country.eq(country),
                    GDAORadioDao.Properties.Id.notEq(radioId)
                )
                .orderAsc(GDAORadioDao.Properties.Ord)

            // A limit of -1 means no limit. getRadiosForState, getRadiosForCity,
            // getRadiosForCountry, getRadiosForGenre and getTopRadios follow the same rule.
            if (limit != -1) {
                radioQuery.limit(limit)
            }

            // Joins each radio's id to the radios-genres radio column. A radio that shares two
            // genres with this one would come back twice without the distinct() above.
            radioQuery.join(
                GDAORadioDao.Properties.Id,
                GDAORadiosGenres::class.java,
                GDAORadiosGenresDao.Properties.Radio
            ).where(
                GDAORadiosGenresDao.Properties.Genre.`in`(tags)
            )

            val relatedRadios = radioQuery.list().map { t ->  Radio(t) }
            return@withContext GenericViewResult.Ok(relatedRadios)
        }
        catch (e: Throwable) {
            // The original exception is dropped and replaced with a generic message.
            return@withContext GenericViewResult.Error(Exception("Database Error"))
        }
    }


    /**
     * Picks stations in cities inside a box of ±20 degrees around the point, nearest first. The
     * limit is bound into SQL LIMIT, where SQLite treats -1 (any negative) as no limit.
     */
    suspend fun getClosestRadios(latitude: Double, longitude: Double, limit: Int): ArrayList<Radio> = withContext(Dispatchers.IO) {

        // Latitude is clamped to the poles. For example, latitude 80 gives latInf 60 and latSup
        // 90.
        val latSup: Double = if(latitude + 20.0 > 90) 90.0 else latitude + 20.0
        val latInf: Double = if(latitude - 20.0 < -90) -90.0 else latitude - 20.0
        var lngSup: Double = longitude + 20.0
        var lngInf: Double = longitude - 20.0

        // Longitude wraps across the antimeridian instead of clamping. For longitude 170, lngSup
        // is 190, which wraps to -170, while lngInf is 150. Since lngInf > lngSup, the SQL takes
        // its OR branch and matches longitude >150 or < -170.
        if (lngSup > 180.0) lngSup -= 360.0
        if (lngInf < -180.0) lngInf += 360.0

        // Weights longitude differences in the distance order, because a degree of longitude
        // shrinks with latitude. At latitude 60, cos² is 0.25, so a 4° longitude gap (16 × 0.25 =
        // 4) ranks like a 2° latitude gap.
        val cos2PhiSquare: Double = Math.pow(Math.cos(Math.toRadians(latitude)), 2.0)

        // Throws instead of returning an error wrapper, so callers must handle the exception.
        val database = localRepo.daoSession.database ?: throw Exception("Database is null. Really shouldn't")
        // Returns one row per radio-city pair, so a radio with several cities in the box can
        // appear more than once. The extra column is the city name plus " - frequency" when a
        // frequency is set. Arguments are bound as text, so the CAST makes ?3 and ?4 compare as
        // numbers; as text, "9.0" would sort after "10.0".
        val cursor = database.rawQuery(
                "SELECT r.*, c.name || CASE WHEN rc.frequency!='' THEN ' - ' || rc.frequency ELSE '' END\n" +
                "FROM radio r\n" +
                "INNER JOIN radios_cities rc ON rc.radio=r.id\n" +
                "INNER JOIN city c ON rc.city=c.id\n" +
                "WHERE NOT r.hidden\n" +
                "    AND c.latitude>?1\n" +
                "    AND c.latitude<?2\n" +
                "    AND (CASE WHEN CAST(?3 AS REAL)<CAST(?4 AS REAL) THEN c.longitude>?3 AND c.longitude<?4\n" +
                "        ELSE c.longitude>?3 OR c.longitude<?4 END)\n" +
                "ORDER BY (ABS(?5-c.latitude) * ABS(?5-c.latitude)) + (ABS(?6-c.longitude) * ABS(?6-c.longitude)) * ?7 ASC, r.ord ASC\n" +
                "LIMIT ?8", arrayOf(latInf.toString(),
                latSup.toString(),
                lngInf.toString(),
                lngSup.toString(),
                latitude.toString(),
                longitude.toString(),
                cos2PhiSquare.toString(),
                limit.toString()))

        // Rows keep the SQL order: squared equirectangular distance first, then r.ord.
        val radios = arrayListOf<Radio>()

        while (cursor.moveToNext()) {
            radios.add(Radio(cursor))
        }

        cursor.close()
        return@withContext radios
    }

    /**
     * Returns an Error when the country is unknown, when it doesn't use states, or when the
     * closest city is missing or lies in another country. Otherwise it returns up to 10 radios of
     * that city's state.
     */
    suspend fun requestTopForNearestState(countryId: Long, latitude: Double, longitude: Double) : GenericViewResult<ArrayList<Radio>> = withContext(Dispatchers.IO){
        // Also covers getCountry returning null for an id that is simply not stored.
        val country = localRepo.getCountry(countryId) ?: return@withContext GenericViewResult.Error(Exception("Couldn't get Country DAO, is the session initialized?"))

        // Start by preventing usage of states for countries that do not need them
        if(!country.useStates){
            return@withContext GenericViewResult.Error(Exception("City doesn't use states"))
        }

        // Then retrieve the closest city to the current location
        val city = localRepo.getClosestCity(latitude, longitude)

        if (city == null || city.countryId != countryId){
            return@withContext GenericViewResult.Error(Exception("Country Ids =/="))
        }

        val stateId = city.stateId

        // Always capped at 10, whatever limit the callers pass. An exception from
        // getRadiosForState is not caught here.
        val finalRadios = this@RadiosRepository.getRadiosForState(stateId, 10)

        return@withContext GenericViewResult.Ok(finalRadios)
    }

    /**
     * Tries the nearest-state top first. An Ok result is returned even when its list is empty, so
     * the country fallback runs only on an Error.
     */
    suspend fun requestPopularRadios(limit: Int, countryId: Long): List<Radio> = withContext(Dispatchers.IO) {
        val latitude: Double = preferencesHelper.latitude
        val longitude: Double = preferencesHelper.longitude

        // Request top for nearest state
        val output : GenericViewResult<ArrayList<Radio>> = requestTopForNearestState(countryId, latitude, longitude)

        if (output is GenericViewResult.Ok) {
            return@withContext output.value
        }

        // Failed, so fall back to the country top:
        val countryTopRadios = getRadiosForCountry(countryId, limit)
        if (countryTopRadios is GenericViewResult.Ok) {
            return@withContext countryTopRadios.value
        }

        return@withContext emptyList<Radio>()
    }

    /**
     * Same fallback as requestPopularRadios, but an Error from the country query reaches the
     * caller instead of becoming an empty list.
     */
    suspend fun requestPopularRadiosWithResponseWrapper(limit: Int, countryId: Long): GenericViewResult<List<Radio>> = withContext(Dispatchers.IO) {
        val latitude: Double = preferencesHelper.latitude
        val longitude: Double = preferencesHelper.longitude

        val output : GenericViewResult<ArrayList<Radio>> = requestTopForNearestState(countryId, latitude, longitude)

        if (output is GenericViewResult.Ok) {
            return@withContext output
        }

        val countryTopRadios = getRadiosForCountry(countryId, limit)
        return@withContext countryTopRadios
    }

    /**
     * Yields null when the DAO is missing or no row has this id.
     */
    suspend fun getRadioById(id: Long) = withContext(Dispatchers.IO) {
        val radioDao = localRepo.daoSession.gdaoRadioDao
        val radio = radioDao?.load(id)
        return@withContext radio?.let { Radio(it) }
    }

    /**
     * Blocking twin of getRadioById that runs on the caller's thread.
     */
    fun getRadioByIdSync(id: Long): Radio? {
        val dao = localRepo.daoSession.gdaoRadioDao
        val gdaoRadio = dao?.load(id)
        return if (gdaoRadio != null) Radio(gdaoRadio) else null
    }

    /**
     * Returns radios in cities of the given state, ordered by ord. There is no DISTINCT, so a
     * radio linked to two cities of the same state appears twice.
     */
    suspend fun getRadiosForState(stateId: Long, limit: Int) = withContext(Dispatchers.IO) {
        // Locale.US keeps the %d digits ASCII regardless of the device locale.
        var select = String.format(Locale.US, "SELECT radio.* FROM radio" +
                " INNER JOIN radios_cities ON radios_cities.radio = radio.id" +
                " INNER JOIN city ON city.id = radios_cities.city WHERE city.state = %d AND hidden = 0" +
                " ORDER BY radio.ord ASC ", stateId)

        // Throws an Error, not an Exception, when the database is missing, so catch blocks for
        // Exception won't stop it.
        val database = localRepo.daoSession.database ?: throw Error("Something went wrong! The database should not be null at this point!")
        val radios = arrayListOf<Radio>()

        if (limit != -1) {
            // Relies on the trailing space after "ASC" in the base query. A limit of 5 yields "...
            // ORDER BY radio.ord ASC LIMIT 5".
            select += String.format(Locale.US, "LIMIT %d", limit)
        }
        val cursor = database.rawQuery(select, null)
        while (cursor.moveToNext()) {
            radios.add(Radio(cursor))
        }
        cursor.close()
        return@withContext radios
    }

    /**
     * Returns the DAO entities themselves, not Radio objects. A missing DAO throws.
     */
    suspend fun getRadiosForCity(cityId: Long, limit: Int) = withContext(Dispatchers.IO) {
        val radioDao = localRepo.daoSession.gdaoRadioDao ?: throw java.lang.Exception("RadioDao shouldn't be null")

        val query = radioDao.queryBuilder().distinct()
            .where(GDAORadioDao.Properties.Hidden.eq(false))
            .orderAsc(GDAORadioDao.Properties.Ord)

        // Joins on the radios-cities radio column and keeps only rows for this city.
        query.join(GDAORadiosCities::class.java, GDAORadiosCitiesDao.Properties.Radio)
            .where(GDAORadiosCitiesDao.Properties.City.eq(cityId))

        if (limit != -1) {
            query.limit(limit)
        }

        return@withContext query.list();
    }

    /**
     * Lists cities of the country that have at least one radios-cities row, sorted by name.
     * distinct() keeps a city with many radios to a single row.
     */
    suspend fun getCitiesWithRadiosByCountry(countryId: Long) = withContext(Dispatchers.IO) {

        val cityDao = localRepo.daoSession.gdaoCityDao ?: throw java.lang.Exception("CityDao shouldn't be null")

        val citiesQuery = cityDao.queryBuilder().where(GDAOCityDao.Properties.CountryId.eq(countryId))
            .orderAsc(GDAOCityDao.Properties.Name)
            .distinct()
        citiesQuery.join(GDAOCityDao.Properties.Id, GDAORadiosCities::class.java, GDAORadiosCitiesDao.Properties.City)
        return@withContext citiesQuery.list()
    }

    /**
     * Runs the same query as getCitiesWithRadiosByCountry and counts the loaded list. A missing
     * DAO gives 0.
     */
    suspend fun countCitiesWithRadiosByCountry(countryId: Long) = withContext(Dispatchers.IO) {
        val cityDao = localRepo.daoSession.gdaoCityDao

        cityDao?.queryBuilder()
                ?.where(GDAOCityDao.Properties.CountryId.eq(countryId))
                ?.orderAsc(GDAOCityDao.Properties.Name)
                ?.distinct()?.apply {
                    join(GDAOCityDao.Properties.Id, GDAORadiosCities::class.java, GDAORadiosCitiesDao.Properties.City)
                }?.list()?.size?.toLong() ?: 0L
    }

    /**
     * No join is used here, so there are no duplicate rows and no distinct() is needed. A missing
     * DAO yields an Error.
     */
    suspend fun getRadiosForCountry(countryId: Long, limit: Int) = withContext(Dispatchers.IO) {
         return@withContext (localRepo.daoSession.gdaoRadioDao?.let {
                val countryQuery = it.queryBuilder()
                    .where(GDAORadioDao.Properties.Country.eq(countryId))
                    .where(GDAORadioDao.Properties.Hidden.eq(false))
                    .orderAsc(GDAORadioDao.Properties.Ord)
                if (limit != -1) countryQuery.limit(limit)
                GenericViewResult.Ok(countryQuery.list().map { t -> Radio(t) })
            } ?: GenericViewResult.Error(Exception("failed to get radios")))
    }

    /**
     * Returns DAO entities for one genre in the given or saved country, with duplicates removed.
     */
    suspend fun getRadiosForGenre(genreId: Long, limit: Int, countryId: Long?) = withContext(Dispatchers.IO) {
        val radioDao = localRepo.daoSession.gdaoRadioDao
        val cId = countryId ?: preferencesHelper.currentCountryId

        val query = radioDao.queryBuilder().distinct()
            .where(GDAORadioDao.Properties.Hidden.eq(false))
            .where(GDAORadioDao.Properties.Country.eq(cId))
            .orderAsc(GDAORadioDao.Properties.Ord)

        query.join(GDAORadiosGenres::class.java, GDAORadiosGenresDao.Properties.Radio)
            .where(GDAORadiosGenresDao.Properties.Genre.eq(genreId))

        if (limit != -1) {
            query.limit(limit)
        }

        return@withContext query.list()
    }

    /**
     * Keeps the order of ids and skips ids that aren't stored. A missing DAO yields an empty list.
     */
    suspend fun getRadioList(ids: List<Long>) = withContext(Dispatchers.IO) {
        return@withContext (localRepo.daoSession.gdaoRadioDao?.let {
            val arr : ArrayList<Radio> = arrayListOf()
            ids.forEach { id ->
                val radio = it.load(id)
                if (radio != null){
                    arr.add(Radio(radio))
                }
            }
            return@let arr
        } ?: arrayListOf())
    }

    /**
     * Takes the top of every country by ord, since no country filter is applied. Any exception
     * becomes an Error.
     */
    suspend fun getTopRadios(limit: Int) = withContext(Dispatchers.IO) {
        try {
            val query = localRepo.daoSession.gdaoRadioDao.queryBuilder().apply {
                distinct()
                where(GDAORadioDao.Properties.Hidden.eq(false))
                orderAsc(GDAORadioDao.Properties.Ord)
                if (limit != -1) { limit(limit) }
            }
            return@withContext (GenericViewResult.Ok(query.list()))
        }
        catch (e : Throwable){
            return@withContext GenericViewResult.Error(e)
        }
    }

    /**
     * Builds a subtitle from the radio's city nearest the saved location, using the same distance
     * formula as getClosestRadios. City name "A" with frequency "98.1" gives "A - 98.1". A city
     * with id 0 contributes no name, giving " - 98.1".
     */
    suspend fun getRadioSubtitle(radioId: Long) = withContext(Dispatchers.IO) {
        val latitude = preferencesHelper.latitude
        val longitude = preferencesHelper.longitude
        val cos2PhiSquare = Math.pow(Math.cos(Math.toRadians(latitude)), 2.0)

        val cursor = localRepo.daoSession.database.rawQuery(
        "SELECT CASE WHEN c.id != 0 THEN c.name ELSE '' END || CASE WHEN rc.frequency != '' THEN ' - ' || rc.frequency ELSE '' END\n" +
        "FROM radios_cities rc INNER JOIN city c ON c.id = rc.city\n" +
        "WHERE rc.radio = ?1 \n" +
        "ORDER BY (ABS(?2-c.latitude) * ABS(?2-c.latitude)) + (ABS(?3-c.longitude) * ABS(?3-c.longitude)) * ?4 ASC\n" +
        "LIMIT 1", arrayOf(radioId.toString(),
        latitude.toString(),
        longitude.toString(),
        cos2PhiSquare.toString()))

        // No row, for example a radio without cities, yields an empty string.
        if (cursor != null && cursor.moveToFirst()) {
            val text = cursor.getString(0)
            cursor.close()
            return@withContext text
        }
        cursor?.close()
        return@withContext ""
    }

    /**
     * Null or empty input returns null instead of a list.
     */
    suspend fun getRadiosBySearch(search: String?) = withContext(Dispatchers.IO) {

        search?.let { searchStr ->
            if (searchStr.isNotEmpty()) {

                val session = localRepo.daoSession
                val countryId = preferencesHelper.currentCountryId
                // A leading space yields an empty first word, whose pattern "%%" matches every
                // name.
                val split = searchStr.split("\\s+".toRegex())
                val query = session.gdaoRadioDao.queryBuilder().orderAsc(GDAORadioDao.Properties.Ord)
                // Each word adds another condition to the query, so a name must contain every
                // word. "rock fm" needs both %rock% and %fm%. Hidden radios are not filtered out
                // here.
                for (s in split) {
                    // Apostrophes are stripped from each word before it becomes a LIKE pattern.
                    val likeText = "%" + s.replace("'", "") + "%"
                    query.where(query.and(GDAORadioDao.Properties.Country.eq(countryId),
                            GDAORadioDao.Properties.Name.like(likeText)))
                }
                return@withContext query.list()?.map { Radio(it) }
            }
        }
        return@withContext null
    }

    /************************************************
     ************** REMOTE OPERATIONS ***************
     ***********************************************/

    suspend fun requestRadioList(listId: Long) = withContext(Dispatchers.IO) {
        // Anything thrown becomes an Error with the localized network message. Otherwise the
        // wrapper conversion decides the outcome, with the body mapped unchanged.
        try {
            val futureResult = remoteApi.getRadioList(listId)
            val result = futureResult.awaitResult()
            result.convertToGenericViewResult { it }
        } catch (ex: Throwable) {
            ex.printStackTrace()
            return@withContext GenericViewResult.Error(
                Exception(context.getString(R.string.TRANS_NETWORK_ERROR)))
        }
    }

    suspend fun requestInterestsStations() = withContext(Dispatchers.IO) {
        // Sends the locale's country code and the full locale string.
        val locale = Utils.getLocale(context)
        val country = locale.country
        try {
            val futureResult: Deferred<Response<APIResponse.InterestList>> =
                remoteApi.getInterestsStations("mytuner_android_free", country, locale.toString())
            val response: Response<APIResponse.InterestList> = futureResult.await()
            // A non-success status, a null body or a nonzero mErrorCode all become the same
            // network error.
            val result = if (response.isSuccessful) response.body() else null
            if (result != null && result.mErrorCode == 0) {
                return@withContext GenericViewResult.Ok<APIResponse.InterestList>(result)
            }
            return@withContext GenericViewResult.Error(Exception(context.getString(R.string.TRANS_NETWORK_ERROR)))

        } catch (ex: Throwable) {
            ex.printStackTrace()
            return@withContext GenericViewResult.Error(
                Exception(context.getString(R.string.TRANS_NETWORK_ERROR)))
        }
    }

    suspend fun requestRadioDetails(radioId: Long) = withContext(Dispatchers.IO) {
        val locale = Utils.getLocale(context)

        try {
            val futureResult: Deferred<retrofit2.Response<APIResponse.RadioRemote>> =
                remoteApi.getRadioDetails(radioId, "mytuner_android_free", locale.toString())
            val response: Response<APIResponse.RadioRemote> = futureResult.await()
            // Same success test as requestInterestsStations.
            val result = if (response.isSuccessful) response.body() else null
            if (result != null && result.mErrorCode == 0) {
                return@withContext GenericViewResult.Ok<APIResponse.RadioRemote>(result)
            }
            return@withContext GenericViewResult.Error(Exception(context.getString(R.string.TRANS_NETWORK_ERROR)))
        } catch (ex: Throwable) {
            ex.printStackTrace()
            return@withContext GenericViewResult.Error(
                Exception(context.getString(R.string.TRANS_NETWORK_ERROR)))
        }
    }

    suspend fun requestRadioProgramming(radioId: Long) = withContext(Dispatchers.IO) {
        val locale = Utils.getLocale(context)
        // An empty user token is allowed, but a missing device token stops the request before any
        // call is made.
        val userToken = preferencesHelper.userToken ?: ""
        val deviceToken = preferencesHelper.deviceToken
        if (deviceToken.isNullOrBlank()) {
            return@withContext GenericViewResult.Error(
                     Exception(context.getString(R.string.TRANS_NETWORK_ERROR)))
        }
        try {
            val futureResult: Deferred<Response<APIResponse.RadioProgramList>> = remoteApi.getRadioProgramming(
                APIBody.RadioProgrammingBody(radioId, "mytuner_android_free", deviceToken, userToken, locale.toString()))
            val response: Response<APIResponse.RadioProgramList> = futureResult.await()
            val result = if (response.isSuccessful) response.body() else null
            if (result != null && result.mErrorCode == 0) {
                return@withContext GenericViewResult.Ok<APIResponse.RadioProgramList>(result)
            }
            return@withContext GenericViewResult.Error(Exception(context.getString(R.string.TRANS_NETWORK_ERROR)))
        } catch (ex: Throwable) {
            // Unlike the other catch blocks, this one prints no stack trace.
            return@withContext GenericViewResult.Error(
                Exception(context.getString(R.string.TRANS_NETWORK_ERROR)))
        }
    }

    suspend fun requestRadioMetadata(radioId: Long) = withContext(Dispatchers.IO) {
        val deviceToken = preferencesHelper.deviceToken
        // Sends the current time in whole seconds.
        val now = System.currentTimeMillis() / 1000

        // Only the device token is checked. This method has no try/catch, so anything thrown by
        // the call reaches the caller.
        if (deviceToken.isNullOrBlank()) {
            return@withContext GenericViewResult.Error(Exception("Device token null"))
        }
        val response = metadataApi.getRadioMetadata("mytuner_android_free", radioId.toString(), now, deviceToken)
        val result = response.awaitResult()
        result.convertToGenericViewResult { it }
    }

    suspend fun suggestRadio(name: String, website: String, url: String
    ): GenericViewResult<out APIResponse.BaseResponse> = withContext(Dispatchers.IO) {
        // Missing tokens are sent as empty strings. A thrown error is returned as-is, not as the
        // localized network message.
        val userToken: String = preferencesHelper.userToken ?: ""
        val deviceToken: String = preferencesHelper.deviceToken ?: ""
        try {
            val futureResult: Deferred<Response<APIResponse.BaseResponse>> =
                remoteApi.suggestRadio(
                    APIBody.SuggestRadioBody(
                        userToken, deviceToken, "mytuner_android_free", name, website, url
                    )
                )
            val response = futureResult.awaitResult()
            return@withContext response.convertToGenericViewResult { it }
        } catch (ex: Throwable) {
            ex.printStackTrace()
            return@withContext GenericViewResult.Error(ex)
        }
    }

    suspend fun addCustomRadio(
        name: String,
        website: String,
        url: String
    ): GenericViewResult<out APIResponse.BaseResponse> = withContext(Dispatchers.IO) {
        val userToken: String = preferencesHelper.userToken ?: ""
        val deviceToken: String = preferencesHelper.deviceToken ?: ""
        // Sends the same body type as suggestRadio but to the custom-radio endpoint, with the same
        // token and error handling.
        try {
            val futureResult: Deferred<Response<APIResponse.BaseResponse>> =
                remoteApi.addCustomRadio(
                    APIBody.SuggestRadioBody(
                        userToken, deviceToken, "mytuner_android_free", name, website, url
                    )
                )
            val response = futureResult.awaitResult()
            return@withContext response.convertToGenericViewResult { it }
        } catch (ex: Throwable) {
            ex.printStackTrace()
            return@withContext GenericViewResult.Error(ex)
        }
    }
}
