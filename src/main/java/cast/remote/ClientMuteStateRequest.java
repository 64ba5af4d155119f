/*
 * Stores a client, a mute flag and custom JSON, and a() passes the flag and the JSON, after the
 * value of b(), to zzF on the object that RemoteMediaClient.zzd returns for the client.
 */
package cast.remote;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import org.json.JSONObject;

public final class ClientMuteStateRequest extends com.google.android.gms.cast.framework.media.f_2 {
    public final RemoteMediaClient client;
    public final boolean muted;
    public final JSONObject customData;

    public ClientMuteStateRequest(RemoteMediaClient client, boolean muted, JSONObject customData) {
        super(client, false);
        this.client = client;
        this.muted = muted;
        this.customData = customData;
    }

    @Override
    public final void a() {
        RemoteMediaClient.zzd(client).zzF(this.b(), this.muted, this.customData);
    }
}
