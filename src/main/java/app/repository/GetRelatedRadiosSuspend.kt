/*
 * Finds other visible radios in a country that share at least one genre with a given radio. It
 * reads that radio's genre ids from the radio-genre join table, then queries radios joined to that
 * table, filtered to those genres. It uses the app's shared DAO session and wraps the result in a
 * SimpleApiResult.
 */
package app.repository

import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.local.database.entities.GDAORadioDao
import com.garlano.mytunerlib.data.local.database.entities.GDAORadiosGenresDao
import com.garlano.mytunerlib.data.objects.Radio
import app.network.result.SimpleApiResult
import database.entities.RadioGenreEntry

class GetRelatedRadiosSuspend(
    val countryId: Long?,
    val radiosRepository: RadiosRepository,
    val radioId: Long,
    val limit: Int
) {

    suspend operator fun invoke(
    ): SimpleApiResult<List<Radio>> {

        // With no DAO session, the elvis at the end returns Ok with an empty list rather than an
        // error.
        MyTunerApp.instance.daoSession?.let {

            val genresDao = it.radiosGenresDao
            val radiosDao = it.radioDao

            // A null constructor country falls back to the country stored in preferences.
            val countryId = countryId ?: radiosRepository.preferencesHelper.getCurrentCountryId()
            return try {
                val allGenres: List<Long>? =
                    genresDao?.queryBuilder()?.where(GDAORadiosGenresDao.Properties.Radio.eq(radioId))?.list()?.map { (it as RadioGenreEntry).genreId }

                val radios = radiosDao!!.queryBuilder().also { builder ->
                    builder.distinct()
                    builder.where(
                        GDAORadioDao.Properties.Hidden.eq(false),
                        GDAORadioDao.Properties.Country.eq(countryId),
                        GDAORadioDao.Properties.Id.notEq(radioId)
                    )
                    // A limit of -1 means the result is not limited.
                    if (limit != -1) {
                        builder.limit(limit)
                    }
                    builder.orderAsc(GDAORadioDao.Properties.Ord)
                    builder.join(GDAORadioDao.Properties.Id, RadioGenreEntry::class.java, GDAORadiosGenresDao.Properties.Radio)
                        .where(GDAORadiosGenresDao.Properties.Genre.`in`(allGenres!!))
                }.list().map { dbRadio -> Radio(dbRadio as database.entities.RadioEntry) }

                SimpleApiResult.Ok(radios)
            } catch (e: Throwable) {
                // The original throwable is dropped, so callers only see this generic message.
                SimpleApiResult.Exception(Exception("Database Error"))
            }

        } ?: return SimpleApiResult.Ok(emptyList())

    }
}
