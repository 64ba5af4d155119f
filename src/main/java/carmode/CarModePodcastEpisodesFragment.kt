/*
 * Shows one podcast's episodes and favourite star in car mode. onStart reads the podcast id from
 * the arguments and asks the view model for details. The podcast observer keeps the result, starts
 * an episode loader on the IO dispatcher under the fragment's supervisor job, and fills in the
 * cover, title and star. The episodes observer then refills the adapter. The adapter is built in
 * onViewCreated, before onActivityCreated registers the observers, and onDestroy cancels any loads
 * still running.
 */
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
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.PlayerCallback
import app.coroutines.UserSelectedEntityManager
import app.viewmodels.PodcastDetailsViewModel
import app.viewmodels.PodcastEpisodesLoader
import com.squareup.picasso.Picasso
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class CarModePodcastEpisodesFragment : BaseDialogFragment() {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var mPodcastViewModel: PodcastDetailsViewModel

    lateinit var mListener: PlayerCallback

    lateinit var mAdapter: CarModeEpisodesAdapter

    /**
     * -1 marks no id; onStart then stops before asking the view model for details.
     */
    var podcastId : Long = -1

    /**
     * Set only by the podcast observer, so the star's click handler checks that it is initialized
     * before using it.
     */
    lateinit var mPodcast : Podcast

    /**
     * Parent of every episode load; as a SupervisorJob, it is not cancelled when one load fails,
     * so later loads can still start under it.
     */
    private val loaderJob = SupervisorJob()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to this fragment and built with the injected factory; it must exist before
        // onStart calls getPodcastDetails.
        mPodcastViewModel = ViewModelProvider(this, viewModelFactory)[PodcastDetailsViewModel::class.java]

        mPodcastViewModel.episodes.observe(this, Observer { episodes ->
            // The adapter's items are fully replaced and the whole list redrawn.
            mAdapter.items.clear()
            mAdapter.items.addAll(episodes)
            mAdapter.notifyDataSetChanged()
        })
        mPodcastViewModel.podcast.observe(this, Observer { podcast ->
            mPodcast = podcast
            // Each emission starts the episodes' load in a new scope.
            CoroutineScope(Dispatchers.IO + loaderJob).launch { PodcastEpisodesLoader(mPodcastViewModel, mPodcast).load() }
            // An empty imageUrl leaves whatever cover the view already shows.
            if (!podcast.imageUrl.isNullOrEmpty()) {
                Picasso.get().load(podcast.imageUrl).fit().centerInside()
                    .into(requireView().findViewById<ImageView>(R.id.car_mode_podcast_epsiodes_cover_iv))
            }
            requireView().findViewById<TextView>(R.id.car_mode_podcast_episodes_title_tv).text = podcast.title
            // The filled star shows only when the entity manager reports the podcast as a favourite.
            val favorite = UserSelectedEntityManager.instance?.isFavorite(podcast.id, 1) == true
            requireView().findViewById<ImageView>(R.id.car_mode_podcast_episodes_fav_iv).setImageResource(
                if (favorite) R.drawable.mytuner_vec_star_filled else R.drawable.mytuner_vec_star)
        })
    }

    /**
     * Throws unless the host context implements PlayerCallback; the callback is kept for the
     * adapter built in onViewCreated.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if(context !is PlayerCallback) {
            throw Exception("$context must implement NavigationItemSelectionInterface")
        } else {
            mListener = context
        }
    }

    /**
     * Runs on every start, so details are requested again each time. With no arguments, podcastId
     * keeps its last value, and a missing key gives -1.
     */
    override fun onStart() {
        super.onStart()
        // read the podcast id from the arguments
        arguments?.let { b ->
            podcastId = b.getLong("PODCAST_ID", -1)
        }

        if(podcastId == -1L) return

        mPodcastViewModel.getPodcastDetails(podcastId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built here because onActivityCreated, which runs later, registers the episodes observer
        // that fills it.
        mAdapter = CarModeEpisodesAdapter(mListener)

        view.findViewById<RecyclerView>(R.id.car_mode_podcast_episodes_rv).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@CarModePodcastEpisodesFragment.mAdapter
        }

        view.findViewById<ImageView>(R.id.car_mode_podcast_episodes_fav_iv).setOnClickListener {
            if (!::mPodcast.isInitialized) return@setOnClickListener
            // Without an entity manager the click is ignored and the star keeps its image.
            UserSelectedEntityManager.instance?.let { entityManager ->
                // The icon follows the new state: removing shows the empty star, adding the filled one.
                if (entityManager.isFavorite(mPodcast.id, 1)) {
                    entityManager.removeFavorite(mPodcast.id, 1)
                    (it as ImageView).setImageResource(R.drawable.mytuner_vec_star)
                } else {
                    // Adding passes the whole podcast, while removing needs only its id.
                    entityManager.addFavorite(mPodcast, true)
                    (it as ImageView).setImageResource(R.drawable.mytuner_vec_star_filled)
                }
            }
        }
    }

    /**
     * Inflates a new view on each call.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.car_mode_podcast_episodes, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Cancelling the shared job stops any loader coroutines still running before the fragment
        // goes away.
        loaderJob.cancel()
        super.onDestroy()
    }

    companion object {
        const val defaultPosition = 0
    }
}
