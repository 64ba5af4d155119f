/*
 * Shows a titled vertical list in a dialog fragment and leaves subclasses to pick a ListViewModel
 * and feed its items into the shared adapter. onViewCreated reads the filter id, name, origin and
 * country from the arguments. It derives the adapter tag and the title from origin, then leaves
 * the progress bar showing and the list hidden until a subclass calls showList or showEmptyState.
 * onStart registers a fresh receiver that reloads items on a country change and rebinds rows on
 * "disable-ads", and onStop unregisters it. Lifecycle order sets this shared state up: adapter in
 * onViewCreated, view model in the subclass's onActivityCreated, receiver in onStart.
 */
package app.navigation.list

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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.NavigationListAdapter
import app.base.BaseDialogFragment
import app.callbacks.PlayerCallback
import app.coroutines.AppBroadcaster
import app.models.list.ListViewModel
import com.garlano.itunerpro.R
import javax.inject.Inject

/**
 * Hosts must implement PlayerCallback. Subclasses must assign
 * navigationItemViewModel before a "country-changed" broadcast can arrive, since the receiver uses
 * it.
 */
abstract class BaseNavigationItemFragment : BaseDialogFragment() {

    /**
     * Each subclass assigns this in its onActivityCreated, which runs before onStart registers the
     * receiver that reads it.
     */
    protected abstract val navigationItemViewModel: ListViewModel

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Filled from arguments in onViewCreated, and earlier in some subclasses' onCreate; a key
     * missing from a present Bundle reads as 0.
     */
    protected var filterSelectedId: Long = 0
    protected var filterSelectedName: String = ""
    /**
     * Stays -1 only when there are no arguments. It selects the adapter tag and the title, and in
     * subclasses origin 4 turns favorites on.
     */
    protected var origin: Int = -1
    protected var countryId: Long? = null

    /**
     * Created in onViewCreated, so subclasses can use it from onActivityCreated onward.
     */
    protected lateinit var mListAdapter: NavigationListAdapter
    protected lateinit var mNavigationItemListener: PlayerCallback
    @Inject lateinit var mBroadcastSenderManager: AppBroadcaster

    /**
     * Replaced on every onStart, so onStop unregisters the receiver from the latest start.
     */
    private lateinit var mBroadcastReceiver: BroadcastReceiver

