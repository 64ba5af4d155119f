/*
 * Each run calls RemoteMediaClient.zzn with holder.e and holder.a, then posts itself again through
 * zza(holder.e).postDelayed with holder.b as the delay, so every run schedules the next one.
 */
package cast.remote;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.i_2;

import java.util.TimerTask;

public final class ProgressUpdateTask extends TimerTask {
	public final i_2 holder;

	public ProgressUpdateTask(i_2 holder) {
		super();
		this.holder = holder;
	}

	@Override
	public final void run() {
		RemoteMediaClient.zzn(holder.e, holder.a);
		RemoteMediaClient.zza(holder.e).postDelayed(this, holder.b);
	}
}
