/*
 * ListenerRegistrar for data listeners: register casts the listener to DataApi.DataListener and
 * passes it, the result holder, the listener holder and the stored intent filters to the client's
 * zzt.
 */
package app.wearable;

import android.content.IntentFilter;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.internal.zzhv;

public final class DataListenerRegistration implements ListenerRegistrar {
  public final IntentFilter[] filters;

  public DataListenerRegistration(IntentFilter[] filters) {
    this.filters = filters;
  }

  @Override
  public final void register(zzhv client, BaseImplementation.ResultHolder holder, Object dataListener, ListenerHolder listenerHolder) {
    // A listener of any other type fails this cast with ClassCastException.
    client.zzt(holder, (DataApi.DataListener) dataListener, listenerHolder, this.filters);
  }
}
