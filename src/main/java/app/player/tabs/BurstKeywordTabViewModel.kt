/*
 * A view model whose only member is a coroutine scope pairing a fresh Job with the default
 * dispatcher; the application is injected through the constructor.
 */
package app.player.tabs

import androidx.lifecycle.AndroidViewModel
import dagger.android.support.DaggerApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import javax.inject.Inject

class BurstKeywordTabViewModel @Inject constructor(application: DaggerApplication) : AndroidViewModel(application) {
    /** Runs the keyword presses off the main thread. */
    val scope: CoroutineScope = CoroutineScope(Job() + Dispatchers.Default)
}
