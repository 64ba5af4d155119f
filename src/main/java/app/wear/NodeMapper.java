package app.wear;

import com.xiaomi.xms.wearable.node.Node;

/**
 * Builds a fresh WearConnectionTask per node. Kind 0 wraps it in el.b_2 and any other kind in
 * il.e_2, matching the emitter types cast in the task's a() and b().
 */
public final class NodeMapper implements zk.f_2 {

    public final int kind;
    public final XiaomiWearClient owner;

    public NodeMapper(XiaomiWearClient owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object apply(Object p0) {
        switch (this.kind) {
            case 0:
                {
                    XiaomiWearClient owner = this.owner;
                    Node node = (Node) p0;
                    WearConnectionTask task = new WearConnectionTask(owner, node);
                    return new el.b_2(task);
                }
            default:
                {
                    XiaomiWearClient owner = this.owner;
                    Node node = (Node) p0;
                    WearConnectionTask task = new WearConnectionTask(owner, node);
                    return new il.e_2<>(task);
                }
        }
    }
}
