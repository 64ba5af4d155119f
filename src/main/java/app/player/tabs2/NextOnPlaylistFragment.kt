/*
 * Shows a navigation list whose header title is made visible, set to 16sp and given the
 * TRANS_NEXT_ON_PLAYLIST string. It also hooks the player's current item to a PlayableObserver.
 * The header is set in onViewCreated, and the observer is registered later in onActivityCreated,
 * when viewLifecycleOwner is available.
 */
package app.player.tabs2

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.coroutines.PlayerManager
import app.player.fragments.NavigationListFragment
import com.garlano.itunerpro.R

class NextOnPlaylistFragment : NavigationListFragment() {


    companion object {

        const val DEFAULT_STATE = 0
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // If PlayerManager has no instance yet, no observer is registered and the list does not
        // follow playback changes.
        PlayerManager.instance?.let {
            // Binding to viewLifecycleOwner ties the observer's lifetime to this view rather than
            // to the whole fragment.
            it.currentItem.observe(viewLifecycleOwner, PlayableObserver(this, it))
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All three lookups find the same header TextView from the inherited layout, and
        // requireView() throws if no view exists yet.
        requireView().findViewById<TextView>(R.id.tv_title_vertical_list_top_navigation_item).textSize = 16f
        requireView().findViewById<TextView>(R.id.tv_title_vertical_list_top_navigation_item).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_title_vertical_list_top_navigation_item).text = resources.getString(R.string.TRANS_NEXT_ON_PLAYLIST)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
