package carmode

import android.content.Context
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.clicks.CarModeAdapter
import app.base.BaseDialogFragment
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import com.garlano.mytunerlib.ui.views.car_mode.CarModeArrowView
import com.garlano.mytunerlib.ui.views.car_mode.CarModeHeadlinesChooserView
import com.garlano.mytunerlib.ui.views.car_mode.CarModePlayerView
import javax.inject.Inject
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.callbacks.PlayerCallback
import app.coroutines.PlayerManager
import app.coroutines.UserSelectedEntityManager
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import app.viewmodels.CarModeViewModel

/*
 * the list is a RecyclerView with a horizontal GridLayoutManager, whose span count depends on the height of the list,
 * which is only known after the first layout (see CarModeLayoutListener)
 *
 * the arrow views scroll the list by the number of visible positions and are enabled depending on whether
 * the list can still scroll in that direction
 */


class CarModeContentFragment : BaseDialogFragment(), CarModeArrowView.ArrowListener, CarModeHeadlinesChooserView.HeadlinesChooserListener {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var preferencesHelper: PreferencesHelper

    lateinit var mCarModeViewModel: CarModeViewModel

    lateinit var mNavigationItemAdapter: CarModeAdapter

    lateinit var mSelectionListener: PlayerCallback

    lateinit var mFavoriteListener: UserSelectedEntityManager.Listener

    lateinit var mPlayerListener: CarModePlayerView.CarPlayerListener

    // listener to the parent car mode activity
    lateinit var mActivityListener: CarModeActivityListener

    val car_mode_rv: RecyclerView get() = requireView().findViewById(R.id.car_mode_rv)
    val arrowView: CarModeArrowView get() = requireView().findViewById(R.id.arrowView)
    private val chooserView: CarModeHeadlinesChooserView get() = requireView().findViewById(R.id.chooserView)
    // Null once the view is gone.
    private val playerView: CarModePlayerView? get() = view?.findViewById(R.id.playerView)

    fun <T : View> findCachedView(id: Int): T? = view?.findViewById(id)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The ViewModel is scoped to this fragment, so viewModelFactory must already be injected
        // when this runs.
        mCarModeViewModel = ViewModelProvider(this, viewModelFactory)[CarModeViewModel::class.java]

        // observe the currently playing item
        PlayerManager.getInstance()?.let {it ->
            it.currentItem?.observe(this, Observer { playable ->
                playable?.let { arrowView.setHeadlineString(it.title) }
            })
        }

        /**
         * the following code sets the number of rows based on the current height of the list (which is not known
         * initially, hence the viewTreeObserver stuff!
         */
        car_mode_rv.viewTreeObserver.let {
            // A dead observer can't take listeners. CarModeLayoutListener removes itself after the
            // first layout, then sets the grid and the adapter.
            if (it.isAlive) {
                it.addOnGlobalLayoutListener(CarModeLayoutListener(this))
            }
        }

        car_mode_rv.addOnScrollListener(CarModeScrollListener(this))

        // initial arrow state
        arrowView.arrowListener = this
        // The list starts at position 0, so at first only the right arrow is enabled.
        arrowView.leftEnabled = false
        arrowView.rightEnabled = true

        chooserView.headlinesChooserListener = this
        // mActivityListener is set in onAttach, which runs before this.
        chooserView.mChosenHeadline = mActivityListener.getChosenHeadline()


        playerView?.carPlayerListener = mPlayerListener

        // may have a current player that is playing
        (PlayerManager.getInstance()?.currentItem?.value as Playable?)?.let {
            // nothing to do while something is playing
        }  ?:
        // no playing item so write placeholder values until user selects a playable
        run {
            // These placeholders are written only when PlayerManager has no current item.
            playerView?.setPlayableTitle("myTuner")
            playerView?.setPlayableSubtitle("Car Mode")
            playerView?.setPlayableMetadata("")
        }

        // set image according to the current playback state
        PlayerManager.getInstance()?.playbackState?.state.let {
            // This passes true whenever the state is not STATE_PLAYING, including when there is no
            // PlayerManager or no playback state, since null never equals STATE_PLAYING.
            updatePlayingImage(it != PlaybackStateCompat.STATE_PLAYING)
        }


