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
import kotlinx.android.synthetic.main.content_car_mode.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.listeners.ClickRouter
import navigation.NavigationItemSelectionInterface
import app.alarm2.LiveDataObserver
import app.alarm2.ScreenObserver
import app.coroutines.PlayerManager
import app.coroutines.UserSelectedEntityManager
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import threading.AppDispatchers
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

    lateinit var mSelectionListener: NavigationItemSelectionInterface

    lateinit var mFavoriteListener: UserSelectedEntityManager.FavoriteSelectionListenerInterface

    lateinit var mPlayerListener: CarModePlayerView.CarModePlayerListener

    // listener to the parent car mode activity
    lateinit var mActivityListener: CarModeActivityListener

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The ViewModel is scoped to this fragment, so viewModelFactory must already be injected
        // when this runs.
        mCarModeViewModel = ViewModelProvider(this, viewModelFactory)[CarModeViewModel::class.java]

        // observe the currently playing item
        PlayerManager.getInstance()?.let {it ->
            it.currentItem?.observe(this, LiveDataObserver(this, 5))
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

        car_mode_rv.i(CarModeScrollListener(this))

        // initial arrow state
        arrowView.setArrowListener(this)
        // The list starts at position 0, so at first only the right arrow is enabled.
        arrowView.setLeftEnabled(false)
        arrowView.setRightEnabled(true)

        chooserView.setHeadlinesChooserListener(this)
        // mActivityListener is set in onAttach, which runs before this.
        chooserView.mChosenHeadline = mActivityListener.getChosenHeadline()


        playerView.setCarPlayerListener(mPlayerListener)

        // may have a current player that is playing
        (PlayerManager.getInstance()?.currentItem?.value as Playable?)?.let {
            // nothing to do while something is playing
        }  ?:
        // no playing item so write placeholder values until user selects a playable
        run {
            // These placeholders are written only when PlayerManager has no current item.
            playerView.setPlayableTitle("myTuner")
            playerView.setPlayableSubtitle("Car Mode")
            playerView.setPlayableMetadata("")
        }

        // set image according to the current playback state
        PlayerManager.getInstance()?.playbackState?.state.let {
            // This passes true whenever the state is not STATE_PLAYING, including when there is no
            // PlayerManager or no playback state, since null never equals STATE_PLAYING.
            updatePlayingImage(it != PlaybackStateCompat.STATE_PLAYING)
        }


        // get the nav items from the viewmodel
        mCarModeViewModel.mNavigationItems.observe(this, ScreenObserver(this, 5))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement all four interfaces. They are checked in this order, and the
        // first one missing throws, so attach fails.
        if(context !is NavigationItemSelectionInterface) {
            throw Exception("$context must implement NavigationItemSelectionInterface")
        } else {
            mSelectionListener = context
        }

        if(context !is CarModePlayerView.CarModePlayerListener) {
            throw Exception("$context must implement CarModePlayerListener")
        } else {
            mPlayerListener = context
        }

        if(context !is UserSelectedEntityManager.FavoriteSelectionListenerInterface) {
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
    fun updatePlayingImage(b: Boolean) {
        // This runs on the main dispatcher, so callers on any thread may update. playerView may be
        // gone once the view is destroyed.
        CoroutineScope(Dispatchers.Main).launch {
            playerView?.setPlayingImage(b)
        }
    }

    /*
     * arrow methods - scroll the recyclerview and return whether it can still scroll
     */
    override fun onRightArrowTap() : Boolean {
        (car_mode_rv.layoutManager as? GridLayoutManager)?.also {
            val firstVisPos = it.k1()
            val lastVisPos = it.j1()

            // The target is 2*first - last. For example, first 6 and last 11 give 1, but first 2
            // and last 9 give -5. A throw is logged and the scroll is skipped.
            val toPos = (firstVisPos) - lastVisPos + (firstVisPos)

            try {
                car_mode_rv.l0(toPos)
            } catch (t: Throwable) {
                t.printStackTrace()
                Log.e("Car Mode Scroll", "FAILED! from: $firstVisPos to: $toPos")
            }
        }

        // Reports whether the list can still scroll toward its end.
        return onLeftArrowTap()
    }

    override fun canGoLeft(): Boolean {
        (car_mode_rv.layoutManager as? GridLayoutManager)?.also {
            val lastVisPos = it.j1()
            val firstVisPos = it.k1()
            // The target is 2*last - first. For example, first 0 and last 5 give 10. If the scroll
            // throws, the list goes back to position 0.
            val toPos = lastVisPos - firstVisPos + lastVisPos

            try {
                car_mode_rv.l0(toPos)
            } catch (t: Throwable) {
                car_mode_rv.l0(0)
                t.printStackTrace()
            }
        }

        // Reports whether the list can still scroll toward its start.
        return canGoRight()
    }


    override fun onLeftArrowTap(): Boolean {
        // Direction 1 means toward the end of the list.
        return car_mode_rv.canScrollHorizontally(1)
    }


    override fun canGoRight(): Boolean {
        // Direction -1 means toward the start of the list.
        return car_mode_rv.canScrollHorizontally(-1)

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
        car_mode_exit_tv.setOnClickListener(ClickRouter(this, 10))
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
            0 -> CoroutineScope(AppDispatchers.background()).launch {
                mCarModeViewModel.loadRecents()
            }
            1 -> CoroutineScope(AppDispatchers.background()).launch {
                mCarModeViewModel.loadFavorites()
            }
            2 -> {
                // The filter is read on the calling thread, before the background launch.
                val mostPopularFilter = preferencesHelper.getMostPopularFilter()
                CoroutineScope(AppDispatchers.background()).launch {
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
