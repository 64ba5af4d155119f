package com.garlano.ituner.utils;

import android.support.v4.media.MediaBrowserCompat;

/**
 * A screen that holds the connection to the player service's media browser, for its fragments.
 */
public interface MediaBrowserProvider {

    MediaBrowserCompat getMediaBrowser();
}
