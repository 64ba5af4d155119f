/*
 * Shows items from a BurstNavigationItemListViewModel in the base list screen. It loads them once
 * after the activity is created and falls back to the base empty state on error.
 */
package app.navigation.list

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import app.models.list.BurstNavigationItemListViewModel
import app.models.list.ListViewModel
import javax.inject.Inject

class TopNavigationItemFragment : BaseNavigationItemFragment() {

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    override lateinit var navigationItemViewModel: ListViewModel

    companion object {
        const val DEFAULT_VALUE = 0
    }

    //region LifeCycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Sets the id and origin early; the base onViewCreated reads the same keys again.
        arguments?.let {
            filterSelectedId = it.getLong("filter_selected_id_key")
            origin = it.getInt("filter_selected_origin_key")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The adapter from onViewCreated already exists here; origin 4 turns favorites on.
        mListAdapter.showFavorites = origin == 4

        navigationItemViewModel = ViewModelProviders.of(
                this, viewModelFactory
        )[BurstNavigationItemListViewModel::class.java]

        navigationItemViewModel.items.observe(
                viewLifecycleOwner, Observer {
            it?.let { items ->
                mListAdapter.replaceItems(items, mListAdapter.showFavorites)
                showList()
            }
        }
        )
        // There is no empty-text override here, so the layout's own empty message shows.
        navigationItemViewModel.errorMessage.observe(
                viewLifecycleOwner, Observer { showEmptyState() }
        )

        // One load per activity creation, with the origin and filter id.
        navigationItemViewModel.requestItems(origin, filterSelectedId)
    }

    //endregion
}
