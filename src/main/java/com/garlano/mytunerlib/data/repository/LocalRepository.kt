/*
 * Stores and reads the app's local radio catalogue, settings and user picks through a greenDAO
 * DaoSession, and applies server catalogue deltas to it. The session is cached in mDaoSession.
 * Only the daoSession getter fills that cache, and most methods read the field directly, so they
 * do nothing, return null or return an Error result until some call has gone through the getter.
 * Suspend methods move their database work onto Dispatchers.IO. Favourites and recents share one
 * table and are told apart by the subtype and type codes in the companion object. updateRadios
 * rewrites the catalogue in one background transaction.
 */
package com.garlano.mytunerlib.data.repository

import android.content.Context
import android.text.TextUtils
import android.util.Log

import app.database.DatabaseManager
import com.garlano.mytunerlib.MyTunerApp
import database.entities.DaoSession
import com.garlano.mytunerlib.data.local.database.entities.GDAOCountryDao
import database.entities.SettingsEntry as GDAOSettings
import database.entities.SongEntity as GDAOTops
import database.entities.UserSelectedEntitiesEntity as GDAOUserSelectedEntities
import com.garlano.mytunerlib.data.local.database.entities.GDAOUserSelectedEntitiesDao
import com.garlano.mytunerlib.data.objects.City
import com.garlano.mytunerlib.data.objects.Country
import com.garlano.mytunerlib.data.objects.CustomRadio
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import com.garlano.mytunerlib.data.remote.services.API
import com.garlano.mytunerlib.data.remote.wrappers.GenericViewResult
import com.garlano.mytunerlib.utility.Utils
import database.entities.City2
import database.entities.DaoCustomRadio
import database.entities.CalendarRecord
import database.entities.DaoCountry
import database.entities.EpisodeRecord
import database.entities.GenreEntry
import database.entities.PodcastRecord
import database.entities.RadioEntry
import database.entities.RadioGenreEntry
import database.entities.RadioStreamEntity
import database.entities.Reminder
import database.entities.StateEntry
import org.greenrobot.greendao.AbstractDao

import java.util.Locale

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Injected as a singleton, so the session cache below is shared by every caller in the process.
 */
