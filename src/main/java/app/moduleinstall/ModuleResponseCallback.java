/*
 * Completes the task with the ModuleInstallResponse passed to zad on success, or fails it with an
 * API exception from the Status; unlike InstallCompletionCallback, it keeps no response reference
 * and unregisters no listener.
 */
package app.moduleinstall;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.common.moduleinstall.ModuleInstallResponse;
import com.google.android.gms.common.moduleinstall.internal.zaa;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ModuleResponseCallback extends zaa {
  public final TaskCompletionSource taskSource;

  @Override
  public final void zad(Status status, ModuleInstallResponse response) {
    TaskUtil.trySetResultOrApiException(status, response, this.taskSource);
  }

  public ModuleResponseCallback(TaskCompletionSource taskSource) {
    this.taskSource = taskSource;
  }
}
