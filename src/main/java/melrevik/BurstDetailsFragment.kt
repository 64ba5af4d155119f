/*
 * Shows one playlist's bursts in a list, with a header row on top that carries the playing burst's
 * topic buttons. onCreate reads the playlist id, and onViewCreated builds the adapter.
 * onActivityCreated then gets the view model, attaches the observers, shows a spinner and launches
 * PlaylistInfoLoad, whose results arrive through those observers. A tap on a topic button goes to
 * onClick, which launches PreferenceToggle with that topic's index. A broadcast receiver is
 * registered only between onStart and onStop, and it redraws the list on "burst-changed".
 */
package melrevik

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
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
import app.adapters.MixedListAdapter
import app.base.BaseDialogFragment
import app.callbacks.PlayerCallback
import app.callbacks.ReorderCallback
import app.norvinia.BurstProvider
import app.coroutines.AppBroadcaster
import app.coroutines.PlayerManager
import app.listeners.BurstItem
import app.podcast.list.BackNavigationListener
import app.listeners.TopRowRender
import app.viewmodels.BurstDetailsViewModel
import app.viewmodels.PlaylistInfoLoad
import app.viewmodels.PreferenceToggle
import com.garlano.itunerpro.R
import android.util.Log
import android.widget.Button
import androidx.core.content.ContextCompat
import app.util2.dpToPx
import javax.inject.Inject
import kotlinx.coroutines.launch

