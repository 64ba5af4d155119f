/*
 * Implements three callback interfaces with empty, delegating or factory bodies, and holds in its
 * companion a URL resolver and a credential store. resolveUrl opens a DataSource for the URL's
 * protocol, recurses on each redirect, and turns the final readable stream or any failure into a
 * q_2 through ResponseFactory. storeCloudCredentials writes three strings to private
 * SharedPreferences and then calls k_2.k.
 */
package app.events

import android.content.Context
import android.util.Log
import androidx.lifecycle.q_2
import com.google.android.gms.common.internal.PendingResultUtil
import com.google.android.gms.internal.cast.zzqq
import com.google.android.gms.wearable.ChannelApi
import com.google.android.gms.wearable.internal.zzav
import gp.PlaybackEvent
import java.net.URL
import p9.CloudTaskApi
import p9.CloudTaskEvent
import p9.CloudTaskImpl
import p9.NowPlayingHolder
import stream.source.DataSource
import j6.SourceRegistry
import mm.ResponseFactory
import v7.k_2
import v7.t_2

/**
 * Helper to process Cloudbridge related operations
 */

class CloudBridgeHelper
    : zzqq,
        PendingResultUtil.ResultConverter<ChannelApi.OpenChannelResult, Any?>, CloudTaskApi {
    override fun onEvent(event: CloudTaskEvent?) {}
    override fun onFinish() {}

    override fun convert(result: ChannelApi.OpenChannelResult): Any? = zzav.zza(result)
    override fun createTask(taskCtx: Int, listenerCount: Int): NowPlayingHolder = CloudTaskImpl()

    companion object {
        val NULL_MARKER = PlaybackEvent("NULL")
        val DONE_MARKER = PlaybackEvent("DONE")
        var enabled = false

        val DEFAULT_INSTANCE = CloudBridgeHelper()
        val INSTANCE = CloudBridgeHelper()

        private const val REDIRECT_LIMIT = 5

        /**
         * Follows the redirects of a url, at most [REDIRECT_LIMIT] times.
         */
        fun resolveUrl(url: String, depth: Int): q_2 {
            var currentTransport: DataSource? = null
            return try {
                val location = URL(url)
                currentTransport = SourceRegistry.forProtocol(location.protocol)
                // If SourceRegistry gives no transport for the protocol, the !! throws and the
                // catch below returns an unresolved result.
                currentTransport!!.pool = location
                currentTransport.open()
                val redirectLocationHeader = currentTransport.redirectLocation
                // An empty redirect header counts as no redirect, so the stream is read only when
                // there is no redirect and the transport is readable.
                if (redirectLocationHeader != null && redirectLocationHeader.length > 0) {
                    // With a starting depth of 0, redirects are followed at depths 0 through 4, so
                    // five hops are taken and a sixth redirect, seen at depth 5, falls through to
                    // the unresolved result.
                    if (depth < REDIRECT_LIMIT) {
                        return resolveUrl(redirectLocationHeader, depth + 1)
                    }
                } else if (currentTransport.isReadable) {
                    return ResponseFactory.fromStream(
                        url,
                        currentTransport!!.inputStream
                    )
                }
                // Reached when the redirect limit is hit or the transport neither redirects nor is
                // readable.
                ResponseFactory.unresolved(url)
            } catch (e: Exception) {
                e.printStackTrace()
                ResponseFactory.unresolved(url)
            } finally {
                // Runs after every return, the recursive one included, so each level closes its
                // own transport only after the deeper call has finished.
                DataSource.closeQuietly(currentTransport)
                Log.e("d", "transport closed")
            }
        }

        // used to store the Cloudbridge credentials in SharedPreferences
        private const val appEventMappingsStoreName =
            "com.facebook.sdk.CloudBridgeSavedCredentials"
        private const val datasetIDStoreKey = "dataset_id"
        private const val endpointStoreKey = "endpoint"
        private const val accessKeyStoreKey = "access_key"

        fun storeCloudCredentials(credentialsMap: Map<String, Any?>) {
            val sharedPreferences = k_2.a().getSharedPreferences(
                appEventMappingsStoreName,
                Context.MODE_PRIVATE
            ) ?: return
            val datasetID = credentialsMap[datasetIDStoreKey]
            val endpoint = credentialsMap[endpointStoreKey]
            val accessKey = credentialsMap[accessKeyStoreKey]

            // A map that lacks any of the three keys, or holds null for one, writes nothing and
            // skips the k_2.k call.
            if (datasetID != null && endpoint != null && accessKey != null) {
                val editor = sharedPreferences.edit()
                editor.putString(datasetIDStoreKey, datasetID.toString())
                editor.putString(endpointStoreKey, endpoint.toString())
                editor.putString(accessKeyStoreKey, accessKey.toString())
                editor.apply()

                k_2.k(t_2.APP_EVENTS)
            }
        }
    }
}
