/*
 * Shows NavigationItems in a vertical RecyclerView inside a generic titled layout, with the title,
 * back arrow, progress bar and dividers hidden. Items can arrive before the view exists: setItems
 * buffers them in pendingItems until onViewCreated builds the adapter and hands them over. The
 * host activity must implement PlayerCallback; onAttach stores it and the adapter receives it as
 * item listener. Subclasses choose a sort mode through layoutMode, which becomes the adapter's
 * sortKey, and a menu request on an item opens a share popup.
 */
package app.player.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.adapters.NavigationListAdapter
import app.callbacks.PlayerCallback
import app.coroutines.PlayerManager

import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem

import app.base.BaseDialogFragment

open class NavigationListFragment : BaseDialogFragment(), NavigationItemMenuListener {

    /**
     * Assigned in onAttach; reading it before attach throws because it is lateinit.
     */
    lateinit var mNavigationItemListener: PlayerCallback

    /**
     * A second setItems before the view exists replaces, not appends, the buffered list.
     */
    protected val pendingItems = ArrayList<NavigationItem>()
    lateinit var mListAdapter: NavigationListAdapter

    /**
     * Subclasses override this; the value is copied into the adapter's sortKey when the view is
     * built.
     */
    open val layoutMode: Int = -1

    companion object {
        const val DEFAULT_VIEW_TYPE = 0
    }

    open fun setItems(list: List<NavigationItem>?) {
        // A null list is ignored and leaves the shown or buffered items unchanged.
        if (list != null) {
            if (::mListAdapter.isInitialized) {
                mListAdapter.replaceItems(list, false)
            } else {
                pendingItems.clear()
                pendingItems.addAll(list)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host without PlayerCallback makes attach fail with an exception.
        if (context is PlayerCallback) {
            mNavigationItemListener = context
        } else
            throw Exception("$context must implement NavigationItemSelectionInterface")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Forzamos blanco en background
        view.background = resources.getDrawable(R.color.white)

        requireView().findViewById<ProgressBar>(R.id.navigation_item_list_progress_bar).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_title_vertical_list_top_navigation_item).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.generic_list_back_arrow).visibility = View.GONE
        // Separadores
        requireView().findViewById<View>(R.id.generic_list_top_divider2).visibility = View.GONE
        requireView().findViewById<View>(R.id.generic_list_top_divider).visibility = View.GONE

        // A new adapter is built on every onViewCreated; with no current player item the template
        // renders "RADIODETAIL:null".
        mListAdapter = NavigationListAdapter(R.layout.player_navigation_item_vertical_list_row, mNavigationItemListener, this, "RADIODETAIL:${PlayerManager.instance?.currentItem?.value?.id}")
        // The sort key is set before any items are handed over.
        mListAdapter.sortKey = layoutMode

        if (pendingItems.isNotEmpty()) {
            // The buffer is cleared right after so a later view recreation does not replay stale
            // items.
            mListAdapter.replaceItems(pendingItems, false)
            pendingItems.clear()
        }

        val layoutManager = LinearLayoutManager(context)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_navigation_item_list_vertical)
        recyclerView.apply {
            this.layoutManager = layoutManager
            this.adapter = mListAdapter
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_generic_list_with_title_on_top, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onItemMenuRequested(itemView: View, item: NavigationItem) {
        // Does nothing when the fragment is not attached and context is null.
        context?.apply {
            // Creating the instance of PopupMenu (Use itemView as anchor)
            val popup = PopupMenu(this, itemView)

            // Inflating the Popup using xml file
            popup.menuInflater.inflate(R.menu.popup_share_menu, popup.menu)

            // registering popup with OnMenuItemClickListener
            val shareClickListener = MenuItemHandler(this, item, 0)
            popup.setOnMenuItemClickListener(shareClickListener)
            popup.show()
        }
    }

}
