/*
 * Holds the main repository and a LiveData of a nullable music interest list. The
 * getMusicInterests extension fills that LiveData from the repository.
 */
package app.onboarding

import javax.inject.Inject
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import dagger.android.support.DaggerApplication
import app.repository.MainRepository
import app.schedule.MusicInterest

class OnboardingMusicViewModel @Inject constructor(
    application: DaggerApplication,
    internal val mainRepo: MainRepository
) :
    AndroidViewModel(application) {

    val musicInterests = MutableLiveData<List<MusicInterest>?>()
}
