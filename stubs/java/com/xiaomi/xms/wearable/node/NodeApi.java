// Stand-in for the Xiaomi wearable SDK (not served here): the members the app calls; WearHost plays the companion app and the watches.
package com.xiaomi.xms.wearable.node;

import com.xiaomi.xms.wearable.WearHost;
import com.xiaomi.xms.wearable.tasks.Task;

import java.util.List;

/*
 * Stand-in for the Xiaomi wearable SDK (com.xiaomi.xms.wearable, vendor library, not served): which watches are connected.
 */
public class NodeApi {
    private final WearHost host;

    public NodeApi(WearHost host) {
        this.host = host;
    }

    public Task<List<Node>> getConnectedNodes() {
        Task<List<Node>> task = new Task<>();
        task.setResult(host.getConnectedNodes());
        return task;
    }
}
