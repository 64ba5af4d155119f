/*
 * Gives settings screens a radio lookup by id and exposes the injected main repository for other
 * coroutines.
 */
package app.viewmodels

import androidx.lifecycle.AndroidViewModel
import dagger.android.support.DaggerApplication
import app.repository.MainRepository
import app.repository.RadiosRepository
import com.garlano.mytunerlib.data.objects.Radio
import kotlinx.coroutines.runBlocking
import javax.inject.Inject

class SettingsViewModel @Inject constructor(
    application: DaggerApplication,
    private val radioRepo: RadiosRepository, val mainRepository: MainRepository
) : AndroidViewModel(application) {

    /**
     * runBlocking holds the calling thread until the repository returns, including when called
     * from the main thread.
     */
    fun getRadioById(radioId: Long): Radio? =  runBlocking { radioRepo.getRadioById(radioId) }

}
