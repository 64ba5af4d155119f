/*
 * Loads one song entity by id from the local tops DAO. A missing session or DAO gives a "DB error"
 * exception result, and an error thrown by load gives its own exception. A null from load is
 * returned as Ok(null).
 */
package app.repository

import app.network.result.SimpleApiResult
import com.garlano.mytunerlib.MyTunerApp
import database.entities.SongEntity

class RequestLocalSongCoroutine(private val songId: Long) {
    suspend operator fun invoke(): SimpleApiResult<SongEntity?> {
        val topsDao = MyTunerApp.instance.session?.topsDao
        return if (topsDao != null) {
            return try {
                val entity = topsDao.load(songId) as SongEntity?

                SimpleApiResult.Ok(entity)
            } catch (e: Throwable) {
                SimpleApiResult.Exception(e)
            }
        } else {
            SimpleApiResult.Exception(Exception("DB error"))
        }
    }
}
