package app.repository

import android.content.Context
import app.api.ApiServices
import app.preferences.PreferencesHelper
import app.schedule.Reminder
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.remote.models.request.APIBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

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
     * Runs on the IO dispatcher. Returns the DAO's insert result, or -1 when there is no session
     * or reminder DAO, or when the insert throws.
     */
    suspend fun addReminder(reminder : Reminder): Long {
        return withContext(Dispatchers.IO) {
            MyTunerApp.instance
                .session
                ?.reminderDao?.run {
                try {
                    val rEntity = database.entities.Reminder().apply {
                        id = reminder.id
                        title = reminder.title
                        subtitle = reminder.subtitle
                        startTime = reminder.startTime
                        // A null end time is stored as 0.
                        endTime = reminder.endTime ?: 0
                        weekday = reminder.weekday
                        timezone = reminder.timezone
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

    fun isReminderSet(id: Long): Boolean {
        MyTunerApp.instance.session?.countryDao?.load(id)?.run {
            return this.favorite
        }
        return false
    }

    /**
     * True only when a stored reminder with this id was found and deleted. A missing row, a
     * missing DAO or an exception gives false.
     */
    suspend fun removeReminder(reminder: Reminder): Boolean {
        return withContext(Dispatchers.IO) {

            return@withContext MyTunerApp.instance
                .session
                ?.reminderDao
                ?.run {
                    try {
                        val entity: database.entities.Reminder? = load(reminder.id)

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

    companion object {
        /**
         * Built once and reused by every favorites request: operation "get" with all four action
         * fields null.
         */
        val getOperation = APIBody.FavoriteOperation(
                "get",
                APIBody.FavoriteActionElement(null, null, null, null))
    }

}
