/*
 * Asks the wearable service to launch app packageName on node nodeId. Success and failure arrive
 * through one callback carrying a Status, so onWearAppLaunched branches on isSuccess itself.
 */
package com.xiaomi.xms.wearable;

import android.os.RemoteException;

import com.xiaomi.xms.wearable.exception.ExceptionUtil;
import com.xiaomi.xms.wearable.node.IWearAppLaunchedCallback;
import runner.TaskRunnable;

public final class LaunchWearApp
        extends TaskRunnable {

  public final ApiClient apiClient;

  public final String nodeId;

  public final String packageName;

  public LaunchWearApp(ApiClient apiClient, String nodeId, String packageName) {
    this.apiClient = apiClient;
    this.nodeId = nodeId;
    this.packageName = packageName;
  }

  @Override
  public void run()
          throws RemoteException {

    apiClient.wearableService.launchWearApp(nodeId, packageName, new IWearAppLaunchedCallback.Stub() {
      @Override
      public void onWearAppLaunched(Status status) {

        if (status.isSuccess()) {
          // A launch has no payload, so success completes target with null.
          target.setResult(null);
        } else {

          // A failed status maps to an exception, with a generic one when the conversion returns
          // null.
          Exception exception = ExceptionUtil
                  .convertStatusToException(status);
          if (exception != null) {
            target.setException(exception);
          } else {
            target.setException(new Exception("launchWearApp failed"));
          }

        }
      }
    });
  }
}
