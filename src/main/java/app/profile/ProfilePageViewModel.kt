/*
 * Profile screen state: live lists of countries, podcasts, radio navigation items, songs and
 * playlists, plus one-shot message and bind results. The repositories, preferences and account
 * manager are public so that separate action objects, such as the country, playlist and
 * account-binding loaders, can reach them and post into these fields. The three favorites loaders
 * in this class each launch an IO coroutine and skip posting when the entity manager instance or
 * its result is null, so observers keep their previous value.
 */
package app.profile

import account.AccountManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import dagger.android.support.DaggerApplication
import app.coroutines.AppBroadcaster
import app.coroutines.UserSelectedEntityManager
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import app.repository.GeneralRepository
import app.repository.MainRepository
import com.garlano.mytunerlib.data.objects.Country
import com.garlano.mytunerlib.data.objects.MyBurstPlaylist
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.OnceValue
import javax.inject.Inject

class ProfilePageViewModel @Inject constructor(application: DaggerApplication,
	val mainRepository: MainRepository,
	val generalRepository: GeneralRepository,
	val preferencesHelper: PreferencesHelper,
	val accountManager: AccountManager
):
	AndroidViewModel(application) {

	/**
	 * Starts as null, and nothing in this class reads or assigns it.
	 */
	var sessionCache: AppBroadcaster? = null

	val countries = MutableLiveData<List<Country>>()

	val podcasts = MutableLiveData<List<Podcast>>()
	val navigationItems = MutableLiveData<List<NavigationItem>>()
	val songs = MutableLiveData<List<Song>>()
	val playlists = MutableLiveData<List<MyBurstPlaylist>>()

	val messageEvent = MutableLiveData<OnceValue<String>>()

	val bindResult = MutableLiveData<OnceValue<Boolean>>()

	/**
	 * Like the radio and song loaders, this uses a new scope that is not tied to the view model's
	 * lifetime. postValue hands the list to the main thread.
	 */
	fun loadPodcastFavorites() {
		CoroutineScope(Dispatchers.IO).launch {
			UserSelectedEntityManager.getInstance()?.getPodcastFavorites()?.let {
				podcasts.postValue(it)
			}

		}
	}

	fun loadRadioFavorites() {
		CoroutineScope(Dispatchers.IO).launch {
			UserSelectedEntityManager.getInstance()?.getRadioFavorites()?.let {
				navigationItems.postValue(it)
			}
		}
	}

	fun loadSongFavorites() {
		CoroutineScope(Dispatchers.IO).launch {
			UserSelectedEntityManager.getInstance()?.getSongFavorites()?.let {
				songs.postValue(it)
			}
		}
	}


}
