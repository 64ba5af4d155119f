/*
 * A navigation list fragment with layout mode 1. When attached, it takes its host as the base
 * class's item listener, and it throws if the host does not implement PlayerCallback.
 */
package app.player.fragments

import android.content.Context
import app.callbacks.PlayerCallback

class LeftNavigationTabFragment : NavigationListFragment() {

    private val tabType: Int

    init {
        tabType = 1
    }

    override val layoutMode: Int
        get() = tabType


    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is PlayerCallback) {
            mNavigationItemListener = context
        } else {
            throw Exception(context.toString() + " must implement NavigationItemSelectionInterface")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
