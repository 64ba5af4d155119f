/*
 * Stores a client, a queue item array, a start index and custom JSON, and a() passes them to zzw
 * on the object that RemoteMediaClient.zzd returns for the client.
 */
package cast.remote;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import org.json.JSONObject;

public final class ClientQueueLoadRequest extends com.google.android.gms.cast.framework.media.f_2 {
    public final RemoteMediaClient client;
    public final MediaQueueItem[] items;
    public final int startIndex;
    public final JSONObject customData;

    public ClientQueueLoadRequest(RemoteMediaClient client, MediaQueueItem[] items, int startIndex, JSONObject customData) {
        super(client, false);
        this.client = client;
        this.items = items;
        this.startIndex = startIndex;
        this.customData = customData;
    }

    @Override
    public final void a() {
        // The remaining zzw slots are fixed at 0, -1 and -1L; ClientSingleItemRequest makes the
        // same call with 0, 0 and a caller-given position instead.
        RemoteMediaClient.zzd(client).zzw(this.b(), this.items, this.startIndex, 0, -1, -1L, this.customData);
    }
}
