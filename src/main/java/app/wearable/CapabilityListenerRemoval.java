/*
 * Wearable API call that passes a capability listener to the client's zzz and then drops its own
 * reference to it.
 */
package app.wearable;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.internal.zzhv;

public final class CapabilityListenerRemoval extends WearableApiCall {
  public CapabilityApi.CapabilityListener listener;

  public CapabilityListenerRemoval(GoogleApiClient client, CapabilityApi.CapabilityListener listener) {
    super(client);
    this.listener = listener;
  }

  @Override
  public final void doExecute(Api.AnyClient client) {
    ((zzhv) client).zzz(this, this.listener);
    // Clearing the field here and in createFailedResult means this call object stops keeping the
    // listener reachable, whichever way the call ends.
    this.listener = null;
  }

  @Override
  public final Result createFailedResult(Status status) {
    this.listener = null;
    // The Status itself serves as the failed Result.
    return status;
  }
}
