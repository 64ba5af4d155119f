package app.util2

import android.os.Handler
import android.os.Looper

/**
 * Counts the seconds of listening while the player plays. PlayerManager starts it by posting [tick]
 * and stops it by removing it and clearing [isRunning]. Each run of [tick] counts one second and
 * posts the next run a second later.
 */
class ListeningTimer {
    val handler = Handler(Looper.getMainLooper())
    var isRunning = false
    var elapsedSeconds = 0L

    val tick: Runnable = object : Runnable {
        override fun run() {
            if (!isRunning) return
            elapsedSeconds++
            handler.postDelayed(this, 1000L)
        }
    }
}
