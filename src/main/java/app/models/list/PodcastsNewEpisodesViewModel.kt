package app.models.list

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import dagger.android.support.DaggerApplication as AppContext
import app.repository.MainRepository
import com.garlano.mytunerlib.data.objects.PodcastEpisode

class PodcastsNewEpisodesViewModel(application: AppContext, val mMainRepo: MainRepository) : AndroidViewModel(application) {

    val episodes = MutableLiveData<List<PodcastEpisode>>()

}
