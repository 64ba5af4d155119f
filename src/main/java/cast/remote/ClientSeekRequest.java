/*
 * Stores a client, an item id, a position and custom JSON, and a() calls zzA on the object that
 * RemoteMediaClient.zzd returns for the client.
 */
package cast.remote;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import org.json.JSONObject;

public final class ClientSeekRequest extends com.google.android.gms.cast.framework.media.f_2 {
    public final RemoteMediaClient client;
    public final int itemId;
    public final long position;
    public final JSONObject customData;

    public ClientSeekRequest(RemoteMediaClient client, int itemId, long position, JSONObject customData) {
        super(client, false);
        this.client = client;
        this.itemId = itemId;
        this.position = position;
        this.customData = customData;
    }

    @Override
    public final void a() {
        // The item id and position take zzA's second and third slots, which the other zzA callers
        // here fill with 0 and -1L.
        RemoteMediaClient.zzd(client).zzA(this.b(), this.itemId, this.position, null, 0, null, null, this.customData);
    }
}
