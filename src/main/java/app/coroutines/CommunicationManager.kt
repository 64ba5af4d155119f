/*
 * Holds the Wearable message and node clients and the id of the target node, and sends messages to
 * that node. startClients must run and setNodeId must supply an id before sendMessage sends
 * anything; until then it does nothing. reset and notifyListeners both call onStateChanged on each
 * listener, and reset also clears the id so isConnected turns false. The companion instance refers
 * to the most recently constructed manager.
 */
package app.coroutines

import android.content.Context
import android.util.Log
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.google.android.gms.wearable.MessageClient
import com.google.android.gms.wearable.Node
import com.google.android.gms.wearable.NodeClient
import com.google.android.gms.wearable.Wearable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CommunicationManager (appBroadcaster: AppBroadcaster, preferencesHelper: PreferencesHelper) {
    private var messageClient: MessageClient? = null
    private var nodeClient: NodeClient? = null
    private var node: Node? = null
    private var nodeId: String? = null
    private val listeners = ArrayList<ManagerCallback>()
    private val scope = CoroutineScope(Dispatchers.Main)



    companion object {
        var instance: CommunicationManager? = null

    }
    init {
        instance = this
    }

    /**
     * Listeners are told before nodeId is cleared, so during onStateChanged isConnected still
     * reports the old node.
     */
    fun reset() {
        for (listener in listeners) {
            listener.onStateChanged()
        }
        nodeId = null
    }


    fun sendMessage(path: String, data: ByteArray?) {
        nodeId?.let { nodeId ->
            Log.e("CommManager", "sending: " + path)
            // Nothing is sent while messageClient is null, which holds until startClients runs;
            // the result listeners ignore both outcomes.
            messageClient?.sendMessage(nodeId, path, data)
                ?.addOnSuccessListener {
                }
                ?.addOnFailureListener {
                }
        }
    }



    fun startClients(context: Context) {
        messageClient = Wearable.getMessageClient(context)
        nodeClient = Wearable.getNodeClient(context)
        Wearable.getCapabilityClient(context)
        // The local node arrives asynchronously, so node stays null until the success listener
        // runs, and a failure leaves it null.
        CoroutineScope(Dispatchers.Main).launch {
            nodeClient?.localNode
                ?.addOnSuccessListener { node = it }
                ?.addOnFailureListener { }
        }
    }

    fun setNodeId(id: String) {
        nodeId = id
    }

    fun notifyListeners() {
        for (listener in listeners) {
            listener.onStateChanged()
        }
    }

    fun isConnected() = nodeId != null && nodeId != ""
}
