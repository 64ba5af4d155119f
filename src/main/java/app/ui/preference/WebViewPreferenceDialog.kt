/*
 * Loads the preference's url into the dialog's web view and hides the progress bar once the page
 * has finished loading.
 */
package app.ui.preference

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.preference.PreferenceDialogFragmentCompat
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.preference.webview.WebViewPreference

/** Shows the page of a WebViewPreference's url, with the progress bar until it has loaded. */
open class WebViewPreferenceDialog : PreferenceDialogFragmentCompat() {

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)
        val progress = view.findViewById<ProgressBar>(R.id.progress_bar)
        view.findViewById<WebView>(R.id.webview).apply {
            // A bare client that only watches for the end of the load. onPageFinished hides the
            // bar.
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String?) {
                    progress.visibility = View.GONE
                }
            }
            (preference as WebViewPreference).url?.let { loadUrl(it) }
        }
    }

    /**
     * Nothing is stored: the dialog only displays a page.
     */
    override fun onDialogClosed(positiveResult: Boolean) {}
}
