package com.garlano.mytunerlib.player.service.android

/**
 * High-level overview of the DeviceLocks public interface.
 *
 * The DeviceLocks interface manages the device locks that
 * should be held / not held while the service is playing.
 */
interface DeviceLocks {
    /**
     * Acquire device locks if not already acquired.
     */
    fun acquire()

    /**
     * Release device locks if acquired.
     */
    fun release()
}
