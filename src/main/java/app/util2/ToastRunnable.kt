package app.util2

import android.content.Context
import android.widget.Toast

/**
 * Shows a toast when run; callers post it to the main looper.
 */
class ToastRunnable(private val context: Context, private val text: CharSequence?, private val duration: Int) : Runnable {
    override fun run() {
        Toast.makeText(context, text, duration).show()
    }
}
