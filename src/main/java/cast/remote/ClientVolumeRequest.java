/*
 * Stores a client, custom JSON and a mode, and a() calls zzA or zzq on the object that
 * RemoteMediaClient.zzd returns for the client.
 */
package cast.remote;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import org.json.JSONObject;

public final class ClientVolumeRequest extends com.google.android.gms.cast.framework.media.f_2 {
    public final RemoteMediaClient client;
    public final JSONObject customData;
    public final int mode;

    public ClientVolumeRequest(RemoteMediaClient client, JSONObject customData, int mode) {
        super(client, false);
        this.mode = mode;
        this.client = client;
        this.customData = customData;
    }

    @Override
    public final void a() {
        // Mode 0 calls zzA with 1 in the fifth slot, where ClientStateRequest passes -1; any other
        // mode, such as 1, calls zzq.
        switch (mode) {
            case 0:
                RemoteMediaClient.zzd(client).zzA(this.b(), 0, -1L, null, 1, null, null, this.customData);
                break;
            default:
                RemoteMediaClient.zzd(client).zzq(this.b(), this.customData);
        }
    }
}
