/*
 * Drops the caller's listener for one item type on the client, asks the service to stop reporting
 * that item, then completes the task with null.
 */
package com.xiaomi.xms.wearable;

import android.os.RemoteException;

import adapter.SwitchingDelegate;
import com.xiaomi.xms.wearable.node.DataItem;
import tasks.TaskRunnable;

public final class UnregisterDataListenerTask extends TaskRunnable {
    public final ApiClient client;
    public final DataItem dataItem;
    public final String nodeId;

    public UnregisterDataListenerTask(ApiClient client, DataItem dataItem, String nodeId) {
        this.client = client;
        this.dataItem = dataItem;
        this.nodeId = nodeId;
    }

    @Override
    public final void execute() throws RemoteException {
        // Removal happens before the service call, so the local listener is gone even when
        // unregisterDataListener throws.
        this.client.listeners.remove(Integer.valueOf(this.dataItem.getType()));
        this.client.service.unregisterDataListener(this.nodeId, this.dataItem);
        ((SwitchingDelegate) this.completion).setResult(null);
    }
}
