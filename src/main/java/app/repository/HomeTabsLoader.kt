/*
 * Builds the home screen's tab list from server-provided HomeTab descriptors, turning each one
 * into a Tab of radios, podcasts or playlists chosen by its mKey. Known keys draw on
 * RadiosRepository (country top lists, nearby radios), BurstProvider playlists or the favorites
 * coroutine. Any other key is filled from the tab's own items through the session's radio DAO.
 * Tabs are appended in homeTabs order, and a key whose lookup fails or returns a non-Ok result is
 * left out rather than failing the call. The only Exception result returned comes from a missing
 * radio DAO.
 */
package app.repository

import android.util.Log
import app.norvinia.BurstProvider
import app.network.result.SimpleApiResult
import app.schedule.Tab
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.MyBurstPlaylist
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import com.norvinia.library.models.PlaylistInfo
import database.entities.RadioEntry

class HomeTabsLoader(private val repository: RadiosRepository, private val homeTabs: List<APIResponse.HomeTab>) {

    suspend fun getHomeTabsRadios(): SimpleApiResult<List<Tab>> {
        val tabList = mutableListOf<Tab>()

        val countryId = repository.preferencesHelper.getCurrentCountryId()
        val session = MyTunerApp.getInstance().session
        val radioDao = session?.radioDao
        if (radioDao == null) {
            return SimpleApiResult.Exception(Exception("Couldn't get Radio DAO, is the session initialized?"))
        }

        // Keys are matched exactly, so an unrecognised key always takes the custom-tab branch at
        // the end.
        homeTabs.forEach {
            when (it.mKey) {
                // Radios per country
                "COUNTRY_TOP" -> {
                    // The try covers the country lookup and both requests, so an exception in any
                    // of them drops this tab while the remaining keys are still processed.
                    try {
                        val dbCountry = repository.localRepo.getCountryById(repository.preferencesHelper.getCurrentCountryId())
                        // Countries split into states get the top list of the nearest state
                        if (dbCountry?.useStates == true) {
                            // A missing location falls back to 0.0 for both latitude and
                            // longitude.
                            val topNearestStatesResult = repository.requestTopForNearestState(
                                countryId,
                                repository.mLocationManager.getLatitude() ?: 0.0,
                                repository.mLocationManager.getLongitude() ?: 0.0,
                                60
                            )
                            addResult(tabList, it.mKey, it.mName, topNearestStatesResult)
                        } else {
                            addResult(tabList, it.mKey, it.mName, repository.getRadiosForCountry(countryId, 60))
                        }
                    } catch (ex: Throwable) {
                        ex.printStackTrace()
                    }
                }
                "NEAR_ME" -> {
                    // Unlike COUNTRY_TOP, there is no try or result check here, and whatever
                    // getClosestRadios returns goes straight into the tab.
                    val radios = repository.getClosestRadios(repository.mLocationManager.getLatitude() ?: 0.0, repository.mLocationManager.getLongitude() ?: 0.0, 60)
                    tabList.add(Tab(it.mKey, it.mName, radios))
                }
                "PODCAST_LIST" -> {

                }
                "NORVINIA_150", "NORVINIA_151" -> {
                    val playlists = BurstProvider.instance?.burstPlaylists


                    // The placeholder is built on every pass, but the id check below inserts it at
                    // most once per list.
                    val myOwnBurstPlaylist = MyBurstPlaylist(PlaylistInfo("", -11, "For You", "", "", "", ""))
                    if (playlists!=null && playlists.isNotEmpty()) {
                        // The id check stops a second insert when both NORVINIA keys, or a later
                        // call, reach here with the same list.
                        if (playlists.firstOrNull { it.id == myOwnBurstPlaylist.id }==null) {
                                // Inserting at index 0 puts the placeholder first in the tab, in
                                // the list obtained from burstPlaylists.
                                playlists.add(0, myOwnBurstPlaylist)
                        }

                    }

                    // When BurstProvider has no instance or no playlists, the tab is still added
                    // carrying that null or empty list.
                    tabList.add(Tab(it.mKey, it.mName, playlists))
                }
                // Radio Types
                "FAVORITES" -> {
                    // Builds the coroutine object and invokes it at once; only an Ok result adds a
                    // tab, and any other result is just logged.
                    val resultForFavorites = GetAllFavoritesCoroutine()()

                    when (resultForFavorites) {
                        is SimpleApiResult.Ok -> {
                            tabList.add(Tab(it.mKey, it.mName, resultForFavorites.value))
                        }
                        else -> {
                            Log.e("RadiosRepo", "Error Favs")
                        }
                    }
                }

                // Custom tabs
                else -> {
                    // Get data that was already defined for it
                    val tabItems = ArrayList<Any>()
                    // The resulting tab can mix Radio and Podcast objects in the order the items
                    // arrive.
                    it.mTabItems.forEach { item: APIResponse.HomeTabItem -> // It may be a radio or a podcast
                        item.mRadio?.let { radioId -> // Apparently a radio
                            try {
                                // If load returns null, the try, and so the outer let, yields
                                // null, and the ?: below falls through to item.mPodcast. A caught
                                // exception yields Unit instead, so that item adds nothing.
                                radioDao.load(radioId.toLong())?.let { loadedRadio ->
                                    tabItems.add(Radio(loadedRadio as RadioEntry)) // Map it to a local Radio
                                }
                            } catch (ex: Throwable) {
                                Log.e("ERROR", ex.message ?: "unknown")
                                ex.printStackTrace()
                            }
                        }
                            ?: item.mPodcast?.let { podcast -> tabItems.add(Podcast(podcast)) }
                    }
                    // The tab is added even when no item resolved, giving an empty tab.
                    tabList.add(Tab(it.mKey, it.mName, tabItems))
                }
            }
        }
        return SimpleApiResult.Ok(tabList)
    }

    /**
     * Non-Ok results are dropped without any log, so the tab simply does not appear.
     */
    private fun addResult(tabList: MutableList<Tab>, mKey: String, mName: String, radiosResult: SimpleApiResult<List<Radio>>) {
        if (radiosResult is SimpleApiResult.Ok)
            tabList.add(Tab(mKey, mName, radiosResult.value))
    }

}
