package app.wear;

import com.xiaomi.xms.wearable.node.NodeApi;

import app.billing2.TaskCallbacks;

import app.errors.ErrorForwarder;

import app.inputcontent.BoundCallback;

import app.player.PlayerListenerAdapter;

/**
 * Both kinds query the connected nodes. They differ only in the success and failure handlers
 * attached.
 */
public final class ConnectedNodesSubscriber implements vk.x_2 {

    public final int kind;
    public final XiaomiWearClient owner;

    public ConnectedNodesSubscriber(XiaomiWearClient owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    public final void a(vk.v_2 emitter) {
        // Any kind other than 0 takes the second branch, which also hands the owner to the success
        // handler.
        switch (this.kind) {
            case 0:
                {
                    XiaomiWearClient owner = this.owner;
                    ((NodeApi) owner.nodeApi.getValue()).getConnectedNodes().addOnSuccessListener(new TaskCallbacks(emitter, 4))
                            .addOnFailureListener(new ErrorForwarder(emitter, 2));
                    return;
                }
            default:
                {
                    XiaomiWearClient owner = this.owner;
                    ((NodeApi) owner.nodeApi.getValue()).getConnectedNodes().addOnSuccessListener(new PlayerListenerAdapter(emitter, owner, 2))
                            .addOnFailureListener(new BoundCallback(emitter, 4));
                    return;
                }
        }
    }
}
