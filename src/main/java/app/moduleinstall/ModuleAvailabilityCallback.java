/*
 * Completes the task with the ModuleAvailabilityResponse passed to zae when the Status succeeds,
 * or with an API exception built from the Status otherwise; zae is the only callback this class
 * overrides.
 */
package app.moduleinstall;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse;
import com.google.android.gms.common.moduleinstall.internal.zaa;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ModuleAvailabilityCallback extends zaa {
  public final TaskCompletionSource taskSource;

  @Override
  public final void zae(Status status, ModuleAvailabilityResponse response) {
    TaskUtil.trySetResultOrApiException(status, response, this.taskSource);
  }

  public ModuleAvailabilityCallback(TaskCompletionSource taskSource) {
    this.taskSource = taskSource;
  }
}
