/*
 * Shows one podcast's details followed by its episodes in a single mixed list. The podcast id is
 * read from the fragment arguments in onCreate. Once the activity is created, the view model is
 * asked for that podcast, and the podcast LiveData then triggers applySelection. applySelection
 * puts a header item at the top of the list and starts a background loader. The loader's episode
 * items arrive through a second LiveData and are appended after the header. The host must provide
 * both the player callback and the download callback, which the header and the loader receive.
 */
package app.podcasts.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.MixedListAdapter
import app.callbacks.PlayerCallback
import app.coroutines.DownloadManager
import app.podcast.list.BackNavigationListener
import app.podcast.list.ListItem
import app.podcast.list.PodcastEpisodeItem
import app.viewmodels.PodcastDetailsViewModel
import app.viewmodels.PodcastEpisodeRendersLoader
import app.base.BaseDialogFragment
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.Podcast
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PodcastDetailsFragment : BaseDialogFragment(), BackNavigationListener{

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var viewModel: PodcastDetailsViewModel

    private lateinit var listAdapter : MixedListAdapter

    /**
     * The header item for the current podcast; it is null until the first podcast arrives.
     */
    private var navigator : ListItem? = null
    private lateinit var selectionListener : PlayerCallback
    private lateinit var downloadListener : DownloadManager.DownloadListener
    /**
     * Stays 0 when the fragment has no arguments.
     */
    private var podcastId : Long = 0
    /**
     * The running episode loader, which is replaced for each new podcast and cancelled with the
     * view.
     */
    private var episodesLoadJob : Job? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(PodcastDetailsViewModel::class.java)
        // Observing with viewLifecycleOwner ties updates to the current view, which both
        // applySelection and applyPodcastEpisodes reach through requireView or the adapter.
        viewModel.podcast.observe(viewLifecycleOwner, Observer { applySelection(it) })
        viewModel.episodeRenders.observe(viewLifecycleOwner, Observer { applyPodcastEpisodes(it) })

        // Uses the podcastId read in onCreate, which runs earlier in the lifecycle.
        viewModel.getPodcastDetails(podcastId)

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that lacks either interface fails attachment with an exception.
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
        val bundle = arguments
        if(bundle != null) {
            // Bundle.getLong returns 0 when the key is absent.
            podcastId = bundle.getLong("podcast_details_id_bundle_key")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A fresh adapter is created for each view, and it stays empty until applySelection
        // supplies the header.
        listAdapter = MixedListAdapter()

        // Setup empty view
        requireView().findViewById<TextView>(R.id.podcast_details_empty_tv).visibility = View.GONE

        // Setup RecyclerView
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.podcast_details_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = listAdapter

        // Keep no recycled views of view type 3 in the pool
        recyclerView.recycledViewPool.setMaxRecycledViews(3, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_podcast_details, container, false)
    }

    override fun onDestroyView() {
        episodesLoadJob?.cancel()
        super.onDestroyView()
    }

    override fun navigateBack() {
        // Pops this screen off the back stack; nothing happens when the fragment has no fragment
        // manager.
        fragmentManager?.apply {
            popBackStack()
        }

    }

    private fun applySelection(podcast: Podcast) {
        // Reattaches the adapter to the list before its items are replaced.
        requireView().findViewById<RecyclerView>(R.id.podcast_details_recycler_view).adapter = listAdapter
        // The podcast heads the list, its back arrow answering to this screen; its episodes follow
        // once loaded.
        navigator = ListItem(podcast, selectionListener, this).also { listAdapter.setItems(listOf(it)) }
        // Cancels any loader started for an earlier podcast before launching a new one for this
        // podcast.
        episodesLoadJob?.cancel()
        episodesLoadJob = CoroutineScope(Dispatchers.IO).launch {
            PodcastEpisodeRendersLoader(viewModel, podcast, selectionListener, downloadListener).load()
        }
    }

    private fun applyPodcastEpisodes(episodes: List<PodcastEpisodeItem>) {
        // The header, when present, stays first. With a header and two episodes the adapter gets
        // three items, and without a header it gets just the two episodes.
        listAdapter.setItems(listOfNotNull(navigator) + episodes)
    }

    companion object {
        const val UNSET = 0;
    }
}
