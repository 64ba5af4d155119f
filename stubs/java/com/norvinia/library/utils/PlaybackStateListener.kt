// Stand-in for the Norvinia SDK's PlaybackStateListener (com.norvinia.library.utils), which no registry
// serves: the player that the SDK asks what it plays.
package com.norvinia.library.utils

import com.norvinia.library.models.PlaybackState

interface PlaybackStateListener {
    fun getPlaybackState(): PlaybackState
}
