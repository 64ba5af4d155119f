/*
 * Builds a NotificationData from title and message and asks the wearable service to send it to
 * node nodeId. The callback's Status decides the outcome: a success completes target with that
 * Status object, and any other status becomes an exception.
 */
package com.xiaomi.xms.wearable;

import android.os.RemoteException;

import com.xiaomi.xms.wearable.exception.ExceptionUtil;
import com.xiaomi.xms.wearable.notify.INotifyCallback;
import com.xiaomi.xms.wearable.notify.NotificationData;
import runner.TaskRunnable;

public final class SendNotification
        extends TaskRunnable {

  public final ApiClient apiClient;

  public final String title;

  public final String message;

  public final String nodeId;

  public SendNotification(
          ApiClient apiClient, String title, String message,
          String nodeId) {
    this.apiClient = apiClient;
    this.title = title;
    this.message = message;
    this.nodeId = nodeId;
  }

  @Override
  public void run()
          throws RemoteException {
    // The data object is rebuilt on each run from the stored fields, so title and message are
    // fixed when the task is created.
    NotificationData notificationData = new NotificationData();
    notificationData.setTitle(title);
    notificationData.setMessage(message);

    apiClient.wearableService.sendNotification(nodeId, notificationData, new INotifyCallback.Stub() {
      @Override
      public void onResult(Status status) {

        if (status.isSuccess()) {
          target.setResult(status);
        } else {
          Exception exception = ExceptionUtil.convertStatusToException(status);
          if (exception != null) {
            target.setException(exception);
          } else {
            target.setException(new Exception("send Notification failed"));
          }
        }
      }
    });
  }
}
