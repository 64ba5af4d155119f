/*
 * Lists podcast episodes that are in progress and hands row selection to the host's player
 * callback. The view model is fetched from this fragment's store once the activity is created. Its
 * episodes LiveData drives applyEpisodes, which replaces the adapter data and shows or hides the
 * empty-list message. Loading starts in onResume on an IO coroutine, so the episodes are requested
 * again each time the screen returns to the foreground. Between onStart and onStop, a broadcast
 * receiver rebinds all rows when a "disable-ads" action arrives.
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
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.PodcastEpisodeAdapter
import app.callbacks.PlayerCallback
import app.coroutines.AppBroadcaster
import app.models.list.PodcastInProgressEpisodesViewModel
import app.models.list.getInProgressEpisodes
import app.base.BaseDialogFragment
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InProgressPodcastsFragment : BaseDialogFragment() {
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject lateinit var broadcastManager: AppBroadcaster
    private lateinit var inProgressViewModel: PodcastInProgressEpisodesViewModel
    private lateinit var listener : PlayerCallback
    private lateinit var broadcastReceiver: BroadcastReceiver
    private lateinit var adapter : PodcastEpisodeAdapter

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Create view model
        inProgressViewModel = ViewModelProviders.of(this, viewModelFactory).get(PodcastInProgressEpisodesViewModel::class.java)
        // Updates arrive only while the fragment is at least started, and each list replaces the
        // adapter contents entirely.
        inProgressViewModel.episodes.observe(this, Observer { applyEpisodes(it) })

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement PlayerCallback or attaching throws, so listener is set before
        // onViewCreated builds the adapter from it.
        if (context is PlayerCallback) {
            listener = context
        } else {
            throw Exception("$context must implement NavigationItemSelectionInterface")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The receiver is built in onCreate but is only registered from onStart to onStop, so its
        // callbacks are limited to the started state.
        broadcastReceiver = object: BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                if(intent.action == "disable-ads") {
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onResume() {
        // onResume runs after onActivityCreated has assigned the view model, so the extension call
        // below has a receiver, and each resume starts a fresh request.
        super.onResume()
        // Launch the episodes coroutine on a new scope
        CoroutineScope(Dispatchers.IO).launch { inProgressViewModel.getInProgressEpisodes() }
    }

    override fun onStart() {
        super.onStart()
        // Registration comes after onViewCreated, so the adapter that the receiver refreshes is
        // already initialized.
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
        requireView().findViewById<TextView>(R.id.tv_title_vertical_list_top_navigation_item).text = resources.getString(R.string.TRANS_PODCASTS_IN_PROGRESS)
        // On this screen the back arrow uses a plain dismiss, and a tap on the title dismisses
        // while allowing state loss.
        requireView().findViewById<ImageView>(R.id.generic_list_back_arrow).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.tv_title_vertical_list_top_navigation_item).setOnClickListener { dismissAllowingStateLoss() }
        requireView().findViewById<Button>(R.id.generic_list_action_btn).visibility = View.GONE

        // set adapter
        adapter = PodcastEpisodeAdapter(listener)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_navigation_item_list_vertical)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_generic_list_with_title_on_top, container, false)
    }

    /**
     * This is called from the observer. It copies the list into a new ArrayList for the adapter
     * and shows the info text only when the list is empty: an empty result shows it, and a single
     * episode hides it.
     */
    private fun applyEpisodes(episodesList: List<PodcastEpisode>){
        // Update adapter dataset
        adapter.setItemsList(ArrayList(episodesList))

        // Set empty logo visibility based on dataset emptiness
        requireView().findViewById<TextView>(R.id.generic_list_info_tv).visibility = (if(episodesList.isEmpty()) View.VISIBLE else View.GONE)
    }

    companion object {
        const val UNSET = 0;
    }
}
