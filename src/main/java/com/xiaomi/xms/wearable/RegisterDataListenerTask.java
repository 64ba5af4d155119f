/*
 * Registers the client's shared dataListener with the service for one item type, then records the
 * caller's listener on the client under that type and completes the task with null.
 */
package com.xiaomi.xms.wearable;

import android.os.RemoteException;

import adapter.SwitchingDelegate;
import com.xiaomi.xms.wearable.node.DataItem;
import com.xiaomi.xms.wearable.node.OnDataChangedListener;
import tasks.TaskRunnable;

public final class RegisterDataListenerTask extends TaskRunnable {
    public final ApiClient client;
    public final String nodeId;
    public final DataItem dataItem;
    public final OnDataChangedListener listener;

    public RegisterDataListenerTask(ApiClient client, String nodeId, DataItem dataItem, OnDataChangedListener listener) {
        this.client = client;
        this.nodeId = nodeId;
        this.dataItem = dataItem;
        this.listener = listener;
    }

    @Override
    public final void execute() throws RemoteException {
        this.client.service.registerDataListener(this.nodeId, this.dataItem, this.client.dataListener);
        // Runs only after the service call returns, so a RemoteException leaves the local listener
        // unrecorded and the task uncompleted.
        this.client.listeners.put(this.dataItem.getType(), this.listener);
        ((SwitchingDelegate) this.completion).setResult(null);
    }
}
