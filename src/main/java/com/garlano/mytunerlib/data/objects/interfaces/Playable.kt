package com.garlano.mytunerlib.data.objects.interfaces

import java.util.ArrayList

import app.schedule.Stream

/**
 * Contains the necessary actions for being a [NavigationItem] and also to be playable
 */
interface Playable : NavigationItem {
    /**
     * Nullable, so callers must handle a playable with no single stream URL.
     */
    val streamUrl : String?
    val tracks : ArrayList<Stream>?
    val type : Int
    val isAvailable : Boolean
}
