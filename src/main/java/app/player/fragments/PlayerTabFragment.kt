package app.player.fragments

class PlayerTabFragment : NavigationListFragment() {

    private val tabType: Int

    init {
        // Fixed for this fragment; getLayoutType reports it in place of the base class value.
        tabType = 3
    }

    override fun getLayoutType(): Int {
        return tabType
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
