/*
 * Shows a dialog list of teams for the host to pick from. onAttach takes the host as the selection
 * listener, onViewCreated builds the adapter around it and wires the RecyclerView, and
 * onActivityCreated then gets the view model, observes its teams pair and starts loading. The
 * observer concatenates the pair's two lists into the adapter's data. The adapter is created in
 * onViewCreated, so it exists before onActivityCreated registers the observer that uses it.
 */
package app.navigation.list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.TeamListAdapter
import app.base.BaseDialogFragment
import com.garlano.itunerpro.R
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.models.list.TeamsListViewModel
import app.schedule.TeamRadio

class TeamListFragment : BaseDialogFragment() {

    companion object {
        const val ZERO = 0
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var mTeamsViewModel: TeamsListViewModel
    lateinit var mAdapter: TeamListAdapter
    lateinit var mListener: TeamSelectionListener

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Uses this fragment's own viewModelStore, so the view model is scoped to the fragment
        // rather than shared with the activity.
        mTeamsViewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(TeamsListViewModel::class.java)
        mTeamsViewModel.teamsLiveData.observe(
                this,
                Observer {
                    // Teams of the current country first, then all others.
                    mAdapter.setData(it.first + it.second)
                }
        )

        loadTeams()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that doesn't implement the listener fails here with an exception, before any view
        // or adapter is built.
        if (context is TeamSelectionListener) {
            mListener = context
        } else {
            throw Exception("$context must implement TeamSelectionListener")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onAttach runs before onViewCreated, so mListener is already set when the adapter is
        // built.
        mAdapter = TeamListAdapter(mListener)

        requireView().findViewById<TextView>(R.id.tv_title_vertical_list_top_navigation_item).visibility =
            View.GONE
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

    private fun loadTeams() {
        // getTeams returns nothing used here; results reach the adapter through teamsLiveData and
        // the observer registered in onActivityCreated.
        CoroutineScope(Dispatchers.Main).launch {
            mTeamsViewModel.getTeams()
        }
    }

    /**
     * The host activity implements these callbacks; TeamRadioListFragment uses the same type, so
     * one host handles both team and radio selection.
     */
    interface TeamSelectionListener {
        fun onTeamSelected(teamId: Long)
        fun onRadioSelected(radio: TeamRadio)
        fun onNavigationBack()
    }
}
