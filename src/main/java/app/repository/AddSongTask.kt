/*
 * Inserts the song into the session's tops DAO. It returns true only when the insert completes,
 * and false when there is no session, no DAO, or the insert throws; a null spotifyId is stored as
 * an empty string.
 */
package app.repository

import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.Song
import database.entities.SongEntity

class AddSongTask(private val song: Song) {
	suspend fun run() : Boolean {
		val dao = MyTunerApp.getInstance().session?.topsDao
		if (dao != null) {
			return try {
				val songEntity = SongEntity(song.id, song.title, song.subtitle, song.spotifyId ?: "", song.previewUrl, song.storeUrl, song.imageUrl, song.countryCode)
				dao.insert(songEntity)
				true
			} catch (t: Throwable) {
				t.printStackTrace()
				false
			}
		} else {
			return false
		}
	}
}
