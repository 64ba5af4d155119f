// Stand-in for the Xiaomi wearable SDK (not served here): the members the app calls; WearHost plays the companion app and the watches.
package com.xiaomi.xms.wearable.node;

import android.content.Context;

import com.xiaomi.xms.wearable.GetConnectedNodes;
import com.xiaomi.xms.wearable.WearableApi;
import com.xiaomi.xms.wearable.tasks.Task;

import java.util.List;

import taskutils.TaskUtils;

/*
 * Stand-in for the Xiaomi wearable SDK (com.xiaomi.xms.wearable, vendor library, not served): which watches are connected.
 */
public class NodeApi extends WearableApi {
    public NodeApi(Context context) {
        super(context);
    }

    public Task<List<Node>> getConnectedNodes() {
        return TaskUtils.execute(new GetConnectedNodes(apiClient));
    }
}
