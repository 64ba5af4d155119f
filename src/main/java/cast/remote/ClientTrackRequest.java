/*
 * Stores a client, an untyped payload and a mode, and a() makes one of three calls on the object
 * that RemoteMediaClient.zzd returns for the client. Each constructor sets the mode from the
 * payload's type, so the casts in a() match the payload.
 */
package cast.remote;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public final class ClientTrackRequest extends com.google.android.gms.cast.framework.media.f_2 {
    public final RemoteMediaClient client;
    public final Object payload;
    public final int mode;

    public ClientTrackRequest(RemoteMediaClient client, long[] ids) {
        super(client, false);
        mode = 0;
        this.client = client;
        payload = ids;
    }

    public ClientTrackRequest(RemoteMediaClient client, int[] ids) {
        // The int[] and String constructors pass true to the superclass; the long[] constructor
        // passes false.
        super(client, true);
        mode = 1;
        this.client = client;
        payload = ids;
    }

    public ClientTrackRequest(RemoteMediaClient client, String id) {
        super(client, true);
        mode = 2;
        this.client = client;
        payload = id;
    }

    @Override
    public final void a() {
        switch (mode) {
            case 0:
                RemoteMediaClient.zzd(client).zzD(this.b(), (long[]) payload);
                break;
            case 1:
                RemoteMediaClient.zzd(client).zzv(this.b(), (int[]) payload);
                break;
            default:
                // Unlike the other branches, this call gets no value from b(), only the string and
                // null.
                RemoteMediaClient.zzd(client).zzs((String) payload, null);
                break;
        }
    }
}
