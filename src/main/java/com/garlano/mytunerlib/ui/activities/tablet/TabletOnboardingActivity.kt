/*
 * Tablet onboarding screen with a by-id cache of found views; a missing view returns null and is
 * not stored.
 */
package com.garlano.mytunerlib.ui.activities.tablet

import android.view.View
import com.garlano.mytunerlib.ui.activities.OnboardingActivity

class TabletOnboardingActivity :  OnboardingActivity(){
    val tabletViewCache = mutableMapOf<Int, View>()
    fun findCachedView(id : Int): View? {
        return tabletViewCache.getOrPut(id){
            findViewById(id) ?: return null
        }
    }

}
