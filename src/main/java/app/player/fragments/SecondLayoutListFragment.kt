/*
 * Navigation list fragment that sorts its adapter with layout mode 2.
 */
package app.player.fragments

class SecondLayoutListFragment : NavigationListFragment() {
    override val layoutMode: Int = 2

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
