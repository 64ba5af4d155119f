/*
 * Wearable API call that passes a data listener to the client's zzx. The listener field is final,
 * so unlike the removal calls this object keeps it for its whole lifetime.
 */
package app.wearable;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.internal.zzhv;

public final class DataListenerRequest extends WearableApiCall {
  public final DataApi.DataListener listener;

  public DataListenerRequest(GoogleApiClient client, DataApi.DataListener listener) {
    super(client);
    this.listener = listener;
  }

  @Override
  public final void doExecute(Api.AnyClient client) {
    ((zzhv) client).zzx(this, this.listener);
  }

  @Override
  public final Result createFailedResult(Status status) {
    // The Status itself serves as the failed Result.
    return status;
  }
}
