package app.wear

import android.content.Context
import app.playback.model.PlaybackController
import app.shared.BoundFunction
import com.xiaomi.xms.wearable.Wearable
import com.xiaomi.xms.wearable.auth.Permission
import com.xiaomi.xms.wearable.node.Node

/**
 * PlaybackController backed by the Xiaomi wearable APIs.
 */
class XiaomiWearClient(applicationContext: Context) : PlaybackController {

    val appContext: Context = applicationContext
    /**
     * The Wearable APIs are only obtained on first use.
     */
    val authApiLazy = lazy { Wearable.getAuthApi(appContext) }
    val nodeApiLazy = lazy { Wearable.getNodeApi(appContext) }
    val messageApiLazy = lazy { Wearable.getMessageApi(appContext) }

    /**
     * While this is null, setQueue sends nothing.
     */
    var connectedNode : Node? = null

    override fun observeIsPlaying(): vk.u_2<Boolean> {
        return jl.a_2(ConnectedNodesSubscriber(this, 0))
    }

    override fun observeErrors(): vk.o<String> {
        return hl.b_2(getConnectedNodeObservable(), NodeResultMapper(this, 1))
    }

    override fun refresh() {

    }

    override fun prepare(): vk.a_2 {
        return jl.e_2(getConnectedNodeObservable(), NodeResultMapper(this, 0))
    }

    override fun playById(id: String): vk.a_2 {
        return jl.e_2(getConnectedNodeObservable(), BoundFunction(this, id, 2))
    }

    /**
     * The queue is silently dropped when no node is connected.
     */
    override fun setQueue(queue: String) {
        connectedNode?.apply {
            getMessageApi().sendMessage(
                    id,
                    mm.z_2.e(queue)
            )
        }
    }


    private fun getConnectedNodeObservable() : vk.u_2<Node> = jl.a_2(ConnectedNodesSubscriber(this, 1))
    private fun getMessageApi() = messageApiLazy.value

    companion object {
        private val DEVICE_MANAGER_PERMISSION = Permission.DEVICE_MANAGER
    }
}
