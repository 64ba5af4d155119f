/*
 * Stores a client, one queue item, a start index, a position and custom JSON, and a() calls zzw on
 * the object that RemoteMediaClient.zzd returns for the client.
 */
package cast.remote;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import org.json.JSONObject;

public final class ClientSingleItemRequest extends com.google.android.gms.cast.framework.media.f_2 {
    public final RemoteMediaClient client;
    public final MediaQueueItem item;
    public final int startIndex;
    public final long position;
    public final JSONObject customData;

    public ClientSingleItemRequest(RemoteMediaClient client, MediaQueueItem item, int startIndex, long position, JSONObject customData) {
        super(client, false);
        this.client = client;
        this.item = item;
        this.startIndex = startIndex;
        this.position = position;
        this.customData = customData;
    }

    @Override
    public final void a() {
        // zzw takes an array, so the item is wrapped in a one-element array; the caller's position
        // fills the slot that ClientQueueLoadRequest sets to -1L.
        RemoteMediaClient.zzd(client).zzw(this.b(), new MediaQueueItem[]{this.item}, this.startIndex, 0, 0, this.position, this.customData);
    }
}
