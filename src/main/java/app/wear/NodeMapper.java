package app.wear;

import com.xiaomi.xms.wearable.node.Node;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Builds a fresh WearConnectionTask per node. Kind 0 wraps it in a Completable and any other kind
 * in an Observable, matching the emitter types of the task's two subscribe methods.
 */
@SuppressWarnings("unchecked")
public final class NodeMapper<R> implements Function<Node, R> {

    public final int kind;
    public final XiaomiWearClient owner;

    public NodeMapper(XiaomiWearClient owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final R apply(Node node) {
        switch (this.kind) {
            case 0:
                {
                    WearConnectionTask task = new WearConnectionTask(owner, node);
                    return (R) Completable.create(task);
                }
            default:
                {
                    WearConnectionTask task = new WearConnectionTask(owner, node);
                    return (R) Observable.create(task);
                }
        }
    }
}
