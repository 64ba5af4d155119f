/*
 * Hides the fragment's location view once an animation ends; start, repeat and cancel do nothing.
 */
package app.hometab

import android.animation.Animator
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.garlano.itunerpro.R

class HideLocationAnimatorListener(private val fragment: BaseHomeTabFragment) :
  Animator.AnimatorListener {

  override fun onAnimationStart(animation: Animator) {

  }

  override fun onAnimationRepeat(animation: Animator) {

  }

  override fun onAnimationEnd(animation: Animator) {
    // When the fragment has no view, the lookup gives null and nothing is hidden.
    val locationAnimateView = fragment.view?.findViewById<ConstraintLayout>(R.id.locationView)
    locationAnimateView?.visibility = View.GONE
  }

  override fun onAnimationCancel(animation: Animator) {

  }
}
