/*
 * Removes the message registration for path from the wearable service, the reverse of
 * RegisterMessageListener. It refuses to run when apiClient.messageListener is null, and clears
 * that field only after the service reports success.
 */
package com.xiaomi.xms.wearable;

import android.os.RemoteException;

import com.xiaomi.xms.wearable.exception.ExceptionUtil;
import com.xiaomi.xms.wearable.message.IMessageCallback;
import runner.TaskRunnable;

public final class UnregisterMessageListener extends TaskRunnable {

  public final ApiClient apiClient;

  public final String path;

  public UnregisterMessageListener(ApiClient apiClient, String path) {
    this.apiClient = apiClient;
    this.path = path;
  }

  @Override
  public void run()
          throws RemoteException {
    // The guard relies on the field set by RegisterMessageListener; the path is not compared, so
    // any path is sent once some listener is registered.
    if (apiClient.messageListener == null) {
      target.setException(new IllegalStateException("you have not registered"));
      return;
    }

    apiClient.wearableService.unregisterMessageListener(path, new IMessageCallback.Stub() {
      @Override
      public void onMessageSent(Status status) {
        if (status.isSuccess()) {
          target.setResult(null);
          apiClient.messageListener = null;
          return;
        }

        Exception exception = ExceptionUtil
                .convertStatusToException(status);
        if (exception != null) {
          target.setException(exception);
        } else {
          target.setException(
                  new Exception("unregisterMessageListener failed"));
        }
      }
    });
  }
}
