/*
 * Connects callers to two data sources: the remote services (general server, search, and
 * itunesApi) and the local DAO session held by localRepo. Most suspend methods switch to
 * Dispatchers.IO and read tokens, country and locale from preferencesHelper. The remote ones then
 * build an APIBody, await the call, and turn the ServerApiResult into a GenericViewResult,
 * catching any Throwable as an Error. The device token saved after registerDevice is the shared
 * state later calls rely on: registerUser, loginUser and requestHomeTabs refuse to run without it,
 * while the favorites, interests and team calls send an empty string instead. On failure, some
 * local methods return empty lists, false or -1L, while others let exceptions propagate.
 */
package com.garlano.mytunerlib.data.repository

import android.content.Context
import android.database.Cursor
import java.util.Locale
import com.garlano.mytunerlib.utility.openudid.OpenUDIDFuture
import android.os.Build
import android.graphics.Point
import com.garlano.mytunerlib.R
import com.garlano.mytunerlib.data.local.database.entities.GDAOCityDao
import database.entities.DaoCountry as GDAOCountry
import com.garlano.mytunerlib.data.local.database.entities.GDAOCountryDao
import database.entities.GenreEntry as GDAOGenre
import com.garlano.mytunerlib.data.local.database.entities.GDAORadioDao
import database.entities.RadiosCities as GDAORadiosCities
import com.garlano.mytunerlib.data.local.database.entities.GDAORadiosCitiesDao
import database.entities.RadioGenreEntry as GDAORadiosGenres
import com.garlano.mytunerlib.data.local.database.entities.GDAORadiosGenresDao
import database.entities.Reminder as GDAOReminder
import com.garlano.mytunerlib.data.local.database.entities.GDAOStateDao
import database.entities.CalendarRecord as GDAOSubscribedCalendars
import database.entities.SongEntity as GDAOTops
import database.entities.UserSelectedEntitiesEntity as GDAOUserSelectedEntities
import com.garlano.mytunerlib.data.local.database.entities.GDAOUserSelectedEntitiesDao
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.data.objects.Genre
import app.schedule.Reminder
import app.schedule.SubscribedCalendar
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.garlano.mytunerlib.data.remote.models.request.APIBody
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import com.garlano.mytunerlib.data.remote.services.API
import com.garlano.mytunerlib.data.remote.wrappers.GenericViewResult
import com.garlano.mytunerlib.data.remote.wrappers.ServerApiResult
import com.garlano.mytunerlib.data.remote.wrappers.awaitResult
import com.garlano.mytunerlib.data.remote.wrappers.convertToGenericViewResult
import com.garlano.mytunerlib.utility.Utils
import java.util.Arrays
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.garlano.mytunerlib.data.repository.LocalRepository.Constants.SUBTYPE_RECENT
import com.garlano.mytunerlib.data.repository.LocalRepository.Constants.USER_SELECTED_ENTITIES_TYPE_MUSIC
import com.garlano.mytunerlib.data.repository.LocalRepository.Constants.USER_SELECTED_ENTITIES_TYPE_PODCAST
import com.garlano.mytunerlib.data.repository.LocalRepository.Constants.USER_SELECTED_ENTITIES_TYPE_RADIO

/**
 * This file defines methods used to communicate with the server
 */
