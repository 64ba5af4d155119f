/*
 * Wearable API call built around a data item's asset. doExecute creates an Asset by reference from
 * the item's id and passes it, together with this call, to the client's zzq. On failure, the
 * result is a zzci that holds the Status and a null second value.
 */
package app.wearable;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataItemAsset;
import com.google.android.gms.wearable.internal.zzci;
import com.google.android.gms.wearable.internal.zzhv;

public final class AssetFdRequest extends WearableApiCall {
  public final DataItemAsset asset;

  public AssetFdRequest(GoogleApiClient client, DataItemAsset asset) {
    super(client);
    this.asset = asset;
  }

  @Override
  public final void doExecute(Api.AnyClient client) {
    ((zzhv) client).zzq(this, Asset.createFromRef(this.asset.getId()));
  }

  @Override
  public final Result createFailedResult(Status status) {
    return new zzci(status, null);
  }
}
