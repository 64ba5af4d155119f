/*
 * Stores a client, and a() calls zzI with only the value of b() on the object that
 * RemoteMediaClient.zzd returns for the client.
 */
package cast.remote;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public final class ClientStatusRequest extends com.google.android.gms.cast.framework.media.f_2 {
    public final RemoteMediaClient client;

    public ClientStatusRequest(RemoteMediaClient client) {
        super(client, false);
        this.client = client;
    }

    @Override
    public final void a() {
        RemoteMediaClient.zzd(client).zzI(b());
    }
}
