package carmode

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseDialogFragment
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.Podcast
import app.adapters.CarModeEpisodesAdapter
import javax.inject.Inject
import kotlinx.android.synthetic.main.car_mode_podcast_episodes.*
import app.listeners.ClickRouter
import navigation.NavigationItemSelectionInterface
import app.alarm2.LiveDataObserver
import app.alarm2.ScreenObserver
import app.viewmodels.PodcastDetailsViewModel

/**
 * Shows one podcast's episodes. The host must implement NavigationItemSelectionInterface.
 */
class CarModePodcastEpisodesFragment : BaseDialogFragment() {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var mPodcastViewModel: PodcastDetailsViewModel

    lateinit var mListener: NavigationItemSelectionInterface

    lateinit var mAdapter: CarModeEpisodesAdapter

    /**
     * -1 means no podcast id is known.
     */
    var podcastId : Long = -1

    lateinit var mPodcast : Podcast

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Observers are registered here, before onStart, so they receive the results of the load.
        mPodcastViewModel = ViewModelProvider(this, viewModelFactory)[PodcastDetailsViewModel::class.java]

        mPodcastViewModel.episodes.observe(this, LiveDataObserver(this, 6))
        mPodcastViewModel.podcast.observe(this, ScreenObserver(this, 6))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if(context !is NavigationItemSelectionInterface) {
            throw Exception("$context must implement NavigationItemSelectionInterface")
        } else {
            mListener = context
        }
    }

    override fun onStart() {
        super.onStart()
        // read the podcast id from the arguments
        arguments?.let { b ->
            podcastId = b.getLong("PODCAST_ID", -1)
        }

        // If there are no arguments, podcastId keeps its earlier value. If the key is missing it
        // stays -1 and nothing loads.
        if(podcastId == -1L) return

        // This runs on every start, so returning to the fragment reloads the details.
        mPodcastViewModel.loadPodcastDetails(podcastId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // mListener comes from onAttach, which runs before this.
        mAdapter = CarModeEpisodesAdapter(mListener)

        car_mode_podcast_episodes_rv.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@CarModePodcastEpisodesFragment.mAdapter
        }

        car_mode_podcast_episodes_fav_iv.setOnClickListener(ClickRouter(this, 11))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.car_mode_podcast_episodes, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val defaultPosition = 0
    }
}
