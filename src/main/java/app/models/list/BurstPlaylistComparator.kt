/*
 * Orders burst playlists by their section value alone, so playlists sharing a section compare as
 * equal.
 */
package app.models.list

import com.garlano.mytunerlib.data.objects.MyBurstPlaylist
import java.util.Comparator

class BurstPlaylistComparator : Comparator<MyBurstPlaylist> {
    override fun compare(o1: MyBurstPlaylist, o2: MyBurstPlaylist): Int {
        return compareValues(o1.getSection(), o2.getSection())
    }
}
