package app.hometab

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem
import app.coroutines.UserSelectedEntityManager
import home.HomeNavigationViewModel
import home.UserSelectedEntityComparator

/**
 * Shows the recent entities, sorted with UserSelectedEntityComparator, in the home tab grid.
 */
class RecentsFragment : BaseHomeTabFragment() {

    companion object {

        private const val NO_PAGE = 0

    }

    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var mRecentsViewModel: HomeNavigationViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mRecentsViewModel = ViewModelProviders.of(this, viewModelFactory).get(
            HomeNavigationViewModel::class.java
        )

        // Null lists are ignored, so the adapter keeps its previous items.
        mRecentsViewModel.navigationItems.e(this) {
            if (it != null) {
                homeTabsAdapter.setNavigationItems(it)
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // If there is no instance, nothing is posted and the shown list stays as it was.
        UserSelectedEntityManager.instance?.let {
            val list = it.recents.sortedWith(UserSelectedEntityComparator())
                .map { entity -> entity as NavigationItem }
            mRecentsViewModel.navigationItems.k(list)
        }
    }

    override fun onStart() {
        super.onStart()
        // Listens for "recents-changed" from onStart onward.
        broadcastManager.registerReceiver(broadcastReceiver, "recents-changed")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.home_tab_grid_empty_tv).setText(
            resources.getString(
                R.string.TRANS_HOME_EMPTY_RECENTS
            )
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
