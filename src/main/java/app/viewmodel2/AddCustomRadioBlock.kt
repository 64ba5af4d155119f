/*
 * Checks a new custom radio's name and URL and posts an error message or null for each field to
 * the view model. Only when both are non-empty does it call addCustomRadio on the IO dispatcher.
 * It then posts radioAdded true if that call returns an Ok result.
 */
package app.viewmodel2

import app.network.result.SimpleApiResult
import app.repository.addCustomRadio
import com.garlano.itunerpro.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import util.OnceValue

//ارسال اطلاعات لازم برای ثبت رادیوی جدید
suspend inline fun addCustomRadioBlock(name: String?, c: CustomRadioViewModel, url: String?) {
    if (name.isNullOrEmpty()) {
        c.nameError.postValue(OnceValue<String?>(c.application.resources.getString(R.string.TRANS_SUGGESTION_NAME_EMPTY)))
    } else if (name.isNotEmpty()) {
        c.nameError.postValue(OnceValue<String?>(null))
    }

    if (url.isNullOrEmpty()) {
        c.urlError.postValue(OnceValue<String?>(c.application.resources.getString(R.string.TRANS_SUGGESTION_URL_EMPTY)))

    } else if (url.isNotEmpty()) {
        c.urlError.postValue(OnceValue<String?>(null))
    }

    if (name.isNullOrEmpty() ||
        url.isNullOrEmpty()
    ) return

    val result = withContext(Dispatchers.IO) {
        // Past the guard both strings are non-empty, so the ?: "" fallbacks never apply.
        c.radiosRepo.addCustomRadio(this, name ?: "", "", url ?: "")
    }
    // Any result other than Ok posts nothing.
    if (result is SimpleApiResult.Ok) {
        c.radioAdded.postValue(OnceValue<Boolean>(true))
    }
}
