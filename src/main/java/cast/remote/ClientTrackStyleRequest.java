/*
 * Stores a client, a value and a mode, and a() passes the value to zzH or zzC on the object that
 * RemoteMediaClient.zzd returns for the client.
 */
package cast.remote;

import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public final class ClientTrackStyleRequest extends com.google.android.gms.cast.framework.media.f_2 {
    public final RemoteMediaClient client;
    public final Object style;
    public final int mode;

    public ClientTrackStyleRequest(RemoteMediaClient client, Object style, int mode) {
        super(client, false);
        this.mode = mode;
        this.client = client;
        this.style = style;
    }

    @Override
    public final void a() {
        // Mode 0 casts the value to TextTrackStyle for zzH, and any other mode casts it to
        // MediaSeekOptions for zzC; a value that does not fit throws ClassCastException here, not
        // in the constructor.
        switch (mode) {
            case 0:
                RemoteMediaClient.zzd(client).zzH(this.b(), (TextTrackStyle) style);
                break;
            default:
                RemoteMediaClient.zzd(client).zzC(this.b(), (MediaSeekOptions) style);
                break;
        }
    }
}
