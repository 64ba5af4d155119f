/*
 * Cancellable that removes the owner's message listener for one node, keyed by node.id, so that
 * disposing the message stream unregisters it.
 */
package app.wear;

import com.xiaomi.xms.wearable.node.Node;

import io.reactivex.functions.Cancellable;

public final class ListenerCanceller implements Cancellable {

    public final XiaomiWearClient owner;
    public final Node node;

    public ListenerCanceller(XiaomiWearClient owner, Node node) {
        this.owner = owner;
        this.node = node;
    }

    @Override
    public final void cancel() {
        owner.getMessageApi().removeListener(node.id);
    }
}
