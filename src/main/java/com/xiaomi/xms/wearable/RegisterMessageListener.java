/*
 * Registers an OnMessageReceivedListener for messages on path with the wearable service, and
 * refuses while apiClient.messageListener is already set. Two binder stubs go out: the
 * IMessageListener forwards each incoming message to the listener, and the IMessageCallback
 * reports whether registration worked. apiClient.messageListener also serves as the registered
 * flag that UnregisterMessageListener checks.
 */
package com.xiaomi.xms.wearable;

import android.os.RemoteException;

import com.xiaomi.xms.wearable.exception.ExceptionUtil;
import com.xiaomi.xms.wearable.message.IMessageCallback;
import com.xiaomi.xms.wearable.message.IMessageListener;
import com.xiaomi.xms.wearable.message.OnMessageReceivedListener;
import runner.TaskRunnable;

public final class RegisterMessageListener
        extends TaskRunnable {

  public final ApiClient apiClient;

  public final String path;

  public final OnMessageReceivedListener listener;

  public RegisterMessageListener(
          ApiClient apiClient, String path, OnMessageReceivedListener listener) {
    this.apiClient = apiClient;
    this.path = path;
    this.listener = listener;
  }

  @Override
  public void run()
          throws RemoteException {

    // If user has registered listener, we should notice him.
    if (apiClient.messageListener != null) {
      target.setException(new IllegalStateException("you have registered"));
      // Returning here skips the remote call, so the service is not asked for a second
      // registration.
      return;
    }

    apiClient.wearableService.registerMessageListener(path, new IMessageListener.Stub() {
      @Override
      public void onMessageReceived(
              String fromNode, byte[] message) {
        listener.onMessageReceived(fromNode, message);
      }
    }, new IMessageCallback.Stub() {
      @Override
      public void onMessageSent(Status status) {
        if (status.isSuccess()) {
          target.setResult(null);
          // The listener is recorded only after the service reports success, so a failed
          // registration leaves the field null and a retry is allowed.
          apiClient.messageListener = listener;
          return;
        }

        Exception exception = ExceptionUtil
                .convertStatusToException(status);
        if (exception != null) {
          target.setException(exception);
        } else {
          target.setException(
                  new Exception("registerMessageListener failed"));
        }
      }
    });
  }
}
