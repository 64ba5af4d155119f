// Stand-in for the support library's mediarouter-v7 (not served): the device's own speaker is the
// only route, so discovery finds no cast device and no route is ever selected.
package android.support.v7.media;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;

import java.util.ArrayList;
import java.util.List;

public final class MediaRouter {

    public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1;
    public static final int CALLBACK_FLAG_REQUEST_DISCOVERY = 4;

    private static MediaRouter sInstance;

    private final List<Callback> mCallbacks = new ArrayList<>();
    private MediaSessionCompat mMediaSession;

    public static synchronized MediaRouter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MediaRouter();
        }
        return sInstance;
    }

    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        // The selector and flags are ignored and no callback is ever run, since no route is found;
        // the support library starts route discovery from these.
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    public void setMediaSessionCompat(MediaSessionCompat session) {
        mMediaSession = session;
    }

    public abstract static class Callback {
        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route) {
        }
    }

    public static class RouteInfo {
        private final Bundle mExtras = new Bundle();

        public Bundle getExtras() {
            return mExtras;
        }
    }

    private MediaRouter() {
    }
}
