/*
 * Checks ReachabilityVerifierImpl against Robolectric's connectivity manager. With the default
 * active network it reports reachable. After the active network info is set to null, the same
 * verifier reports unreachable.
 */
package com.garlano.mytunerlib.player.service.reachability

import android.content.Context
import android.net.ConnectivityManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReachabilityVerifierImplTest {

    /**
     * The result is read as soon as verify returns, so only a listener call made during verify is
     * seen; a later callback would make the assertion fail.
     */
    private fun verdict(verifier: ReachabilityVerifier): String {
        var result = ""
        verifier.verify(object : ReachabilityListener {
            override fun onNetworkReachable() { result = "reachable" }
            override fun onNetworkUnreachable() { result = "unreachable" }
        })
        return result
    }

    @Test
    fun reportsWhetherANetworkIsConnected() {
        val context = RuntimeEnvironment.getApplication()
        val verifier = ReachabilityVerifierImpl(context)
        assertEquals("reachable", verdict(verifier))

        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Removes the active network, then the same verifier instance is asked again.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertEquals("unreachable", verdict(verifier))
    }
}
