/*
 * Lists recently selected entities in the base tab's grid. On each resume the recents from
 * UserSelectedEntityManager are sorted with UserSelectedEntityComparator and pushed into
 * navigationItems, whose observer fills mNavigationItemAdapter and toggles the empty view. While
 * no manager instance exists, the list keeps its previous value. A "recents-changed" broadcast
 * goes to the base class receiver registered in onStart.
 */
package app.hometab

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import app.coroutines.UserSelectedEntityManager
import home.HomeNavigationViewModel
import home.UserSelectedEntityComparator
import javax.inject.Inject

class RecentsFragment : BaseHomeTabFragment() {

    companion object {

        const val NO_PAGE = 0

    }

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var mRecentsViewModel: HomeNavigationViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mRecentsViewModel = ViewModelProviders.of(this, viewModelFactory).get(
            HomeNavigationViewModel::class.java
        )

        // Null emissions are ignored; an empty list shows the empty view with the recents message
        // set in onViewCreated.
        mRecentsViewModel.navigationItems.observe(this) {
            if (it != null) {
                mNavigationItemAdapter.setItems(it, false)
                if (it.isEmpty()) showEmptyView() else hideEmptyView()
            }
        }

    }

    override fun onResume() {
        super.onResume()
        UserSelectedEntityManager.instance?.let {
            val list = it.recents.sortedWith(UserSelectedEntityComparator<UserSelectedEntity>())
                .map { entity -> entity as NavigationItem }
            mRecentsViewModel.navigationItems.value = list
        }
    }

    override fun onStart() {
        super.onStart()
        mBroadcastManager.registerReceiver(mBroadcastReceiver, "recents-changed")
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
