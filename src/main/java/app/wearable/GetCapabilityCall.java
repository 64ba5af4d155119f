/*
 * Result callback that turns a zzdk into a GetCapabilityResult. It converts the zzdk's zza with
 * zzgp.zza and wraps zzb in a zzv only when zzb is present, so a missing zzb reaches the zzx
 * result as null.
 */
package app.wearable;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.internal.zzdk;
import com.google.android.gms.wearable.internal.zzgp;
import com.google.android.gms.wearable.internal.zzv;
import com.google.android.gms.wearable.internal.zzx;

public final class GetCapabilityCall extends ResultHolderCallback<CapabilityApi.GetCapabilityResult> {
  public GetCapabilityCall(BaseImplementation.ResultHolder<CapabilityApi.GetCapabilityResult> holder) {
    super(holder);
  }

  @Override
  public final void zzz(zzdk dataHolder) {
    this.deliverResult(new zzx(zzgp.zza(dataHolder.zza), dataHolder.zzb == null ? null : new zzv(dataHolder.zzb)));
  }
}
