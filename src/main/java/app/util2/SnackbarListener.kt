/*
 * Callbacks that showSnackbarWithAction forwards when its snackbar is shown or dismissed.
 */
package app.util2

import com.google.android.material.snackbar.Snackbar

interface SnackbarListener {
    fun onShown(snackbar: Snackbar)
    fun onDismissed(snackbar: Snackbar)
}
