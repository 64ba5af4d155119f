/*
 * ListenerRegistrar for channel listeners: register casts the listener to
 * ChannelApi.ChannelListener and hands it to the client's zzw with the result holder, listener
 * holder, a null argument and the stored intent filters.
 */
package app.wearable;

import android.content.IntentFilter;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.wearable.ChannelApi;
import com.google.android.gms.wearable.internal.zzhv;

public final class ChannelListenerRegistration implements ListenerRegistrar {
  public final IntentFilter[] filters;

  public ChannelListenerRegistration(IntentFilter[] filters) {
    this.filters = filters;
  }

  @Override
  public final void register(zzhv client, BaseImplementation.ResultHolder holder, Object channelListener, ListenerHolder listenerHolder) {
    // A listener of any other type fails this cast with ClassCastException.
    client.zzw(holder, (ChannelApi.ChannelListener) channelListener, listenerHolder, null, this.filters);
  }
}
