/*
 * Completes a TaskCompletionSource from one of two zaa callbacks, using TaskUtil to set a result
 * on a successful Status or an API exception on a failed one. The callback that responseCode does
 * not select falls through to the zaa implementation.
 */
package app.moduleinstall;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.common.moduleinstall.ModuleInstallIntentResponse;
import com.google.android.gms.common.moduleinstall.internal.zaa;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class IntentOrAvailabilityCallback extends zaa {
  // Selects which callback completes the task: 0 for zab, 1 for zac.
  public final int responseCode;
  public final TaskCompletionSource taskSource;

  @Override
  public final void zac(Status status, ModuleInstallIntentResponse response) {
    switch(this.responseCode) {
      case 1:
        TaskUtil.trySetResultOrApiException(status, response, this.taskSource);
        return;
      default:
        // Any code other than 1, including 0, defers to the superclass here.
        super.zac(status, response);
    }
  }

  @Override
  public final void zab(Status status) {
    switch(this.responseCode) {
      case 0:
        TaskUtil.trySetResultOrApiException(status, null, this.taskSource);
        return;
      default:
        // Any code other than 0 defers to the superclass, so with a value outside 0 and 1 neither
        // override touches the task.
        super.zab(status);
    }
  }

  public IntentOrAvailabilityCallback(TaskCompletionSource taskSource, int responseCode) {
    this.responseCode = responseCode;
    this.taskSource = taskSource;
  }
}
