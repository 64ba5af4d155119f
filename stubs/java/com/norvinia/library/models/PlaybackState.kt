// Stand-in for the Norvinia SDK's PlaybackState (com.norvinia.library.models), which no registry serves:
// what the player is playing, as the SDK asks for it.
package com.norvinia.library.models

class PlaybackState(val url: String, val position: Long)
