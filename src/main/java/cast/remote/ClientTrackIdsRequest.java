/*
 * Stores a client, an int array and custom JSON, and a() passes them to zzy on the object that
 * RemoteMediaClient.zzd returns for the client.
 */
package cast.remote;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import org.json.JSONObject;

public final class ClientTrackIdsRequest extends com.google.android.gms.cast.framework.media.f_2 {
    public final RemoteMediaClient client;
    public final int[] trackIds;
    public final JSONObject customData;

    public ClientTrackIdsRequest(RemoteMediaClient client, int[] trackIds, JSONObject customData) {
        super(client, false);
        this.client = client;
        // The array is kept by reference, so edits made before a() runs reach zzy.
        this.trackIds = trackIds;
        this.customData = customData;
    }

    @Override
    public final void a() {
        RemoteMediaClient.zzd(client).zzy(this.b(), this.trackIds, this.customData);
    }
}
