/*
 * Base for list screens: subclasses fill items, typed as Any so headers and entries can mix, and
 * report completion through loadingState; requestItems takes a page and optional ids.
 */
package app.models.list

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import dagger.android.support.DaggerApplication
import util.OnceValue

abstract class ListViewModel(application: DaggerApplication) : AndroidViewModel(application) {
  val items = MutableLiveData<List<Any>>()
  val errorMessage = MutableLiveData<String>()
  val loadingState = MutableLiveData<OnceValue<Boolean>>()
  abstract fun requestItems(page: Int,
                    id: Long?,
                    otherId: Long? = null)
}
