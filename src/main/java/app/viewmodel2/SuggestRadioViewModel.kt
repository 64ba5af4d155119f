/*
 * Holds the LiveData that suggestRadioBlock posts to: name and URL errors, where a null value
 * clears the error, and a suggestedRadio flag. It also holds the application and the repository
 * the block uses.
 */
package app.viewmodel2

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.repository.RadiosRepository
import dagger.android.support.DaggerApplication
import util.OnceValue
import javax.inject.Inject

class SuggestRadioViewModel @Inject constructor(val application: DaggerApplication, val mRadiosRep: RadiosRepository) : AndroidViewModel(application) {
    val nameError = MutableLiveData<OnceValue<String?>>()
    val urlError = MutableLiveData<OnceValue<String?>>()
    val suggestedRadio = MutableLiveData<OnceValue<Boolean>>()
}
