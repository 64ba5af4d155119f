/*
 * Shows a grid of home-tab items in a RecyclerView and keeps it in step with app broadcasts. The
 * host activity must implement PlayerCallback. onAttach picks the column count and onCreate builds
 * the receiver. onViewCreated builds the adapter and grid, and onStart registers the receiver and
 * hands items to the adapter. onResume fills an empty adapter and then calls onAfterResume.
 * Subclasses fill items, may replace mBroadcastReceiver after calling super in onCreate, and hook
 * in through onAfterResume.
 */
package app.hometab

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseDialogFragment
import app.callbacks.PlayerCallback
import app.clicks.HomeTabAdapter
import app.coroutines.AppBroadcaster
import android.net.Uri
import javax.inject.Inject
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.MyBurstPlaylist
import com.garlano.mytunerlib.data.objects.Radio

open class BaseHomeTabFragment : BaseDialogFragment() {
	/**
	 * Together with tabKey it forms the adapter key, so a tabId of "42" gives "HOME_TAB:42"; it is
	 * also logged on each resume.
	 */
	var tabId : String? = null
	@Inject lateinit var mBroadcastManager : AppBroadcaster
	
	/** Adapter for the grid items  */
	lateinit var mNavigationItemAdapter : HomeTabAdapter
	
	/** Navigation callback of the host activity  */
	var navigationListener : PlayerCallback? = null
	
	/** The broadcast receiver to update items  */
	lateinit var mBroadcastReceiver : BroadcastReceiver
	
	var tabKey = "HOME_TAB"
	
	/** Number of items in each row  */
	var spanCount = 3
	/**
	 * Source list handed to the adapter in onStart and onResume; subclasses fill it, and when it
	 * is empty the empty-text view is shown.
	 */
	var items = ArrayList<Any?>()
	
	override fun onAttach(context : Context) {
		super.onAttach(context)
		if (context is PlayerCallback) {
			navigationListener = context
		} else {
			throw Exception("$context must implement NavigationSelectionInterface")
		}
		
		// Runs before onViewCreated, where spanCount sizes both the adapter and the grid, so a
		// count of zero is replaced by 4 before it is used.
		if (resources.getBoolean(R.bool.is_tablet) || spanCount == 0) {
			// Four columns on tablets
			spanCount = 4
		}
	}
	
	override fun onCreate(savedInstanceState : Bundle?) {
		super.onCreate(savedInstanceState)
		
		// Must be assigned here, before onStart registers it.
		mBroadcastReceiver = object : BroadcastReceiver() {
			override fun onReceive(context : Context?, intent : Intent) {
				val isStarredAction = intent.action == "disable-ads" || intent.action == "favorite-changed"
				
				// Refresh the list when ads were disabled or a favorite changed
				if (isStarredAction) {
					mNavigationItemAdapter.notifyDataSetChanged()
				} else if (intent.action == "playlist-updated") {
					// Calls onResume directly, so the adapter is refilled only if it holds no
					// items, and onAfterResume runs again.
					onResume() // call onResume for this fragment to reload the data and refresh the list
				}
			}
		}
	}
	
	override fun onDetach() {
		super.onDetach()
		navigationListener = null
	}
	
	override fun onResume() {
		super.onResume()
		Log.e("BaseHomeTab", "onResume $tabId")
		
		if (items.isNotEmpty()) {
			Log.e("BaseHomeTab", (items[0] as? Radio)?.geolocationCodes ?: "null")
		}
		// Update Items
		if (mNavigationItemAdapter.`items`.isEmpty()) {
			Log.e("BaseHomeTab", "adapter items were empty")
			mNavigationItemAdapter.setItems(items)
			if (items.isEmpty()) {
				showEmptyView()
			} else {
				hideEmptyView()
			}
			
			mNavigationItemAdapter.notifyDataSetChanged()
		}
		
		onAfterResume()
	}
	
	override fun onStart() {
		super.onStart()
		// Registered on every start and removed in onStop, so broadcasts are handled only while
		// the fragment is started.
		mBroadcastManager.registerReceiver(mBroadcastReceiver, "disable-ads")
		mBroadcastManager.registerReceiver(mBroadcastReceiver, "favorite-changed")
		mBroadcastManager.registerReceiver(mBroadcastReceiver, "playlist-updated")
		// Items reach the adapter on each start, before onResume runs.
		mNavigationItemAdapter.setItems(items)
		if (items.isEmpty()) {
			showEmptyView()
		} else {
			hideEmptyView()
		}
	}
	
	override fun onStop() {
		super.onStop()
		mBroadcastManager.unregisterReceiver(mBroadcastReceiver)
	}
	
	override fun onViewCreated(view : View, savedInstanceState : Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// The adapter is built only while a host callback is set, which onAttach guarantees or
		// throws.
		navigationListener?.let {
			mNavigationItemAdapter = HomeTabAdapter(it, spanCount, "$tabKey:$tabId")
		}
		val layoutManager = GridLayoutManager(context, spanCount)
		layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
			// A MyBurstPlaylist with id -11 fills a whole row, while any other item, or a position
			// past the end, takes one column; with spanCount 3 that playlist spans all 3 columns.
			override fun getSpanSize(i : Int) = with(mNavigationItemAdapter.`items`.getOrNull(i)) {
				(this as? MyBurstPlaylist)?.let {
					if (it.id == -11L)
						spanCount
					else
						1
				} ?: 1
			}
		}
		requireView().findViewById<RecyclerView>(R.id.grid_recycler_view).let {
			it.layoutManager = layoutManager
			it.adapter = mNavigationItemAdapter
		}
		
		requireView().findViewById<TextView>(R.id.near_me_settings_tv).let { tv ->
			tv.paintFlags = tv.paintFlags or Paint.FAKE_BOLD_TEXT_FLAG or Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
			tv.setOnClickListener {
				// Opens the system app details screen ("package:" and the package name), where
				// location can be allowed. A failure to start it is swallowed.
				val packageName = context?.packageName ?: "com.garlano.itunerfree"
				// Without an attached context, the package name falls back to a fixed value.
				try {
					startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:$packageName")))
				} catch (ignored : Throwable) {
				}
			}
		}
	}
	
	/**
	 * Both this and hideEmptyView look the view up on each call, and requireView throws before
	 * onViewCreated or after the view is destroyed.
	 */
	fun showEmptyView() {
		requireView().findViewById<TextView>(R.id.home_tab_grid_empty_tv).visibility = View.VISIBLE
	}
	
	fun hideEmptyView() {
		requireView().findViewById<TextView>(R.id.home_tab_grid_empty_tv).visibility = View.GONE
	}
	
	/**
	 * Hook called at the end of every onResume, including runs triggered by playlist-updated
	 * broadcasts.
	 */
	open fun onAfterResume() {}
	
	override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?) : View? {
		return inflater.inflate(R.layout.fragment_home_tab_grid, container, false)
	}
	
	companion object {
		const val DEFAULT_FLAGS = 0x0
	}
}
