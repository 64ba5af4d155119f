package com.garlano.mytunerlib

import com.squareup.picasso.Picasso

/**
 * The application the tests run (robolectric.properties). Robolectric creates the application anew for
 * every test in one process, while MyTunerApp.onCreate sets Picasso's process-wide singleton, which
 * Picasso allows once: the singleton left by the previous test is cleared first.
 */
class TestMyTunerApp : MyTunerApp() {
    override fun onCreate() {
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        super.onCreate()
    }
}
