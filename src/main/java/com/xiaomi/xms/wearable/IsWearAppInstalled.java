/*
 * Asks the wearable service whether the wear app for packageName is installed and completes target
 * with the boolean answer. A false answer is a normal result; only onFailure produces an
 * exception.
 */
package com.xiaomi.xms.wearable;

import android.os.RemoteException;

import com.xiaomi.xms.wearable.exception.ExceptionUtil;
import com.xiaomi.xms.wearable.node.IWearAppInstalledCallback;
import runner.TaskRunnable;

public final class IsWearAppInstalled
        extends TaskRunnable {

  public final ApiClient apiClient;

  public final String packageName;

  public IsWearAppInstalled(ApiClient apiClient, String packageName) {
    this.apiClient = apiClient;
    this.packageName = packageName;
  }

  @Override
  public void run()
          throws RemoteException {

    apiClient.wearableService.isWearAppInstalled(packageName, new IWearAppInstalledCallback.Stub() {
      @Override
      public void onWearAppInstalled(boolean isWearAppInstalled) {
        target.setResult(isWearAppInstalled);
      }

      @Override
      public void onFailure(Status status) {

        // convertStatusToException may return null; the fallback exception keeps target from being
        // left without an outcome.
        Exception exception = ExceptionUtil
                .convertStatusToException(status);
        if (exception != null) {
          target.setException(exception);
        } else {
          target.setException(new Exception("get isWearAppInstalled failed"));
        }
      }
    });

  }
}
