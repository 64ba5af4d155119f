/*
 * Lists song search results from a SongsNavigationItemListViewModel and shows a music-specific
 * message when an error arrives.
 */
package app.navigation.list

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import app.models.list.ListViewModel
import app.models.list.SongsNavigationItemListViewModel
import com.garlano.itunerpro.R
import javax.inject.Inject

class SearchMusicNavigationItemFragment : BaseNavigationItemFragment() {

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    override lateinit var navigationItemViewModel: ListViewModel

    companion object {
        const val DEFAULT_VALUE = 0
    }

    //region LifeCycle

    override fun showEmptyState() {
        super.showEmptyState()
        // Replaces the base empty text with the music no-results message.
        view!!.findViewById<TextView>(R.id.empty_list_tv)
                .text = resources.getString(R.string.TRANS_SEARCH_NO_RESULTS_MUSIC)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Origin 4 turns favorites on, as in the other list fragments.
        mListAdapter.showFavorites = origin == 4

        navigationItemViewModel = ViewModelProviders.of(
                this, viewModelFactory
        )[SongsNavigationItemListViewModel::class.java]

        // The fragment itself is the owner here, so updates follow the fragment's lifecycle rather
        // than the view's.
        navigationItemViewModel.items.observe(this, Observer {
            it?.let { items ->
                mListAdapter.replaceItems(items, mListAdapter.showFavorites)
                showList()
            }
        })
        navigationItemViewModel.errorMessage.observe(this, Observer { showEmptyState() })

        // Requests by origin alone, passing null where the other fragments pass the filter id.
        navigationItemViewModel.requestItems(origin, null)
    }

    //endregion
}
