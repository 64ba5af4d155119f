/*
 * Batch form of the single permission check: asks the bond service whether each permission in the
 * array is granted on node nodeId, and completes target with a boolean array or an exception.
 */
package com.xiaomi.xms.wearable;

import android.os.RemoteException;

import java.util.Arrays;

import com.xiaomi.xms.wearable.auth.IPermissionsCheckCallback;
import com.xiaomi.xms.wearable.auth.Permission;
import com.xiaomi.xms.wearable.exception.ExceptionUtil;
import runner.TaskRunnable;

public final class CheckPermissions
        extends TaskRunnable {

  public final ApiClient apiClient;

  public final String nodeId;

  public final Permission[] permissions;

  public CheckPermissions(
          ApiClient apiClient, String nodeId, Permission[] permissions) {
    this.apiClient = apiClient;
    this.nodeId = nodeId;
    this.permissions = permissions;
  }

  @Override
  public void run()
          throws RemoteException {
    // As in the single check, a missing bond service makes run throw rather than complete target.
    if (apiClient.bondService == null) {
      throw new IllegalStateException("not bond");
    }

    apiClient.bondService.checkPermissions(nodeId, permissions, new IPermissionsCheckCallback.Stub() {
      @Override
      public void onFailure(Status status) {
        Exception exception = ExceptionUtil.convertStatusToException(status);
        if (exception != null) {
          target.setException(exception);
        } else {
          // Arrays.toString lists every requested permission in the fallback message, and prints
          // null if the array is null.
          target.setException(
                  new Exception("checkPermission " + Arrays.toString(permissions) + " failed"));
        }
      }

      @Override
      public void onPermissionGranted(boolean[] granted) {
        target.setResult(granted);
      }
    });
  }
}
