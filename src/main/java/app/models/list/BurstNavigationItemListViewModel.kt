/*
 * Builds the list for page 4 from the shared burst playlists and posts it with a finished loading
 * flag. The playlists are sorted by section, and each distinct section value is inserted as a
 * header just before its first playlist. A null playlist source yields an empty list, and other
 * page values post nothing.
 */
package app.models.list

import dagger.android.support.DaggerApplication
import app.norvinia.BurstProvider
import util.OnceValue
import javax.inject.Inject
import com.garlano.mytunerlib.data.objects.MyBurstPlaylist
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BurstNavigationItemListViewModel @Inject constructor(application: DaggerApplication) : ListViewModel(application) {
    override fun requestItems(page: Int, id: Long?, otherId: Long?) {
        CoroutineScope(Dispatchers.Main).launch {
            when (page) {
                4 -> {
                    val burstPlaylists = BurstProvider.instance?.burstPlaylists
                    val sections = burstPlaylists
                            ?.map { it.getSection() }
                            ?.distinct()

                    val temp = mutableListOf<Any>().apply {
                        addAll(burstPlaylists?.sortedWith(BurstPlaylistComparator()) ?: emptyList())
                    }

                    // put each section name right before its first playlist
                    sections?.forEach {
                        // Trace: sorted [A1, B1, B2] with sections [B, A] becomes [A1, B, B1, B2],
                        // then [A, A1, B, B1, B2]; inserted headers never match because they are
                        // not playlists.
                        val index = temp.indexOfFirst { p -> (p as? MyBurstPlaylist)?.getSection() == it }
                        temp.add(index, it)
                    }

                    items.postValue(temp)
                    loadingState.postValue(OnceValue(false))
                }
            }
        }
    }
}
