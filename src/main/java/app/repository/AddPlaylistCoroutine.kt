/*
 * Inserts a record built from the playlist's id, title and image URL, plus the fixed value 5,
 * through the session's playlist DAO. Returns true on success, and false when the session or DAO
 * is null or the insert throws.
 */
package app.repository

import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.MyBurstPlaylist
import dbmodel.PlaylistRecord as PlaylistEntity

class AddPlaylistCoroutine(private val playlist: MyBurstPlaylist) {
    suspend operator fun invoke(): Boolean {
            return MyTunerApp.instance
                .session?.playlistDao?.run {
                try {
                    insert(
                        PlaylistEntity(
                            playlist.id, 5,
                            playlist.title, playlist.imageUrl
                        )
                    )
                    true
                } catch (e: Throwable) {
                    e.printStackTrace()
                    false
                }
            } ?: false
    }
}
