/*
 * Reads the stored nOrd of one user-selected entity by id, or null.
 */
package app.repository

import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.repository.gdaoUserSelectedEntitiesDao

suspend fun getFavoriteOrd(id: Long): Int? {
    return MyTunerApp.getInstance().session?.gdaoUserSelectedEntitiesDao?.load(id)?.nOrd
}
