/*
 * On each resume hook, slides the location view up by its own height when location permission is
 * granted, or makes it visible and slides it back to its resting position when not; both
 * animations take 300 ms.
 */
package app.hometab

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.garlano.itunerpro.R
import home.LocationViewModel
import javax.inject.Inject

class NearMeFragment : BaseHomeTabFragment() {

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var mNearMeViewModel: LocationViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mNearMeViewModel = ViewModelProviders.of(this, viewModelFactory)
            .get(LocationViewModel::class.java)
    }

    override fun onAfterResume() {
        // Does nothing while the fragment has no context.
        context?.let {
            if (mNearMeViewModel.locationManager.hasLocationPermission(it)) {
                // A translation of minus the view's height moves it fully above its laid-out
                // position; HideLocationAnimatorListener is given this fragment and set as the
                // animation's listener.
                requireView().findViewById<ConstraintLayout>(R.id.locationView).animate().translationY(
                    -requireView().findViewById<ConstraintLayout>(R.id.locationView).height.toFloat()
                )
                    .setDuration(300L)
                    .setListener(HideLocationAnimatorListener(this)).start()
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.locationView)
                    .setVisibility(View.VISIBLE)
                requireView().findViewById<ConstraintLayout>(R.id.locationView).animate()
                    .translationY(0f)
                    .setDuration(300L).start()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
