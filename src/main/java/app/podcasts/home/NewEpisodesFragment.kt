/*
 * Shows newly published podcast episodes, with a progress bar in place of the list until the first
 * result arrives. Once the activity is created, the fragment hides the RecyclerView, shows the
 * spinner and launches a background load whose Job it keeps. applyEpisodes later swaps the spinner
 * for the list and fills the adapter. onDestroyView cancels that Job when the view is torn down. A
 * receiver registered between onStart and onStop rebinds all rows when a "disable-ads" action
 * arrives.
 */
package app.podcasts.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.PodcastEpisodeAdapter2
import app.callbacks.PlayerCallback
import app.coroutines.AppBroadcaster
import app.models.list.PodcastsNewEpisodesCoroutine
import app.models.list.PodcastsNewEpisodesViewModel
import app.base.BaseDialogFragment
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class NewEpisodesFragment : BaseDialogFragment() {

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject lateinit var broadcastManager: AppBroadcaster
    private lateinit var newEpisodesViewModel: PodcastsNewEpisodesViewModel
    private lateinit var listener : PlayerCallback
    private lateinit var broadcastReceiver: BroadcastReceiver
    private lateinit var adapter : PodcastEpisodeAdapter2
    /**
     * Holds the load started in onActivityCreated so that onDestroyView can cancel it; it is null
     * when no load is being tracked.
     */
    private var loadJob: Job? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        newEpisodesViewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(PodcastsNewEpisodesViewModel::class.java)

        // Each emitted list goes to applyEpisodes, which also ends the loading state.
        newEpisodesViewModel.episodes.observe(this, Observer { applyEpisodes(it) })

        // onActivityCreated runs after onViewCreated, so requireView works here. The list is
        // INVISIBLE, which keeps its layout space while hiding it until data arrives.
        requireView().findViewById<RecyclerView>(R.id.rv_navigation_item_list_vertical).visibility = View.INVISIBLE
        requireView().findViewById<ProgressBar>(R.id.navigation_item_list_progress_bar).visibility = View.VISIBLE

        // Launch the episodes coroutine on a new scope
        loadJob = CoroutineScope(Dispatchers.IO).launch { PodcastsNewEpisodesCoroutine(newEpisodesViewModel).load() }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host without PlayerCallback throws, so listener is set by the time
        // onViewCreated creates the adapter.
        if (context is PlayerCallback) {
            listener = context
        } else {
            throw Exception("$context must implement NavigationItemSelectionInterface")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        broadcastReceiver = object: BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                // Only this action is handled, and the adapter redraws every row from its current
                // items.
                if(intent.action == "disable-ads") {
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The receiver is registered after the view and adapter exist and removed in onStop, so it
        // fires only while the fragment is started.
        broadcastManager.registerReceiver(broadcastReceiver, "disable-ads")
    }

    override fun onStop() {
        super.onStop()
        broadcastManager.unregisterReceiver(broadcastReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // set background color
        requireView().background = resources.getDrawable(R.color.background_white)
        // populate titlebar text
        requireView().findViewById<TextView>(R.id.tv_title_vertical_list_top_navigation_item).text = resources.getString(R.string.TRANS_PODCASTS_NEW_EPISODES)
        // The back arrow dismisses while allowing state loss, and a tap on the title uses a plain
        // dismiss.
        requireView().findViewById<ImageView>(R.id.generic_list_back_arrow).setOnClickListener { dismissAllowingStateLoss() }
        requireView().findViewById<TextView>(R.id.tv_title_vertical_list_top_navigation_item).setOnClickListener { dismiss() }
        requireView().findViewById<Button>(R.id.generic_list_action_btn).visibility = View.GONE

        // set adapter
        adapter = PodcastEpisodeAdapter2(listener)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_navigation_item_list_vertical)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
    }

    override fun onDestroyView() {
        // Cancels the pending load before the view goes away and clears the reference, so the next
        // view starts with no old Job recorded.
        loadJob?.cancel()
        loadJob = null
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_generic_list_with_title_on_top, container, false)
    }

    private fun applyEpisodes(episodesList: List<PodcastEpisode>){
        // The loading state ends on every emission: the spinner becomes GONE and the list becomes
        // VISIBLE, even when the list is empty.
        requireView().findViewById<ProgressBar>(R.id.navigation_item_list_progress_bar).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv_navigation_item_list_vertical).visibility = View.VISIBLE

        adapter.setItemsList(ArrayList(episodesList))

        // An empty result shows the info text beside the now-visible but empty list, and any
        // non-empty result hides it.
        requireView().findViewById<TextView>(R.id.generic_list_info_tv).visibility = (if(episodesList.isEmpty()) View.VISIBLE else View.GONE)
    }

    companion object {
        const val UNSET = 0;
    }
}
