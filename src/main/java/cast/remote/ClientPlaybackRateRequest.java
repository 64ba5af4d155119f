/*
 * Stores a client, a playback rate and custom JSON, and a() forwards them to zzE on the object
 * that RemoteMediaClient.zzd returns for the client.
 */
package cast.remote;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.internal.zzaq;

import org.json.JSONObject;

public final class ClientPlaybackRateRequest extends com.google.android.gms.cast.framework.media.f_2 {
    public final RemoteMediaClient client;
    public final double playbackRate;
    public final JSONObject customData;

    public ClientPlaybackRateRequest(RemoteMediaClient client, double playbackRate, JSONObject customData) {
        super(client, false);
        this.client = client;
        this.playbackRate = playbackRate;
        this.customData = customData;
    }

    @Override
    public final void a() throws zzaq {
        RemoteMediaClient.zzd(client).zzE(this.b(), this.playbackRate, this.customData);
    }
}
