// Stand-in for the Xiaomi wearable SDK (not served here): the members the app calls; WearHost plays the companion app and the watches.
package com.xiaomi.xms.wearable.message;

import com.xiaomi.xms.wearable.Status;
import com.xiaomi.xms.wearable.WearHost;
import com.xiaomi.xms.wearable.exception.ExceptionUtil;
import com.xiaomi.xms.wearable.tasks.Task;

/*
 * Stand-in for the Xiaomi wearable SDK (com.xiaomi.xms.wearable, vendor library, not served): messages between the app and a
 * watch.
 */
public class MessageApi {
    private final WearHost host;

    public MessageApi(WearHost host) {
        this.host = host;
    }

    public Task<Void> sendMessage(String nodeId, byte[] message) {
        return settle(host.sendToWatch(nodeId, message));
    }

    /** One listener per watch; a new one replaces the old. */
    public Task<Void> addListener(String nodeId, OnMessageReceivedListener listener) {
        return settle(host.addListener(nodeId, listener));
    }

    public Task<Void> removeListener(String nodeId) {
        return settle(host.removeListener(nodeId));
    }

    private static Task<Void> settle(Status status) {
        Task<Void> task = new Task<>();
        if (status.isSuccess()) {
            task.setResult(null);
        } else {
            task.setException(ExceptionUtil.convertStatusToException(status));
        }
        return task;
    }
}
