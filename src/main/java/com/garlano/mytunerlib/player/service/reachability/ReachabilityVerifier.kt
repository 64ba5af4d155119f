/*
 * Contract for a reachability check that takes a listener for its outcome.
 */
package com.garlano.mytunerlib.player.service.reachability

interface ReachabilityVerifier {
    fun verify(listener: ReachabilityListener)
}
