/*
 * Implements PlaybackController over the Xiaomi wearable auth, node and message APIs, each created
 * lazily from the application context on first use. The reactive methods first resolve a node
 * through a Single built on ConnectedNodesSubscriber and then flatMap that node into the requested
 * Completable or Observable. send skips that lookup and uses the connectedNode field instead.
 */
package app.wear

import android.content.Context
import app.playback.model.PlaybackController
import com.xiaomi.xms.wearable.Wearable
import com.xiaomi.xms.wearable.auth.Permission
import com.xiaomi.xms.wearable.message.MessageApi
import com.xiaomi.xms.wearable.node.Node
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

class XiaomiWearClient(applicationContext: Context) : PlaybackController {

    val appContext: Context = applicationContext
    @JvmField
    val authApi = lazy { Wearable.getAuthApi(appContext) }
    @JvmField
    val nodeApi = lazy { Wearable.getNodeApi(appContext) }
    val messageApiLazy = lazy { Wearable.getMessageApi(appContext) }

    /**
     * While this is null, send sends nothing.
     */
    var connectedNode : Node? = null

    /**
     * Single.create runs the subscriber again on every subscription, so each subscriber starts a
     * fresh query.
     */
    override fun observeIsPlaying(): Single<Boolean> {
        return Single.create(ConnectedNodesSubscriber<Boolean>(this, 0))
    }

    override fun observeMessages(): Observable<String> {
        return getConnectedNodeObservable().flatMapObservable(NodeMapper<Observable<String>>(this, 1))
    }

    /**
     * This does nothing.
     */
    override fun refresh() {

    }

    override fun sendPlayAction(): Completable {
        return getConnectedNodeObservable().flatMapCompletable(NodeMapper<Completable>(this, 0))
    }

    /**
     * The item id is sent to the resolved node as UTF-8 bytes. Success completes the Completable,
     * and failure is handed, along with the emitter, to PermissionResultListener.
     */
    override fun playById(itemId: String): Completable {
        return getConnectedNodeObservable().flatMapCompletable { node ->
            Completable.create { emitter ->
                getMessageApi().sendMessage(node.id, itemId.toByteArray(Charsets.UTF_8))
                        .addOnSuccessListener { emitter.onComplete() }
                        .addOnFailureListener(PermissionResultListener(emitter))
            }
        }
    }

    /**
     * The message is silently dropped when no node is connected.
     */
    override fun send(message: String) {
        // The task returned by sendMessage isn't observed, so the caller gets no result.
        connectedNode?.apply {
            getMessageApi().sendMessage(
                    id,
                    message.toByteArray(Charsets.UTF_8)
            )
        }
    }


    /**
     * Each call builds a new Single, so the node lookup runs once per subscription.
     */
    private fun getConnectedNodeObservable() : Single<Node> = Single.create(ConnectedNodesSubscriber<Node>(this, 1))
    fun getMessageApi(): MessageApi = messageApiLazy.value

    companion object {
        @JvmField
        val DEVICE_MANAGER_PERMISSION = Permission.DEVICE_MANAGER
    }
}
