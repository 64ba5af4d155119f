/*
 * ListenerRegistrar for capability listeners: register casts the listener to
 * CapabilityApi.CapabilityListener and passes it, the result holder, the listener holder and the
 * stored intent filters to the client's zzv.
 */
package app.wearable;

import android.content.IntentFilter;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.internal.zzhv;

public final class CapabilityListenerRegistration implements ListenerRegistrar {
  public final IntentFilter[] filters;

  public CapabilityListenerRegistration(IntentFilter[] filters) {
    this.filters = filters;
  }

  @Override
  public final void register(zzhv client, BaseImplementation.ResultHolder holder, Object capabilityListener, ListenerHolder listenerHolder) {
    // A listener of any other type fails the cast with ClassCastException before the client is
    // called.
    client.zzv(holder, (CapabilityApi.CapabilityListener) capabilityListener, listenerHolder, this.filters);
  }
}
