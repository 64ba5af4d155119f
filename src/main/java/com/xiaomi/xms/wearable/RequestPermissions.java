/*
 * Asks the wearable service to request the given permissions on node nodeId and completes target
 * with the array of permissions the callback reports as granted.
 */
package com.xiaomi.xms.wearable;

import android.os.RemoteException;

import com.xiaomi.xms.wearable.auth.IPermissionCallback;
import com.xiaomi.xms.wearable.auth.Permission;
import com.xiaomi.xms.wearable.exception.ExceptionUtil;
import runner.TaskRunnable;

public final class RequestPermissions
        extends TaskRunnable {

  public final ApiClient apiClient;

  public final String nodeId;

  public final Permission[] permissions;

  public RequestPermissions(
          ApiClient apiClient, String nodeId, Permission[] permissions) {
    this.apiClient = apiClient;
    this.nodeId = nodeId;
    this.permissions = permissions;
  }

  @Override
  public void run()
          throws RemoteException {
    apiClient.wearableService.requestPermissions(nodeId, permissions, new IPermissionCallback.Stub() {
      @Override
      public void onFailure(Status status) {
        Exception exception = ExceptionUtil.convertStatusToException(status);
        if (exception != null) {
          target.setException(exception);
        } else {
          target.setException(
                  new Exception("requestPermissions failed"));
        }
      }

      @Override
      public void onPermissionGranted(Permission[] granted) {
        // A null or empty granted array counts as denial and fails the task, so a successful
        // result holds at least one permission; a partial grant, say two of three, still succeeds
        // with just those two.
        if (granted == null || granted.length == 0) {
          target.setException(new Exception(
                  "permission denied"));
        } else {
          target.setResult(granted);
        }
      }
    });
  }
}
