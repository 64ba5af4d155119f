/*
 * Checks DeviceLocksImpl's wake lock: two acquire calls followed by one release leave the latest
 * wake lock from Robolectric's power manager not held.
 */
package com.garlano.mytunerlib.player.service.android

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowPowerManager

@RunWith(RobolectricTestRunner::class)
class DeviceLocksImplTest {

    @Test
    fun repeatedAcquireIsFreedByOneRelease() {
        val locks = DeviceLocksImpl(RuntimeEnvironment.getApplication())
        locks.acquire()
        locks.acquire()
        val wakeLock = ShadowPowerManager.getLatestWakeLock()
        assertTrue(wakeLock.isHeld)
        locks.release()
        assertFalse(wakeLock.isHeld)
    }
}
