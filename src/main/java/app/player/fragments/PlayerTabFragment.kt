package app.player.fragments

class PlayerTabFragment : NavigationListFragment() {

    private val tabType: Int

    init {
        // Fixed for this fragment; layoutMode reports it in place of the base class value.
        tabType = 3
    }

    override val layoutMode: Int
        get() = tabType

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
