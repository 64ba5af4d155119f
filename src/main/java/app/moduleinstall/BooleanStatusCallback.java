/*
 * Binder status callback that completes its task with Boolean true when the reported Status is
 * successful, and otherwise fails the task through TaskUtil with an API exception built from that
 * Status.
 */
package app.moduleinstall;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.IStatusCallback;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class BooleanStatusCallback extends IStatusCallback.Stub {
  public final TaskCompletionSource taskSource;

  public BooleanStatusCallback(TaskCompletionSource taskSource) {
    this.taskSource = taskSource;
  }

  @Override
  public final void onResult(Status status) {
    TaskUtil.trySetResultOrApiException(status, Boolean.valueOf(true), this.taskSource);
  }
}
