/*
 * Implements zzat for a client. zza hands out increasing ids from an AtomicLong. zzb sends a
 * namespace and a message through the session's zzh and attaches a zzbg failure listener that
 * carries the request id; it throws IllegalStateException when no session is set.
 */
package cast.remote;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.zzbg;
import com.google.android.gms.cast.internal.CastUtils;
import com.google.android.gms.cast.internal.zzat;
import com.google.android.gms.cast.zzr;

import java.util.concurrent.atomic.AtomicLong;

public final class RemoteRequestSender implements zzat {
	public final RemoteMediaClient client;
	public zzr session;
	public final AtomicLong requestId;

	public RemoteRequestSender(RemoteMediaClient client) {
		this.client = client;
		// Worked example: if CastUtils.zzb() returned 0x12345, the mask keeps 0x2345 = 9029, and
		// multiplying by 10000 gives 90290000; the seed can range from 0 to 655350000.
		this.requestId = new AtomicLong((CastUtils.zzb() & 0xFFFFL) * 10000L);
	}

	@Override
	public final long zza() {
		return requestId.getAndIncrement();
	}

	@Override
	public final void zzb(String namespace, String message, long requestId, String senderId) {
		// The field is read once into a local, so a concurrent reset cannot null it between the
		// check and the call.
		zzr session = this.session;
		if (session == null) {
			throw new IllegalStateException("Device is not connected");
		} else {
			session.zzh(namespace, message).addOnFailureListener(new zzbg(this, requestId));
		}
	}
}
