/*
 * Lists a country's distinct states, ordered by name, through the session's state DAO query
 * builder; without a session the result is an empty list.
 */
package app.repository

import com.garlano.mytunerlib.MyTunerApp
import database.entities.StateEntry as GDAOState
import com.garlano.mytunerlib.data.local.database.entities.GDAOStateDao

suspend fun GeneralRepository.StatesForCountryCoroutine(countryId: Long, limit: Int): List<GDAOState> {
    return MyTunerApp.instance.session?.let {
        val builder = it.stateDao.queryBuilder().run {
            distinct()
            where(GDAOStateDao.Properties.Country.eq(countryId))
            orderAsc(GDAOStateDao.Properties.Name)
        }
        // A limit of -1 leaves the query unbounded.
        if (limit != -1) builder.limit(limit)
        builder.list() as List<GDAOState>
    } ?: emptyList<GDAOState>()
}
