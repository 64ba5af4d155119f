/*
 * Lets the user enter a name and stream URL for a custom radio, try the stream through the host,
 * and then save it. The host activity must implement CustomRadioStreamListener. Trying a stream
 * posts a CustomRadio into the view model's suggestedRadio, and its observer forwards that radio
 * to onStreamPlayRequested. Saving calls onCancelRequested and runs addCustomRadioBlock. The
 * nameError and urlError streams set the field errors and re-enable the save button, and
 * radioAdded closes the dialog. The observers are registered in onActivityCreated, after the click
 * listeners from onViewCreated.
 */
package app.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.base.BaseDialogFragment
import app.viewmodel2.CustomRadioViewModel
import app.viewmodel2.addCustomRadioBlock
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.CustomRadio
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.OnceValue
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import javax.inject.Inject

class CustomRadioDialogFragment : BaseDialogFragment() {

    /**
     * Implemented by the host activity. onStreamPlayRequested gets whatever the suggested-radio
     * value yields, possibly null, and onCancelRequested is sent on every save tap before the save
     * starts.
     */
    interface CustomRadioStreamListener {
        fun onStreamPlayRequested(playable: Playable?)

        fun onCancelRequested()
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var mCustomRadioViewModel: CustomRadioViewModel

    /**
     * onAttach either sets it or throws, so it is non-null once the fragment is attached.
     */
    var listener: CustomRadioStreamListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A host that does not implement the listener makes attach throw.
        if (context is CustomRadioStreamListener) {
            this.listener = context
        } else {
            throw Exception("$context must implement CustomRadioStreamListener")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to this fragment, so the view model and its pending values live as long as the
        // dialog.
        mCustomRadioViewModel = ViewModelProviders
                .of(this, viewModelFactory)
                .get(CustomRadioViewModel::class.java)


        mCustomRadioViewModel.nameError.observe(
                viewLifecycleOwner,
                Observer {
                    // A null error clears the field's error. A non-null one shows it and
                    // re-enables save, which the save tap disabled, so the user can edit and
                    // retry.
                    val error = it.take()
                    requireView().findViewById<TextInputLayout>(R.id.dialog_custom_radio_name_text_input).error = error
                    if (error != null) requireView().findViewById<Button>(R.id.dialog_custom_radio_add_fav_btn).isEnabled = true
                }
        )

        mCustomRadioViewModel.urlError.observe(
                viewLifecycleOwner,
                Observer {
                    val error = it.take()
                    // Same handling as the name field, for the URL input.
                    requireView().findViewById<TextInputLayout>(R.id.dialog_custom_radio_url_text_input).error = error
                    if (error != null) requireView().findViewById<Button>(R.id.dialog_custom_radio_add_fav_btn).isEnabled = true
                }
        )

        mCustomRadioViewModel.radioAdded.observe(
                viewLifecycleOwner,
                // The dialog is dismissed only when the taken value is true.
                Observer { if (it.take() == true) dismiss() }
        )

        // Assigning the value in the try-stream click notifies this observer, which passes the
        // radio on to the host to play.
        mCustomRadioViewModel.suggestedRadio.observe(
                viewLifecycleOwner,
                Observer { listener?.onStreamPlayRequested(it.take()) }
        )
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
                R.layout.dialog_add_custom_radio,
                container,
                false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Save stays hidden until the user has tapped try-stream at least once.
        requireView().findViewById<Button>(R.id.dialog_custom_radio_add_fav_btn).visibility = View.GONE
        // Set button listeners
        val tryStreamButton = requireView().findViewById<Button>(R.id.dialog_custom_radio_try_stream_btn)
        tryStreamButton.setOnClickListener {
            // Shows the add-favourite button and, when both fields were entered, hands a radio of
            // the typed stream to the host to try; then hides the keyboard.
            requireView().findViewById<Button>(R.id.dialog_custom_radio_add_fav_btn).visibility = View.VISIBLE
            val name = requireView().findViewById<TextInputLayout>(R.id.dialog_custom_radio_name_text_input).editText?.text.toString()
            val url = requireView().findViewById<TextInputLayout>(R.id.dialog_custom_radio_url_text_input).editText?.text.toString()
            // With either field empty nothing is suggested, but save still becomes visible.
            if (name.isNotEmpty() && url.isNotEmpty()) {
                mCustomRadioViewModel.suggestedRadio.value = OnceValue(CustomRadio(-1L, name, mediaUrl = url))
            }
            (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.hideSoftInputFromWindow(view.windowToken, 0)
        }

        val addStreamButton = requireView().findViewById<Button>(R.id.dialog_custom_radio_add_fav_btn)
        addStreamButton.setOnClickListener {
            // The add button is disabled first, so a second tap adds nothing.
            addStreamButton.isEnabled = false
            listener?.onCancelRequested()
            val name = requireView().findViewById<TextInputLayout>(R.id.dialog_custom_radio_name_text_input).editText?.text.toString()
            val url = requireView().findViewById<TextInputLayout>(R.id.dialog_custom_radio_url_text_input).editText?.text.toString()
            // Runs on the main dispatcher in a scope of its own. The only code here that turns
            // save back on is a name or URL error observer.
            CoroutineScope(Dispatchers.Main).launch { addCustomRadioBlock(name, mCustomRadioViewModel, url) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
