/*
 * Forwards each module install status update to the listener kept in a ListenerHolder, wrapping
 * the update in an InstallStatusNotifier so the holder can invoke the listener with it.
 */
package app.moduleinstall;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.moduleinstall.ModuleInstallStatusUpdate;
import com.google.android.gms.common.moduleinstall.internal.zag;

public final class InstallStatusCallback extends zag {
  public final ListenerHolder listenerHolder;

  @Override
  public final void zab(ModuleInstallStatusUpdate update) {
    this.listenerHolder.notifyListener(new InstallStatusNotifier(update));
  }

  public InstallStatusCallback(ListenerHolder listenerHolder) {
    this.listenerHolder = listenerHolder;
  }
}
