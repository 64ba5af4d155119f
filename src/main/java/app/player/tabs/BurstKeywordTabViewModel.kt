package app.player.tabs

import androidx.lifecycle.AndroidViewModel
import app.base.BaseApplication
import app.contextutils.CoroutineUtils
import app.scope.ServiceScope
import app.scopeutils.CoroutineScopeUtils

class BurstKeywordTabViewModel(application: BaseApplication) : AndroidViewModel(application) {
    /**
     * The cast assumes createScope returns a ServiceScope; any other scope type throws
     * ClassCastException at construction.
     */
    val scope: ServiceScope = CoroutineScopeUtils.createScope(CoroutineUtils.getContext()) as ServiceScope
}
