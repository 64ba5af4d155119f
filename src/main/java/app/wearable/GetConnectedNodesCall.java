/*
 * Result callback that builds a GetConnectedNodesResult from a zzec. The status comes from
 * zzgp.zza applied to zza, and the nodes are copied into a fresh list.
 */
package app.wearable;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.internal.zzec;
import com.google.android.gms.wearable.internal.zzfn;
import com.google.android.gms.wearable.internal.zzgp;

import java.util.ArrayList;

public final class GetConnectedNodesCall extends ResultHolderCallback<NodeApi.GetConnectedNodesResult> {
  public GetConnectedNodesCall(BaseImplementation.ResultHolder<NodeApi.GetConnectedNodesResult> holder) {
    super(holder);
  }

  @Override
  public final void zzo(zzec dataHolders) {
    ArrayList nodes = new ArrayList();
    // A null zzb gives an empty list, so the delivered result never holds a null node list.
    if (dataHolders.zzb != null) {
      nodes.addAll(dataHolders.zzb);
    }

    this.deliverResult(new zzfn(zzgp.zza(dataHolders.zza), nodes));
  }
}
