package app.wear;

import app.dispatch.DispatchHandler;

import app.errors.ErrorForwarder;

import app.inputcontent.BoundCallback;

import app.metadata.MessageHandler;

import com.xiaomi.xms.wearable.auth.AuthApi;
import com.xiaomi.xms.wearable.node.Node;

/**
 * Task bound to one node. a() requests permission for it, and b() streams its messages.
 */
public final class WearConnectionTask implements vk.d_2, vk.q_2 {

    public final XiaomiWearClient owner;
    public final Node node;

    public WearConnectionTask(XiaomiWearClient owner, Node node) {
        this.owner = owner;
        this.node = node;
    }

    @Override
    public final void a(vk.b_2 emitter) {
        XiaomiWearClient owner = this.owner;
        Node node = this.node;
        ((AuthApi) owner.authApi.getValue()).requestPermission(node.id, XiaomiWearClient.DEVICE_MANAGER_PERMISSION).addOnSuccessListener(new PermissionResultListener(emitter))
                .addOnFailureListener(new BoundCallback(emitter, 3));
    }

    @Override
    public final void b(vk.p_2 emitter) {
        XiaomiWearClient owner = this.owner;
        Node node = this.node;
        MessageHandler listener = new MessageHandler(emitter, node, 1);
        ListenerCanceller cancellerListener = new ListenerCanceller(owner, node);
        // The canceller is registered on the emitter before the listener is added, so disposing
        // the emitter removes this node's message listener.
        al.c_2.o((il.e_2.a_2) emitter, new al.a_2(cancellerListener));
        owner.getMessageApi().addListener(node.id, listener).addOnFailureListener(new ErrorForwarder(emitter, 3)).addOnSuccessListener(DispatchHandler.HANDLER_6);
    }
}
