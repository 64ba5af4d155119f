package app.player.fragments

import android.content.Context
import app.callbacks.PlayerCallback

class NavigationListTabFragment : NavigationListFragment() {

    private var playerCallback: PlayerCallback? = null
    private val tabType: Int

    init {
        tabType = 1
    }

    override val layoutMode: Int
        get() = tabType


    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host must implement PlayerCallback, which is kept in playerCallback rather than
        // the base class listener; any other host throws.
        if (context is PlayerCallback) {
            playerCallback = context
        } else {
            throw Exception(context.toString() + " must implement NavigationItemSelectionInterface")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
