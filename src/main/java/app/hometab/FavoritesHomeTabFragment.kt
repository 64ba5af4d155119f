/*
 * Shows the favorites in the home grid, fed by HomeFavoritesTabViewModel. The view model is
 * obtained in onActivityCreated, and its navigationItems are observed for the view's lifetime.
 * Each resume and each favorite-changed broadcast calls requestFavorites. Each emission then
 * replaces items and refreshes the adapter and the empty view.
 */
package app.hometab

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.garlano.itunerpro.R
import home.HomeFavoritesTabViewModel
import javax.inject.Inject

class FavoritesHomeTabFragment : BaseHomeTabFragment() {
	@Inject lateinit var viewModelFactory : ViewModelProvider.Factory
	lateinit var mFavoriteViewModel : HomeFavoritesTabViewModel
	
	override fun onActivityCreated(savedInstanceState : Bundle?) {
		super.onActivityCreated(savedInstanceState)
		
		mFavoriteViewModel = ViewModelProviders.of(this, viewModelFactory)
			.get(HomeFavoritesTabViewModel::class.java)
		
		// Each emission replaces the whole list, so an empty result shows the favorites empty text
		// set in onViewCreated.
		mFavoriteViewModel.navigationItems.observe(viewLifecycleOwner, Observer { favorites ->
			items.clear()
			items.addAll(favorites)
			mNavigationItemAdapter.setItems(items)
			if (items.isEmpty()) {
				showEmptyView()
			} else {
				hideEmptyView()
			}
			mNavigationItemAdapter.notifyDataSetChanged()
		})
	}
	
	override fun onCreate(savedInstanceState : Bundle?) {
		super.onCreate(savedInstanceState)
		
		// Replaces the base receiver, so disable-ads and playlist-updated broadcasts still arrive
		// but only favorite-changed triggers a reload.
		mBroadcastReceiver = object : BroadcastReceiver() {
			override fun onReceive(context : Context?, intent : Intent?) {
				// Reload the favorites when they changed
				if (intent?.action == "favorite-changed") {
					mFavoriteViewModel.requestFavorites()
				}
			}
		}
	}
	
	override fun onResume() {
		// super.onResume runs first, showing the current items before new favorites are requested.
		super.onResume()
		
		// Reload the favorites every time the tab is resumed
		mFavoriteViewModel.requestFavorites()
	}
	
	override fun onViewCreated(view : View, savedInstanceState : Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		view.findViewById<TextView>(R.id.home_tab_grid_empty_tv).text = resources.getString(R.string.TRANS_HOME_EMPTY_FAVORITES)
	}
	
	companion object {
		const val DEFAULT_FLAGS2 = 0x0
	}
}
