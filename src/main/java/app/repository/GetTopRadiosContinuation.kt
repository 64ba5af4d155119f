/*
 * Reads the top radios for the user's current country from the local radio table. It returns them
 * wrapped in Ok, or wraps any thrown error in Exception.
 */
package app.repository

import app.network.result.SimpleApiResult
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.local.database.entities.GDAORadioDao
import database.entities.RadioEntry as Radio
import kotlinx.coroutines.CoroutineScope

class GetTopRadiosContinuation(
    private val radiosRepository: RadiosRepository,
    private val limit: Int
) {
    suspend operator fun invoke(
        scope: CoroutineScope
    ): SimpleApiResult<List<Radio>> {
        return try {
            val top = MyTunerApp.getInstance().session?.radioDao?.let { radioDao ->
                val countryId = radiosRepository.preferencesHelper.getCurrentCountryId()

                // Keeps only non-hidden radios whose Country equals the stored country id.
                // Duplicates are removed and the rows are ordered ascending by Ord.
                radioDao.queryBuilder().run {
                    distinct()
                    orderAsc(GDAORadioDao.Properties.Ord)
                    where(
                        and(
                            GDAORadioDao.Properties.Hidden.eq(false),
                            GDAORadioDao.Properties.Country.eq(countryId)
                        )
                    )
                    // A limit of -1 means no limit. For example, a limit of 10 returns at most the
                    // first 10 radios by Ord.
                    if (limit != -1) {
                        limit(limit)
                    }
                    list() as List<Radio>
                }
            } ?: emptyList<Radio>()

            SimpleApiResult.Ok(top)
        } catch (e: Throwable) {
            SimpleApiResult.Exception(e)
        }
    }
}
