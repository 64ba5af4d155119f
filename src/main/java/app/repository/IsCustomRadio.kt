/*
 * Gives true when the radio's id loads a row from the custom radios DAO, and false when there is
 * no session.
 */
package app.repository

import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.Radio

class IsCustomRadio(private val radio: Radio) {
    suspend operator fun invoke(): Boolean {
        return MyTunerApp.instance.session?.customRadiosDao?.let {
            it.load(radio.id)
        } != null
    }
}
