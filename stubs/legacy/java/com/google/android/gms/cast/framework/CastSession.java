// Stand-in for the Google Cast SDK (a cast receiver is a device, not rebuilt; the support-library
// era Cast framework is not served): no cast device is ever found or connected.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession extends Session {

    private final RemoteMediaClient mRemoteMediaClient = new RemoteMediaClient();

    public RemoteMediaClient getRemoteMediaClient() {
        return mRemoteMediaClient;
    }

    public CastDevice getCastDevice() {
        return null;
    }
}
