/*
 * Binder status callback that completes its task with a null result on a successful Status, or
 * with an API exception from the Status otherwise; BooleanStatusCallback does the same but yields
 * true.
 */
package app.moduleinstall;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.IStatusCallback;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class VoidStatusCallback extends IStatusCallback.Stub {
  public final TaskCompletionSource taskSource;

  @Override
  public final void onResult(Status status) {
    TaskUtil.trySetResultOrApiException(status, null, this.taskSource);
  }

  public VoidStatusCallback(TaskCompletionSource taskSource) {
    this.taskSource = taskSource;
  }
}
