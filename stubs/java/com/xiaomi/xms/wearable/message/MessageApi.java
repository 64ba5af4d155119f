// Stand-in for the Xiaomi wearable SDK (not served here): the members the app calls; WearHost plays the companion app and the watches.
package com.xiaomi.xms.wearable.message;

import android.content.Context;

import com.xiaomi.xms.wearable.RegisterMessageListener;
import com.xiaomi.xms.wearable.Status;
import com.xiaomi.xms.wearable.UnregisterMessageListener;
import com.xiaomi.xms.wearable.WearHost;
import com.xiaomi.xms.wearable.WearableApi;
import com.xiaomi.xms.wearable.exception.ExceptionUtil;
import com.xiaomi.xms.wearable.tasks.Task;

import taskutils.TaskUtils;

/*
 * Stand-in for the Xiaomi wearable SDK (com.xiaomi.xms.wearable, vendor library, not served): messages between the app and a
 * watch.
 */
public class MessageApi extends WearableApi {
    public MessageApi(Context context) {
        super(context);
    }

    public Task<Void> sendMessage(String nodeId, byte[] message) {
        return settle(WearHost.get().sendToWatch(nodeId, message));
    }

    /** The app listens to one watch at a time: a second listener fails until the first is removed. */
    public Task<Void> addListener(String nodeId, OnMessageReceivedListener listener) {
        return TaskUtils.execute(new RegisterMessageListener(apiClient, nodeId, listener));
    }

    public Task<Void> removeListener(String nodeId) {
        return TaskUtils.execute(new UnregisterMessageListener(apiClient, nodeId));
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
