package alarm

import android.animation.ValueAnimator
import android.view.View
import android.widget.TextView
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.ui.views.DownloadProgressView

/**
 * Follows the number animator of a download's progress: while it runs, the bar and the percentage
 * show in place of the download/delete icon, and the percentage reads the animated value.
 */
class ProgressUpdateListener(private val progressView: DownloadProgressView) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        val percentage = progressView.findViewCached(R.id.download_progress_percentage) as? TextView ?: return
        percentage.text = "${animator.animatedValue}%"
        percentage.visibility = View.VISIBLE
        progressView.findViewCached(R.id.download_progress_bar)?.visibility = View.VISIBLE
        progressView.findViewCached(R.id.download_image_view)?.visibility = View.INVISIBLE
    }
}
