package app.repository

import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.Radio

/**
 * Deletes an user custom radio from the database.
 */
object RemoveCustomRadioCoroutine {
    fun removeCustomRadio(radio : Radio): Unit? {
        // Deletes by radio.id; returns null when there is no session.
        return MyTunerApp.getInstance().session
            ?.customRadiosDao
            ?.deleteByKey(radio.id)
    }
}
