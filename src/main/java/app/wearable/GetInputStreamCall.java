/*
 * Result callback for opening a channel's input stream. When a descriptor arrives, it is wrapped
 * in an auto-closing stream and a zzbl, and a ChannelInputStreamListener is registered on the
 * channel. A GetInputStreamResultImpl is then delivered with a Status built from the zza code.
 */
package app.wearable;

import android.os.ParcelFileDescriptor;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.wearable.Channel;
import com.google.android.gms.wearable.internal.zzbl;
import com.google.android.gms.wearable.internal.zzbs;
import com.google.android.gms.wearable.internal.zzdm;

public final class GetInputStreamCall extends ResultHolderCallback<Channel.GetInputStreamResult> {
  public final zzbs channelImpl;

  public GetInputStreamCall(BaseImplementation.ResultHolder<Channel.GetInputStreamResult> holder, zzbs channelImpl) {
    super(holder);
    this.channelImpl = Preconditions.checkNotNull(channelImpl);
  }

  @Override
  public final void zzt(zzdm dataHolder) {
    zzbl inputStream;
    if (dataHolder.zzb != null) {
      // AutoCloseInputStream closes the ParcelFileDescriptor when the stream is closed, so the
      // caller owns the descriptor through the returned stream.
      inputStream = new zzbl(new ParcelFileDescriptor.AutoCloseInputStream(dataHolder.zzb));
      this.channelImpl.zzb(new ChannelInputStreamListener(inputStream));
    } else {
      // With no descriptor, only the status is delivered and the stream is null; no listener is
      // registered on the channel.
      inputStream = null;
    }

    this.deliverResult(new GetInputStreamResultImpl(new Status(dataHolder.zza), inputStream));
  }
}
