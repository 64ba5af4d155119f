/*
 * Holds the LiveData that addCustomRadioBlock writes to: name and URL errors, where a null value
 * clears the error, and a radioAdded flag. It also holds the injected application and
 * RadiosRepository that the block reads.
 */
package app.viewmodel2

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.repository.RadiosRepository
import com.garlano.mytunerlib.data.objects.Radio
import dagger.android.support.DaggerApplication
import util.OnceValue
import javax.inject.Inject

class CustomRadioViewModel @Inject constructor(val application: DaggerApplication, val radiosRepo: RadiosRepository) :
    AndroidViewModel(application) {

    val nameError = MutableLiveData<OnceValue<String?>>()
    val urlError = MutableLiveData<OnceValue<String?>>()
    val radioAdded = MutableLiveData<OnceValue<Boolean>>()
    val suggestedRadio = MutableLiveData<OnceValue<Radio>>()

}
