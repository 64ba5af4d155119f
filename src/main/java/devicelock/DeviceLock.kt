package devicelock

/**
 * Lets callers hold the device locks without depending on DeviceLockImpl directly.
 */
interface DeviceLock {

    /**
     * Acquires both the wake and wifi locks
     */
    fun acquire()

    /**
     * Releases both the wake and wifi locks
     */
    fun release()
}
