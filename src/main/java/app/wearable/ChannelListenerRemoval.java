/*
 * Wearable API call that passes a channel listener and a path to the client's zzA. After the call
 * is sent, or when it fails, it drops its reference to the listener.
 */
package app.wearable;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.wearable.ChannelApi;
import com.google.android.gms.wearable.internal.zzhv;

public final class ChannelListenerRemoval extends WearableApiCall {
  public ChannelApi.ChannelListener listener;
  public final String path;

  public ChannelListenerRemoval(GoogleApiClient client, ChannelApi.ChannelListener listener, String path) {
    super(client);
    // A null listener is rejected at construction, while path is stored as given without any
    // check.
    this.listener = Preconditions.checkNotNull(listener);
    this.path = path;
  }

  @Override
  public final void doExecute(Api.AnyClient client) {
    ((zzhv) client).zzA(this, this.listener, this.path);
    // Clearing the listener after hand-off, and again on failure, keeps this call object from
    // holding it once the call has ended.
    this.listener = null;
  }

  @Override
  public final Result createFailedResult(Status status) {
    this.listener = null;
    return status;
  }
}
