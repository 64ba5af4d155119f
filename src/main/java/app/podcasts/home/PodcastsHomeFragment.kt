/*
 * Builds the tab's five row renders in onViewCreated. Then, in onActivityCreated, it ties the view
 * model's live data to observers and starts the loaders that fill those rows. onViewCreated has to
 * run before onActivityCreated, because the totalCount observer writes to downloadedRowRender, a
 * lateinit that onViewCreated sets. Every row render gets the listener captured in onAttach, as it
 * is, null included.
 */
package app.podcasts.home

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.alarm.ui.BaseTabFragment
import app.listeners.TopNewsSection
import app.norvinia.BurstProvider
import app.podcast.list.ListItem
import app.podcast.list.SectionItem
import app.podcast.list.TextItem
import app.viewmodels.DownloadedEpisodesLoader
import app.viewmodels.InProgressCountCoroutine
import app.viewmodels.NewEpisodesCoroutine
import app.viewmodels.PodcastsViewModel
import app.viewmodels.PopularPodcastsCoroutine
import com.garlano.itunerpro.R
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The podcasts tab (main screen code 7): the top podcasts and the bursts as rows of tiles, and the
 * new-episodes, in-progress and downloaded rows with their counts. The rows report the host's
 * picks through [PodcastsFragmentSelectionInterface], which the host may implement.
 */
class PodcastsHomeFragment : BaseTabFragment() {

    interface PodcastsFragmentSelectionInterface {
        fun onSeeAllInProgress()
        fun onSeeAllNewEpisodes()
        fun onSeeAllPopular()
        fun onSeeAllDownloaded()
    }

    companion object {
        const val INIT_MARKER = 0
        const val ZERO_VALUE = 0
    }

    /**
     * Must be set before onActivityCreated, which passes it to ViewModelProvider; reading it unset
     * throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var podcastsViewModel: PodcastsViewModel
    /**
     * Null when the host context does not implement the interface; the rows receive it unchanged.
     */
    private var selectionListener: PodcastsFragmentSelectionInterface? = null

    /**
     * Set in onViewCreated, so reading any of these before the view exists throws.
     */
    lateinit var popularRowRender: SectionItem
    lateinit var burstsRowRender: TopNewsSection
    lateinit var newEpisodesRowRender: TextItem
    lateinit var inProgressRowRender: ListItem
    lateinit var downloadedRowRender: TextItem

    /**
     * Emptied through clearViews in onDestroyView, so cached views do not outlive the view they
     * came from.
     */
    @JvmField val viewCache = LinkedHashMap<Int, View>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast leaves the listener null, rather than throwing ClassCastException, when
        // the host does not implement the interface.
        selectionListener = context as? PodcastsFragmentSelectionInterface
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        popularRowRender = SectionItem(resources.getString(R.string.TRANS_TOP_PODCASTS), navigationListener, moreButtonListener)
        burstsRowRender = TopNewsSection(navigationListener, moreButtonListener)
        newEpisodesRowRender = TextItem(resources.getString(R.string.TRANS_PODCASTS_NEW_EPISODES), selectionListener, 0)
        inProgressRowRender = ListItem(resources.getString(R.string.TRANS_PODCASTS_IN_PROGRESS), selectionListener)
        downloadedRowRender = TextItem(resources.getString(R.string.TRANS_DOWNLOADED_PODCASTS), selectionListener, 1)
        // The adapter's rows follow this list's order.
        listAdapter.setItems(listOf(popularRowRender, burstsRowRender, newEpisodesRowRender, inProgressRowRender, downloadedRowRender))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        podcastsViewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(PodcastsViewModel::class.java)
        // Observers bound to viewLifecycleOwner are removed when the view is destroyed, so a
        // recreated view gets new observers instead of duplicates.
        podcastsViewModel.podcasts.observe(viewLifecycleOwner, SearchRowsObserver(this, 1))
        podcastsViewModel.inProgressCount.observe(viewLifecycleOwner, SearchRowsObserver(this, 0))
        podcastsViewModel.playlists.observe(viewLifecycleOwner, NewEpisodesBurstsObserver(this, 1))
        podcastsViewModel.newEpisodesCount.observe(viewLifecycleOwner, NewEpisodesBurstsObserver(this, 0))
        // A count taken once goes to the downloaded row.
        podcastsViewModel.totalCount.observe(viewLifecycleOwner, Observer { event ->
            event.take()?.let { downloadedRowRender.showCount(it) }
        })
        // The four loaders run at once in the view model's scope; their results reach the rows
        // only through the observers registered above.
        podcastsViewModel.run {
            scope.launch { PopularPodcastsCoroutine(this@run).run() }
            scope.launch { NewEpisodesCoroutine(this@run).run() }
            scope.launch { InProgressCountCoroutine(this@run).run() }
            scope.launch { DownloadedEpisodesLoader(this@run).load() }
            // Set right away from the BurstProvider singleton's current list, copied by toList; a
            // missing provider or list gives an empty list.
            playlists.value = BurstProvider.instance?.burstPlaylists?.toList().orEmpty()
        }
    }

    override fun clearViews() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Empties the view cache after the base class's teardown.
        clearViews()
    }
}
