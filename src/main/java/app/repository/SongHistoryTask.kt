/*
 * Fetches a song's history from the remote API. The request sends the song id, the free product id
 * and the installed app's version name. It returns the mapped response, or a
 * SimpleApiResult.Exception holding whatever was thrown.
 */
package app.repository

import app.network.result.awaitResult
import app.network.result.mapResult
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import app.billing.ProductIds
import app.network.result.SimpleApiResult
import com.garlano.mytunerlib.data.remote.models.response.APIResponse

class SongHistoryTask(private val repository: GeneralRepository, private val songId: Long) {
    suspend operator fun invoke(): Any {
        val productId: String = ProductIds.freeProductId

        val context: Context = repository.context
        // If the package lookup throws NameNotFoundException, an empty version is sent rather than
        // the request being abandoned.
        val version: String = try {
            val pInfo: PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }

        // Only the network call and mapping are guarded here; the version lookup above has its own
        // handler.
        return try {
            val historyResult = repository.remoteApi.songHistory(
                songId, productId, version
            ).awaitResult()
            val result = historyResult.mapResult(SongHistoryMapper)
            result
        } catch (throwable: Throwable) {
            SimpleApiResult.Exception(throwable)
        }
    }

    /**
     * Identity mapper, so the result carries the API response exactly as received.
     */
    object SongHistoryMapper : Function1<APIResponse.SongHistory, APIResponse.SongHistory> {
        override fun invoke(api: APIResponse.SongHistory): APIResponse.SongHistory {
            return api
        }
    }
}
