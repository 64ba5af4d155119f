package app.models.list

import app.AppContext
import app.norvinia.BurstProvider
import util.OnceValue
import com.garlano.mytunerlib.data.objects.MyBurstPlaylist
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Only page 4 is handled; any other page posts nothing, so items and loadingState stay unchanged.
 */
class BurstNavigationItemListViewModel(application: AppContext) : ListViewModel(application) {
    override fun requestItems(page: Int, id: Long?, otherId: Long?) {
        CoroutineScope(j6.a_2.e()).launch {
            when (page) {
                4 -> {
                    val burstPlaylists = BurstProvider.instance?.burstPlaylists
                    val sections = burstPlaylists
                            ?.map { it.section }
                            ?.distinct()

                    val temp = mutableListOf<Any>().apply {
                        addAll(burstPlaylists?.sortedWith(BurstPlaylistComparator()) ?: emptyList())
                    }

                    // put each section name right before its first playlist
                    sections?.forEach {
                        // Searched again on every pass because earlier inserts shift positions.
                        // The index is never -1, since every section came from a playlist.
                        val index = temp.indexOfFirst { p -> (p as? MyBurstPlaylist)?.section == it }
                        temp.add(index, it)
                    }

                    items.postValue(temp)
                    loadingState.postValue(OnceValue(false))
                }
            }
        }
    }
}
