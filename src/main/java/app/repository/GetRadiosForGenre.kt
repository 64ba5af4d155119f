/*
 * Lists the visible radios of one genre within one country, ordered by Ord, by joining the radio
 * table with the radio-genre link table. The country comes from the caller or, when that is null,
 * from the stored current country. A missing session yields an empty list instead of an exception.
 */
package app.repository

import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.local.database.entities.GDAORadioDao
import com.garlano.mytunerlib.data.local.database.entities.GDAORadiosGenresDao
import database.entities.RadioGenreEntry as GDAORadiosGenres

class GetRadiosForGenre(
    private val countryId: Long?,
    private val radiosRepository: RadiosRepository,
    private val genreId: Long,
    private val limit: Int,
) {
    suspend operator fun invoke()  =
        MyTunerApp.instance.session?.let { daoSession ->
            // falls back to the repository's current country
            val selectedCountryId = countryId ?: radiosRepository.preferencesHelper.getCurrentCountryId()
            val query = daoSession.radioDao.queryBuilder()
                .distinct()
                .where(GDAORadioDao.Properties.Hidden.eq(false))
                .where(GDAORadioDao.Properties.Country.eq(selectedCountryId))
                .orderAsc(GDAORadioDao.Properties.Ord)
            query.join(GDAORadiosGenres::class.java, GDAORadiosGenresDao.Properties.Radio)
                .where(GDAORadiosGenresDao.Properties.Genre.eq(genreId))
            // A limit of -1 returns every match; for example, a limit of 5 returns at most five
            // radios.
            if (limit != -1) {
                query.limit(limit).list()
            } else {
                query.list()
            }
        } ?: emptyList<Any>()
}
