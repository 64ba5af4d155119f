/*
 * Stores a client, an untyped payload and a mode, and a() picks one of three calls on the object
 * that RemoteMediaClient.zzd returns for the client; the mode decides both the call and how the
 * payload is cast.
 */
package cast.remote;

import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import org.json.JSONObject;

public final class ClientLoadRequest extends com.google.android.gms.cast.framework.media.f_2 {
	public final RemoteMediaClient client;
    public final Object payload;
    public final int mode;

    public ClientLoadRequest(RemoteMediaClient client, JSONObject customData) {
        super(client, false);
        mode = 0;
        this.client = client;
        payload = customData;
    }

    public ClientLoadRequest(RemoteMediaClient client, Object payload, int mode) {
        super(client, false);
        this.mode = mode;
        this.client = client;
        this.payload = payload;
    }

    @Override
    public final void a() {
        // The payload is cast only when a() runs, so a payload whose type does not fit its mode
        // throws ClassCastException then, not in the constructor; mode 1 with a
        // MediaLoadRequestData fails, while mode 2 or any other value sends it to zzp.
        switch (mode) {
            case 0:
                RemoteMediaClient.zzd(client).zzA(this.b(), 0, -1L, null, 0, Boolean.TRUE, null, (JSONObject) payload);
                break;
            case 1:
                RemoteMediaClient.zzd(client).zzJ(this.b(), (JSONObject) payload);
                break;
            default:
                RemoteMediaClient.zzd(client).zzp(this.b(), (MediaLoadRequestData) payload);
                break;
        }
    }
}
