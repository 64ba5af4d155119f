/*
 * Stores a client, an int array, an index and custom JSON, and a() forwards them to zzz on the
 * object that RemoteMediaClient.zzd returns for the client.
 */
package cast.remote;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import org.json.JSONObject;

public final class ClientQueueReorderRequest extends com.google.android.gms.cast.framework.media.f_2 {
    public final RemoteMediaClient client;
    public final int[] trackIds;
    public final int index;
    public final JSONObject customData;

    public ClientQueueReorderRequest(RemoteMediaClient client, int[] trackIds, int index, JSONObject customData) {
        super(client, false);
        this.client = client;
        // The array is stored by reference, so later writes to it show up in what zzz receives.
        this.trackIds = trackIds;
        this.index = index;
        this.customData = customData;
    }

    @Override
    public final void a() {
        RemoteMediaClient.zzd(client).zzz(this.b(), this.trackIds, this.index, this.customData);
    }
}
