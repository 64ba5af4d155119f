/*
 * Fills the alarm radio list preference with its choices: the persisted radio, if one is set and
 * can be found, then a "select last radio" choice with value "0", then each favourite radio. Four
 * parallel lists are built so that index i in every list describes the same choice, and they are
 * then copied into the preference's entry and group arrays.
 */
package app.alarm.ui

import androidx.preference.Preference
import app.coroutines.UserSelectedEntityManager
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.preference.expandable_list.ExpandableListPreference

class AlarmRadioPreferenceSetup(
    private val preference: Preference,
    private val viewModelHolder: SettingsFragment
) {
    suspend operator fun invoke() {
        val userSelectedEntityManager: UserSelectedEntityManager? = UserSelectedEntityManager.instance
        val userSelectedRadio: List<Radio>? = userSelectedEntityManager?.getRadioFavorites()
        // The persisted value is parsed as an Int, where 0 means the "select last radio" choice; a
        // non-numeric value makes toInt throw.
        val selectedAlarmRadioId = (preference as ExpandableListPreference).persistedValue.toString().toInt()
        val userSelectedRadioLength = userSelectedRadio?.size ?: 0

        // Titles, values, image urls and group labels, one list each
        val radioListLength = getRadioListLength(selectedAlarmRadioId, userSelectedRadioLength)
        val radioList = List(4) { ArrayList<CharSequence>(radioListLength) }

        var length = 0
        // length is 1 after this block only when the persisted radio was found, so inserting at
        // index length keeps the order selected, last radio, favourites. Example: id 7 found and
        // favourites 3 and 9 give the values [7, 0, 3, 9].
        if (selectedAlarmRadioId != 0) {
            val radio = viewModelHolder.mSettingsViewModel.getRadioById(selectedAlarmRadioId.toLong())
            radio?.let {
                radioList[0].add(it.title)
                radioList[1].add(it.id.toString())
                radioList[2].add(it.imageUrl)
                radioList[3].add("")
                length++
            }
        }

        radioList[0].add(length, viewModelHolder.getString(R.string.TRANS_PREF_ALARM_SELECT_LAST_RADIO))
        radioList[1].add(length, "0")
        radioList[2].add(length, "")
        radioList[3].add(length, "")

        userSelectedRadio?.forEach { radio ->
            length++
            radioList[0].add(length, radio.title)
            radioList[1].add(length, radio.id.toString())
            radioList[2].add(length, radio.imageUrl)
            // Only favourites get the favourites header as their group label, and a favourite that
            // is also the persisted radio appears twice.
            radioList[3].add(length, viewModelHolder.getString(R.string.TRANS_HOME_HEADER_FAVORITES))
        }

        preference.entries = radioList[0].toTypedArray()
        preference.entryValues = radioList[1].toTypedArray()

        preference.groupTitles = radioList[2].toTypedArray()
        preference.groupValues = radioList[3].toTypedArray()
    }

    private fun getRadioListLength(selectedAlarmRadioId : Int, userSelectedRadioLength : Int) : Int {
        // The capacity is favourites plus one for the last-radio choice, plus one more when an id
        // is persisted. It is only an initial size, so an unresolved id just leaves a slot unused.
        return if (selectedAlarmRadioId != 0) userSelectedRadioLength + 2
        else userSelectedRadioLength + 1
    }
}
