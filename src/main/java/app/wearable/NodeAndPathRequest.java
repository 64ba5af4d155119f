/*
 * Wearable API call that sends a node id and a path straight to the bound zzeu service through
 * zzu. The reply is routed through a TwoStringCallback that wraps this call. A failure yields an
 * OpenChannelResultImpl carrying the Status and no channel.
 */
package app.wearable;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.internal.zzeu;
import com.google.android.gms.wearable.internal.zzhv;

public final class NodeAndPathRequest extends WearableApiCall {
  public final String nodeId;
  public final String path;

  public NodeAndPathRequest(GoogleApiClient client, String nodeId, String path) {
    super(client);
    this.nodeId = nodeId;
    this.path = path;
  }

  @Override
  public final void doExecute(Api.AnyClient client) {
    ((zzeu) ((zzhv) client).getService()).zzu(new TwoStringCallback(this), this.nodeId, this.path);
  }

  @Override
  public final Result createFailedResult(Status status) {
    return new OpenChannelResultImpl(status, null);
  }
}
