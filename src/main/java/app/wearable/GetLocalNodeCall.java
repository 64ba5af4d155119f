/*
 * Result callback that delivers a zzfu built from a zzdw: its status comes from zzgp.zza applied
 * to zza, and zzb is passed through unchanged.
 */
package app.wearable;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.wearable.internal.zzdw;
import com.google.android.gms.wearable.internal.zzfu;
import com.google.android.gms.wearable.internal.zzgp;

public final class GetLocalNodeCall extends ResultHolderCallback<zzfu> {
  public GetLocalNodeCall(BaseImplementation.ResultHolder<zzfu> holder) {
    super(holder);
  }

  @Override
  public final void zzp(zzdw dataHolder) {
    this.deliverResult(new zzfu(zzgp.zza(dataHolder.zza), dataHolder.zzb));
  }
}
