/*
 * Posts the manager's recents to navigationItems; a null manager or null recents posts nothing.
 */
package app.viewmodels

import app.coroutines.UserSelectedEntityManager

class RecentsLoader(
        private val viewModel: CarModeViewModel
) {

    fun load() {
        UserSelectedEntityManager.getInstance()?.recents?.let { viewModel.navigationItems.postValue(it) }

    }
}
