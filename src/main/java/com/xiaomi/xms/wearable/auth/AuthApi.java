/*
 * Public entry point for permission work: each method wraps its arguments in a task object and
 * passes it to TaskUtils.execute, returning the Task that the task's target completes. The remote
 * device ID is passed on as the node ID.
 */
package com.xiaomi.xms.wearable.auth;

import android.content.Context;

import taskutils.TaskUtils;
import com.xiaomi.xms.wearable.CheckPermission;
import com.xiaomi.xms.wearable.RequestPermissions;
import com.xiaomi.xms.wearable.WearableApi;
import com.xiaomi.xms.wearable.tasks.Task;

public class AuthApi
        extends WearableApi {

  public AuthApi(Context context) {
    super(context);
  }

  public Task<Boolean> checkPermission(
          String remoteDeviceID, Permission permission) {
    return TaskUtils.execute(
            new CheckPermission(apiClient, remoteDeviceID, permission));
  }

  public Task<boolean[]> checkPermissions(
          String remoteDeviceID, Permission[] permissions) {
    return TaskUtils.execute(
            new com.xiaomi.xms.wearable.CheckPermissions(apiClient, remoteDeviceID, permissions));
  }

  /**
   * Varargs let callers pass one or several permissions; they arrive as the array that
   * RequestPermissions sends.
   */
  public Task<Permission[]> requestPermission(
          String remoteDeviceID, Permission... permissions) {
    return TaskUtils.execute(
            new RequestPermissions(apiClient, remoteDeviceID, permissions));
  }
}
