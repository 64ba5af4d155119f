/*
 * Holds the home screen's navigation items as LiveData; it has no loading logic, so other code
 * must fill it.
 */
package home

import androidx.lifecycle.AndroidViewModel
import javax.inject.Inject
import androidx.lifecycle.MutableLiveData
import dagger.android.support.DaggerApplication
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem

class HomeNavigationViewModel @Inject constructor(application: DaggerApplication) : AndroidViewModel(application) {

    val navigationItems: MutableLiveData<List<NavigationItem>> =
        MutableLiveData<List<NavigationItem>>()
}