        // get the nav items from the viewmodel
        mCarModeViewModel.navigationItems.observe(this, Observer { items ->
            // Each emission replaces the adapter's items, an empty list included.
            mNavigationItemAdapter.mItems.clear()
            mNavigationItemAdapter.mItems.addAll(items)
            mNavigationItemAdapter.notifyDataSetChanged()
            car_mode_rv.scrollToPosition(0)
            // The right arrow is enabled only when the list holds more than three times the grid's
            // span count; without a grid it keeps its state.
            (car_mode_rv.layoutManager as? GridLayoutManager)?.spanCount?.let { spans ->
                arrowView.rightEnabled = items.size > spans * 3
            }
            arrowView.leftEnabled = false
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement all four interfaces. They are checked in this order, and the
        // first one missing throws, so attach fails.
        if(context !is PlayerCallback) {
            throw Exception("$context must implement NavigationItemSelectionInterface")
        } else {
            mSelectionListener = context
        }

        if(context !is CarModePlayerView.CarPlayerListener) {
            throw Exception("$context must implement CarModePlayerListener")
        } else {
            mPlayerListener = context
        }

        if(context !is UserSelectedEntityManager.Listener) {
            throw Exception("$context must implement FavoriteSelectionListenerInterface")
        } else {
            mFavoriteListener = context
        }

        if(context !is CarModeActivityListener) {
            throw Exception("$context must implement CarModeActivityListener")
        } else {
            mActivityListener = context
        }
    }

    /*
     * public methods to set state in case of external events
     */
    fun updatePlayingImage(showPlayImage: Boolean) {
        // This runs on the main dispatcher, so callers on any thread may update. playerView may be
        // gone once the view is destroyed.
        CoroutineScope(Dispatchers.Main).launch {
            playerView?.setPlayingImage(showPlayImage)
        }
    }

    /*
     * arrow methods - scroll the recyclerview and return whether it can still scroll
     */
    override fun onRightArrowTap() : Boolean {
        (car_mode_rv.layoutManager as? GridLayoutManager)?.also {
            val firstVisPos = it.findFirstVisibleItemPosition()
            val lastVisPos = it.findLastVisibleItemPosition()

            // The target is 2*last - first. For example, first 0 and last 5 give 10. A throw is
            // logged and the scroll is skipped.
            val toPos = lastVisPos - firstVisPos + lastVisPos

            try {
                car_mode_rv.smoothScrollToPosition(toPos)
            } catch (t: Throwable) {
                t.printStackTrace()
                Log.e("Car Mode Scroll", "FAILED! from: $firstVisPos to: $toPos")
            }
        }

        // Reports whether the list can still scroll toward its end.
        return car_mode_rv.canScrollHorizontally(1)
    }

    override fun canGoLeft(): Boolean {
        // Reports whether the list can still scroll toward its start.
        return car_mode_rv.canScrollHorizontally(-1)
    }


    override fun onLeftArrowTap(): Boolean {
        (car_mode_rv.layoutManager as? GridLayoutManager)?.also {
            val firstVisPos = it.findFirstVisibleItemPosition()
            val lastVisPos = it.findLastVisibleItemPosition()
            // The target is 2*first - last, but never before position 0.
            val toPos = maxOf(0, firstVisPos - lastVisPos + firstVisPos)

            try {
                car_mode_rv.smoothScrollToPosition(toPos)
            } catch (t: Throwable) {
                t.printStackTrace()
                Log.e("Car Mode Scroll", "FAILED! from: $firstVisPos to: $toPos")
            }
        }

        // Direction -1 means toward the start of the list.
        return car_mode_rv.canScrollHorizontally(-1)
    }


    override fun canGoRight(): Boolean {
        // Direction 1 means toward the end of the list.
        return car_mode_rv.canScrollHorizontally(1)

    }


    // reuse the existing view if there is one
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // An existing view is returned as is, so the layout is inflated only once.
        return if(view==null) { inflater.inflate(R.layout.content_car_mode, container, false) } else view
    }

    override fun onResume() {
        super.onResume()

        // A null subtitle leaves the arrow view's subtitle unchanged.
        mActivityListener.getSubtitle()?.let {
            arrowView.setSubTitleString(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The adapter exists from here, but CarModeLayoutListener attaches it to the list only
        // after the first layout.
        mNavigationItemAdapter = CarModeAdapter(mSelectionListener, mFavoriteListener)
        view.findViewById<View>(R.id.car_mode_exit_tv).setOnClickListener { mActivityListener.onPlayerClosed() }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Positions 0, 1 and 2 load recents, favorites and the 100 most popular. Any other position
     * loads nothing.
     */
    override fun onHeadlineChosen(pos: Int) {
        // query data for the chosen headline
        when(pos) {
            0 -> CoroutineScope(Dispatchers.IO).launch {
                mCarModeViewModel.loadRecents()
            }
            1 -> CoroutineScope(Dispatchers.IO).launch {
                mCarModeViewModel.loadFavorites()
            }
            2 -> {
                // The filter is read on the calling thread, before the background launch.
                val mostPopularFilter = preferencesHelper.getCurrentCountryId()
                CoroutineScope(Dispatchers.IO).launch {
                    mCarModeViewModel.loadMostPopular(100, mostPopularFilter)
                }
            }
        }

        // The activity is notified for every position and does not wait for the load to finish.
        mActivityListener.onPageSelected(pos)
    }

    interface CarModeActivityListener {
        fun onPlayerClosed()
        fun onPageSelected(pos: Int)
        fun getChosenHeadline() : Int
        fun getSubtitle() : String?
    }

    companion object {
        const val defaultPosition = 0
    }
}
