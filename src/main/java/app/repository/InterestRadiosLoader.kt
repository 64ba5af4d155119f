/*
 * Returns the radios of one interest by fetching the full interest list through
 * mainRepository.radioRepo. The matching interest's radio ids are resolved to local Radio objects
 * via the session's radio DAO. A missing session, a non-Ok response or an unknown interest id each
 * give an empty list.
 */
package app.repository

import app.network.result.SimpleApiResult
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.Radio
import database.entities.RadioEntry

class InterestRadiosLoader(private val mainRepository: MainRepository, private val requestedInterestId: Long) {

    suspend fun requestInterestStations(): List<Radio> {
        val session = MyTunerApp.getInstance().session
        val radioDao = session?.radioDao ?: return emptyList()
        val failOrResult = mainRepository.radioRepo.requestInterests()

        var retVal = emptyList<Radio>()
        if (failOrResult is SimpleApiResult.Ok) {
            for (interest in failOrResult.value.mInterests) {
                if (interest.mId == requestedInterestId) {
                    // Ids the DAO cannot load are dropped by mapNotNull. The break means only the
                    // first interest with a matching id is used.
                    retVal = interest.mRadios.mapNotNull {
                        radioDao.load(it.toLong())
                    }
                        .map {
                            Radio(it as RadioEntry)
                        }
                    break
                }
            }
        }

        return retVal
    }

}
