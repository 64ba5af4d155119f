/*
 * Stores a client, a queue item array, two indices, a position and custom JSON, and a() passes all
 * of them, after the value of b(), to zzx on the object that RemoteMediaClient.zzd returns for the
 * client.
 */
package cast.remote;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import org.json.JSONObject;

public final class ClientQueueInsertRequest extends com.google.android.gms.cast.framework.media.f_2 {
    public final RemoteMediaClient client;
    public final MediaQueueItem[] items;
    public final int startIndex;
    public final int endIndex;
    public final long position;
    public final JSONObject customData;

    public ClientQueueInsertRequest(RemoteMediaClient client, MediaQueueItem[] items, int startIndex, int endIndex, long position, JSONObject customData) {
        super(client, false);
        this.client = client;
        // The array reference is kept, not copied, so changes made to it before a() runs change
        // what zzx receives.
        this.items = items;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.position = position;
        this.customData = customData;
    }

    @Override
    public final void a() {
        RemoteMediaClient.zzd(client).zzx(this.b(), items, startIndex, endIndex, position, customData);
    }
}
