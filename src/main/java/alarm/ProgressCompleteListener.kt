/*
 * Animator listener that shows the delete icon on the download progress view when an animation
 * toward 100 finishes.
 */
package alarm

import android.animation.Animator
import com.garlano.mytunerlib.ui.views.DownloadProgressView

class ProgressCompleteListener(private val targetProgress: Int, private val progressView: DownloadProgressView) : Animator.AnimatorListener {

    override fun onAnimationStart(animator: Animator) {}

    override fun onAnimationEnd(animator: Animator) {
        // Only a target of exactly 100 changes anything; other targets and cancel or repeat events
        // do nothing.
        if (targetProgress == 100) progressView.showDeleteIcon()
    }

    override fun onAnimationCancel(animator: Animator) {}

    override fun onAnimationRepeat(animator: Animator) {}
}