@Singleton
class GeneralRepository @Inject constructor(
    val context: Context,
    val remoteApi: API.APIGeneralRemoteService,
    private val itunesApi: API.APIAppleService,
    private val searchApi: API.APISearchRemoteService,
    private val localRepo: LocalRepository,
    val preferencesHelper: PreferencesHelper
) {
    /**
     * FAVORITE_GET_ACTION is built once and shared by every requestFavorites call. Its element
     * leaves all three id slots null, so the get operation names no radio, podcast or song.
     */
    companion object {
        val FAVORITE_GET_ACTION = APIBody.FavoriteOperation(
            mAction = "get",
            mElement = APIBody.FavoriteActionElement(
                null,
                null,
                null
            )
        )
    }

    /**
     * Stores the device token the server issues; success maps to true.
     */
    suspend fun registerDevice(): GenericViewResult<Boolean> = withContext(Dispatchers.IO) {
        // takeIf turns a blank token into null, so null and blank both take the registration
        // branch. Any stored non-blank token returns Ok(true) with no network call, which makes
        // repeated calls cheap once a token exists.
        when(preferencesHelper.deviceToken.takeIf { !it.isNullOrBlank() }) {
            null -> {
                // These lookups run before the try, so a failure while gathering version, display
                // size, locale or the identifier is not turned into the network-error result; it
                // propagates to the caller instead.
                val versionName: String = Utils.getVersionName(context)
                val point: Point = Utils.getDisplaySize(context)
                val locale: Locale = Utils.getLocale(context)
                val country: String = locale.country
                val openUDID = OpenUDIDFuture(context).get()
                try {
                    // Width is sent before height: point.x, then point.y.
                    remoteApi.registerDevice(
                            APIBody.RegisterDevice(
                                    openUDID,
                                    "android",
                                    Build.VERSION.RELEASE,
                                    locale.toString(),
                                    "${Build.MANUFACTURER} ${Build.MODEL}",
                                    point.x,
                                    point.y,
                                    country,
                                    "mytuner_android_free",
                                    versionName)).awaitResult().convertToGenericViewResult(RegisterDeviceMapper(this@GeneralRepository))
                } catch (exception: Throwable) {
                    // Every failure in the try becomes the same localized network-error message,
                    // including a failure inside the mapper. The original exception is only
                    // printed, not returned.
                    exception.printStackTrace()
                    GenericViewResult.Error(Exception(context.getString(R.string.TRANS_NETWORK_ERROR)))
                }
            }
            else -> GenericViewResult.Ok(true)
        }
    }

    /**
     * Registers a new user with the given credentials
     */
    suspend fun registerUser(
        email: String?,
        password: String?,
        gender: String?,
        birthYear: Int?,
        facebookId: String?,
        facebookToken: String?,
        googleToken: String?
    ): GenericViewResult<APIResponse.RegisterUser> = withContext(Dispatchers.IO) {
        try {
            // Needs a registered device. A null or blank device token returns Error and sends no
            // request. The body takes the credentials in another order than this method's
            // parameters, and several are String?, so a swap would still compile.
            preferencesHelper.deviceToken.takeIf { !it.isNullOrBlank() }?.let {
                remoteApi.registerUser(
                    APIBody.RegisterBody(facebookId, facebookToken, googleToken, null, email, password, gender, birthYear,
                        "mytuner_android_free", it)).awaitResult().convertToGenericViewResult(
                    RegisterUserMapper(this@GeneralRepository, email))
            } ?: GenericViewResult.Error(Exception("Device token is null"))
        } catch (t: Throwable) {
            // Unlike registerDevice, the caught throwable itself is wrapped, so the caller sees
            // the real cause rather than a localized message.
            GenericViewResult.Error<APIResponse.RegisterUser>(t)
        }
    }

    /**
     * Logins a user with the given credentials
     */
    suspend fun loginUser(
        email: String?,
        password: String?,
        facebookId: String?,
        facebookToken: String?,
        googleToken: String?
    ): GenericViewResult<APIResponse.LoginBody> = withContext(Dispatchers.IO) {
        try {
            // Needs the device token from registerDevice first. A null or blank token returns Error
            // and makes no request. The device token goes last in the body. LoginUserMapper stores
            // the returned user token and email.
            preferencesHelper.deviceToken.takeIf { !it.isNullOrBlank() }?.let {
                remoteApi.loginUser(
                    APIBody.LoginBody(facebookId, facebookToken, googleToken, null, email, password,
                        "mytuner_android_free", it)).awaitResult().convertToGenericViewResult(
                    LoginUserMapper(this@GeneralRepository, email))
            } ?: GenericViewResult.Error(Exception("Device token is null"))
        } catch (t: Throwable) {
            // The original throwable is passed through unchanged, matching registerUser rather
            // than the localized-message style of registerDevice.
            GenericViewResult.Error<APIResponse.LoginBody>(t)
        }
    }

    /**
     * Request database deltas to keep up to date local values
     */
    suspend fun requestDatabaseDeltas(full: Boolean,
                                      timestamp: Long): GenericViewResult<APIResponse.DatabaseDeltas> = withContext(Dispatchers.IO) {
        // Version and locale are read before the try, so an exception from them is not converted
        // into the network-error result.
        val version = Utils.getVersionName(context)
        val locale = Utils.getLocale(context)

        try {
            // The boolean is sent as an integer flag: true becomes 1 and false becomes 0. The
            // timestamp is forwarded exactly as given.
            remoteApi.getDatabaseDeltas(timestamp, "mytuner_android_free", version, locale.toString(), if (full) 1 else 0)
                .awaitResult()
                .convertToGenericViewResult { it }
        } catch (t: Throwable) {
            t.printStackTrace()
            // Whatever the cause, the caller only ever gets the localized network-error text; the
            // stack trace goes to the log.
            GenericViewResult.Error<APIResponse.DatabaseDeltas>(Exception(context.getString(R.string.TRANS_NETWORK_ERROR)))
        }
    }

    /**
     * Requests the Home tabs data for this country
     */
    suspend fun requestHomeTabs(): GenericViewResult<APIResponse.Home> = withContext(Dispatchers.IO) {
        // The locale string is sent for the request, while the country comes separately from
        // preferencesHelper, so the two can differ.
        val locale = Utils.getLocale(context)
        val country = preferencesHelper.currentCountryCode
        // A missing user token is sent as an empty string. Only the device token is required here,
        // so a device that is registered but not logged in still gets home tabs.
        val userToken = preferencesHelper.userToken ?: ""
        val deviceToken = preferencesHelper.deviceToken

        // This check runs before any request, so a null or blank device token returns Error
        // without touching the network.
        if (deviceToken.isNullOrBlank())
            return@withContext GenericViewResult.Error<APIResponse.Home>(Exception("Device Token invalid"))

        try {
            val response = remoteApi
                .getHomeTabs(
                    APIBody.HomeTabsBody(
                        country,
                        locale.toString(),
                        "mytuner_android_free",
                        Utils.getVersionName(context),
                        deviceToken,
                        userToken
                    )
                )
                .awaitResult()

            // Here the ServerApiResult is unwrapped by hand instead of with
            // convertToGenericViewResult, so a successful but empty body can also be rejected. Any
            // result that is not Ok maps to the localized network error.
            if (response !is ServerApiResult.Ok)
                return@withContext GenericViewResult.Error<APIResponse.Home>(Exception(context.getString(R.string.TRANS_NETWORK_ERROR)))

            val body = response.value
            // An Ok response with zero tabs is turned into an Error. This lets callers assume that
            // Ok always carries at least one tab.
            if (body.tabs.isEmpty())
                return@withContext GenericViewResult.Error<APIResponse.Home>(Exception("Empty home tabs body"))

            GenericViewResult.Ok(body)
        } catch (t: Throwable) {
            t.printStackTrace()
            GenericViewResult.Error<APIResponse.Home>(Exception(context.getString(R.string.TRANS_NETWORK_ERROR)))
        }
    }

    /**
     * Requests a search
     */
    suspend fun requestSearch(term: String): GenericViewResult<APIResponse.SearchResult> = withContext(Dispatchers.IO) {
        // The country is read from preferencesHelper, not taken from the locale, so a user
        // browsing another country sends that country's code together with the device locale.
        val country = preferencesHelper.currentCountryCode
        val locale = Utils.getLocale(context)

        try {
            searchApi
                .getSearchResults(APIBody.SearchBody("mytuner_android_free", term, country, locale.toString()))
                .awaitResult()
                .convertToGenericViewResult { it }
        } catch (t: Throwable) {
            t.printStackTrace()
            // Any failure collapses into a fixed, non-localized message, and the cause only
            // reaches the log.
            GenericViewResult.Error<APIResponse.SearchResult>(Exception("Search request failed"))
        }
    }

    /**
     * Requests the music interests list
     */
    suspend fun requestMusicInterests(): GenericViewResult<APIResponse.MusicInterestList> = withContext(Dispatchers.IO) {
        // No tokens, country or locale are sent, only the fixed app identifier. The list is
        // therefore the same for every device.
        try {
            remoteApi
                .getMusicInterests("mytuner_android_free")
                .awaitResult()
                .convertToGenericViewResult { it }
        } catch (t: Throwable) {
            t.printStackTrace()
            // The throwable is returned as the cause, so callers can tell a network failure from a
            // parsing failure.
            GenericViewResult.Error<APIResponse.MusicInterestList>(t)
        }
    }

    /**
     * Requests the sport interests list
     */
    suspend fun requestSportsInterests(): GenericViewResult<APIResponse.SportsInterestList> = withContext(Dispatchers.IO) {
        // Built the same way as requestMusicInterests, with only the identifier sent and the
        // original throwable kept on failure.
        try {
            remoteApi
                .getSportsInterests("mytuner_android_free")
                .awaitResult()
                .convertToGenericViewResult { it }
        } catch (t: Throwable) {
            t.printStackTrace()
            GenericViewResult.Error<APIResponse.SportsInterestList>(t)
        }
    }

    /**
     * Send user interests
     */
    suspend fun sendInterests(preferences: List<String>,
                              interests: List<Long>,
                              teamRadios: List<APIBody.SportInterest>): GenericViewResult<APIResponse.BaseResponse> = withContext(Dispatchers.IO) {
        // Missing tokens become empty strings instead of failing early. The request is therefore
        // still sent before registration or login.
        val accessToken = preferencesHelper.userToken ?: ""
        val deviceToken = preferencesHelper.deviceToken ?: ""

        try {
            // The three lists are forwarded in the order the caller gave them, and an empty list
            // is sent as an empty list rather than being left out.
            remoteApi
                .sendUserInterests(
                    APIBody.InterestsBody(
                        "mytuner_android_free",
                        deviceToken,
                        accessToken,
                        preferences,
                        interests,
                        teamRadios
                    )
                )
                .awaitResult()
                .convertToGenericViewResult { it }
        } catch (t: Throwable) {
            t.printStackTrace()
            GenericViewResult.Error<APIResponse.BaseResponse>(t)
        }
    }

    /**
     * Fetches favorites by sending a one-item operation list holding the shared get action,
     * together with both tokens and the stored favorites timestamp. Missing tokens are sent as
     * empty strings.
     */
    suspend fun requestFavorites(): GenericViewResult<APIResponse.Favorites> = withContext(Dispatchers.IO) {
        val userAccessToken = preferencesHelper.userToken ?: ""
        val deviceToken = preferencesHelper.deviceToken ?: ""
        // The timestamp is sent as stored and is never updated by this method, so it stays the
        // same across repeated calls until something else changes it.
        val timestamp = preferencesHelper.favoritesTimestamp
        val action = FAVORITE_GET_ACTION

        try {
            remoteApi
                .favoritesBulk(APIBody.FavoriteBody("mytuner_android_free", userAccessToken, deviceToken, timestamp, Arrays.asList(action)))
                .awaitResult()
                .convertToGenericViewResult { it }
        } catch (t: Throwable) {
            t.printStackTrace()
            GenericViewResult.Error<APIResponse.Favorites>(t)
        }
    }

    /**
     * Builds one add operation per entity, keeping the input order, and sends them all in one bulk
     * request. An empty list sends an empty operation list. Unlike addFavorite, failures are not
     * printed.
     */
    suspend fun addFavoriteList(favorites: List<UserSelectedEntity>): GenericViewResult<APIResponse.Favorites> = withContext(Dispatchers.IO) {
        val userAccessToken = preferencesHelper.userToken ?: ""
        val deviceToken = preferencesHelper.deviceToken ?: ""
        val timestamp = preferencesHelper.favoritesTimestamp
        // The operations are built before the try because building them only creates objects and
        // makes no network call.
        val actions = createBulkAddOperation(favorites)

        try {
            remoteApi
                .favoritesBulk(APIBody.FavoriteBody("mytuner_android_free", userAccessToken, deviceToken, timestamp, actions))
                .awaitResult()
                .convertToGenericViewResult { it }
        } catch (t: Throwable) {
            GenericViewResult.Error<APIResponse.Favorites>(t)
        }
    }

    /**
     * Uses the same bulk endpoint as addFavoriteList but with a one-item list. For example, a
     * radio with id 7 sends the add action with element (7, null, null).
     */
    suspend fun addFavorite(userSelectedEntity: UserSelectedEntity): GenericViewResult<APIResponse.Favorites> = withContext(Dispatchers.IO) {
        val accessToken = preferencesHelper.userToken ?: ""
        val deviceToken = preferencesHelper.deviceToken ?: ""
        val timestamp = preferencesHelper.favoritesTimestamp
        // createOperation puts the id in the slot for the entity's type. An entity of unknown type
        // still produces an add operation, but with every slot null.
        val action = userSelectedEntity.createOperation("add")

        try {
            remoteApi
                .favoritesBulk(APIBody.FavoriteBody("mytuner_android_free", accessToken, deviceToken, timestamp, listOf(action)))
                .awaitResult()
                .convertToGenericViewResult { it }
        } catch (t: Throwable) {
            t.printStackTrace()
            GenericViewResult.Error<APIResponse.Favorites>(t)
        }
    }

    /**
     * This mirrors addFavorite, with the action set to remove. The timestamp and tokens are read
     * the same way.
     */
    suspend fun removeFavorite(userSelectedEntity: UserSelectedEntity): GenericViewResult<APIResponse.Favorites> = withContext(Dispatchers.IO) {
        val userAccessToken = preferencesHelper.userToken ?: ""
        val deviceToken = preferencesHelper.deviceToken ?: ""
        val timestamp = preferencesHelper.favoritesTimestamp
        val action = userSelectedEntity.createOperation("remove")

        try {
            remoteApi
                .favoritesBulk(APIBody.FavoriteBody("mytuner_android_free", userAccessToken, deviceToken, timestamp, listOf(action)))
                .awaitResult()
                .convertToGenericViewResult { it }
        } catch (t: Throwable) {
            t.printStackTrace()
            GenericViewResult.Error<APIResponse.Favorites>(t)
        }
    }

    /**
     * Sends one remove operation per entity in a single bulk request. The list order is kept, and
     * an empty list sends no operations.
     */
    suspend fun removeFavoriteList(list: List<UserSelectedEntity>): GenericViewResult<APIResponse.Favorites> = withContext(Dispatchers.IO) {
        val deviceToken = preferencesHelper.deviceToken ?: ""
        val timestamp = preferencesHelper.favoritesTimestamp
        // Each entity goes through createOperation, so an entity of unknown type becomes a remove
        // operation with every id slot null.
        val actions = list.map { it.createOperation("remove") }

        try {
            remoteApi
                .favoritesBulk(APIBody.FavoriteBody("mytuner_android_free", "", deviceToken, timestamp, actions))
                .awaitResult()
                .convertToGenericViewResult { it }
        } catch (t: Throwable) {
            GenericViewResult.Error<APIResponse.Favorites>(t)
        }
    }

    /**
     * Produces, for each entity, the same operation that createOperation("add") would give. The
     * element slots are ordered radio, podcast, music. For example, a podcast with id 42 yields
     * (null, 42, null) and a music entry with id 9 yields (null, null, 9).
     */
    private fun createBulkAddOperation(userSelectedEntities: List<UserSelectedEntity>): List<APIBody.FavoriteOperation> {
        return userSelectedEntities.map {
            // Each entity type fills its own id slot
            val element = when (it.type) {
                USER_SELECTED_ENTITIES_TYPE_RADIO -> APIBody.FavoriteActionElement(
                    it.id,
                    null,
                    null
                )
                USER_SELECTED_ENTITIES_TYPE_PODCAST -> APIBody.FavoriteActionElement(
                    null,
                    it.id,
                    null
                )
                USER_SELECTED_ENTITIES_TYPE_MUSIC -> APIBody.FavoriteActionElement(
                    null,
                    null,
                    it.id
                )
                else -> APIBody.FavoriteActionElement(
                    null,
                    null,
                    null
                )
            }

            // The action is fixed to add here, and removals go through createOperation instead.
            APIBody.FavoriteOperation(
                mAction = "add",
                mElement = element
            )
        }
    }

    /**
     * This extension is visible only inside this class. It uses the same three-slot layout as
     * createBulkAddOperation, with the action string chosen by the caller; in this class the
     * callers pass "add" or "remove".
     */
    private fun UserSelectedEntity.createOperation(action: String): APIBody.FavoriteOperation {
        return when (this.type) {
            USER_SELECTED_ENTITIES_TYPE_RADIO -> APIBody.FavoriteOperation(
                mAction = action,
                mElement = APIBody.FavoriteActionElement(
                    id,
                    null,
                    null
                )
            )
            USER_SELECTED_ENTITIES_TYPE_PODCAST -> APIBody.FavoriteOperation(
                mAction = action,
                mElement = APIBody.FavoriteActionElement(
                    null,
                    id,
                    null
                )
            )
            USER_SELECTED_ENTITIES_TYPE_MUSIC -> APIBody.FavoriteOperation(
                mAction = action,
                mElement = APIBody.FavoriteActionElement(
                    null,
                    null,
                    id
                )
            )
            else -> APIBody.FavoriteOperation(
                mAction = action,
                mElement = APIBody.FavoriteActionElement(
                    null,
                    null,
                    null
                )
            )
        }
    }

    /**
     * Loads every stored row and wraps each one in SubscribedCalendar. Any failure returns an
     * empty list without logging, so callers cannot tell an empty table from an error.
     */
    suspend fun getSubscribedCalendars(): List<SubscribedCalendar> = withContext(Dispatchers.IO) {
        val dao = localRepo.daoSession.gdaoSubscribedCalendarsDao

        try {
            dao.loadAll().map { SubscribedCalendar(it) }
        } catch (t: Throwable) {
            listOf<SubscribedCalendar>()
        }
    }

    /**
     * Returns whatever dao.insert returns on success, or -1L if the insert throws.
     */
    suspend fun addSubscribedCalendar(calendar: SubscribedCalendar) = withContext(Dispatchers.IO) {
        val dao = localRepo.daoSession.gdaoSubscribedCalendarsDao

        try {
            // The constructor arguments are positional, so their order must match the entity's
            // constructor. A null lastReminderTimestamp is stored as 0.
            dao.insert(
                GDAOSubscribedCalendars(
                    calendar.id,
                    calendar.teamId,
                    calendar.radioId,
                    calendar.teamName,
                    calendar.subscribeUrl,
                    calendar.countryId,
                    calendar.lastReminderTimestamp ?: 0
                )
            )
        } catch (t: Throwable) {
            -1L
        }
    }

    /**
     * Looks up the row by id before deleting it, so the result can show whether a row existed. It
     * returns true after a delete, and false when no row matches or anything throws.
     */
    suspend fun removeSubscribedCalendar(calendar: SubscribedCalendar) = withContext(Dispatchers.IO) {
        val dao = localRepo.daoSession.gdaoSubscribedCalendarsDao

        try {
            val item = dao.load(calendar.id)
            if (item != null) {
                dao.delete(item)
                true
            } else {
                false
            }
        } catch (t: Throwable) {
            false
        }
    }

    /**
     * Works like getSubscribedCalendars, but a failure is printed before the empty list comes
     * back.
     */
    suspend fun getAllReminders(): List<Reminder> = withContext(Dispatchers.IO) {
        val dao = localRepo.daoSession.gdaoReminderDao

        try {
            dao.loadAll().map { Reminder(it) }
        } catch (t: Throwable) {
            t.printStackTrace()
            listOf<Reminder>()
        }
    }

    /**
     * Returns the insert result, or -1L on failure. The entity is filled through named setters, so
     * field order does not matter here, unlike addSubscribedCalendar.
     */
    suspend fun addReminder(reminder: Reminder) = withContext(Dispatchers.IO) {
        val dao = localRepo.daoSession.gdaoReminderDao

        try {
            dao.insert(
                GDAOReminder().apply {
                    id = reminder.id
                    title = reminder.title
                    subtitle = reminder.subtitle
                    startTime = reminder.startTime
                    // A null endTime is stored as 0, so reading the value back gives 0 instead of
                    // null.
                    endTime = reminder.endTime ?: 0
                    weekday = reminder.weekday
                    timeZone = reminder.timezone
                    radioId = reminder.radioId
                    date = reminder.date
                }
            )
        } catch (t: Throwable) {
            t.printStackTrace()
            -1L
        }
    }

    /**
     * Returns true only when a row with the reminder's id existed and was deleted. It returns
     * false for a missing row or any exception.
     */
    suspend fun removeReminder(reminder: Reminder) = withContext(Dispatchers.IO) {
        val dao = localRepo.daoSession.gdaoReminderDao

        try {
            val item = dao.load(reminder.id)
            if (item != null) {
                dao.delete(item)
                true
            } else {
                false
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            false
        }
    }

    /**
     * Only the app identifier is sent. On failure the original throwable is returned without being
     * printed.
     */
    suspend fun requestTeams(): GenericViewResult<APIResponse.TeamList> = withContext(Dispatchers.IO) {
        try {
            remoteApi
                .getTeams("mytuner_android_free")
                .awaitResult()
                .convertToGenericViewResult { it }
        } catch (t: Throwable) {
            GenericViewResult.Error<APIResponse.TeamList>(t)
        }
    }

    /**
     * Missing tokens are sent as empty strings inside the body, so the request goes out even on an
     * unregistered device.
     */
    suspend fun requestTeamDetails(teamId: Long): GenericViewResult<APIResponse.TeamDetails> = withContext(Dispatchers.IO) {
        val deviceToken = preferencesHelper.deviceToken
        val userToken = preferencesHelper.userToken
        val locale = Utils.getLocale(context)

        try {
            remoteApi
                .getTeamDetails(
                    APIBody.TeamDetailsBody(
                        teamId,
                        "mytuner_android_free",
                        deviceToken ?: "",
                        userToken ?: "",
                        locale.toString()
                    )
                )
                .awaitResult()
                .convertToGenericViewResult { it }
        } catch (t: Throwable) {
            GenericViewResult.Error<APIResponse.TeamDetails>(t)
        }
    }

    /**
     * Requests a local my tuner song
     */
    suspend fun requestLocalSong(songId: Long): GenericViewResult<GDAOTops> = withContext(Dispatchers.IO) {
        // Reads from the local songs table only, with no network call.
        val songsDao = localRepo.daoSession.gdaoTopsDao

        try {
            val result = songsDao.load(songId)
            // The loaded value is wrapped in Ok without a presence check, so callers must handle
            // whatever load returns for an unknown id.
            GenericViewResult.Ok(result)
        } catch (t: Throwable) {
            GenericViewResult.Error<GDAOTops>(t)
        }
    }

    /**
     * Requests remote itunes song
     */
    suspend fun requestRemoteSong(songId: Long): GenericViewResult<APIResponse.AppleSearch> = withContext(Dispatchers.IO) {
        // This search call passes the country code first and the numeric song id second.
        // requestSongInfo calls a search overload that takes keywords first, and the argument
        // types pick which overload runs.
        val countryCode = preferencesHelper.currentCountryCode

        try {
            itunesApi
                .search(countryCode, songId)
                .awaitResult()
                .convertToGenericViewResult { it }
        } catch (t: Throwable) {
            GenericViewResult.Error<APIResponse.AppleSearch>(t)
        }
    }

    /**
     * Requests the song history for the given radio
     */
    suspend fun requestSongHistory(radioId: Long): GenericViewResult<APIResponse.SongHistory> = withContext(Dispatchers.IO) {
        // The version name is read before the try and is sent together with the radio id and the
        // app identifier.
        val versionName = Utils.getVersionName(context)

        try {
            remoteApi
                .getRadioSongHistory(radioId, "mytuner_android_free", versionName)
                .awaitResult()
                .convertToGenericViewResult { it }
        } catch (t: Throwable) {
            GenericViewResult.Error<APIResponse.SongHistory>(t)
        }
    }

    /**
     * Unlike requestRemoteSong, the country code comes from the caller, not from
     * preferencesHelper.
     */
    suspend fun requestSongInfo(keywords: String, countryCode: String): GenericViewResult<APIResponse.AppleSearch> =
        withContext(Dispatchers.IO) {
            try {
                itunesApi
                    .search(keywords, countryCode)
                    .awaitResult()
                    .convertToGenericViewResult { it }
            } catch (t: Throwable) {
                GenericViewResult.Error<APIResponse.AppleSearch>(t)
            }
        }

    /**
     * The limit is forwarded unchanged and is not checked here. The country comes from the stored
     * current country code.
     */
    suspend fun requestItunesTop(limit: Int): GenericViewResult<APIResponse.AppleChart> = withContext(Dispatchers.IO) {
        val countryCode = preferencesHelper.currentCountryCode

        try {
            itunesApi
                .getTopChart(countryCode, limit)
                .awaitResult()
                .convertToGenericViewResult { it }
        } catch (t: Throwable) {
            t.printStackTrace()
            // The cause is printed and replaced by a fixed, non-localized message.
            GenericViewResult.Error<APIResponse.AppleChart>(Exception("Request failed"))
        }
    }

    /**
     * Requests one of the available tops
     */
    suspend fun requestLastYearTop(): GenericViewResult<APIResponse.Chart> = withContext(Dispatchers.IO) {
        // Each chart method below takes the same shape: it reads the country code, calls one chart
        // endpoint, and maps any failure to the same fixed message.
        val countryCode = preferencesHelper.currentCountryCode

        try {
            remoteApi
                .getLastYearTop(countryCode)
                .awaitResult()
                .convertToGenericViewResult { it }
        } catch (t: Throwable) {
            t.printStackTrace()
            GenericViewResult.Error<APIResponse.Chart>(Exception("Request failed"))
        }
    }

    /**
     * Requests one of the available tops
     */
    suspend fun requestMostHeardTop(): GenericViewResult<APIResponse.Chart> = withContext(Dispatchers.IO) {
        // This one differs from requestLastYearTop only in the endpoint it calls.
        val countryCode = preferencesHelper.currentCountryCode

        try {
            remoteApi
                .getMostPlayedTop(countryCode)
                .awaitResult()
                .convertToGenericViewResult { it }
        } catch (t: Throwable) {
            t.printStackTrace()
            GenericViewResult.Error<APIResponse.Chart>(Exception("Request failed"))
        }
    }

    /**
     * Requests one of the available tops
     */
    suspend fun requestNewTop(): GenericViewResult<APIResponse.Chart> = withContext(Dispatchers.IO) {
        // Same shape as the methods above, with the new-songs endpoint.
        val countryCode = preferencesHelper.currentCountryCode

        try {
            remoteApi
                .getNewSongsTop(countryCode)
                .awaitResult()
                .convertToGenericViewResult { it }
        } catch (t: Throwable) {
            t.printStackTrace()
            GenericViewResult.Error<APIResponse.Chart>(Exception("Request failed"))
        }
    }
    /**
     * Requests one of the available tops
     */
    suspend fun requestLocalArtistsTop(): GenericViewResult<APIResponse.Chart> = withContext(Dispatchers.IO) {
        // Same shape as the methods above, with the local-artists endpoint.
        val countryCode = preferencesHelper.currentCountryCode

        try {
            remoteApi
                .getLocalArtistsTop(countryCode)
                .awaitResult()
                .convertToGenericViewResult { it }
        } catch (t: Throwable) {
            t.printStackTrace()
            GenericViewResult.Error<APIResponse.Chart>(Exception("Request failed"))
        }
    }

    /**
     * Returns the user's recent list.
     */
    suspend fun getRecents(): List<GDAOUserSelectedEntities>? = withContext(Dispatchers.IO) {
        // Filters by subtype only, so recent entries of every entity type come back together.
        // There is no try, so database errors propagate to the caller.
        localRepo.daoSession
            .gdaoUserSelectedEntitiesDao
            .queryBuilder()
            .where(GDAOUserSelectedEntitiesDao.Properties.Subtype.eq(SUBTYPE_RECENT))
            .list()
    }

    /**
     * Returns true if a certain country uses states
     */
    fun getCountryUsesStates(countryId: Long): Boolean {
        // This method is not suspend and does not switch dispatcher, so the lookup runs on the
        // caller's thread.
        val dao = localRepo.daoSession.gdaoCountryDao

        return dao.load(countryId).useStates
    }

    /**
     * Returns the cities for a certain country
     */
    suspend fun getCitiesForCountry(countryId: Long, limit: Int) = withContext(Dispatchers.IO) {
        // Cities are sorted by name in ascending order.
        val cityDao = localRepo.daoSession.gdaoCityDao
        val cityRequest = cityDao
            .queryBuilder()
            .distinct()
            .where(GDAOCityDao.Properties.CountryId.eq(countryId))
            .orderAsc(GDAOCityDao.Properties.Name)

        // A limit of -1 means no limit, and any other value, including 0, is applied. For example,
        // a limit of 5 returns the first five cities alphabetically.
        if (limit != -1) {
            cityRequest.limit(limit)
        }

        cityRequest.list()
    }

    /**
     * Returns the states for a certain country, at most "limit" unless it is -1
     */
    suspend fun getStatesForCountry(countryId: Long, limit: Int) = withContext(Dispatchers.IO) {
        // Built the same way as getCitiesForCountry, but filtered on the state's Country property
        // and sorted by state name.
        val stateDao = localRepo.daoSession.gdaoStateDao
        val stateRequest = stateDao
            .queryBuilder()
            .distinct()
            .where(GDAOStateDao.Properties.Country.eq(countryId))
            .orderAsc(GDAOStateDao.Properties.Name)

        if (limit != -1) {
            stateRequest.limit(limit)
        }

        stateRequest.list()
    }

    /**
     * Returns the state object with id stateId
     */
    suspend fun getState(stateId: Long) = withContext(Dispatchers.IO) {
        // unique() expects at most one match for the id. There is no try here, so errors reach the
        // caller.
        localRepo.daoSession.gdaoStateDao
            .queryBuilder()
            .distinct()
            .where(GDAOStateDao.Properties.Id.eq(stateId))
            .unique()
    }

    /**
     * Returns all the genres in the database
     */
    suspend fun getGenres(): List<GDAOGenre> = withContext(Dispatchers.IO) {
        // This distinct() is the Kotlin list operation applied after everything is loaded. It
        // drops entries that compare equal and keeps the first occurrence.
        localRepo.daoSession
            .gdaoGenreDao
            .loadAll()
            .distinct()
    }

    /**
     * Returns all the genres that correspond to a certain radio id
     */
    suspend fun getRadioGenres(radioId: Long): GenericViewResult<List<GDAOGenre>> = withContext(Dispatchers.IO) {
        try {
            // The genre query is kept in a variable so the join below can be added to it before
            // list() runs.
            val queryBuild = localRepo.daoSession
                .gdaoGenreDao
                .queryBuilder()
                .distinct()

            // Links genre to radios_genres through the Genre property. The where then applies to
            // the joined table and keeps only the rows for radioId, so the result holds just that
            // radio's genres.
            queryBuild
                .join(GDAORadiosGenres::class.java, GDAORadiosGenresDao.Properties.Genre)
                .where(GDAORadiosGenresDao.Properties.Radio.eq(radioId))

            GenericViewResult.Ok(queryBuild.list())
        } catch (t: Throwable) {
            GenericViewResult.Error<List<GDAOGenre>>(t)
        }
    }

    /**
     * Returns all genres for a certain country that have at least one radio
     */
    suspend fun getGenresWithRadiosForCountry(countryId: Long): GenericViewResult<List<Genre>> = withContext(Dispatchers.IO) {
        // Every genre that has at least one non-hidden radio in the country is returned, each with
        // a radio count, sorted by name.
        val daoSession = localRepo.daoSession
        val orderedResult = mutableListOf<Genre>()
        // If the database is null, the method returns an Error result instead of throwing.
        val db = daoSession.database ?: return@withContext GenericViewResult.Error<List<Genre>>(Exception("Something went wrong! The database should not be null at this point!"))

        // Locale.US keeps %d as plain ASCII digits whatever the device locale. countryId is a
        // Long, so only an integer literal enters the SQL text.
        val selectQuery = String.format(Locale.US, "SELECT DISTINCT genre.* FROM genre " +
                " INNER JOIN radios_genres ON radios_genres.genre = genre.id " +
                " INNER JOIN radio ON radio.id = radios_genres.radio" +
                " WHERE radio.country = %d" +
                " AND radio.hidden = 0", countryId)

        // use closes the cursor even if the loop throws.
        db.rawQuery(selectQuery, null).use { cursor: Cursor ->
        while (cursor.moveToNext()) {
            val genre = Genre(cursor)

            // Count the amount of Radio stations for that Genre and Country
            val genreID = genre.id
            // This makes one extra count query per genre, so a country with 12 matching genres
            // runs 13 queries in total.
            val radioCount = getGenreRadioCountForCountry(genreID, countryId)
            genre.count = radioCount
            orderedResult.add(genre)
        }
        }

        // The SQL has no ORDER BY, so the list is sorted by name after it has been collected.
        GenericViewResult.Ok(orderedResult.sortedBy { it.name })
    }

    /**
     * Shared by the suspend and blocking variants, so both return the same rows: countries with
     * ShowInList equal to 1.
     */
    private fun getCountriesContent(): List<GDAOCountry> {
        val countryDao = localRepo.daoSession.gdaoCountryDao

        return countryDao
            .queryBuilder()
            .where(GDAOCountryDao.Properties.ShowInList.eq(1))
            .distinct()
            .list()
    }

    /**
     * Returns the countries shown in the list
     */
    suspend fun getCountries(): List<GDAOCountry> = withContext(Dispatchers.IO) {
        // This wrapper only moves the query to the IO dispatcher.
        getCountriesContent()
    }

    /**
     * Returns the countries shown in the list
     */
    fun getCountriesSync(): List<GDAOCountry> {
        // This variant runs on the caller's thread and is meant for code that cannot suspend.
        return getCountriesContent()
    }

    /**
     * Get the amount of radios for a certain genre and country
     */
    suspend fun getGenreRadioCountForCountry(genreId: Long, countryId: Long) = withContext(Dispatchers.IO) {
        // Counts radios in the country that are not hidden and that are linked to genreId through
        // radios_genres. The getGenresWithRadiosForCountry loop calls this once per genre.
        localRepo.daoSession
            .gdaoRadioDao
            .queryBuilder()
            .distinct()
            .apply {
                where(
                    and(
                        GDAORadioDao.Properties.Country.eq(countryId),
                        GDAORadioDao.Properties.Hidden.eq(false)
                    )
                )
            }
            .apply {
                // The join links radio.id to radios_genres.radio. Its where limits the joined rows
                // to the requested genre.
                join(GDAORadiosGenres::class.java, GDAORadiosGenresDao.Properties.Radio)
                    .where(GDAORadiosGenresDao.Properties.Genre.eq(genreId))
            }
            .count()
    }

    suspend fun getGenrePodcastCountForCountry(genreId: Long, countryId: Long) = withContext(Dispatchers.IO) {
        // Podcast counting is not implemented
        localRepo.daoSession
    }

    /**
     * Get the amount of radios for a certain city
     */
    suspend fun getCityRadioCount(cityId: Long): Long = withContext(Dispatchers.IO) {
        // Counts non-hidden radios linked to the city through radios_cities. There is no country
        // filter, because the city id alone selects the rows.
        localRepo.daoSession
            .gdaoRadioDao
            .queryBuilder()
            .distinct()
            .apply {
                where(GDAORadioDao.Properties.Hidden.eq(false))
            }
            .apply {
                // The join goes through the Radio property, and its where keeps only links to
                // cityId.
                join(GDAORadiosCities::class.java, GDAORadiosCitiesDao.Properties.Radio)
                    .where(GDAORadiosCitiesDao.Properties.City.eq(cityId))
            }
            .count()
    }

    /**
     * Get the amount of radios for a certain state
     */
    suspend fun getStateRadioCount(stateId: Long): Long = withContext(Dispatchers.IO) {
        // A null database throws a Kotlin Error here. This differs from
        // getGenresWithRadiosForCountry, which returns an Error result for the same case.
        val db = localRepo.daoSession
            .database ?: throw Error("Something went wrong! The database should not be null at this point!")

        // COUNT(DISTINCT radio.id) counts distinct radios, not join rows. A radio linked to two cities
        // of the same state adds 1 to the total. Only rows with hidden = 0 are counted. stateId is a Long
        // formatted with %d, so only an integer literal enters the SQL text.
        val selectQuery = String.format(Locale.US, "SELECT COUNT(DISTINCT radio.id) FROM radio" +
                " INNER JOIN radios_cities ON radios_cities.radio = radio.id" +
                " INNER JOIN city ON city.id = radios_cities.city" +
                " WHERE city.state = %d" +
                " AND hidden = 0", stateId)

        val cursor = db.rawQuery(selectQuery, null)
        // COUNT always yields exactly one row. The 0L branch only applies if the cursor is
        // empty.
        val count = if (cursor.moveToNext()) {
            cursor.getLong(0)
        } else {
            0L
        }
        // The cursor is closed before the count is returned.
        cursor.close()
        count
    }
}
