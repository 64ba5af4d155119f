package home

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import dagger.android.support.DaggerApplication as AppContext
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem

internal class HomeNavigationViewModel(application: AppContext) : AndroidViewModel(application) {

    /**
     * Has no value until a caller sets or posts a list.
     */
    val navigationItems: MutableLiveData<List<NavigationItem>> =
        MutableLiveData<List<NavigationItem>>()
}
