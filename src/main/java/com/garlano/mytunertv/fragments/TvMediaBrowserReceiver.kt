/*
 * Turns app broadcasts into updates of the browsing fragment. Playback and favourite changes
 * refresh the player UI state. Favourite and recents changes rebuild, insert or remove their rows
 * in the fragment's ArrayObjectAdapter. A location update may switch the stored current country on
 * a background coroutine, and an unlisted action reloads all data. Favourites take row 0 when
 * shown, so recents sit at row 1 in that case and at row 0 otherwise.
 */
package com.garlano.mytunertv.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.leanback.widget.ArrayObjectAdapter
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import com.garlano.mytunerlib.data.remote.wrappers.GenericViewResult
import com.garlano.mytunerlib.data.repository.LocalRepository
import com.garlano.mytunerlib.managers.MyTunerLocationManager
import com.garlano.mytunertv.R
import com.garlano.mytunertv.models.TvCollection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TvMediaBrowserReceiver(
        private val fragment: TvMediaBrowserFragment,
        private val locationManager: MyTunerLocationManager,
        private val localRepo: LocalRepository,
        private val preferencesHelper: PreferencesHelper) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Broadcasts without an intent or action are ignored before the adapter is touched.
        val action = intent?.action ?: return

        // This cast throws if the fragment's adapter is not an ArrayObjectAdapter.
        val adapter = fragment.adapter as ArrayObjectAdapter

        when (action) {
            "playbackstate-changed" -> fragment.updatePlayerUIPlaystate()
            "favorite-changed" -> {
                fragment.updatePlayerUIFavoriteState()
                //refresh favorites
                val collection = TvCollection(context?.resources?.getString(R.string.favourites_title) ?: "", TvCollection.CREATOR.Type.FAVOURITES)
                // Whether a favourites row is already shown decides between changing index 0 and
                // inserting at it.
                val hasRow = fragment.hasFavouritesAttachedToUI
                val favorites = fragment.retrieveFavorites()
                val favoritesRow = fragment.createTvMediaListRow(GenericViewResult.Ok(favorites), collection)
                if (hasRow) {
                    // Even when the flag says a row is attached, an empty adapter is left
                    // unchanged.
                    if (adapter.size() > 0) {
                        if (favoritesRow != null) {
                            adapter.replace(0, favoritesRow)
                        } else {
                            // A null row with a row on screen removes that row instead of
                            // replacing it.
                            adapter.removeItems(0, 1)
                        }
                    }
                } else {
                    if (favoritesRow != null) {
                        adapter.add(0, favoritesRow)
                    }
                }
                // Index 0 is always notified, whichever branch ran.
                adapter.notifyItemRangeChanged(0, 1)
            }
            "metadata-changed" -> {
            }
            "recents-changed" -> {
                //refresh recents
                val collection = TvCollection(context?.resources?.getString(R.string.recents_title) ?: "", TvCollection.CREATOR.Type.RECENTS)
                val hasRow = fragment.hasRecentsAttachedToUI
                val recents = fragment.retrieveRecents()
                val recentsRow = fragment.createTvMediaListRow(GenericViewResult.Ok(recents), collection)
                // Recents follow favourites: with favourites shown, a recents row is replaced,
                // removed or inserted at index 1, otherwise at index 0.
                val position = if (fragment.hasFavouritesAttachedToUI) 1 else 0
                if (hasRow) {
                    if (adapter.size() > 0) {
                        if (recentsRow != null) {
                            adapter.replace(position, recentsRow)
                        } else {
                            adapter.removeItems(position, 1)
                        }
                    }
                } else {
                    if (recentsRow != null) {
                        adapter.add(position, recentsRow)
                    }
                }
                adapter.notifyItemRangeChanged(position, 1)
            }
            "location-updated" -> CoroutineScope(Dispatchers.IO).launch {
                val lat = locationManager.getLatitude()
                val lon = locationManager.getLongitude()
                if (lat != null && lon != null) {
                    // A failed closest-city lookup becomes null, so the update is dropped rather
                    // than ending the coroutine with an exception.
                    val closestCityCountryId = try {
                        localRepo.getClosestCity(lat, lon).countryId
                    } catch (e: Exception) {
                        null
                    }
                    val countryCode = closestCityCountryId?.let {
                        localRepo.getCountry(it)?.code
                    }

                    // The country changes only when both an id and a non-empty code were resolved
                    // and the id differs from the stored one, so repeated fixes in the same
                    // country do not reload data.
                    if (!countryCode.isNullOrEmpty() && closestCityCountryId != null) {
                        if (preferencesHelper.getCurrentCountryId() != closestCityCountryId) {
                            preferencesHelper.setCurrentCountry(closestCityCountryId, countryCode)
                            //refresh data
                            fragment.loadData()
                        }
                    }
                }
            }
            else -> fragment.loadData()
        }
    }
}
