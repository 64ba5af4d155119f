/*
 * Tablet main screen with empty flavor setup, a by-id view cache and an extra back-stack pop.
 */
package com.garlano.mytunerlib.ui.activities.tablet

import android.view.View
import com.garlano.mytunerlib.ui.activities.BaseMainActivity

class TabletMainActivity : BaseMainActivity(){
    val viewCache = mutableMapOf<Int, View>()
    override fun onBackPressed() {
        // If super left the count unchanged, for example 2 before and 2 after, the top entry is
        // popped (asynchronously) instead.
        val entryCount = supportFragmentManager.backStackEntryCount
        super.onBackPressed()
        if (supportFragmentManager.backStackEntryCount == entryCount) supportFragmentManager.popBackStack()
    }
    override fun setupFlavor() {}

    /**
     * A missing view returns null without being cached.
     */
    fun findCachedView(id : Int): View? {
        return viewCache.getOrPut(id){
            findViewById(id) ?: return null
        }
    }


}
