package app.repository

import com.garlano.mytunerlib.MyTunerApp

suspend fun getFavoriteOrd(id: Long): Int? {
    // Null when there is no session, no DAO or no row for id.
    return MyTunerApp.getInstance().session?.userSelectedEntitiesDao?.load(id)?.sortOrder
}
