/*
 * Reads the countries whose ShowInList column equals 1 through the app's database session, with
 * distinct results, and gives an empty list instead when no session is open.
 */
package app.repository

import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.local.database.entities.GDAOCountryDao

fun getCountries(repository: GeneralRepository): List<Any> {
    val app = MyTunerApp.instance()
    val session = app.session
    val countryList: List<Any>

    countryList = if (session != null) {
        val query = session.countryDao.queryBuilder()
        query.where(GDAOCountryDao.Properties.ShowInList.eq(1)).distinct()
        query.list() as List<Any>
    } else {
        emptyList()
    }

    return countryList
}
