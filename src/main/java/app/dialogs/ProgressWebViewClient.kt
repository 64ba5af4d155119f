/*
 * Hides the given progress bar when a WebView page finishes loading. Nothing shows it again, and a
 * null bar turns off the hiding.
 */
package app.dialogs

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

class ProgressWebViewClient(val progressBar: ProgressBar?) : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        progressBar?.visibility = View.GONE
    }
}
