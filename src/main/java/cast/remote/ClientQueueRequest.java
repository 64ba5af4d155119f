/*
 * Stores a client, a queue item array and custom JSON, and a() calls zzA on the object that
 * RemoteMediaClient.zzd returns for the client.
 */
package cast.remote;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import org.json.JSONObject;

public final class ClientQueueRequest extends com.google.android.gms.cast.framework.media.f_2 {
    public final RemoteMediaClient client;
    public final MediaQueueItem[] items;
    public final JSONObject customData;

    public ClientQueueRequest(RemoteMediaClient client, MediaQueueItem[] items, JSONObject customData) {
        super(client, false);
        this.client = client;
        this.items = items;
        this.customData = customData;
    }

    @Override
    public final void a() {
        // The items fill zzA's fourth slot; the other fixed slots stay at 0, -1L, 0, null and
        // null.
        RemoteMediaClient.zzd(client).zzA(this.b(), 0, -1L, this.items, 0, null, null, this.customData);
    }
}