@Singleton
class LocalRepository @Inject constructor(
    val context: Context,
    val databaseManager: DatabaseManager
) {

    /**
     * Cached session, null until the daoSession getter runs. Methods that read this field directly
     * treat null as "no database" rather than loading it.
     */
    private var mDaoSession: DaoSession? = null

    /**
     * Returns the cached session, or fetches it from the application when there is none. A cached
     * session whose database is null is dropped first, so the next step fetches the application's
     * session again. The cast to MyTunerApp throws if the application context is of another class.
     */
    val daoSession: DaoSession get() {
        if (mDaoSession != null && mDaoSession!!.database == null) {
            mDaoSession = null
        }
        if (mDaoSession == null) {
            // the app's one database, prepared by DatabaseManager and opened by MyTunerApp
            mDaoSession = (context.applicationContext as MyTunerApp).session
        }
        // Throws if the application's session is still null, so callers never receive null from
        // this getter.
        return mDaoSession as DaoSession
    }

    /**
     * Does nothing when the session has not been cached yet or the key is blank. insertOrReplace
     * means writing a key again overwrites the row with the same primary key instead of failing.
     */
    fun setSetting(key: String, value: String) {
        val daoSession = mDaoSession
        if (daoSession != null && key.isNotBlank()) {
            val settingsDao = daoSession.settingsDao
            val setting = GDAOSettings(key, value)
            settingsDao.insertOrReplace(setting)
        }
    }

    /**
     * Returns an empty string for a missing session, a blank key or no matching row, so callers
     * only need to check for blank. The filter compares the settings entity's first property with
     * the key. unique() throws if more than one row matches.
     */
    private fun getSetting(key: String): String {
        val daoSession = mDaoSession ?: return ""

        var value = ""
        // Daqui em diante, tudo assume válido
        if (key.isNotBlank()) {
            val settingsDao = daoSession.settingsDao
            settingsDao.loadAll()
            val qb = settingsDao.queryBuilder()
            qb.where(settingsDao.properties[0].eq(key))
            val setting: GDAOSettings? = qb.build().unique() as GDAOSettings?
            value = setting?.value ?: ""
        }

        return value
    }

    /**
     * Falls back to "en_US" whenever the stored locale is blank, including before the session is
     * cached.
     */
    fun getCurrentLocale(): String {
        val value = this.getSetting("setting_key.current_locale")
        return value.ifBlank { "en_US" }
    }

    /**
     * Reads the stored server timestamp with raw SQL. It gives null when there is no session or
     * when anything throws, such as a value that is not a number, and 0 when the row is missing.
     * LIKE without % matches the whole key ignoring ASCII case, and each _ in the pattern matches
     * any one character.
     */
    fun getDatabaseTimestamp(): Long? {
        return try {
            val daoSession = mDaoSession
            daoSession?.database?.rawQuery(
                "SELECT value FROM settings WHERE `key` LIKE 'setting_key.server_timestamp'",
                emptyArray()
            )
                ?.use { if (it.moveToFirst()) it.getString(0).toLong() else 0L }
        } catch (ignored: Throwable) {
            null
        }
    }

    /**
     * Goes through the daoSession getter, so it also fills the cache. LIKE makes the code match
     * case-insensitively in SQLite. Returns null when no country matches, and unique() throws when
     * several do.
     */
    fun getCountryByCode(code: String): Country? =
        daoSession.gdaoCountryDao?.queryBuilder()?.apply {
            where(GDAOCountryDao.Properties.Code.like(code))
        }?.build()?.unique()?.let { Country(it) }


    /**
     * Returns null both when the session is not cached yet and when no country has this id.
     */
    fun getCountry(id: Long): Country? {
        val daoSession = mDaoSession
        return daoSession?.gdaoCountryDao?.load(id)?.let { Country(it) }
    }

    /**
     * Builds a map from stateId to state name and loads each distinct state once; ten cities in
     * one state cost one load. An empty list or a missing session gives an empty map. A stateId
     * with no state row makes load return null and the .name access throw.
     */
    suspend fun getStateNameForCities(cities: List<City>): HashMap<Long, String> = withContext(Dispatchers.IO) {
        val stateDao = mDaoSession?.gdaoStateDao
        val stateIdsToNames = HashMap<Long, String>()

        if (stateDao != null) {
            cities.forEach { city ->
                if (!stateIdsToNames.keys.contains(city.stateId)) {
                    stateIdsToNames[city.stateId] = stateDao.load(city.stateId).name
                }
            }
        }

        stateIdsToNames
    }


    /**
     * Throws when the session is not cached. The query ranks rows by dLat² + dLon²·cos²(lat), a
     * flat-earth squared distance. At latitude 60°, cos² is 0.25, so a city 2° away in longitude
     * scores 4·0.25 = 1, the same as one 1° away in latitude.
     */
    suspend fun getClosestCity(latitude: Double, longitude: Double): City = withContext(Dispatchers.IO) {
        val cityDao = mDaoSession?.gdaoCityDao ?: throw Exception("Session shouldn't be null")
        // Longitude differences are scaled by cos²(latitude) to approximate distances
        val scaling_factor: Double = Math.pow(Math.cos(Math.toRadians(latitude)), 2.0)
        val queryBuilder = cityDao.queryBuilder()

        queryBuilder.run {
            // Locale.US keeps a decimal point in the formatted numbers, where some locales would
            // write a comma and break the SQL. Multiplication binds tighter than +, so the factor
            // scales only the longitude term.
            orderRaw(
                String.format(
                    Locale.US,
                    "(ABS(%1\$f-T.latitude) * ABS(%1\$f-T.latitude)) " +
                            "+ (ABS(%2\$f-T.longitude) * ABS(%2\$f-T.longitude)) " +
                            "* %3\$f ASC",
                    latitude,
                    longitude,
                    scaling_factor
                )
            )

            // Capping the query at one row lets unique() return the nearest city instead of
            // throwing on many results.
            limit(1)
        }
        val gdaoCity = queryBuilder.unique()
        City(gdaoCity)
    }




    /**
     * Shared keys, SQL statements and row codes. Each INSERT lists its columns in the exact order
     * updateRadios fills its args arrays, because values are bound by position.
     */
    companion object Constants {
        const val HOME_TAB_TOP_STATIONS_KEY = "COUNTRY_TOP"
        const val HOME_TAB_RECENTS_KEY = "RECENTS"
        const val HOME_TAB_SHOWS_KEY = "USER_INTEREST_SHOWS"
        const val HOME_TAB_FAVORITES_KEY = "FAVORITES"
        const val HOME_TAB_NEAR_ME_KEY = "NEAR_ME"
        const val HOME_TAB_PODCASTS_KEY = "PODCAST_LIST"
        /**
         * Whole-table deletes: updateRadios runs the two list deletes on every applied delta and
         * the geography deletes only on full deltas.
         */
        const val QUERY_DELETE_ALL_CITIES = "DELETE FROM city"
        const val QUERY_DELETE_ALL_GENRES = "DELETE FROM genre"
        const val QUERY_DELETE_ALL_STATES = "DELETE FROM state"
        const val QUERY_DELETE_ALL_COUNTRIES = "DELETE FROM country"
        const val QUERY_DELETE_ALL_LISTS = "DELETE FROM radio_list"
        const val QUERY_DELETE_ALL_LIST_DETAILS = "DELETE FROM radio_list_detail"
        const val QUERY_INSERT_REPLACE_RADIOS =
            "INSERT OR REPLACE INTO radio (id, name, ord, country, image_url, " +
                    "has_metadata, hidden, ignore_metadata, geolocation_codes) VALUES (?,?,?,?,?,?,?,?,?)"
        const val QUERY_INSERT_REPLACE_STREAM =
            "INSERT OR REPLACE INTO stream(id, radio, quality, url, rank) VALUES(?, ?, ?, ?, ?)"
        const val QUERY_INSERT_REPLACE_RADIOS_CITIES =
            "INSERT OR REPLACE INTO radios_cities(radio, city, frequency) VALUES(?, ?, ?)"
        const val QUERY_INSERT_REPLACE_RADIOS_GENRES =
            "INSERT OR REPLACE INTO radios_genres(radio, genre) VALUES(?, ?)"
        /**
         * Parameters bind as hidden, ord, id in that order, matching the args array built for each
         * global op.
         */
        const val QUERY_INSERT_REPLACE_GLOBAL_OP = "UPDATE radio SET hidden=(?),ord=(?) WHERE id=(?)"
        const val QUERY_INSERT_REPLACE_RADIO_LIST =
            "INSERT OR REPLACE INTO radio_list (id, name, rank) VALUES (?,?,?)"
        const val QUERY_INSERT_REPLACE_RADIO_LIST_DETAIL =
            "INSERT OR REPLACE INTO radio_list_detail (radio_list, radio, rank) VALUES (?,?,?)"
        const val QUERY_INSERT_REPLACE_CITY =
            "INSERT OR REPLACE INTO city (id, name, state, country, latitude, longitude) VALUES (?,?,?,?,?,?)"
        const val QUERY_INSERT_REPLACE_COUNTRY =
            "INSERT OR REPLACE INTO country (id, name, flag_url, code, use_states, show_in_list) VALUES (?,?,?,?,?,?)"
        const val QUERY_INSERT_REPLACE_GENRE = "INSERT OR REPLACE INTO genre (id, name) VALUES (?,?)"
        const val QUERY_INSERT_REPLACE_STATE = "INSERT OR REPLACE INTO state (id, name, country) VALUES (?,?,?)"
        /**
         * Booleans are written as these strings through bindString.
         */
        const val SQLITE_TRUE = "1"
        const val SQLITE_FALSE = "0"
        /**
         * Values of the subtype column in user_selected_entities that split favourites from
         * recents.
         */
        const val SUBTYPE_FAVORITE = 0
        const val SUBTYPE_RECENT = 1
        const val SUBTYPE_DISABLED = 2
        /**
         * Values of the type column in user_selected_entities, which decide which table an id
         * points into.
         */
        const val USER_SELECTED_ENTITIES_TYPE_RADIO = 0
        const val USER_SELECTED_ENTITIES_TYPE_PODCAST = 1
        const val USER_SELECTED_ENTITIES_TYPE_MUSIC = 2
        const val USER_SELECTED_ENTITIES_TYPE_BUNDLED_MUSIC = 3
        const val USER_SELECTED_ENTITIES_TYPE_PODCAST_EPISODE = 4
        const val USER_SELECTED_ENTITIES_TYPE_NONE = -1
    }


    /**
     * Takes a map of id to new rank and writes every changed row in one transaction. Each row is
     * found by favourite subtype and id only. An id with no favourite row leaves the query result
     * null and the nOrd assignment throws. Returns null when the session is not cached.
     */
    suspend fun updateFavoriteRank(map: Map<Long, Int>): Unit? = withContext(Dispatchers.IO){
        mDaoSession?.gdaoUserSelectedEntitiesDao?.let {
            val favoritesList = arrayListOf<GDAOUserSelectedEntities>()
            for (pair in map) {
                val radio = it.queryBuilder()
                    .where(
                        GDAOUserSelectedEntitiesDao.Properties.Subtype.eq(SUBTYPE_FAVORITE),
                        GDAOUserSelectedEntitiesDao.Properties.Id.eq(pair.key)
                    )
                    .unique()

                radio.nOrd = pair.value

                favoritesList.add(radio)
            }
            it.insertOrReplaceInTx(favoritesList)
        }
    }

    /**
     * Loads favourite rows and resolves each id against the radio, podcast or tops table chosen by
     * its type. Rows of any other type, or whose target row is gone, are dropped by mapNotNull.
     * The copied nOrd gives the final ascending order.
     */
    suspend fun getAllFavorites(): GenericViewResult<List<UserSelectedEntity>> =
        withContext(Dispatchers.IO) {
            val userSelectedRadiosRanksDao = mDaoSession?.gdaoUserSelectedEntitiesDao
            val radioDao = mDaoSession?.gdaoRadioDao
            val podcastDao = mDaoSession?.gdaoPodcastsDao
            val musicDao = mDaoSession?.gdaoTopsDao

            return@withContext if (userSelectedRadiosRanksDao != null) {
                val list = userSelectedRadiosRanksDao.queryBuilder()
                    .where(GDAOUserSelectedEntitiesDao.Properties.Subtype.eq(SUBTYPE_FAVORITE))
                    .list()
                    .mapNotNull {
                        return@mapNotNull when (it.type) {
                            USER_SELECTED_ENTITIES_TYPE_RADIO -> {
                                radioDao?.load(it.id)?.let { radio ->
                                    Radio(radio).apply {
                                        nOrd = it.nOrd
                                    }
                                }

                            }
                            USER_SELECTED_ENTITIES_TYPE_PODCAST -> {
                                podcastDao?.load(it.id)?.let { podcast ->
                                    Podcast(podcast).apply {
                                        nOrd = it.nOrd
                                    }
                                }
                            }
                            USER_SELECTED_ENTITIES_TYPE_MUSIC -> {
                                musicDao?.load(it.id)?.let { music ->
                                    Song(music).apply {
                                        nOrd = it.nOrd
                                    }
                                }
                            }
                            else -> null
                        }

                    }.sortedBy { it.nOrd }

                GenericViewResult.Ok(list)
            } else GenericViewResult.Error(Exception("DB error"))
        }


    /**
     * Joins radio with favourite rows in SQL, then swaps in custom radios. Returns Error when the
     * session is not cached.
     */
    suspend fun getFavoriteRadios(): GenericViewResult<List<Radio>> =
        withContext(Dispatchers.IO) {
            val database = mDaoSession?.database

            return@withContext if (database != null) {
                val query = "SELECT r.*, ue.n_ord, ue.timestamp " +
                        "FROM radio r " +
                        "INNER JOIN user_selected_entities ue ON ue.id = r.id " +
                        "WHERE ue.type = $USER_SELECTED_ENTITIES_TYPE_RADIO " +
                        "AND ue.subtype = $SUBTYPE_FAVORITE " +
                        "ORDER BY ue.n_ord ASC"
                val cursor = database.rawQuery(query, null)
                val list = mutableListOf<Radio>()

                while (cursor.moveToNext()) {
                    list.add(
                        Radio(cursor).apply { nOrd = cursor.getInt(cursor.columnCount - 2) } // ue.n_ord
                    )
                }
                cursor.close()
                // A favourite whose id has a custom_radios row is that custom radio (IsCustomRadio's
                // test), not the station of the same id
                val custom = mDaoSession?.customRadiosDao?.loadAll().orEmpty().mapNotNull { row ->
                    val favorite = mDaoSession?.gdaoUserSelectedEntitiesDao?.load((row as DaoCustomRadio).id)
                    // Keeps a custom radio only if its id has a favourite row of radio type; other
                    // rows yield null and are skipped.
                    if (favorite == null || favorite.type != USER_SELECTED_ENTITIES_TYPE_RADIO || favorite.subtype != SUBTYPE_FAVORITE) null
                    else CustomRadio(row).apply { nOrd = favorite.nOrd }
                }
                // Removes a station that shares its id with a custom favourite, so each id appears
                // once before the custom entry is added.
                list.removeAll { radio -> custom.any { it.id == radio.id } }
                list.addAll(custom)

                // Sorts again because the custom radios were appended after the SQL-ordered
                // stations.
                GenericViewResult.Ok(list.sortedBy { it.nOrd })
            } else {
                GenericViewResult.Error(Exception("Database shouldn't be null"))
            }
        }

    /**
     * The only favourites reader that falls back to the daoSession getter when the cache is empty.
     * Podcast(cursor) builds each item from the joined row, and the list is then sorted by nOrd.
     */
    suspend fun getFavoritePodcasts(): GenericViewResult<List<Podcast>> =
        withContext(Dispatchers.IO) {
            val database = if (mDaoSession == null) daoSession.database else mDaoSession?.database

            return@withContext if (database != null) {
                val query = "SELECT p.*, ue.n_ord, ue.timestamp " +
                        "FROM podcasts p " +
                        "INNER JOIN user_selected_entities ue ON ue.id = p.id " +
                        "WHERE ue.type = $USER_SELECTED_ENTITIES_TYPE_PODCAST " +
                        "AND ue.subtype = $SUBTYPE_FAVORITE " +
                        "ORDER BY ue.n_ord ASC"
                val cursor = database.rawQuery(query, null)
                val list = mutableListOf<Podcast>()

                while (cursor.moveToNext()) {
                    list.add(
                        Podcast(cursor)
                    )
                }
                cursor.close()
                GenericViewResult.Ok(list.sortedBy { it.nOrd })
            } else {
                Log.e("MAIS TEMPO", "AINDA NULL")
                GenericViewResult.Error(Exception("Database shouldn't be null"))
            }
        }

    /**
     * Same pattern for songs in the tops table. Returns Error when the session is not cached.
     */
    suspend fun getFavoriteSongs(): GenericViewResult<List<Song>> =
        withContext(Dispatchers.IO) {
            val database = mDaoSession?.database

            return@withContext if (database != null) {
                val query = "SELECT t.*, ue.n_ord, ue.timestamp " +
                        "FROM tops t " +
                        "INNER JOIN user_selected_entities ue ON ue.id = t.id " +
                        "WHERE ue.type = $USER_SELECTED_ENTITIES_TYPE_MUSIC " +
                        "AND ue.subtype = $SUBTYPE_FAVORITE " +
                        "ORDER BY ue.n_ord ASC"
                val cursor = database.rawQuery(query, null)
                val list = mutableListOf<Song>()

                while (cursor.moveToNext()) {
                    list.add(
                        Song(cursor)
                    )
                }
                cursor.close()
                GenericViewResult.Ok(list.sortedBy { it.nOrd })
            } else {
                GenericViewResult.Error(Exception("Database shouldn't be null"))
            }
        }

    /**
     * Saves a favourite with the current time in seconds when the entity has no timestamp, and
     * rank 999 when it has no nOrd, which sorts it after favourites ranked below 999. A failed
     * write returns Ok(false), while a missing session returns Error, so callers can tell the two
     * apart.
     */
    suspend fun addFavorite(favorite: UserSelectedEntity): GenericViewResult<Boolean> =
        withContext(Dispatchers.IO) {
            val daoSession = mDaoSession

            return@withContext daoSession?.gdaoUserSelectedEntitiesDao?.let {
                val gdaoFavorite = with(favorite) {
                    GDAOUserSelectedEntities(
                        this.id,
                        this.type,
                        SUBTYPE_FAVORITE,
                        this.timestamp ?: Utils.getCurrentTimeInSeconds(),
                        this.nOrd ?: 999
                    )
                }

                try {
                    it.insertOrReplace(gdaoFavorite)
                    GenericViewResult.Ok(true)
                }catch (t: Throwable){
                    GenericViewResult.Ok(false)
                }

            }?: GenericViewResult.Error(Exception("UserSelectedEntitiesDao shouldn't be null"))
        }

    /**
     * Builds every row the same way as addFavorite and writes them in one transaction. Any failure
     * returns Ok(false).
     */
    suspend fun addFavoriteList(favoriteList: List<UserSelectedEntity>): GenericViewResult<Boolean> =
        withContext(Dispatchers.IO) {
            val daoSession = mDaoSession

            return@withContext daoSession?.gdaoUserSelectedEntitiesDao?.let {
                val gdaoFavorite = favoriteList.map { favorite ->
                    with(favorite) {
                        GDAOUserSelectedEntities(
                            this.id,
                            this.type,
                            SUBTYPE_FAVORITE,
                            this.timestamp ?: Utils.getCurrentTimeInSeconds(),
                            this.nOrd ?: 999
                        )
                    }
                }
                try {
                    it.insertOrReplaceInTx(gdaoFavorite)
                    GenericViewResult.Ok(true)
                }catch (t: Throwable){
                    GenericViewResult.Ok(false)
                }

            }?: GenericViewResult.Error(Exception("UserSelectedEntitiesDao shouldn't be null"))
        }

    /**
     * deleteAll clears the whole user_selected_entities table, so recents go along with
     * favourites. Failures are swallowed, and the result is null only when the session is not
     * cached.
     */
    suspend fun removeAllLocalFavorites(): Unit? = withContext(Dispatchers.IO) {
        val daoSession = mDaoSession

        return@withContext daoSession?.gdaoUserSelectedEntitiesDao?.let {
            try {
                it.deleteAll()
            } catch (t: Throwable) {}
        }

    }

    /**
     * Rebuilds the row from the entity, with subtype defaulting to favourite and nOrd to 0, then
     * shifts higher ranks down before deleting it. Removing rank 2 from ranks 1, 2 and 3 leaves 1
     * and 2. Any failure returns Ok(false).
     */
    suspend fun removeFavorite(favorite: UserSelectedEntity): GenericViewResult<Boolean> =
        withContext(Dispatchers.IO) {
            val daoSession = mDaoSession

            return@withContext daoSession?.gdaoUserSelectedEntitiesDao?.let {
                try {
                    val gdaoFavorite = with(favorite) {
                        GDAOUserSelectedEntities(
                            this.id,
                            this.type,
                            this.subType ?: SUBTYPE_FAVORITE,
                            this.timestamp ?: Utils.getCurrentTimeInSeconds(),
                            this.nOrd ?: 0
                        )
                    }

                    updateFavoritesOrderOnDelete(gdaoFavorite.nOrd)
                    it.delete(gdaoFavorite)
                    GenericViewResult.Ok(true)
                } catch (t: Throwable) {
                    GenericViewResult.Ok(false)
                }
            } ?: GenericViewResult.Error(Exception("UserSelectedEntitiesDao shouldn't be null"))
        }

    /**
     * Decrements nOrd on every row whose nOrd is above the deleted position, whatever its subtype,
     * in one transaction. It then logs the favourite order. Errors are printed and swallowed.
     */
    suspend fun updateFavoritesOrderOnDelete(deletedPosition: Int): Unit? = withContext(Dispatchers.IO) {
        val daoSession = mDaoSession

        return@withContext daoSession?.gdaoUserSelectedEntitiesDao?.let {
            try {
                val queryBuilder = it.queryBuilder()
                queryBuilder.where(GDAOUserSelectedEntitiesDao.Properties.NOrd.gt(deletedPosition))
                val items = queryBuilder.list()

                // Inside this loop it is each row. After the loop it is the DAO again, which
                // writes the updated rows.
                items.forEach {
                    it.nOrd = it.nOrd - 1
                }

                it.insertOrReplaceInTx(items)


                it.queryBuilder()
                    .where(GDAOUserSelectedEntitiesDao.Properties.Subtype.eq(SUBTYPE_FAVORITE))
                    .list()
                    .forEach { i ->
                        Log.e("FAVORITES", "${i.id} ${i.nOrd}")
                    }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }

    }

    /**
     * Calls the getter for its side effect of filling mDaoSession. It then resolves recent rows by
     * type like getAllFavorites, copies their timestamps and ranks, and sorts oldest first.
     */
    suspend fun getAllRecents(): GenericViewResult<List<UserSelectedEntity>> =
        withContext(Dispatchers.IO) {
            if (mDaoSession == null)
                daoSession

            val userSelectedEntitiesDao = mDaoSession?.gdaoUserSelectedEntitiesDao

            val radioDao = mDaoSession?.gdaoRadioDao
            val podcastDao = mDaoSession?.gdaoPodcastsDao
            val musicDao = mDaoSession?.gdaoTopsDao

            return@withContext if (userSelectedEntitiesDao != null) {
                val list = userSelectedEntitiesDao.queryBuilder()
                    .where(GDAOUserSelectedEntitiesDao.Properties.Subtype.eq(SUBTYPE_RECENT))
                    .list()
                    .mapNotNull {
                        return@mapNotNull when (it.type) {
                            USER_SELECTED_ENTITIES_TYPE_RADIO -> {
                                radioDao?.load(it.id)?.let { radio ->
                                    Radio(radio).apply {
                                        timestamp = it.timestamp
                                        nOrd = it.nOrd
                                    }
                                }

                            }
                            USER_SELECTED_ENTITIES_TYPE_PODCAST -> {
                                podcastDao?.load(it.id)?.let { podcast ->
                                    Podcast(podcast).apply {
                                        timestamp = it.timestamp
                                        nOrd = it.nOrd
                                    }
                                }

                            }
                            USER_SELECTED_ENTITIES_TYPE_MUSIC -> {
                                musicDao?.load(it.id)?.let { music ->
                                    Song(music).apply {
                                        timestamp = it.timestamp
                                        nOrd = it.nOrd
                                    }
                                }
                            }
                            else -> {
                                null
                            }
                        }

                    }.sortedBy { it.timestamp }

                GenericViewResult.Ok(list)
            } else GenericViewResult.Error(Exception("DB error"))
        }

    /**
     * The two where calls are ANDed, so only recent rows of radio type are read. The result is
     * sorted oldest first by timestamp.
     */
    suspend fun getAllRecentRadios(): GenericViewResult<List<Radio>> =
        withContext(Dispatchers.IO) {
            if (mDaoSession == null)
                daoSession

            val userSelectedEntitiesDao = mDaoSession?.
                gdaoUserSelectedEntitiesDao

            val radioDao = mDaoSession?.gdaoRadioDao

            return@withContext if (userSelectedEntitiesDao != null) {
                val list = userSelectedEntitiesDao.queryBuilder()
                    .where(GDAOUserSelectedEntitiesDao.Properties.Subtype.eq(SUBTYPE_RECENT))
                    .where(GDAOUserSelectedEntitiesDao.Properties.Type.eq(USER_SELECTED_ENTITIES_TYPE_RADIO))
                    .list()
                    .mapNotNull { ue ->
                        radioDao?.load(ue.id)?.let { radio ->
                            Radio(radio).apply {
                                timestamp = ue.timestamp
                                nOrd = ue.nOrd
                            }
                        }
                    }
                    .sortedBy { it.timestamp }

                GenericViewResult.Ok(list)
            } else GenericViewResult.Error(Exception("DB error"))
        }

    /**
     * Always stamps the current time. Adding an entity again therefore overwrites its row through
     * insertOrReplace and moves it to the newest end of getAllRecents. nOrd defaults to 0.
     */
    suspend fun addRecent(recent: UserSelectedEntity): GenericViewResult<Boolean> =
        withContext(Dispatchers.IO) {
            val daoSession = mDaoSession

            return@withContext daoSession?.gdaoUserSelectedEntitiesDao?.let {
                val gdaoFavorite = with(recent) {
                    GDAOUserSelectedEntities(
                        this.id,
                        this.type,
                        SUBTYPE_RECENT,
                        Utils.getCurrentTimeInSeconds(),
                        this.nOrd ?: 0
                    )
                }

                try {
                    it.insertOrReplace(gdaoFavorite)
                    GenericViewResult.Ok(true)
                }catch (t: Throwable) {
                    GenericViewResult.Ok(false)
                }
            } ?: GenericViewResult.Error(Exception("UserSelectedEntitiesDao shouldn't be null"))
        }

    /**
     * Deletes the row matching the rebuilt entity's key. Unlike the favourite methods it does not
     * catch failures, and it returns null when the session is not cached.
     */
    suspend fun removeRecent(recent: UserSelectedEntity): Unit? = withContext(Dispatchers.IO) {
        val daoSession = mDaoSession

        return@withContext daoSession?.gdaoUserSelectedEntitiesDao?.let {
            val gdaoRecent = with(recent) {
                GDAOUserSelectedEntities(
                    this.id,
                    this.type,
                    this.subType ?: SUBTYPE_RECENT,
                    this.timestamp ?: Utils.getCurrentTimeInSeconds(),
                    this.nOrd ?: 0
                )
            }

            it.delete(gdaoRecent)
        }
    }

    /**
     * Writes the song into the tops table so favourites of music type can resolve it. A missing
     * spotifyId is stored as an empty string. Returns false when there is no session or the insert
     * throws.
     */
    suspend fun addSong(song: Song): Boolean = withContext(Dispatchers.IO) {
        val topsDao = mDaoSession?.gdaoTopsDao ?: return@withContext false

        try {
            topsDao.insertOrReplace(
                GDAOTops(
                    song.id,
                    song.title,
                    song.subtitle,
                    song.spotifyId ?: "",
                    song.previewUrl,
                    song.storeUrl,
                    song.imageUrl,
                    song.countryCode
                )
            )
        } catch (t: Throwable) {
            t.printStackTrace()
            return@withContext false
        }

        return@withContext true
    }

    /**
     * Returns at once, because the work runs in a new scope on Dispatchers.Default, which is used
     * when no dispatcher is given, and callers cannot await it. A delta is applied only if its
     * timestamp is nonzero and not older than the cached one. All deletes, inserts and settings
     * writes then run in one transaction.
     */
    fun updateRadios(
            deltas: APIResponse.DatabaseDeltas,
            timestamp: Long,
            locale: String
    ){

        val job = Job()
        val scope = CoroutineScope(job)
        scope.launch {
            Log.e("API:updateRadios()", "Started radio update...")
            // Goes through the getter, which also fills mDaoSession for the setSetting calls
            // below. A null database throws before the try block, so it escapes the coroutine
            // instead of being logged.
            val database = daoSession.database
                ?: throw Error("Something went wrong! The database should not be null at this point!")

            // Each statement is compiled once and re-bound for every row. All are closed in the
            // finally block.
            val mStatementRadios = database.compileStatement(
                LocalRepository.QUERY_INSERT_REPLACE_RADIOS
            )
            val mStatementStreams = database
                .compileStatement(LocalRepository.QUERY_INSERT_REPLACE_STREAM)
            val mStatementRadiosCities = database
                .compileStatement(LocalRepository.QUERY_INSERT_REPLACE_RADIOS_CITIES)
            val mStatementRadiosGenres = database
                .compileStatement(LocalRepository.QUERY_INSERT_REPLACE_RADIOS_GENRES)
            val mStatementGlobalOp = database
                .compileStatement(LocalRepository.QUERY_INSERT_REPLACE_GLOBAL_OP)

            val mStatementList = database
                .compileStatement(LocalRepository.QUERY_INSERT_REPLACE_RADIO_LIST)
            val mStatementListDetails = database
                .compileStatement(LocalRepository.QUERY_INSERT_REPLACE_RADIO_LIST_DETAIL)

            val mStatementCity = database
                .compileStatement(LocalRepository.QUERY_INSERT_REPLACE_CITY)
            val mStatementCountry = database
                .compileStatement(LocalRepository.QUERY_INSERT_REPLACE_COUNTRY)
            val mStatementGenre = database
                .compileStatement(LocalRepository.QUERY_INSERT_REPLACE_GENRE)
            val mStatementState = database
                .compileStatement(LocalRepository.QUERY_INSERT_REPLACE_STATE)
            try {
                val newTimestamp = deltas.mTimestamp

                // Only update when the timestamp from the network is not older than the cached one
                if (newTimestamp != 0L && newTimestamp >= timestamp) {
                    val citiesFromServer = deltas.mCities
                    val countriesFromServer = deltas.mCountries
                    val genresFromServer = deltas.mGenres
                    val globalOpsFromServer = deltas.mGlobalOps
                    val radiosFromServer = deltas.mRadios
                    val statesFromServer = deltas.mStates
                    val listsFromServer = deltas.mRadioAppList
                    val listDetailsFromServer = deltas.mRadioAppListDetails

                    val disabledRadiosIds = mutableListOf<Long?>()
                    val disabledCitiesIds = mutableListOf<Long?>()
                    val disabledCountriesIds = mutableListOf<Long?>()
                    val disabledGenresIds = mutableListOf<Long?>()
                    val disabledStatesIds = mutableListOf<Long?>()
                    val enabledRadiosIds = mutableListOf<Long?>()

                    if (citiesFromServer.isNotEmpty()) citiesFromServer.forEach {
                        if (!it.mEnabled) disabledCitiesIds.add(it.mId)
                    }
                    if (countriesFromServer.isNotEmpty()) countriesFromServer.forEach {
                        if (!it.mEnabled) disabledCountriesIds.add(it.mId)
                    }
                    if (genresFromServer.isNotEmpty()) genresFromServer.forEach {
                        if (!it.mEnabled) disabledGenresIds.add(it.mId)
                    }
                    if (statesFromServer.isNotEmpty()) statesFromServer.forEach {
                        if (!it.mEnabled) disabledStatesIds.add(it.mId)
                    }

                    // Collects the id of every received radio, disabled or not. Disabled ones also
                    // go into the second list.
                    if (radiosFromServer.isNotEmpty()) radiosFromServer.forEach {
                        enabledRadiosIds.add(it.mId)
                        if (!it.mEnabled) disabledRadiosIds.add(it.mId)
                    }

                    // Convert the id lists to strings
                    val stringOfDisabledRadiosIds = TextUtils.join(",", disabledRadiosIds)
                    // Joins the ids as "1,2,3" for the IN lists below. An empty list produces "IN
                    // ()", which SQLite accepts and which matches no row.
                    val stringOfEnabledRadiosIds = TextUtils.join(",", enabledRadiosIds)
                    val stringOfDisabledCitiesIds = TextUtils.join(",", disabledCitiesIds)
                    val stringOfDisabledCountriesIds = TextUtils.join(",", disabledCountriesIds)
                    val stringOfDisabledGenresIds = TextUtils.join(",", disabledGenresIds)
                    val stringOfDisabledStatesIds = TextUtils.join(",", disabledStatesIds)

                    Log.e("API:updateRadios()", "Beginning transaction...")
                    // Turns off sync waits for the bulk write; the finally block sets synchronous
                    // back to NORMAL.
                    database.execSQL("PRAGMA synchronous=OFF;")
                    database.beginTransaction()

                    // Delete the relationships of every received radio and the disabled radios
                    database.execSQL(
                            String.format(
                                    Locale.US,
                                    "DELETE FROM radios_cities WHERE radio IN (%s)",
                                    stringOfEnabledRadiosIds
                            )
                    )
                    database.execSQL(
                            String.format(
                                    Locale.US,
                                    "DELETE FROM radios_genres WHERE radio IN (%s)",
                                    stringOfEnabledRadiosIds
                            )
                    )
                    database.execSQL(
                            String.format(
                                    Locale.US,
                                    "DELETE FROM stream WHERE radio IN (%s)",
                                    stringOfEnabledRadiosIds
                            )
                    )
                    // Only disabled radios lose their catalogue row. The other received radios are
                    // replaced by INSERT OR REPLACE below.
                    database.execSQL(
                            String.format(
                                    Locale.US,
                                    "DELETE FROM radio WHERE id IN (%s)",
                                    stringOfDisabledRadiosIds
                            )
                    )

                    // Drops favourite and recent rows of radio type that point at the disabled
                    // radios just deleted.
                    database.execSQL(
                            String.format(
                                    Locale.US,
                                    "DELETE FROM user_selected_entities WHERE type=%d AND id IN (%s)",
                                    USER_SELECTED_ENTITIES_TYPE_RADIO,
                                    stringOfDisabledRadiosIds
                            )
                    )

                    // Delete app lists
                    database.execSQL(LocalRepository.QUERY_DELETE_ALL_LISTS)
                    // App lists are always rebuilt in full from the delta.
                    database.execSQL(LocalRepository.QUERY_DELETE_ALL_LIST_DETAILS)

                    // A full delta wipes the four geography tables and reinserts every enabled
                    // row. A partial one deletes only the ids marked disabled.
                    if (deltas.mIsFull) {
                        // Delete all the things
                        database.execSQL(LocalRepository.QUERY_DELETE_ALL_CITIES)
                        database.execSQL(LocalRepository.QUERY_DELETE_ALL_COUNTRIES)
                        database.execSQL(LocalRepository.QUERY_DELETE_ALL_GENRES)
                        database.execSQL(LocalRepository.QUERY_DELETE_ALL_STATES)
                    } else {
                        // Delete inactives
                        database.execSQL(
                                String.format(
                                        Locale.US,
                                        "DELETE FROM city WHERE id IN (%s)",
                                        stringOfDisabledCitiesIds
                                )
                        )
                        database.execSQL(
                                String.format(
                                        Locale.US,
                                        "DELETE FROM country WHERE id IN (%s)",
                                        stringOfDisabledCountriesIds
                                )
                        )
                        database.execSQL(
                                String.format(
                                        Locale.US,
                                        "DELETE FROM genre WHERE id IN (%s)",
                                        stringOfDisabledGenresIds
                                )
                        )
                        database.execSQL(
                                String.format(
                                        Locale.US,
                                        "DELETE FROM state WHERE id IN (%s)",
                                        stringOfDisabledStatesIds
                                )
                        )
                    }

                    // Remove inactives from the lists and insert
                    citiesFromServer.forEach {
                        // Only enabled rows are written; disabled ones were deleted above.
                        if (it.mEnabled) {
                            val args = arrayOf(
                                    it.mId.toString(),
                                    it.mName,
                                    it.mStateId.toString(),
                                    it.mCountryId.toString(),
                                    it.mLatitude.toString(),
                                    it.mLongitude.toString()
                            )
                            for (i in args.indices) {
                                // SQLite parameters are 1-based, so args[0], the id, binds to the
                                // first ?.
                                mStatementCity.bindString(i + 1, args[i])
                            }
                            mStatementCity.execute()
                        }
                    }
                    countriesFromServer.forEach {
                        if (it.mEnabled) {
                            val args = arrayOf(
                                    it.mId.toString(),
                                    it.mName,
                                    it.mFlagUrl,
                                    it.mCountryCode,
                                    if (it.mUsesStates) LocalRepository.SQLITE_TRUE else LocalRepository.SQLITE_FALSE,
                                    if (it.mShowInList) LocalRepository.SQLITE_TRUE else LocalRepository.SQLITE_FALSE
                            )
                            for (i in args.indices) {
                                mStatementCountry.bindString(i + 1, args[i])
                            }
                            mStatementCountry.execute()
                        }
                    }
                    genresFromServer.forEach {
                        if (it.mEnabled) {
                            val args = arrayOf(it.mId.toString(), it.mName)
                            for (i in args.indices) {
                                mStatementGenre.bindString(i + 1, args[i])
                            }
                            mStatementGenre.execute()
                        }
                    }
                    statesFromServer.forEach {
                        if (it.mEnabled) {
                            val args = arrayOf(
                                    it.mId.toString(),
                                    it.mName,
                                    it.mCountryId.toString()
                            )
                            for (i in args.indices) {
                                mStatementState.bindString(i + 1, args[i])
                            }
                            mStatementState.execute()
                        }
                    }

                    // A received radio's cities, genres and streams were all deleted above. An
                    // enabled radio gets them back here, and a disabled one ends with none.
                    radiosFromServer.forEach { radio ->
                        if (radio.mEnabled) {
                            // Radio insertion
                            val args = arrayOf(
                                    radio.mId.toString(),
                                    radio.mName,
                                    radio.mNOrd.toString(),
                                    radio.mCountryId.toString(),
                                    radio.mImageUrl,
                                    if (radio.mHasMetadata) LocalRepository.SQLITE_TRUE else LocalRepository.SQLITE_FALSE,
                                    if (radio.mHidden) LocalRepository.SQLITE_TRUE else LocalRepository.SQLITE_FALSE,
                                    if (radio.mIgnoreMetadata) LocalRepository.SQLITE_TRUE else LocalRepository.SQLITE_FALSE,
                                    radio.mGeolocationCodes
                            )

                            for (i in args.indices) {
                                mStatementRadios.bindString(i + 1, args[i])
                            }

                            mStatementRadios.execute()

                            // Radio-city insertion
                            radio.mCities.forEach { city ->
                                val cityArgs = arrayOf(
                                        radio.mId.toString(),
                                        city.mId.toString(),
                                        city.mFrequency ?: ""
                                )
                                for (i in cityArgs.indices) {
                                    mStatementRadiosCities.bindString(i + 1, cityArgs[i])
                                }
                                mStatementRadiosCities.execute()
                            }

                            // Stream insertion
                            radio.mStreams.forEach { stream ->
                                val streamsArgs = arrayOf(
                                        stream.mId.toString(),
                                        radio.mId.toString(),
                                        stream.mQuality.toString(),
                                        stream.mStreamUrl ?: "",
                                        stream.mNOrd.toString()
                                )
                                for (i in streamsArgs.indices) {
                                    mStatementStreams.bindString(i + 1, streamsArgs[i])
                                }
                                mStatementStreams.execute()
                            }

                            // Radio-genre insertion
                            radio.mGenres?.forEach { genreId ->
                                val genreArgs = arrayOf(
                                        radio.mId.toString(),
                                        genreId.toString()
                                )
                                for (i in genreArgs.indices) {
                                    mStatementRadiosGenres.bindString(i + 1, genreArgs[i])
                                }

                                mStatementRadiosGenres.execute()
                            }
                        }
                    }

                    // Insert global ops
                    globalOpsFromServer.forEach {
                        val args = arrayOf(
                                if (it.mHidden) LocalRepository.SQLITE_TRUE else LocalRepository.SQLITE_FALSE,
                                it.mNOrd.toString(),
                                it.mId.toString()
                        )
                        for (i in args.indices) {
                            mStatementGlobalOp.bindString(i + 1, args[i])
                        }

                        mStatementGlobalOp.execute()
                    }

                    // Insert lists
                    listsFromServer.forEach {
                        val args = arrayOf(
                                it.mId.toString(),
                                it.mName,
                                it.mRank.toString()
                        )
                        for (i in args.indices) {
                            mStatementList.bindString(i + 1, args[i])
                        }

                        mStatementList.execute()
                    }
                    listDetailsFromServer.forEach {
                        val args = arrayOf(
                                it.mId.toString(),
                                it.mRadioId.toString(),
                                it.mRank.toString()
                        )
                        for (i in args.indices) {
                            mStatementListDetails.bindString(i + 1, args[i])
                        }

                        mStatementListDetails.execute()
                    }

                    // Add the info to the settings table and commits

                    if(deltas.mIsFull)
                        // The locale is recorded only for full deltas, the only ones that rebuild
                        // the whole geography.
                        setSetting("setting_key.current_locale", locale)

                    // These settings are written through the same session database while the
                    // transaction is open, so they are kept or rolled back together with the
                    // catalogue.
                    setSetting(
                            "setting_key.network_requests.last_received",
                            Utils.getCurrentTimeInSeconds().toString()
                    )

                    setSetting("setting_key.server_timestamp", newTimestamp.toString())

                    Log.e(API::class.java.name, "Successfully changed timestamp to $newTimestamp")
                    // Marked successful only after every step. Any exception skips this line, and
                    // endTransaction then rolls everything back.
                    database.setTransactionSuccessful()

                } else {
                    val message = String.format(
                            Locale.US,
                            "Incorrect timestamp: nothing to update (old: %d, new: %d).",
                            timestamp,
                            newTimestamp
                    )
                    Log.e("API:updateRadios()", message)
                }
            } catch (e: Exception) {
                Log.e("API:updateRadios()", "Error when updating", e)
            } finally {
                // A transaction exists only when the delta was applied, so the skip path never
                // calls endTransaction.
                if (database.inTransaction()) database.endTransaction()
                listOf(
                    mStatementRadios, mStatementStreams, mStatementRadiosCities, mStatementRadiosGenres,
                    mStatementGlobalOp, mStatementList, mStatementListDetails, mStatementCity,
                    mStatementCountry, mStatementGenre, mStatementState
                ).forEach { it.close() }
                Log.e("API:updateRadios()", "Finished transaction!")
                database.execSQL("PRAGMA synchronous=NORMAL;")
            }
        }
    }

}

// The session's DAOs under the names this layer reads them by, typed by their entities
@Suppress("UNCHECKED_CAST") internal val DaoSession.gdaoCountryDao get() = countryDao as AbstractDao<DaoCountry, Long>
@Suppress("UNCHECKED_CAST") internal val DaoSession.gdaoStateDao get() = stateDao as AbstractDao<StateEntry, Long>
@Suppress("UNCHECKED_CAST") internal val DaoSession.gdaoCityDao get() = cityDao as AbstractDao<City2, Long>
/**
 * Genre's DAO is fetched by its entity class through getDao, not by a named accessor.
 */
@Suppress("UNCHECKED_CAST") internal val DaoSession.gdaoGenreDao get() = getDao(GenreEntry::class.java) as AbstractDao<GenreEntry, Long>
@Suppress("UNCHECKED_CAST") internal val DaoSession.gdaoRadioDao get() = radioDao as AbstractDao<RadioEntry, Long>
@Suppress("UNCHECKED_CAST") internal val DaoSession.gdaoPodcastsDao get() = podcastsDao as AbstractDao<PodcastRecord, Long>
@Suppress("UNCHECKED_CAST") internal val DaoSession.gdaoTopsDao get() = topsDao as AbstractDao<GDAOTops, Long>
/**
 * Keyed by Long id, which is the key load uses in getFavoriteRadios and delete uses in
 * removeFavorite and removeRecent.
 */
@Suppress("UNCHECKED_CAST") internal val DaoSession.gdaoUserSelectedEntitiesDao get() = userSelectedEntitiesDao as AbstractDao<GDAOUserSelectedEntities, Long>
@Suppress("UNCHECKED_CAST") internal val DaoSession.gdaoPodcastEpisodeDao get() = podcastEpisodeDao as AbstractDao<EpisodeRecord, Long>
@Suppress("UNCHECKED_CAST") internal val DaoSession.gdaoStreamDao get() = streamDao as AbstractDao<RadioStreamEntity, Long>
@Suppress("UNCHECKED_CAST") internal val DaoSession.gdaoRadiosGenresDao get() = radiosGenresDao as AbstractDao<RadioGenreEntry, Long>
@Suppress("UNCHECKED_CAST") internal val DaoSession.gdaoSubscribedCalendarsDao get() = subscribedCalendarsDao as AbstractDao<CalendarRecord, Long>
@Suppress("UNCHECKED_CAST") internal val DaoSession.gdaoReminderDao get() = reminderDao as AbstractDao<Reminder, Long>
