/*
 * Loads each id from the session's radio DAO into a Radio, in request order; ids that are not
 * found are skipped, and no session gives an empty list.
 */
package app.repository

import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.Radio

suspend fun RadiosRepository.getRadioList(radioIds: List<Long>): List<Radio> {
    val radios: ArrayList<Radio> = arrayListOf()
    MyTunerApp.instance().session?.radioDao?.let { dao ->
        radioIds.forEach { id ->
            val dbRadio = dao.load(id) as database.entities.RadioEntry?
            dbRadio?.let { ent -> radios += Radio(ent) }
        }
    }

    return radios
}
