/*
 * Tablet favorites editor that caches found views by id.
 */
package com.garlano.mytunerlib.ui.activities.tablet

import android.view.View
import com.garlano.mytunerlib.ui.activities.FavoritesEditActivity

class TabletFavoritesEditActivity : FavoritesEditActivity(){
    val tabletViewCache = mutableMapOf<Int, View>()
    @Suppress("UNCHECKED_CAST")
    override fun <T : View> findViewCached(id : Int): T? {
        return tabletViewCache.getOrPut(id){
            findViewById(id) ?: return null
        } as T
    }

}
