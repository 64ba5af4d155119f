package app.playback.service

import n4.MediaServicePresenter

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.coroutines.PlayerManager
import app.util2.ToastRunnable
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.Radio

internal suspend fun onErrorHandler(presenter: MediaServicePresenter) {
    PlayerManager.instance?.apply {

        setLiked(false)
        currentRadioItem?.apply {
            mimeType = "Couldn't play stream."
        }

        currentRadioItem?.apply {
            // The title is null when there is no current item.
            sourceId = currentItem?.value?.title
        }

        // The statistics are recorded after the fields above are set, so this order matters.
        recordRadioStatistics()
        recordEpisodeStatistics()

    }

    // Radios go back through prepareAndPlay. Any other item is replayed with code -1 at the
    // player's position, a toast is shown, then playback stops.
    when (PlayerManager.instance?.currentItem?.value) {
        is Radio -> presenter.prepareAndPlay()
        else -> {
            PlayerManager.instance?.currentItem?.value?.apply {
                presenter.view.play(TimedCommand(-1, 0L), this,
                        presenter.player.currentPosition, null)
            }

            // The toast needs a looper thread, hence the main-looper post.
            MyTunerApp.getInstance().apply {
                Handler(Looper.getMainLooper())
                        .post(ToastRunnable(this,
                                getString(R.string.TRANS_PLAYER_ERROR),
                                Toast.LENGTH_SHORT))
            }
            presenter.stop()
        }
    }
}
