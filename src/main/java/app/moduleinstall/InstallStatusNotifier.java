/*
 * Notifier handed to a ListenerHolder: it casts the held listener to InstallStatusListener and
 * passes it the update stored at construction, so one notifier carries exactly one update.
 */
package app.moduleinstall;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.moduleinstall.InstallStatusListener;
import com.google.android.gms.common.moduleinstall.ModuleInstallStatusUpdate;

public final class InstallStatusNotifier implements ListenerHolder.Notifier {
  public final ModuleInstallStatusUpdate update;

  @Override
  public final void notifyListener(Object listener) {
    ((InstallStatusListener) listener).onInstallStatusUpdated(this.update);
  }

  /**
   * A failed delivery is ignored here; nothing is retried or reported.
   */
  @Override
  public final void onNotifyListenerFailed() {
  }

  public InstallStatusNotifier(ModuleInstallStatusUpdate update) {
    this.update = update;
  }
}
