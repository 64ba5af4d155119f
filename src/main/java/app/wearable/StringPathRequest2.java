/*
 * Wearable API call that sends a path to the bound zzeu service's zzr and routes the reply through
 * a NodeCallback wrapping this call. StringPathRequest uses zzq and a RequestCallback with the
 * same path. A failure yields a zzt that holds only the Status.
 */
package app.wearable;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.wearable.internal.zzeu;
import com.google.android.gms.wearable.internal.zzhv;
import com.google.android.gms.wearable.internal.zzt;

public final class StringPathRequest2 extends WearableApiCall {
  public final String path;

  public StringPathRequest2(GoogleApiClient client, String path) {
    super(client);
    this.path = path;
  }

  @Override
  public final void doExecute(Api.AnyClient client) {
    // The zzhv cast is held as a BaseGmsClient because getService, which returns the bound service
    // cast to zzeu below, is called through that type.
    BaseGmsClient baseGmsClient = (zzhv)client;
    String path =  this.path;
    ((zzeu) baseGmsClient.getService()).zzr(new NodeCallback(this), path);
  }

  @Override
  public final Result createFailedResult(Status status) {
    return new zzt(status);
  }
}
