/*
 * Sends a byte payload to a node through the client's service and completes this task from the
 * callback's status rather than from execute. Success yields a null result; any other status
 * becomes an exception.
 */
package com.xiaomi.xms.wearable;

import android.os.RemoteException;

import adapter.SwitchingDelegate;
import com.xiaomi.xms.wearable.exception.ExceptionUtil;
import com.xiaomi.xms.wearable.message.IMessageCallback;
import tasks.TaskRunnable;

public final class SendMessageTask extends TaskRunnable {
    public final ApiClient client;
    public final String nodeId;
    public final byte[] payload;

    public SendMessageTask(ApiClient client, String nodeId, byte[] payload) {
        this.client = client;
        this.nodeId = nodeId;
        this.payload = payload;
    }

    @Override
    public final void execute() throws RemoteException {
        this.client.service.sendMessage(this.nodeId, this.payload, new IMessageCallback.Stub() {
            @Override
            public final void onMessageSent(Status status) {
                if (status.isSuccess()) {
                    ((SwitchingDelegate) SendMessageTask.this.completion).setResult(null);
                    return;
                }
                // A null conversion falls back to a generic exception, so every non-success status
                // fails the task and none leaves it pending.
                Exception exception = ExceptionUtil.convertStatusToException(status);
                if (exception != null) {
                    ((SwitchingDelegate) SendMessageTask.this.completion).setException(exception);
                } else {
                    ((SwitchingDelegate) SendMessageTask.this.completion).setException(new Exception("sendMessage failed"));
                }
            }
        });
    }
}
