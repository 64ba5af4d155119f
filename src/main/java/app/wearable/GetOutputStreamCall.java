/*
 * Result callback for opening a channel's output stream. When a descriptor arrives, it is wrapped
 * in an auto-closing stream and a zzbn, and a ChannelOutputStreamListener is registered on the
 * channel. A GetOutputStreamResultImpl is then delivered with a Status built from the zza code.
 */
package app.wearable;

import android.os.ParcelFileDescriptor;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.wearable.Channel;
import com.google.android.gms.wearable.internal.zzbn;
import com.google.android.gms.wearable.internal.zzbs;
import com.google.android.gms.wearable.internal.zzdo;

public final class GetOutputStreamCall extends ResultHolderCallback<Channel.GetOutputStreamResult> {
  public final zzbs channelImpl;

  public GetOutputStreamCall(BaseImplementation.ResultHolder<Channel.GetOutputStreamResult> holder, zzbs channelImpl) {
    super(holder);
    this.channelImpl = Preconditions.checkNotNull(channelImpl);
  }

  @Override
  public final void zzu(zzdo dataHolder) {
    zzbn outputStream;
    if (dataHolder.zzb != null) {
      // AutoCloseOutputStream closes the ParcelFileDescriptor when the stream is closed, so the
      // caller owns the descriptor through the returned stream.
      outputStream = new zzbn(new ParcelFileDescriptor.AutoCloseOutputStream(dataHolder.zzb));
      this.channelImpl.zzb(new ChannelOutputStreamListener(outputStream));
    } else {
      // With no descriptor, only the status is delivered and the stream is null; no listener is
      // registered on the channel.
      outputStream = null;
    }

    this.deliverResult(new GetOutputStreamResultImpl(new Status(dataHolder.zza), outputStream));
  }

}