    /**
     * Swaps the loading spinner for the list; view!! throws unless the fragment currently has a
     * view.
     */
    fun showList() {
        view!!.findViewById<ProgressBar>(R.id.navigation_item_list_progress_bar).visibility = View.INVISIBLE
        view!!.findViewById<RecyclerView>(R.id.rv_navigation_item_list_vertical).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.empty_list_tv).visibility = View.INVISIBLE
    }

    /**
     * Open so subclasses can set their own message on empty_list_tv after calling super.
     */
    open fun showEmptyState() {
        view!!.findViewById<ProgressBar>(R.id.navigation_item_list_progress_bar).visibility = View.INVISIBLE
        view!!.findViewById<RecyclerView>(R.id.rv_navigation_item_list_vertical).visibility = View.INVISIBLE
        view!!.findViewById<TextView>(R.id.empty_list_tv).visibility = View.VISIBLE
    }

    //region Lifecycle

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach when the host is not a PlayerCallback; the listener is handed to the
        // adapter in onViewCreated.
        mNavigationItemListener = context as? PlayerCallback
                ?: throw Exception(
                        "$context must implement NavigationItemSelectionInterface"
                )
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_generic_list_with_title_on_top, container, false)
    }

    override fun onStart() {
        super.onStart()
        mBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                when (intent.action) {
                    "country-changed" -> {
                        // Reloads with the current origin and filter id but a null country, not
                        // countryId.
                        navigationItemViewModel.requestItems(origin, filterSelectedId, null)
                    }
                    "disable-ads" -> {
                        // Rebinds every row without fetching new data.
                        mListAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
        // Both actions stay registered through the injected broadcaster until onStop.
        mBroadcastSenderManager.registerReceivers(
                mBroadcastReceiver, "country-changed", "disable-ads"
        )
    }

    override fun onStop() {
        super.onStop()
        // Skips unregistering when onStart never ran, since reading an unset lateinit would throw.
        if (::mBroadcastReceiver.isInitialized) {
            mBroadcastSenderManager.unregisterReceiver(mBroadcastReceiver)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no arguments the fields keep their defaults: id 0, empty name, origin -1 and a null
        // country.
        arguments?.let {
            filterSelectedId = it.getLong("filter_selected_id_key")
            filterSelectedName = it.getString("filter_selected_name_key") ?: ""
            origin = it.getInt("filter_selected_origin_key")
            // Bundle.getLong yields 0 for an absent key, so countryId is non-null whenever
            // arguments exist.
            countryId = it.getLong("EXTRA_SELECTED_COUNTRY")
        }
        view.background = resources.getDrawable(R.color.background_white)
        var tagProvider = ""
        // Example: origin 2 gives "STATIONS-BYGENRE". Origins outside 0–5, including -1 and 6–9,
        // leave the tag empty.
        when (origin) {
            0 -> tagProvider = "STATIONS-BYCOUNTRY"
            1 -> tagProvider = "STATIONS-BYCITY"
            2 -> tagProvider = "STATIONS-BYGENRE"
            3 -> tagProvider = "STATIONS-NEARME"
            4 -> tagProvider = "STATIONS-MOSTPOPULAR"
            5 -> tagProvider = "STATIONS-BYSTATE"
        }
        // The adapter gets the row layout, the host callback and the derived tag, with null as its
        // third argument.
        mListAdapter = NavigationListAdapter(
                R.layout.basic_navigation_item_vertical_list_row, mNavigationItemListener, null, tagProvider
        )

        val layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.rv_navigation_item_list_vertical).apply {
            setLayoutManager(layoutManager)
            adapter = mListAdapter
        }
        // Both the back arrow and the title close the dialog.
        view.findViewById<ImageView>(R.id.generic_list_back_arrow).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.tv_title_vertical_list_top_navigation_item).setOnClickListener { dismiss() }
        view.findViewById<Button>(R.id.generic_list_action_btn).visibility = View.GONE

        // A name from the arguments wins over the origin-based titles. For example, origin 4 with
        // an empty name shows the top stations header, while origin 0, 1, 2, 5 or -1 with no name
        // keeps the layout's title.
        if (filterSelectedName.isNotEmpty()) {
            view.findViewById<TextView>(R.id.tv_title_vertical_list_top_navigation_item).text = filterSelectedName
        } else if (origin == 3) {
            view.findViewById<TextView>(R.id.tv_title_vertical_list_top_navigation_item)
                    .text = resources.getString(R.string.TRANS_HOME_HEADER_NEAR_ME)
        } else if (origin == 4) {
            view.findViewById<TextView>(R.id.tv_title_vertical_list_top_navigation_item)
                    .text = resources.getString(R.string.TRANS_HEADER_TITLE_STATIONS_TOP)
        } else if (origin == 6) {
            view.findViewById<TextView>(R.id.tv_title_vertical_list_top_navigation_item)
                    .text = resources.getString(R.string.TRANS_MENU_ROW_TOPS_MOST_PLAYED)
        } else if (origin == 7) {
            view.findViewById<TextView>(R.id.tv_title_vertical_list_top_navigation_item)
                    .text = resources.getString(R.string.TRANS_MENU_ROW_TOPS_LOCAL)
        } else if (origin == 8) {
            view.findViewById<TextView>(R.id.tv_title_vertical_list_top_navigation_item)
                    .text = resources.getString(R.string.TRANS_MENU_ROW_TOPS_NEW_SONGS)
        } else if (origin == 9) {
            view.findViewById<TextView>(R.id.tv_title_vertical_list_top_navigation_item)
                    .text = resources.getString(R.string.TRANS_MENU_ROW_TOPS_LAST_YEAR)
        }

        // Loading state lasts until a subclass observer calls showList or showEmptyState.
        view.findViewById<ProgressBar>(R.id.navigation_item_list_progress_bar).visibility = View.VISIBLE
        view.findViewById<RecyclerView>(R.id.rv_navigation_item_list_vertical).visibility = View.INVISIBLE
    }

    //endregion
}
