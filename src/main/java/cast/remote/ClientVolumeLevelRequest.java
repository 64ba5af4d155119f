/*
 * Stores a client, a double value and custom JSON, and a() forwards them, after the value of b(),
 * to zzG on the object that RemoteMediaClient.zzd returns for the client.
 */
package cast.remote;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import org.json.JSONObject;

public final class ClientVolumeLevelRequest extends com.google.android.gms.cast.framework.media.f_2 {
    public final RemoteMediaClient client;
    public final double volume;
    public final JSONObject customData;

    public ClientVolumeLevelRequest(RemoteMediaClient client, double volume, JSONObject customData) {
        super(client, false);
        this.client = client;
        this.volume = volume;
        this.customData = customData;
    }

    @Override
    public final void a() {
        RemoteMediaClient.zzd(client).zzG(this.b(), this.volume, this.customData);
    }
}
