/*
 * Lists stations from a StationsNavigationItemListViewModel and shows a no-results message on
 * error. It reloads them on every resume with the origin, filter id and country that the base
 * class read.
 */
package app.navigation.list

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.models.list.ListViewModel
import app.models.list.StationsNavigationItemListViewModel
import com.garlano.itunerpro.R
import javax.inject.Inject

class SearchNavigationItemFragment : BaseNavigationItemFragment() {

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    override lateinit var navigationItemViewModel: ListViewModel

    companion object {
        const val DEFAULT_VALUE = 0
    }

    //region LifeCycle

    override fun showEmptyState() {
        super.showEmptyState()
        // Sets the generic search no-results text on the base empty state.
        view!!.findViewById<TextView>(R.id.empty_list_tv)
                .text = resources.getString(R.string.TRANS_SEARCH_NO_RESULTS)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mListAdapter.showFavorites = origin == 4

        // Assigned here because onResume, which always follows, calls requestItems on it.
        navigationItemViewModel = ViewModelProvider(
                this, viewModelFactory
        )[StationsNavigationItemListViewModel::class.java]

        navigationItemViewModel.items.observe(
                viewLifecycleOwner, Observer {
            it?.let { items ->
                mListAdapter.replaceItems(items, mListAdapter.showFavorites)
                showList()
            }
        }
        )
        navigationItemViewModel.errorMessage.observe(
                viewLifecycleOwner, Observer { showEmptyState() }
        )
    }

    /**
     * Reloads every time the fragment comes back to the foreground, not just once; a
     * country-changed broadcast from the base reloads with a null country instead.
     */
    override fun onResume() {
        super.onResume()
        navigationItemViewModel.requestItems(origin, filterSelectedId, countryId)
    }

    //endregion
}
