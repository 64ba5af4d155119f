/*
 * Shows station results from the shared search view model, like the podcast page. An empty result
 * also reveals two buttons: one opens a dialog to add a custom radio, the other a dialog to
 * suggest a station. Both dialogs go through the activity's fragment manager under fixed tags.
 */
package app.search

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import app.dialogs.CustomRadioDialogFragment
import app.dialogs.SuggestDialog
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem

class StationSearchResultsFragment: SearchResultsFragmentBase() {

    companion object {
        @JvmStatic
        fun handleResults(fragment: StationSearchResultsFragment, stations: List<NavigationItem>) {
            // Items are set before the check, so an empty result clears earlier rows too.
            fragment.mListAdapter.setItems(stations)

            // When empty, the message and both buttons are shown; otherwise both buttons are GONE
            // and take no space.
            if (stations.isEmpty()) {
                fragment.showEmptyState()
                fragment.requireView().findViewById<TextView>(R.id.search_results_empty_tv).text =
                    fragment.resources.getString(R.string.TRANS_SEARCH_NO_RESULTS)
                fragment.requireView().findViewById<Button>(R.id.search_results_suggest_station_btn).visibility = View.VISIBLE
                fragment.requireView().findViewById<Button>(R.id.search_results_add_station_btn).visibility = View.VISIBLE
            } else {
                fragment.showResults()
                fragment.requireView().findViewById<Button>(R.id.search_results_add_station_btn).visibility = View.GONE
                fragment.requireView().findViewById<Button>(R.id.search_results_suggest_station_btn).visibility = View.GONE
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A null list becomes empty, and null entries are dropped.
        mSearchViewModel.radios.run {
            observe(this@StationSearchResultsFragment, Observer { handleResults(this@StationSearchResultsFragment, it?.filterNotNull() ?: emptyList()) })
        }
        // Only the spinner follows the loading flag here.
        mSearchViewModel.loadingState.observe(this, Observer {
            view?.findViewById<ProgressBar>(R.id.search_progress_bar)?.visibility = if (it) View.VISIBLE else View.INVISIBLE
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The add and suggest buttons each open their dialog under its own tag.
        view.findViewById<Button>(R.id.search_results_add_station_btn).setOnClickListener {
            showDialog(CustomRadioDialogFragment(), "MYTUNER_CUSTOM_RADIO_DIALOG_FRAGMENT")
        }
        view.findViewById<Button>(R.id.search_results_suggest_station_btn).setOnClickListener {
            showDialog(SuggestDialog(), "MYTUNER_SUGGESTION_DIALOG_FRAGMENT")
        }
    }

    // Replaces an earlier dialog of the tag in the same transaction, so at most one is shown;
    // addToBackStack lets Back undo the show. A detached fragment ignores the click.
    private fun showDialog(dialog: DialogFragment, tag: String) {
        val manager = activity?.supportFragmentManager ?: return
        val transaction = manager.beginTransaction()
        manager.findFragmentByTag(tag)?.let { transaction.remove(it) }
        transaction.addToBackStack(null)
        // The style is set before show so it is in place when the dialog is built.
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.myTunerDialogStyle)
        // show(transaction, tag) adds the dialog and commits the transaction, together with the
        // removal and the back-stack entry.
        dialog.show(transaction, tag)
    }
}
