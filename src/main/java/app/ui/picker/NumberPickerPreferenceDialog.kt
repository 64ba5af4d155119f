/*
 * Shows a NumberPicker in a dialog for a NumberPickerPreference and writes the chosen number back
 * to it. onCreateDialogView must build the picker first, because onBindDialogView and
 * onDialogClosed act only through the numberPicker field and do nothing while it is null. Binding
 * sets a wrapping 0 to 100 range and the preference's current value.
 */
package app.ui.picker

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.NumberPicker
import androidx.preference.PreferenceDialogFragmentCompat
import com.garlano.mytunerlib.preference.number_picker.NumberPickerPreference
import java.util.LinkedHashMap

class NumberPickerPreferenceDialog : PreferenceDialogFragmentCompat() {
    private val cache = LinkedHashMap<Any, Any>()
    private var numberPicker: NumberPicker? = null

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)
        numberPicker?.apply {
            minValue = 0
            maxValue = 100
            wrapSelectorWheel = true
            // Falls back to 0 when the preference is not a NumberPickerPreference or its value is
            // null.
            value = (preference as? NumberPickerPreference)?.value ?: 0
        }
    }

    override fun onCreateDialogView(context: Context): View {
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).also {
            it.gravity = Gravity.CENTER
        }

        numberPicker = NumberPicker(requireContext())
            .also {
                it.layoutParams = params
            }
        return FrameLayout(context).apply {
            addView(numberPicker)
        }
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        if (!positiveResult) return
        numberPicker?.apply {
            // Clearing focus makes the picker take in any number typed into its text field before
            // value is read.
            clearFocus()
            (preference as? NumberPickerPreference)
                ?.value = value
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cache.clear()
    }
}
