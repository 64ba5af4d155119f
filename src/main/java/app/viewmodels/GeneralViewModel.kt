/*
 * Gives observers a loading flag and an OnceValue-wrapped event flag as LiveData, and exposes
 * generalRepo; nothing in this class writes either value, so other code must set them.
 */
package app.viewmodels

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.coroutines.AppBroadcaster
import app.repository.GeneralRepository
import app.repository.MainRepository
import dagger.android.support.DaggerApplication
import util.OnceValue
import javax.inject.Inject

class GeneralViewModel @Inject constructor(
    application: DaggerApplication,
    val generalRepo: GeneralRepository,
    mainRepo: MainRepository,
    mBroadcastSenderManager: AppBroadcaster
) : AndroidViewModel(application) {

    val isLoading = MutableLiveData<Boolean>()
    val eventState = MutableLiveData<OnceValue<Boolean>>()
}
