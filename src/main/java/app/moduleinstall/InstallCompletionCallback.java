/*
 * Finishing callback for a module install request. It stores any non-null response in the shared
 * AtomicReference, then completes the task with a null result on success or an API exception built
 * from the Status on failure. Finally, it unregisters the install status listener when the request
 * failed or when the response's zaa() returns true.
 */
package app.moduleinstall;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ListenerHolders;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.common.moduleinstall.InstallStatusListener;
import com.google.android.gms.common.moduleinstall.ModuleInstallResponse;
import com.google.android.gms.common.moduleinstall.internal.zaa;
import com.google.android.gms.common.moduleinstall.internal.zay;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.atomic.AtomicReference;

public final class InstallCompletionCallback extends zaa {
  public final zay installHelper;
  public final InstallStatusListener listener;
  public final AtomicReference responseRef;
  public final TaskCompletionSource taskSource;

  @Override
  public final void zad(Status status, ModuleInstallResponse response) {
    if (response != null) {
      this.responseRef.set(response);
    }

    TaskUtil.trySetResultOrApiException(status, null, this.taskSource);
    // A success with no response, or with a response whose zaa() is false, leaves the listener
    // registered; the key is rebuilt from the same listener object and the "InstallStatusListener"
    // tag.
    if (!status.isSuccess() || response != null && response.zaa()) {
      this.installHelper.doUnregisterEventListener(ListenerHolders.createListenerKey(this.listener, "InstallStatusListener"), 27306);
    }
  }

  public InstallCompletionCallback(zay installHelper, AtomicReference responseRef, TaskCompletionSource taskSource, InstallStatusListener listener) {
    this.installHelper = installHelper;
    this.responseRef = responseRef;
    this.taskSource = taskSource;
    this.listener = listener;
  }
}
