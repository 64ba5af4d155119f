/*
 * Base for the favourites tabs: it inflates the list layout, binds a SearchNavigationAdapter to
 * its RecyclerView and toggles an empty-state text. The host context must implement both
 * UserSelectedEntityManager.Listener and PlayerCallback, or onAttach throws. The view model and
 * adapter are created in onViewCreated, before the onActivityCreated in which subclasses start
 * observing and assign mBroadcastReceiver. onStart registers that receiver for favorite-changed
 * broadcasts and onStop unregisters it. Subclasses pass each new list to showFavorites.
 */
package app.profile2

import android.content.BroadcastReceiver
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.adapters.SearchNavigationAdapter
import app.base.BaseDialogFragment
import app.callbacks.PlayerCallback
import app.coroutines.AppBroadcaster
import app.coroutines.UserSelectedEntityManager
import app.profile.ProfilePageViewModel
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem
import javax.inject.Inject
import com.garlano.itunerpro.R

abstract class FavoritesListFragment : BaseDialogFragment() {

    /**
     * Both injected members must be in place before onViewCreated and onStart use them.
     */
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject lateinit var mBroadcastSenderManager: AppBroadcaster

    /**
     * Set in onViewCreated; subclasses read it in onActivityCreated, which runs afterwards.
     */
    lateinit var mProfilePageViewModel: ProfilePageViewModel
    lateinit var mListAdapter: SearchNavigationAdapter
    lateinit var mSelectionListener: PlayerCallback
    lateinit var mFavoriteListener: UserSelectedEntityManager.Listener
    /**
     * Left to subclasses. onStart registers it without a check, so it must be assigned before
     * onStart, while onStop checks isInitialized before unregistering.
     */
    lateinit var mBroadcastReceiver: BroadcastReceiver


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_profile_favorites_list, container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The favourite listener is checked first, so a context lacking both interfaces fails with
        // the first message.
        if (context is UserSelectedEntityManager.Listener) {
            mFavoriteListener = context
        } else {
            throw Exception(context.toString() + " must implement FavoriteSelectionListenerInterface")
        }

        if (context is PlayerCallback) {
            mSelectionListener = context
        } else {
            throw Exception(context.toString() + " must implement NavigationItemSelectionInterface")
        }
    }

    override fun onStart() {
        super.onStart()
        // Each onStart registers under the "favorite-changed" key and each onStop unregisters, so
        // updates arrive only while the fragment is started.
        mBroadcastSenderManager.registerReceiver(mBroadcastReceiver, "favorite-changed")
    }

    override fun onStop() {
        super.onStop()
        if (::mBroadcastReceiver.isInitialized) {
            mBroadcastSenderManager.unregisterReceiver(mBroadcastReceiver)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so each favourites tab gets its own ProfilePageViewModel
        // instance from the injected factory.
        mProfilePageViewModel = ViewModelProviders.of(this, viewModelFactory)
            .get(ProfilePageViewModel::class.java)

        // Clicks in the list reach the host through the two listeners taken in onAttach; the
        // adapter is tagged "FAVORITES".
        mListAdapter = SearchNavigationAdapter(
            mFavoriteListener,
            mSelectionListener,
            "FAVORITES"
        )
        requireView().findViewById<RecyclerView>(R.id.fragment_profile_favorites_list_recycler_view)
            .apply {
                adapter = mListAdapter
                isHorizontalScrollBarEnabled = false
            }

    }

    /** Lists [favorites], or shows the empty text when there are none. */
    fun showFavorites(favorites: List<NavigationItem>) {
        mListAdapter.setItems(favorites)
        // A list with zero items still replaces the adapter contents, then shows the empty text;
        // one or more items hide it.
        if (favorites.isEmpty()) showEmptyView() else hideEmptyView()
    }

    fun hideEmptyView() {
        // GONE removes the text from layout, so the list can take its space.
        requireView().findViewById<TextView>(R.id.fragment_profile_favorites_empty_tv).visibility =
            View.GONE
    }

    fun showEmptyView() {
        requireView().findViewById<TextView>(R.id.fragment_profile_favorites_empty_tv).visibility =
            View.VISIBLE
    }
}
