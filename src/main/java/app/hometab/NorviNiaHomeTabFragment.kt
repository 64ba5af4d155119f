/*
 * Fills the grid with the provider's playlists before the base resume logic runs.
 */
package app.hometab

import android.util.Log
import app.norvinia.BurstProvider
import com.garlano.mytunerlib.data.objects.MyBurstPlaylist
import com.norvinia.library.models.PlaylistInfo

class NorviNiaHomeTabFragment : BaseHomeTabFragment() {
	
	override fun onResume() {
		// Refills when the list has zero or one entry; a missing provider instance gives an empty
		// list.
		if (items.isEmpty() || items.size == 1) {
			Log.e("NorviNia", "fetching items: " + BurstProvider.instance)
			val forYouPlaylistInfo = MyBurstPlaylist(PlaylistInfo("", -11, "For You", "", "", "", ""))
			items.clear()
			items.addAll(BurstProvider.instance?.burstPlaylists ?: emptyList<MyBurstPlaylist>())
		}
		super.onResume()
	}
}
