/*
 * Checks AuthApi against a simulated watch host. Each test connects a watch by id through the host
 * and, where needed, sets whether the user grants the request. The host is reset after every test,
 * so connected watches and the grant setting don't carry over. Results are read straight off the
 * returned objects right after each call.
 */
package com.xiaomi.xms.wearable.auth

import org.robolectric.RuntimeEnvironment
import com.xiaomi.xms.wearable.WearHost
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The watch permission the phone app asks for before it talks to a watch. */
@RunWith(RobolectricTestRunner::class)
class AuthApiTest {
    /**
     * WearHost.get() is taken once per test instance and is reset in tearDown.
     */
    private val host = WearHost.get()
    private val authApi = AuthApi(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() = host.reset()

    @Test
    fun grantedPermissionIsReportedAndThenChecked() {
        host.connectWatch("band-1", "Band")

        val request = authApi.requestPermission("band-1", Permission.DEVICE_MANAGER)

        // A granted request reports the permissions it was given.
        assertArrayEquals(arrayOf(Permission.DEVICE_MANAGER), request.result)
        assertTrue(authApi.checkPermission("band-1", Permission.DEVICE_MANAGER).result)
    }

    @Test
    fun refusalOrMissingWatchFailsTheRequest() {
        host.connectWatch("band-1", "Band")
        // Turns the user's answer to a refusal for the requests that follow.
        host.setUserGrants(false)

        val refused = authApi.requestPermission("band-1", Permission.DEVICE_MANAGER)
        // No watch with id "band-2" was ever connected.
        val noWatch = authApi.requestPermission("band-2", Permission.DEVICE_MANAGER)

        assertEquals("permission denied", refused.exception.message)
        assertFalse(authApi.checkPermission("band-1", Permission.DEVICE_MANAGER).result)
        // A request to a watch that is not connected is unsuccessful.
        assertFalse(noWatch.isSuccessful)
    }
}
