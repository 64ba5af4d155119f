// Stand-in for the Google Cast SDK (a cast receiver is a device, not rebuilt; the support-library
// era Cast framework is not served): no cast device is ever found or connected.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.support.v7.app.MediaRouteButton;
import android.view.Menu;
import android.view.MenuItem;

public final class CastButtonFactory {

    /** The menu item of the cast button, hidden while no cast device is found. */
    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item != null) {
            item.setVisible(false);
        }
        return item;
    }

    public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
        button.setVisibility(android.view.View.GONE);
    }

    private CastButtonFactory() {
    }
}
