/*
 * Holds a partial wake lock and a Wi-Fi lock, both created once when the object is built. Acquire
 * takes each lock only if it is not already held, and release frees each only if it is held, so
 * repeated calls don't stack up holds.
 */
package com.garlano.mytunerlib.player.service.android

import android.content.Context
import android.net.wifi.WifiManager
import android.os.PowerManager
import android.util.Log

class DeviceLocksImpl(context: Context) : DeviceLocks {
    private val powerManager: PowerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager

    /**
     * A partial wake lock keeps the CPU running while the screen may be off.
     */
    private val wakeLock: PowerManager.WakeLock = powerManager.newWakeLock(
        PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_ID
    )
    private val wifiManager: WifiManager =
        context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    private val wifiLock: WifiManager.WifiLock = wifiManager.createWifiLock(WIFI_LOCK_ID)

    /**
     * Acquire device locks if not already acquired.
     */
    override fun acquire() {
        Log.d(TAG, "Acquiring device locks")
        // Wake locks are reference-counted by default, so without this check two acquires would
        // need two releases.
        if (!wakeLock.isHeld) wakeLock.acquire()
        if (!wifiLock.isHeld) wifiLock.acquire()
    }

    /**
     * Release device locks if acquired.
     */
    override fun release() {
        Log.d(TAG, "Releasing device locks")
        if (wakeLock.isHeld) wakeLock.release()
        if (wifiLock.isHeld) wifiLock.release()
    }

    companion object {
        private val TAG = DeviceLocksImpl::class.java.simpleName
        const val WAKE_LOCK_ID = "myTuner:WAKE_LOCK"
        const val WIFI_LOCK_ID = "myTuner:WIFI_LOCK"
    }
}
