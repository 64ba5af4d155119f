/*
 * Checks the current network once per call and answers through the listener, synchronously on the
 * caller's thread.
 */
package com.garlano.mytunerlib.player.service.reachability

import android.content.Context
import android.net.ConnectivityManager

/**
 * Reports whether the device has a connected network right now.
 */
class ReachabilityVerifierImpl(context: Context) : ReachabilityVerifier {

    private val connectivityManager =
        context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    override fun verify(listener: ReachabilityListener) {
        // A null activeNetworkInfo fails the == true test, so having no network counts as
        // unreachable.
        if (connectivityManager.activeNetworkInfo?.isConnected == true) {
            listener.onNetworkReachable()
        } else {
            listener.onNetworkUnreachable()
        }
    }
}
