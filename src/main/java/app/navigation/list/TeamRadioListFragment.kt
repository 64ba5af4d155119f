/*
 * Shows the radios of one team, chosen by the long "team_id" argument, in a dialog list with a
 * progress bar. onCreate reads the id, onAttach takes the host as listener, onViewCreated shows
 * the spinner and builds the adapter, and onActivityCreated observes the view model's teams list
 * and starts the first load. Each emission fills the adapter and hides the title and spinner.
 * onPause clears the list and onResume reloads when it finds it empty, so the radios are fetched
 * again after each pause.
 */
package app.navigation.list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.RadioListAdapter
import app.base.BaseDialogFragment
import com.garlano.itunerpro.R
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.models.list.TeamsMainViewModel

class TeamRadioListFragment : BaseDialogFragment() {

    companion object {
        const val ZERO = 0
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var mTeamRadioViewModel: TeamsMainViewModel
    lateinit var mAdapter: RadioListAdapter
    /**
     * Reuses TeamListFragment's listener type, so the adapter's selections go to the same host
     * callbacks.
     */
    lateinit var mListener: TeamListFragment.TeamSelectionListener
    /**
     * Stays 0 when the fragment has no arguments; set once in onCreate, before any load reads it.
     */
    var teamId: Long = 0

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment's own viewModelStore.
        mTeamRadioViewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(TeamsMainViewModel::class.java)
        // Runs on every new list value; hiding the spinner here means it disappears once data
        // arrives.
        mTeamRadioViewModel.teams.observe(this, Observer { teams ->
            mAdapter.setData(teams)
            requireView().findViewById<TextView>(R.id.tv_title_vertical_list_top_navigation_item).visibility =
                View.GONE
            requireView().findViewById<ProgressBar>(R.id.navigation_item_list_progress_bar).visibility = View.GONE
        })
        loadTeamRadios()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is TeamListFragment.TeamSelectionListener) {
            mListener = context
        } else {
            throw Exception("$context must implement TeamSelectionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The let skips a missing bundle; a bundle without "team_id" still yields 0, since
            // getLong defaults to 0.
            teamId = arguments?.getLong("team_id") ?: 0
        }
    }

    override fun onPause() {
        // Emptying the list is what lets onResume detect that a reload is needed.
        mTeamRadioViewModel.teams.value = emptyList()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Reloads the radios dropped in onPause.
        if (mTeamRadioViewModel.teams.value?.isEmpty() == true) {
            loadTeamRadios()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tv_title_vertical_list_top_navigation_item).visibility =
            View.GONE
        // Visible until the observer's first emission hides it.
        requireView().findViewById<ProgressBar>(R.id.navigation_item_list_progress_bar).visibility = View.VISIBLE
        mAdapter = RadioListAdapter(mListener)
        requireView().findViewById<RecyclerView>(R.id.rv_navigation_item_list_vertical).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_generic_list_with_title_on_top, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun loadTeamRadios() {
        CoroutineScope(Dispatchers.Main).launch {
            // getTeamRadios runs on the IO dispatcher, off the main thread; the list it produces
            // is expected to arrive through teams.
            withContext(Dispatchers.IO) {
                mTeamRadioViewModel.getTeamRadios(teamId)
            }
        }
    }
}
