/*
 * Stores a client, one track id and custom JSON, and a() forwards them to zzy on the object that
 * RemoteMediaClient.zzd returns for that client.
 */
package cast.remote;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import org.json.JSONObject;

public final class ClientActiveTrackRequest extends com.google.android.gms.cast.framework.media.f_2 {
	public final RemoteMediaClient client;
	public final int trackId;
    public final JSONObject customData;

    public ClientActiveTrackRequest(RemoteMediaClient client, int trackId, JSONObject customData) {
        super(client, false);
        this.client = client;
        this.trackId = trackId;
        this.customData = customData;
    }

    @Override
    public final void a() {
        // zzy takes an int[], so the single id is wrapped in a new one-element array.
        RemoteMediaClient.zzd(client).zzy(this.b(), new int[]{this.trackId}, this.customData);
    }
}
