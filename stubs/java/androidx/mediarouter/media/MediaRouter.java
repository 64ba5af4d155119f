/*
 * Stand-in for androidx.mediarouter:mediarouter (not served): MediaRouter.getInstance only, as the
 * TV player service calls it. One router per application, routing nothing.
 */
package androidx.mediarouter.media;

import android.content.Context;

public final class MediaRouter {

    private static MediaRouter instance;

    public static synchronized MediaRouter getInstance(Context context) {
        if (instance == null) {
            instance = new MediaRouter();
        }
        return instance;
    }

    private MediaRouter() {
    }
}
