/*
 * Checks, through the bond service held by the ApiClient, whether one permission is granted on
 * node nodeId, and reports the answer through the inherited target. run makes one remote call and
 * hands it a callback; the boolean from onPermissionGranted becomes the result, while onFailure
 * turns the Status into an exception.
 */
package com.xiaomi.xms.wearable;

import android.os.RemoteException;

import com.xiaomi.xms.wearable.auth.IPermissionCheckCallback;
import com.xiaomi.xms.wearable.auth.Permission;
import com.xiaomi.xms.wearable.exception.ExceptionUtil;
import runner.TaskRunnable;

public final class CheckPermission
        extends TaskRunnable {

  public final ApiClient apiClient;

  public final String nodeId;

  public final Permission permission;

  public CheckPermission(
          ApiClient apiClient, String nodeId, Permission permission) {
    this.apiClient = apiClient;
    this.nodeId = nodeId;
    this.permission = permission;
  }

  @Override
  public void run()
          throws RemoteException {
    // run needs the bond service to be set; without it run throws instead of reporting through
    // target.
    if (apiClient.bondService == null) {
      throw new IllegalStateException("not bond");
    }

    apiClient.bondService.checkPermission(nodeId, permission, new IPermissionCheckCallback.Stub() {
      @Override
      public void onFailure(Status status) {
        Exception exception = ExceptionUtil.convertStatusToException(status);
        // ExceptionUtil can return null for a status; the fallback still fails the task, with a
        // message naming the permission.
        if (exception != null) {
          target.setException(exception);
        } else {
          target.setException(
                  new Exception("checkPermission " + permission.getName() + " failed"));
        }
      }

      @Override
      public void onPermissionGranted(boolean granted) {
        target.setResult(granted);
      }
    });
  }
}
