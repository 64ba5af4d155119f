/*
 * Per-node work for the owner client, keyed by node.id. NodeMapper creates one instance per node
 * and subscribes it as either a Completable or an Observable. The Completable path delegates
 * settlement to PermissionResultListener. The Observable path installs a ListenerCanceller, so
 * disposing the stream unregisters its message listener.
 */
package app.wear;

import com.xiaomi.xms.wearable.message.OnMessageReceivedListener;
import com.xiaomi.xms.wearable.node.Node;

import java.nio.charset.StandardCharsets;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import timber.log.Timber;

/**
 * Task bound to one node. The Completable side requests permission for it, and the Observable
 * side streams its messages.
 */
public final class WearConnectionTask implements CompletableOnSubscribe, ObservableOnSubscribe<String> {

    public final XiaomiWearClient owner;
    public final Node node;

    public WearConnectionTask(XiaomiWearClient owner, Node node) {
        this.owner = owner;
        this.node = node;
    }

    @Override
    public final void subscribe(CompletableEmitter emitter) {
        // A single listener object receives both the success and the failure callback of the
        // permission request.
        PermissionResultListener listener = new PermissionResultListener(emitter);
        owner.authApi.getValue().requestPermission(node.id, XiaomiWearClient.DEVICE_MANAGER_PERMISSION).addOnSuccessListener(listener)
                .addOnFailureListener(listener);
    }

    @Override
    public final void subscribe(ObservableEmitter<String> emitter) {
        // Only messages from this node are passed on, as UTF-8 text.
        OnMessageReceivedListener listener = (nodeId, message) -> {
            // Messages that arrive after disposal, or from other node ids, are dropped. Bytes are
            // decoded as UTF-8, and malformed sequences become replacement characters.
            if (!emitter.isDisposed() && nodeId.equals(node.id)) {
                emitter.onNext(new String(message, StandardCharsets.UTF_8));
            }
        };
        ListenerCanceller cancellerListener = new ListenerCanceller(owner, node);
        // The cancellable is set before addListener is called, so disposal at any later point
        // still reaches removeListener.
        emitter.setCancellable(cancellerListener);
        // A registration failure ends the stream through tryOnError. A successful registration
        // only logs, and the stream stays open with no completion.
        owner.getMessageApi().addListener(node.id, listener).addOnFailureListener(emitter::tryOnError).addOnSuccessListener(result -> Timber.d("Register success"));
    }
}
