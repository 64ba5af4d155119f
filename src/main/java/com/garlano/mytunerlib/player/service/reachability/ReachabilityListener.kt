/*
 * Callbacks that report whether the network can currently be reached or not.
 */
package com.garlano.mytunerlib.player.service.reachability

interface ReachabilityListener {

    fun onNetworkReachable()
    fun onNetworkUnreachable()
}
