/*
 * Stores a client and a mode, and a() calls zzB or zzu on the object that RemoteMediaClient.zzd
 * returns for the client.
 */
package cast.remote;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public final class ClientPlaybackRequest extends com.google.android.gms.cast.framework.media.f_2 {
    public final RemoteMediaClient client;
    public final int mode;

    public ClientPlaybackRequest(RemoteMediaClient client) {
        super(client, false);
        mode = 0;
        this.client = client;
    }

    public ClientPlaybackRequest(RemoteMediaClient client, boolean first) {
        super(client, true);
        mode = 1;
        this.client = client;
    }

    @Override
    public final void a() {
        // Mode 0 comes from the one-argument constructor (superclass flag false) and calls zzB;
        // mode 1 comes from the two-argument constructor (flag true), falls to the default branch
        // and calls zzu.
        switch (mode) {
            case 0:
                RemoteMediaClient.zzd(client).zzB(this.b());
                break;
            default:
                RemoteMediaClient.zzd(client).zzu(this.b());
                break;
        }
    }
}
