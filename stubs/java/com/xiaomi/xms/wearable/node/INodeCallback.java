// Stand-in for the Xiaomi wearable SDK (not served here): the members the app calls; WearHost plays the companion app and the watches.
package com.xiaomi.xms.wearable.node;

import com.xiaomi.xms.wearable.Status;

import java.util.List;

/*
 * Stand-in for the Xiaomi wearable SDK (com.xiaomi.xms.wearable, vendor library, not served): callback of the wearable
 * service with the connected watches.
 */
public interface INodeCallback {
    void onNodesConnected(List<Node> nodes);

    void onFailure(Status status);

    abstract class Stub implements INodeCallback {
    }
}
