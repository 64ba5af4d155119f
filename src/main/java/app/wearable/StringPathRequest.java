/*
 * Wearable API call that sends a path to the bound zzeu service's zzq and routes the reply through
 * a RequestCallback wrapping this call. A failure yields a zzt that holds only the Status.
 */
package app.wearable;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.internal.zzeu;
import com.google.android.gms.wearable.internal.zzhv;
import com.google.android.gms.wearable.internal.zzt;

public final class StringPathRequest extends WearableApiCall {
  public final String path;

  public StringPathRequest(GoogleApiClient client, String path) {
    super(client);
    this.path = path;
  }

  @Override
  public final void doExecute(Api.AnyClient client) {
    ((zzeu) ((zzhv) client).getService()).zzq(new RequestCallback(this), this.path);
  }

  @Override
  public final Result createFailedResult(Status status) {
    return new zzt(status);
  }
}
