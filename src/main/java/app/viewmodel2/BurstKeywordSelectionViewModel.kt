package app.viewmodel2

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import dagger.android.support.DaggerApplication as BaseApplication
import app.scope.CoroutineScopeUtils
import app.util.CoroutineUtils
import com.norvinia.library.models.Preference

class BurstKeywordSelectionViewModel(application: BaseApplication) : AndroidViewModel(application) {

    /**
     * Keyword coroutines are launched on this scope.
     */
    val scope = CoroutineScopeUtils.createScope(CoroutineUtils.getDispatcher())

    /**
     * This stays unset until RequestUserKeywordsCoroutine posts a list.
     */
    val preferences = MutableLiveData<List<Preference>>()

}
