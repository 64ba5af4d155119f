/*
 * View model that holds the main repository and a live value for a single Country. Nothing in this
 * class writes to that value.
 */
package app.profile

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import dagger.android.support.DaggerApplication
import app.repository.MainRepository
import com.garlano.mytunerlib.data.objects.Country
import javax.inject.Inject

class CountryViewModel @Inject constructor(application: DaggerApplication,
	val mainRepository: MainRepository):
	AndroidViewModel(application) {
	
	val countries = MutableLiveData<Country>()
	

}
