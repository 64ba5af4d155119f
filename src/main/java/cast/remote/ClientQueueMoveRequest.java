/*
 * Stores a client, an item id and two indices, and a() passes them, after the value of b(), to zzt
 * on the object that RemoteMediaClient.zzd returns for the client.
 */
package cast.remote;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public final class ClientQueueMoveRequest extends com.google.android.gms.cast.framework.media.f_2 {
	public final RemoteMediaClient client;
	public final int itemId;
	public final int index;
    public final int newIndex;

    public ClientQueueMoveRequest(RemoteMediaClient client, int itemId, int index, int newIndex) {
        // Unlike most of these request classes, it passes true to the superclass.
        super(client, true);
        this.client = client;
        this.itemId = itemId;
        this.index = index;
        this.newIndex = newIndex;
    }

    @Override
    public final void a() {
        RemoteMediaClient.zzd(client).zzt(this.b(), this.itemId, this.index, this.newIndex);
    }
}
