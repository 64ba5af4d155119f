/*
 * Plain ChannelApi.OpenChannelResult holding a Status and a Channel. The Status is required at
 * construction, while the channel may be null, as in NodeAndPathRequest's failure result.
 */
package app.wearable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.wearable.Channel;
import com.google.android.gms.wearable.ChannelApi;

public final class OpenChannelResultImpl implements ChannelApi.OpenChannelResult {
  public final Status status;
  public final Channel channel;

  public OpenChannelResultImpl(Status status, Channel channel) {
    // A null status throws here, so getStatus never returns null.
    this.status = Preconditions.checkNotNull(status);
    this.channel = channel;
  }

  @Override
  public final Channel getChannel() {
    return this.channel;
  }

  @Override
  public final Status getStatus() {
    return this.status;
  }
}
