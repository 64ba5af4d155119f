/*
 * Navigation list fragment whose layout mode is DEFAULT_VIEW_TYPE, which is 0.
 */
package app.player.fragments

class DefaultLayoutListFragment : NavigationListFragment() {
    override val layoutMode: Int
        get() = DEFAULT_VIEW_TYPE

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
