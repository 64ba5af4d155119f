/*
 * Lists the device's built-in equalizer presets as radio buttons in an alert dialog and stores the
 * one the user checks. onCreateDialog builds the dialog and wires the radio group to
 * onCheckedChanged. Each onResume reads preset names from the platform Equalizer into
 * countryPairs, whose observer rebuilds the buttons. A check looks up the preset index by button
 * text, saves it and sends an "equalizer-preset-changed" broadcast. onStop clears the buttons and
 * removes the observer.
 */
package app.dialogs

import android.app.Dialog
import android.content.Intent
import android.media.audiofx.Equalizer
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.lifecycle.Observer
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import app.base.BaseDialogFragment
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import app.viewmodel2.SettingsListViewModel
import com.garlano.itunerpro.R
import javax.inject.Inject

class EqualizerPresetsDialogFragment : BaseDialogFragment(), RadioGroup.OnCheckedChangeListener {

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }

    @Inject
    lateinit var preferencesHelper: PreferencesHelper

    @Inject
    lateinit var viewmodelFactory: ViewModelProvider.Factory

    /**
     * Assigned in onActivityCreated; its countryPairs holds (preset index, preset name) pairs
     * here.
     */
    lateinit var mEqualizerViewModel: SettingsListViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mEqualizerViewModel = ViewModelProviders
                .of(this, viewmodelFactory)
                .get(SettingsListViewModel::class.java)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return context?.let { ctx ->
            with(AlertDialog.Builder(ctx)) {
                this.setTitle(R.string.TRANS_EQUALIZER)

                this.setPositiveButton(R.string.TRANS_GENERAL_OK, { _, _ -> dismiss() })

                val inflater = LayoutInflater.from(ctx)
                // Only serves as the inflation parent for layout params; when the fragment has no
                // view or no container, null is passed.
                val parent = this@EqualizerPresetsDialogFragment.view?.findViewById<FrameLayout>(R.id.container)

                val newParent = inflater.inflate(
                        R.layout.fragment_equalizer_presets_dialog,
                        parent,
                        false
                )

                // The minimum height copies the container's height when there is one, else falls
                // back to 1200 pixels.
                this@EqualizerPresetsDialogFragment.view?.findViewById<FrameLayout>(R.id.container)?.height?.let {
                    newParent.minimumHeight = it
                } ?: kotlin.run {
                    newParent.minimumHeight = 1200
                }

                newParent
                        .findViewById<RadioGroup>(R.id.equalizer_presets_radio_group)
                        .setOnCheckedChangeListener(this@EqualizerPresetsDialogFragment)

                this.setView(newParent)

                return@with this.create()
            }
        } ?: run {
            // Without a context, the base class builds the dialog instead.
            return@run super.onCreateDialog(savedInstanceState)
        }
    }

    override fun onResume() {
        super.onResume()

        // Registered on every resume and removed in onStop, so observers do not pile up across
        // resumes.
        mEqualizerViewModel.countryPairs.observe(this,
                Observer { presets -> showPresets(presets) }
        )

        val presets = mutableListOf<Pair<Int, String>>()
        try {
            // Arguments are priority 0 and audio session 1. Any failure in creating or querying
            // the equalizer falls to the catch and posts an empty list, which shows the error
            // text.
            val equalizer = Equalizer(0, 1)
            try {
                // With 10 presets this adds (0, name) through (9, name). With none, the range
                // 0..-1 is empty and an empty list is posted.
                for (i in 0..(equalizer.numberOfPresets - 1)) {
                    val presetName = equalizer.getPresetName(i.toShort())
                    presets.add(Pair(i, presetName))
                }
            } finally {
                // Released in finally so the native equalizer is freed even when reading a name
                // throws.
                equalizer.release()
            }

            mEqualizerViewModel.countryPairs.setValue(presets)

        } catch (t: Throwable) {
            mEqualizerViewModel.countryPairs.setValue(emptyList())
        }
    }

    /**
     * An empty preset list only shows the error text; otherwise the group is rebuilt with one
     * button per preset, the stored preset index checked.
     */
    private fun showPresets(presets: List<Pair<Int, String>>) {
        val errorText = dialog?.findViewById<TextView>(R.id.equalizer_error_tv)
        if (presets.isEmpty()) {
            errorText?.visibility = View.VISIBLE
            return
        }
        errorText?.visibility = View.GONE
        val group = dialog?.findViewById<RadioGroup>(R.id.equalizer_presets_radio_group)
        group?.removeAllViews()
        val presetValue = preferencesHelper.getEqualizerPreset()
        // An unset preference gives -1, which checks no button. A stored "3" checks the fourth
        // button, since list position equals preset index here.
        val selectedIndex = if (presetValue.isEmpty()) -1 else presetValue.toInt()
        for (i in presets.indices) {
            val radioButton = AppCompatRadioButton(requireContext(), null, R.attr.radioButtonStyle)
            radioButton.layoutDirection = View.LAYOUT_DIRECTION_LOCALE
            if (i == selectedIndex) radioButton.isChecked = true
            radioButton.textSize = 20f
            radioButton.text = presets[i].second
            // Generated ids keep the rebuilt buttons distinct, which RadioGroup needs to track the
            // checked one.
            radioButton.id = View.generateViewId()
            context?.let { ctx ->
                val metrics = ctx.resources.displayMetrics
                // On a screen with density 3, the 55dp row is 165 px tall, with 30 px left and 60
                // px right padding.
                val params = RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55f, metrics).toInt())
                params.gravity = Gravity.START
                radioButton.layoutParams = params
                radioButton.setPadding(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, metrics).toInt(), 0,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, metrics).toInt(), 0)
            }
            group?.addView(radioButton)
        }
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        group?.let { group ->
            for (i in 0 until group.childCount) {
                val view = group.getChildAt(i)
                (view as? RadioButton)?.let {
                    if (it.isChecked) {
                        val text = it.text.toString()
                        val pair =
                                mEqualizerViewModel
                                        .countryPairs
                                        .value
                                        ?.find {
                                            it.second == text
                                        }

                        val preset = pair?.first ?: -1

                        // A name with no matching pair, or a null preset list, gives -1, and
                        // nothing is stored or sent.
                        if (preset != -1) {
                            mEqualizerViewModel
                                    .preferencesHelper
                                    .putString(
                                            mEqualizerViewModel.preferencesHelper.equalizerPresetKey,
                                            preset.toString()
                                    )

                            mEqualizerViewModel.mBroadcastSenderManager.sendBroadcast(
                                    Intent(
                                            "equalizer-preset-changed"
                                    )
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()

        // Clearing the group here means the next onResume rebuilds it from scratch.
        dialog?.findViewById<RadioGroup>(R.id.equalizer_presets_radio_group)?.removeAllViews()
        mEqualizerViewModel.countryPairs.removeObservers(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
