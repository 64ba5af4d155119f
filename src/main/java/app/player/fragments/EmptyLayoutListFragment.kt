/*
 * Navigation list fragment that also reports DEFAULT_VIEW_TYPE as layout mode.
 */
package app.player.fragments

class EmptyLayoutListFragment : NavigationListFragment() {
    override val layoutMode: Int
        get() = DEFAULT_VIEW_TYPE

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
