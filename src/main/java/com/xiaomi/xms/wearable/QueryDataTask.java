/*
 * Asks the client's service for one data item of a node and completes this task with a
 * DataQueryResult or an exception. execute only starts the remote call. Later, the anonymous
 * callback reports back through onFailure or onResult, which write to the inherited completion
 * cast to SwitchingDelegate.
 */
package com.xiaomi.xms.wearable;

import android.os.Bundle;
import android.os.RemoteException;

import adapter.SwitchingDelegate;
import com.xiaomi.xms.wearable.exception.ExceptionUtil;
import com.xiaomi.xms.wearable.node.DataItem;
import com.xiaomi.xms.wearable.node.DataQueryResult;
import com.xiaomi.xms.wearable.node.IDataCallback;
import tasks.TaskRunnable;

public final class QueryDataTask extends TaskRunnable {
    public final ApiClient client;
    public final String nodeId;
    public final DataItem dataItem;

    public QueryDataTask(ApiClient client, String nodeId, DataItem dataItem) {
        this.client = client;
        this.nodeId = nodeId;
        this.dataItem = dataItem;
    }

    @Override
    public final void execute() throws RemoteException {
        this.client.service.queryDataItem(this.nodeId, this.dataItem, new IDataCallback.Stub() {
            @Override
            public final void onFailure(Status status) {
                // convertStatusToException may return null for a status it does not map; the
                // fallback exception still fails the task, so neither branch leaves the completion
                // pending.
                Exception exception = ExceptionUtil.convertStatusToException(status);
                if (exception != null) {
                    ((SwitchingDelegate) QueryDataTask.this.completion).setException(exception);
                } else {
                    ((SwitchingDelegate) QueryDataTask.this.completion).setException(new Exception("query failed"));
                }
            }

            @Override
            public final void onResult(DataItem dataItem, Bundle bundle) {
                DataQueryResult result = new DataQueryResult();
                // Branches on the item type the service sends back, not on this task's dataItem
                // field; a type matching none of the five still completes, with the result at its
                // defaults.
                if (dataItem.getType() == DataItem.ITEM_CONNECTION.getType()) {
                    boolean connected = true;
                    // Only 1 counts as connected; a missing key reads as 0, so absence or a value
                    // such as 2 both give false.
                    if (bundle.getInt("connection_status", 0) != 1) {
                        connected = false;
                    }
                    result.isConnected = connected;
                } else if (dataItem.getType() == DataItem.ITEM_CHARGING.getType()) {
                    result.isCharging = bundle.getBoolean("charging_status");
                } else if (dataItem.getType() == DataItem.ITEM_SLEEP.getType()) {
                    result.isSleeping = bundle.getBoolean("sleep_status");
                } else if (dataItem.getType() == DataItem.ITEM_WEARING.getType()) {
                    result.isWearing = bundle.getBoolean("wearing_status");
                } else if (dataItem.getType() == DataItem.ITEM_BATTERY.getType()) {
                    // A missing key reads as 0 here and as false in the getBoolean branches above.
                    result.battery = bundle.getInt("battery_status");
                }
                ((SwitchingDelegate) QueryDataTask.this.completion).setResult(result);
            }
        });
    }
}
