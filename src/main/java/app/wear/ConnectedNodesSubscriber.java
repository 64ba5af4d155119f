/*
 * Single source that reads the wearable node API's connected-node list in one of two modes chosen
 * by kind. Kind 0 yields whether any node is connected. Any other value yields the first node
 * after storing it on the owner through setConnectedNode. Both modes make one getConnectedNodes
 * call and route its failure to tryOnError.
 */
package app.wear;

import com.xiaomi.xms.wearable.node.Node;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

@SuppressWarnings("unchecked")
public final class ConnectedNodesSubscriber<T> implements SingleOnSubscribe<T> {

    /**
     * Only 0 selects the Boolean mode; every other value, negatives included, selects the node
     * mode. The caller's T must match, because results are cast unchecked.
     */
    public final int kind;
    public final XiaomiWearClient owner;

    public ConnectedNodesSubscriber(XiaomiWearClient owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void subscribe(SingleEmitter<T> emitter) {
        switch (this.kind) {
            case 0:
                {
                    // true when a watch is connected
                    owner.nodeApi.getValue().getConnectedNodes().addOnSuccessListener(nodes -> {
                        // After disposal the result is dropped; for example an empty list gives
                        // false and a list of two nodes gives true.
                        if (!emitter.isDisposed()) {
                            emitter.onSuccess((T) Boolean.valueOf(!nodes.isEmpty()));
                        }
                    }).addOnFailureListener(emitter::tryOnError);
                    return;
                }
            default:
                {
                    // the first connected watch, remembered by the owner
                    owner.nodeApi.getValue().getConnectedNodes().addOnSuccessListener(nodes -> {
                        if (nodes.isEmpty()) {
                            // An empty list fails the Single instead of emitting a value, because
                            // a Single in RxJava cannot emit null.
                            emitter.tryOnError(new IllegalStateException("No wear device connected"));
                            return;
                        }
                        Node node = nodes.get(0);
                        // The node is stored on the owner before the disposal check, so it is
                        // remembered even if nobody receives it.
                        owner.setConnectedNode(node);
                        if (!emitter.isDisposed()) {
                            emitter.onSuccess((T) node);
                        }
                    }).addOnFailureListener(emitter::tryOnError);
                    return;
                }
        }
    }
}
