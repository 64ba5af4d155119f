/*
 * Car mode on tablets, which finds the player view once and reuses it from a map.
 */
package com.garlano.mytunerlib.ui.activities.tablet

import android.view.View
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.ui.activities.CarModeActivity

class TabletCarModeActivity : CarModeActivity() {
    val tabletViewCache = mutableMapOf<Int, View>()
    /**
     * Any id yields the view with id playerView; if that view is not found, null is returned and
     * nothing is cached.
     */
    override fun findPlayerView(id : Int): View? {
        return tabletViewCache.getOrPut(R.id.playerView){
            findViewById(R.id.playerView) ?: return null
        }
    }

}
