/*
 * Shows recommended stations in the base tab's grid by observing radios on
 * HomeRecommendedViewModel, and launches GetRecommendedStationsCoroutine with that view model on
 * each resume. A null or empty radios value clears the adapter and shows the empty view.
 */
package app.hometab

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.garlano.itunerpro.R
import app.concurrency.DispatchersHolder
import home.GetRecommendedStationsCoroutine
import home.HomeRecommendedViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import javax.inject.Inject

class RecommendedFragment : BaseHomeTabFragment() {

    companion object {

        private const val NO_PAGE = 0

    }

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var mRecommendedViewModel: HomeRecommendedViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mRecommendedViewModel = ViewModelProviders.of(this, viewModelFactory).get(
            HomeRecommendedViewModel::class.java
        )

        mRecommendedViewModel.radios.observe(this) {
            // Null becomes an empty list, so the adapter is cleared rather than left unchanged.
            mNavigationItemAdapter.setItems(it ?: emptyList(), false)
            if (it.isNullOrEmpty()) showEmptyView() else hideEmptyView()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The empty view reuses the recents message string.
        requireView().findViewById<TextView>(R.id.home_tab_grid_empty_tv).setText(
            resources.getString(
                R.string.TRANS_HOME_EMPTY_RECENTS
            )
        )
    }

    override fun onResume() {
        super.onResume()

        // A new scope on DispatchersHolder.dispatcher is created for each resume.
        CoroutineScope(DispatchersHolder.dispatcher).launch {
            GetRecommendedStationsCoroutine(mRecommendedViewModel)()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
