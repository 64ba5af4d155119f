/*
 * Stores a client, an item id and custom JSON, and a() passes them to zzA on the object that
 * RemoteMediaClient.zzd returns for the client.
 */
package cast.remote;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import org.json.JSONObject;

public final class ClientActiveTracksRequest extends com.google.android.gms.cast.framework.media.f_2 {
	public final RemoteMediaClient client;
	public final int itemId;
    public final JSONObject customData;

    public ClientActiveTracksRequest(RemoteMediaClient client, int itemId, JSONObject customData) {
        super(client, false);
        this.client = client;
        this.itemId = itemId;
        this.customData = customData;
    }

    @Override
    public final void a() {
        // Of zzA's eight arguments, only the first, seventh and last carry values from this
        // object; the rest are fixed at 0, -1L or null.
        RemoteMediaClient.zzd(client).zzA(this.b(), 0, -1L, null, 0, null, this.itemId, this.customData);
    }
}
