/*
 * Fetches database deltas from the API and applies them to the local radio data in the background.
 * It reads the stored server timestamp from the session database's settings table and sends it
 * with the force flag to requestDatabaseDeltas. It then records the request time. On an Ok result
 * it starts updateRadios with the same timestamp and locale, and returns true. Any other result
 * returns false.
 */
package app.repository

import android.util.Log
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.network.result.SimpleApiResult

class DatabaseDeltasRequest(
    private val repository: MainRepository,
    private val force: Boolean,
    private val locale: String
) {
    suspend operator fun invoke(): Boolean {
        // Last server timestamp stored in settings; treated as 0 when absent or unreadable
        var serverTimestamp: Long? = null

        try {
            val db = MyTunerApp.instance.session?.database

            // Without a session database the timestamp stays null. A row that cannot be parsed as
            // a Long throws, and the empty catch also leaves it null.
            serverTimestamp = if (db != null) {
                val cursor = db.rawQuery("SELECT value FROM settings WHERE `key` LIKE 'setting_key.server_timestamp'",
                    arrayOf())

                // use closes the cursor after reading. Only the first matching row counts, and no
                // row gives 0L.
                cursor.use {
                    if (cursor.moveToFirst()) {
                        cursor.getString(0).toLong()
                    } else {
                        0L
                    }
                }
            } else null
        } catch (e: Throwable) {}

        val value = repository.apiService.requestDatabaseDeltas(force, serverTimestamp ?: 0)

        // This is written before the result is checked, so failed requests update it too. It is
        // stored in seconds, e.g. 12345678 ms becomes "12345".
        repository.settings.setSetting("setting_key.network_requests.last_requested", (System.currentTimeMillis() / 1000).toString())

        if (value is SimpleApiResult.Ok) {
            try {
                Log.e("OK", "updating")

                val deltas = value.value as APIResponse.DatabaseDeltas
                val timestamp = serverTimestamp ?: 0

                // The update runs in a new IO coroutine, so true is returned before updateRadios
                // finishes.
                CoroutineScope(Dispatchers.IO).launch {
                    repository.apiService.localRepo.updateRadios(deltas, timestamp, locale)
                }

                return true
            } catch (e: Throwable) {
                Log.e("ERROR", e.message ?: "unknown")
            }

            // Reached when the cast to DatabaseDeltas throws, so an Ok result still returns true
            // without any update.
            return true
        } else if (value is SimpleApiResult.Exception) {

            return false
        }

        return false
    }
}
