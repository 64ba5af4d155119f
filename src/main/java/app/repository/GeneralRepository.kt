/*
 * Holds the network services, local repository and preferences that the request classes reach
 * through it, and does reminder storage and sign-in itself. Adding and removing reminders go
 * through the session's reminder DAO on Dispatchers.IO. Every sign-in variant builds a LoginBody
 * with the free product id and the stored device token and funnels into login, which maps the
 * response with LoginUserMapper. Thrown errors become SimpleApiResult.Exception, false or -1
 * instead of propagating to the caller.
 */
package app.repository

import com.garlano.mytunerlib.data.repository.LocalRepository
import android.content.Context
import app.api.ApiServices
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import app.schedule.Reminder
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.remote.models.request.APIBody
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import app.billing.ProductIds
import app.network.result.SimpleApiResult
import app.network.result.awaitResult
import app.network.result.mapResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import database.entities.Reminder as ReminderRecord

class GeneralRepository(    val context: Context,
                            val remoteApi : ApiServices.RemoteApi,
                            val itunesApi : ApiServices.AppleService,
                            val searchApi : ApiServices.SearchRemoteService,
                            val statisticsApi: ApiServices.StatsRemoteService,
                            val huaweiApi : ApiServices.HuaweiCategoriesService,
                            val localRepo : LocalRepository,
                            val preferencesHelper: PreferencesHelper
) {



    /**
     * Yields whatever the DAO's insert returns, since that call is the last expression of the run
     * block. It yields -1 when there is no session or DAO, or when building or inserting the
     * record throws.
     */
    suspend fun addReminder(reminder : Reminder): Long {
        return withContext(Dispatchers.IO) {
            MyTunerApp.instance
                .session
                ?.reminderDao?.run {
                try {
                    val rEntity = ReminderRecord().apply {
                        id = reminder.id
                        title = reminder.title
                        subtitle = reminder.subtitle
                        startTime = reminder.startTime
                        // A reminder without an end time is stored with 0 rather than null.
                        endTime = reminder.endTime ?: 0
                        weekday = reminder.weekday
                        timeZone = reminder.timezone
                        radioId = reminder.radioId
                        date = reminder.date
                    }
                    insert(rEntity)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    -1L
                }
            } ?: -1L
        }
    }

    /**
     * Unlike add and remove, this does not switch to Dispatchers.IO, so the DAO lookup runs on the
     * calling thread.
     */
    fun isReminderSet(id: Long): Boolean {
        // a reminder is set when the reminder table holds its id
        return MyTunerApp.instance.session?.reminderDao?.load(id) != null
    }

    suspend fun removeReminder(reminder: Reminder): Boolean {
        return withContext(Dispatchers.IO) {

            return@withContext MyTunerApp.instance
                .session
                ?.reminderDao
                ?.run {
                    try {
                        // The stored record is loaded by id first. An id with no row returns false
                        // without calling delete, and the record that is deleted is the loaded
                        // one, not one built from the argument.
                        val entity = load(reminder.id) as ReminderRecord?

                        return@run if (entity != null) {
                            delete(entity)
                            true
                        } else
                            false
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        false
                    }
                } ?: false
        }
    }

    /**
     * Signs in with an email and password or a Facebook id and token. Needs the device token that
     * registerDevice stored; LoginUserMapper keeps the returned user token.
     */
    suspend fun loginUser(email: String?, password: String?, facebookId: String?, facebookToken: String?): SimpleApiResult<APIResponse.LoginBody> =
        login(APIBody.LoginBody(facebookId, facebookToken, null, null, email, password, ProductIds.freeProductId, preferencesHelper.getDeviceToken()), email)

    /** Signs in with a Huawei id token. */
    suspend fun loginHuawei(email: String?, name: String?, photoUrl: String?, gender: Int?, us: String?, country: String?, token: String?): SimpleApiResult<APIResponse.LoginBody> =
        login(APIBody.LoginBody(null, null, null, token, email, null, ProductIds.freeProductId, preferencesHelper.getDeviceToken()), email)

    /** Binds the Huawei account of [openId] (the profile's deep link): a sign-in with it as the Huawei token. */
    suspend fun syncHuaweiAccountData(openId: String): SimpleApiResult<APIResponse.LoginBody> =
        loginHuawei(null, null, null, null, null, null, openId)

    /** The teams whose match calendars can be subscribed. */
    suspend fun requestTeams(): SimpleApiResult<APIResponse.TeamList> = try {
        // The identity lambda passes the team list through unchanged. A throw from the call or
        // from awaiting it becomes SimpleApiResult.Exception.
        remoteApi.getTeams(ProductIds.freeProductId).awaitResult().mapResult { it }
    } catch (t: Throwable) {
        SimpleApiResult.Exception(t)
    }

    /** Signs in with a Google account: its id as the email, its auth code as the Google token. */
    suspend fun loginGoogle(email: String?, token: String?): SimpleApiResult<APIResponse.LoginBody> =
        login(APIBody.LoginBody(null, null, token, null, email, null, ProductIds.freeProductId, preferencesHelper.getDeviceToken()), email)

    /**
     * Shared by every sign-in variant. The username goes to LoginUserMapper together with this
     * repository, and any throw before mapping becomes SimpleApiResult.Exception.
     */
    private suspend fun login(body: APIBody.LoginBody, username: String?): SimpleApiResult<APIResponse.LoginBody> = try {
        remoteApi.login(body).awaitResult().mapResult(LoginUserMapper(this, username))
    } catch (t: Throwable) {
        SimpleApiResult.Exception(t)
    }

    companion object {
        /**
         * A single shared "get" favorites operation whose element fields are all null.
         * RequestFavoritesCoroutine sends it as the only operation in its request body.
         */
        val getOperation = APIBody.FavoriteOperation(
                "get",
                APIBody.FavoriteActionElement(null, null, null, null))
    }

}
