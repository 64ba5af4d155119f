/*
 * Shows downloaded podcast episodes in a dialog-style list and keeps that list in step with a view
 * model. The host activity must supply both the player callback and the download callback, and the
 * list adapter receives both when the view is built. Once the activity is created, the fragment
 * observes the view model's episodes and starts a background coroutine that fills them. Each
 * emitted list replaces the adapter's items and shows or hides the empty-list message. While the
 * fragment is started, a broadcast receiver rebinds every row whenever a "disable-ads" action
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
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.PodcastEpisodesAdapter
import app.callbacks.PlayerCallback
import app.coroutines.AppBroadcaster
import app.coroutines.DownloadManager
import app.viewmodels.DownloadedEpisodesCoroutine
import app.viewmodels.DownloadedPodcastViewModel
import app.base.BaseDialogFragment
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DownloadedPodcastsFragment : BaseDialogFragment() {

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject lateinit var broadcastManager: AppBroadcaster
    private lateinit var downloadedViewModel: DownloadedPodcastViewModel
    private lateinit var selectionListener : PlayerCallback
    private lateinit var downloadListener : DownloadManager.DownloadListener
    private lateinit var adapter : PodcastEpisodesAdapter
    private lateinit var broadcastReceiver: BroadcastReceiver

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The view model is resolved from this fragment's own view model store, so it is shared
        // only within this fragment and not with the activity.
        downloadedViewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(DownloadedPodcastViewModel::class.java)
        // Using the fragment as lifecycle owner delivers updates only while it is at least
        // started, and each list goes to applyEpisodes.
        downloadedViewModel.episodes.observe(this, Observer { applyEpisodes(it) })

        // Launch the episodes coroutine on a new scope
        CoroutineScope(Dispatchers.IO).launch { DownloadedEpisodesCoroutine(downloadedViewModel).run() }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both interfaces are mandatory: a host that lacks either one fails here with an
        // exception, before onCreate or any view setup can use the listeners.
        if (context is PlayerCallback) {
            selectionListener = context
        } else {
            throw Exception("$context must implement NavigationSelectionInterface")
        }
        if(context is DownloadManager.DownloadListener) {
            downloadListener = context
        } else {
            throw Exception("$context must implement DownloadListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The receiver is created once per fragment instance, but it is registered and
        // unregistered on each start and stop.
        broadcastReceiver = object: BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                if(intent.action == "disable-ads") {
                    // This rebinds every row from the adapter's current items without changing the
                    // item list.
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs after onViewCreated, so the adapter that the receiver refreshes already
        // exists whenever the receiver can fire.
        broadcastManager.registerReceiver(broadcastReceiver, "disable-ads")
    }

    override fun onStop() {
        super.onStop()
        broadcastManager.unregisterReceiver(broadcastReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // set background color
        requireView().background = resources.getDrawable(R.color.background_white)
        // populate titlebar text
        requireView().findViewById<TextView>(R.id.tv_title_vertical_list_top_navigation_item).text = resources.getString(R.string.TRANS_DOWNLOADED_PODCASTS)
        // The back arrow dismisses while allowing state loss, whereas a tap on the title uses a
        // plain dismiss.
        requireView().findViewById<ImageView>(R.id.generic_list_back_arrow).setOnClickListener { dismissAllowingStateLoss() }
        requireView().findViewById<TextView>(R.id.tv_title_vertical_list_top_navigation_item).setOnClickListener { dismiss() }
        // The shared list layout has an action button that this screen does not use, so it is
        // removed from layout.
        requireView().findViewById<Button>(R.id.generic_list_action_btn).visibility = View.GONE

        // set adapter
        adapter = PodcastEpisodesAdapter(selectionListener, downloadListener)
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

    private fun applyEpisodes(episodesList: List<PodcastEpisode>){
        // The adapter gets its own ArrayList built from the emitted list rather than the LiveData
        // value itself.
        adapter.setItemsList(ArrayList(episodesList))
        // The info text shows only for an empty list: zero episodes make it VISIBLE, and three
        // episodes make it GONE.
        requireView().findViewById<TextView>(R.id.generic_list_info_tv).visibility = (if(episodesList.isEmpty()) View.VISIBLE else View.GONE)
    }

    companion object {
        const val UNSET = 0;
    }
}
