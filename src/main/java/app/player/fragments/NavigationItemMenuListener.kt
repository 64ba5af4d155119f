/*
 * Callback that a menu has been asked for on a navigation item, with the view it was requested
 * from.
 */
package app.player.fragments

import android.view.View
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem

interface NavigationItemMenuListener {
    fun onItemMenuRequested(view: View, item: NavigationItem)
}