class BurstDetailsFragment: BaseDialogFragment(), BackNavigationListener, View.OnClickListener {
    /**
     * Created in onViewCreated, which runs before onActivityCreated, so the observers and the
     * receiver set up there can already use it.
     */
    lateinit var mListAdapter: MixedListAdapter

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject lateinit var mBroadcastSenderManager: AppBroadcaster
    lateinit var burstDetailsViewModel: BurstDetailsViewModel
    /**
     * The header row that the rowRenders observer puts at index 0 of every list; its holder's
     * topicsLayout hosts the topic buttons. It must be set before rows arrive, because the
     * observer uses !! on it.
     */
    @JvmField var listener: TopRowRender? = null
    /**
     * Stays -1 if the fragment has no arguments. It becomes 0 if the arguments lack the key,
     * because Bundle.getLong defaults to 0.
     */
    private var playlistId: Long = -1L
    lateinit var mBroadcastReceiver: BroadcastReceiver
    lateinit var mSelectionListener: PlayerCallback

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement PlayerCallback, or attaching throws.
        if (context is PlayerCallback) {
            mSelectionListener = context
        } else {
            throw Exception("$context must implement NavigationSelectionInterface")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            playlistId = it.getLong("playlist_details_id_bundle_key")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_podcast_details, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Stored in this fragment's own ViewModelStore, so the view model is tied to this fragment
        // rather than to the host activity.
        burstDetailsViewModel = ViewModelProvider(viewModelStore, viewModelFactory)
            .get(BurstDetailsViewModel::class.java)
        // Built here, before onStart registers it. Only "burst-changed" has a branch, so
        // "playlist-updated" broadcasts reach the receiver but change nothing.
        mBroadcastReceiver = object: BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.action) {
                    "burst-changed" -> {
                        mListAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
        burstDetailsViewModel.playlistLiveData.observe(viewLifecycleOwner, LiveDataObserver(this, 0))
        // The rows under the playlist's header (CallbackDispatcher's case 5): the first burst not
        // yet listened to plays; with no burst at all the empty text shows.
        burstDetailsViewModel.rowRenders.observe(
            viewLifecycleOwner, Observer { event ->
                if (event.consumed) return@Observer
                // If take() returns null, only the header is shown. For example, rows [a, b]
                // become [header, a, b].
                val rows = ArrayList<ReorderCallback>(event.take() ?: emptyList())
                rows.add(0, listener!!)
                mListAdapter.setItems(rows)
                requireView().findViewById<ProgressBar>(R.id.details_progress_bar).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.podcast_details_empty_tv).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.podcast_details_recycler_view).visibility = View.VISIBLE
                // With no BurstProvider instance the keyword list is empty, so the very first
                // burst is selected.
                val keywords = BurstProvider.instance?.keywords ?: emptyList<String>()
                rows.filterIsInstance<BurstItem>().firstOrNull { !keywords.contains(it.burst.burstId) }
                    ?.let { mSelectionListener.onBurstSelected(it.burst) }
                // A size of 1 means only the header row is present, so the empty text is shown
                // again under it.
                if (rows.size == 1) {
                    requireView().findViewById<TextView>(R.id.podcast_details_empty_tv).visibility = View.VISIBLE
                }
            }
        )
        // The playing burst's topics as buttons in the header (alarm2.LiveDataObserver's case 4);
        // a button's id is its topic's index, which onClick toggles.
        burstDetailsViewModel.topics.observe(
            viewLifecycleOwner, Observer { topics ->
                val context = context ?: return@Observer
                // Sizes are dp values converted by dpToPx: 30 dp tall, an 8 dp start margin, a 4
                // dp bottom margin and 8 dp padding on each side. A selected topic gets white text
                // on the selected shape.
                val buttons = topics.mapIndexed { index, key ->
                    Button(context).apply {
                        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(context, 30.0f).toInt()).apply {
                            setMargins(dpToPx(context, 8.0f).toInt(), 0, 0, dpToPx(context, 4.0f).toInt())
                        }
                        textSize = 10.0f
                        id = index
                        setTextColor(ContextCompat.getColor(context, if (key.selected) R.color.white else R.color.mytuner_old_main_color))
                        background = ContextCompat.getDrawable(context,
                            if (key.selected) R.drawable.shape_round_corners_genre_selected else R.drawable.shape_round_corners_item_onboarding_inverted)
                        setPadding(dpToPx(context, 8.0f).toInt(), 0, dpToPx(context, 8.0f).toInt(), 0)
                        text = key.key
                        setOnClickListener(this@BurstDetailsFragment)
                    }
                }
                Log.e("NorviNia", "updating topics: $topics")
                // Old buttons are removed first, so each emission replaces the whole set. If the
                // header holder or its layout is null, the buttons are built but never shown.
                listener?.holder?.topicsLayout?.let { layout ->
                    layout.removeAllViews()
                    buttons.forEach { layout.addView(it) }
                }
            }
        )

        // When there is no PlayerManager instance, the playing burst's topics are never fetched.
        PlayerManager.instance?.currentItem?.observe(viewLifecycleOwner, LiveDataObserver(this, 1))

        // Loading state: the list is hidden but keeps its space, the empty text is removed and the
        // spinner shows until rowRenders delivers.
        requireView().findViewById<RecyclerView>(R.id.podcast_details_recycler_view).apply {
            visibility = View.INVISIBLE
        }
        requireView().findViewById<TextView>(R.id.podcast_details_empty_tv).apply {
            visibility = View.GONE
        }
        requireView().findViewById<ProgressBar>(R.id.details_progress_bar).apply {
            visibility = View.VISIBLE
        }
        // The observers above are attached before this load starts, and the load's results reach
        // the screen only through them.
        burstDetailsViewModel.scope.launch {
            PlaylistInfoLoad(playlistId, burstDetailsViewModel).execute()
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so broadcasts sent while the fragment is stopped
        // do not touch the adapter.
        mBroadcastSenderManager.registerReceivers(mBroadcastReceiver,
            "burst-changed",
            "playlist-updated")
    }

    override fun onStop() {
        super.onStop()
        mBroadcastSenderManager.unregisterReceiver(mBroadcastReceiver)
    }

    override fun navigateBack() {
        if (parentFragmentManager != null)
            parentFragmentManager.popBackStack()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mListAdapter = MixedListAdapter()
        requireView().findViewById<RecyclerView>(R.id.podcast_details_recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mListAdapter
        }
    }

    override fun onClick(view: View?) {
        // The id is the topic's index set when the button was built, and it is passed on as the
        // toggle's target.
        view?.id?.also {
            burstDetailsViewModel.scope.launch {
                PreferenceToggle(burstDetailsViewModel, it).execute()
            }
        }
    }
}
