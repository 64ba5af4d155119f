package devicelock

import android.content.Context
import android.net.wifi.WifiManager
import android.os.PowerManager
import android.util.Log

//this class is used to handle the device's wake and wifi locks
class DeviceLockImpl(context: Context): DeviceLock {

    //The wake lock allows us to keep the device awake even when the screen is off.
    private val wakeLock : PowerManager.WakeLock = (context.getSystemService(Context.POWER_SERVICE) as PowerManager)
        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "myTuner:WAKE_LOCK")

    //Similar to the wake lock, the wifi lock allows us to keep the wifi connection awake.
    private val wifiLock: WifiManager.WifiLock = (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager)
        .createWifiLock("myTuner:WIFI_LOCK")

    /**
     * The isHeld checks stop repeated calls from stacking, because wake and wifi locks are
     * reference counted by default and each acquire would need its own release.
     */
    override fun acquire() {
        Log.d("b", "Acquiring device locks")
        // No timeout is given, so the lock stays held until release is called.
        if (!wakeLock.isHeld) wakeLock.acquire()
        if (!wifiLock.isHeld) wifiLock.acquire()
    }

    /**
     * With nothing held this only logs, because each release is guarded by isHeld.
     */
    override fun release(){
        Log.d("b", "Releasing device locks")
        try {
            if (wakeLock.isHeld) wakeLock.release()
            if (wifiLock.isHeld) wifiLock.release()
        } catch (e: Throwable) {
            Log.d("b", "Attempted to release already released lock. Failing gracefully")
        }
    }
}
