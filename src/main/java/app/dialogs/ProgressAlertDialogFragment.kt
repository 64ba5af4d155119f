/*
 * Shows the dialog_progress_alert layout as a dialog, inflated without attaching to the container;
 * it has no state, listeners or callbacks of its own.
 */
package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseDialogFragment
import com.garlano.itunerpro.R

class ProgressAlertDialogFragment : BaseDialogFragment() {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater
                .inflate(
                        R.layout.dialog_progress_alert,
                        container,
                        false
                )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
