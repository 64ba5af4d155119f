/*
 * Checks a radio suggestion's name and URL and posts a shared error message or null for each
 * field. If both are non-empty, it calls suggestRadio on the IO dispatcher, passing an empty genre
 * when none is given.
 */
package app.viewmodel2

import app.repository.suggestRadio
import com.garlano.itunerpro.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import util.OnceValue

suspend inline fun suggestRadioBlock(name: String?, c: SuggestRadioViewModel, url: String?, genre: String?) {
    if (name.isNullOrEmpty()) {
        c.nameError.postValue(OnceValue<String?>(c.application.resources.getString(R.string.TRANS_SUGGESTION_FIELDS_ERROR)))
    } else if (name.isNotEmpty()) {
        c.nameError.postValue(OnceValue<String?>(null))
    }

    if (url.isNullOrEmpty()) {
        c.urlError.postValue(OnceValue<String?>(c.application.resources.getString(R.string.TRANS_SUGGESTION_FIELDS_ERROR)))

    } else if (url.isNotEmpty()) {
        c.urlError.postValue(OnceValue<String?>(null))
    }

    if (name.isNullOrEmpty() ||
        url.isNullOrEmpty()
    ) return

    withContext(Dispatchers.IO) {
        c.mRadiosRep.suggestRadio(name, url, genre ?: "")
    }
    // Posted once suggestRadio returns without throwing; whatever the call returns is not
    // inspected.
    c.suggestedRadio.postValue(OnceValue<Boolean>(true))

}
