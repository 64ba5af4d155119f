/*
 * Searches local radios in the user's stored country by name, ordered by Ord. Every
 * whitespace-separated term must appear in the name. A null or empty search returns null, and a
 * missing DAO session returns an empty list.
 */
package app.repository

import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.local.database.entities.GDAORadioDao
import com.garlano.mytunerlib.data.objects.Radio

class RadiosBySearchTask(private val search: String?, private val repository: RadiosRepository) {
    suspend operator fun invoke(): List<Radio>? {
        if (search == null || search.isEmpty()) return null
        val daoSession = MyTunerApp.getInstance().daoSession ?: return emptyList()

        val countryId = repository.preferencesHelper.countryId

        val queryTerms = search.split("\\s+".toRegex())
        val builder = daoSession.radioDao.queryBuilder()
        builder.orderAsc(GDAORadioDao.Properties.Ord)
        for (term in queryTerms) {
            // Apostrophes are dropped and each term is wrapped for LIKE. For example, "rock fm"
            // gives "%rock%" and "%fm%", and each is added as its own condition together with the
            // country check.
            val query = String.format("%%%s%%", term.replace("'", ""))
            builder.where(
                builder.and(
                    GDAORadioDao.Properties.Country.eq(countryId),
                    GDAORadioDao.Properties.Name.like(query)
                )
            )
        }
        return builder.list().map {
            Radio(
                it
            )
        }
    }
}
