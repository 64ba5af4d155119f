/*
 * Shows podcast items from a PodcastsNavigationItemListViewModel in the base list screen. It
 * requests them once the activity is created and switches to the list or to an empty-state message
 * as results or errors arrive.
 */
package app.navigation.list

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import app.models.list.ListViewModel
import javax.inject.Inject
import app.models.list.PodcastsNavigationItemListViewModel
import com.garlano.itunerpro.R

class PodcastsNavigationItemFragment : BaseNavigationItemFragment() {

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    override lateinit var navigationItemViewModel: ListViewModel

    companion object {
        const val DEFAULT_VALUE = 0
    }

    //region LifeCycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reads the id and origin here, in onCreate, before the base onViewCreated reads the same
        // keys again.
        arguments?.let {
            filterSelectedId = it.getLong("filter_selected_id_key")
            origin = it.getInt("filter_selected_origin_key")
        }
    }

    /**
     * Adds a podcast-specific message to the base empty state.
     */
    override fun showEmptyState() {
        super.showEmptyState()
        view!!.findViewById<TextView>(R.id.empty_list_tv)
                .text = resources.getString(R.string.TRANS_PODCASTS_EMPTY)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The adapter already exists here from onViewCreated. Origin 4 turns favorites on, and
        // each replaceItems call passes the same flag back.
        mListAdapter.showFavorites = origin == 4

        navigationItemViewModel = ViewModelProviders.of(
                this, viewModelFactory
        )[PodcastsNavigationItemListViewModel::class.java]

        navigationItemViewModel.items.observe(
                viewLifecycleOwner, Observer {
            it?.let { items ->
                mListAdapter.replaceItems(items, mListAdapter.showFavorites)
                showList()
            }
        }
        )
        // Any error emission shows the empty state, whatever its message.
        navigationItemViewModel.errorMessage.observe(
                viewLifecycleOwner, Observer { showEmptyState() }
        )

        // One load per activity creation, using origin and filter id but no country.
        navigationItemViewModel.requestItems(origin, filterSelectedId)
    }

    //endregion
}
