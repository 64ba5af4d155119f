/*
 * Lets a caller register one callback for equalizer preset changes.
 */
package com.garlano.mytunerlib.player.service.equalizer

interface EqualizerPreferencesListener {

    fun subscribe(equalizerChanged: (Short) -> Unit)

    fun unsubscribe()
}
