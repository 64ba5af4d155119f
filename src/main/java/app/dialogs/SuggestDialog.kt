/*
 * Collects a radio suggestion (name, website, url) and passes it with SuggestRadioViewModel to
 * suggestRadioBlock on an IO coroutine. The view model is created in onActivityCreated, which runs
 * after onViewCreated, so the submit listener reads mSuggestViewModel only when clicked.
 * Validation errors and the submit result come back through three LiveData fields observed with
 * the dialog as lifecycle owner.
 */
package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.base.BaseDialogFragment
import app.viewmodel2.SuggestRadioViewModel
import app.viewmodel2.suggestRadioBlock
import com.garlano.itunerpro.R
import com.google.android.material.textfield.TextInputLayout
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SuggestDialog : BaseDialogFragment() {

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var mSuggestViewModel: SuggestRadioViewModel

    companion object {
        const val DEFAULT_CODE = 0
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


        // Built from the injected factory and scoped to this dialog, so it lives as long as the
        // fragment does.
        mSuggestViewModel =
            ViewModelProviders.of(this, viewModelFactory).get(SuggestRadioViewModel::class.java)

        mSuggestViewModel.nameError.observe(this, Observer {
            requireView().findViewById<TextInputLayout>(R.id.dialog_suggest_radio_name_text_input).error = it.take()
        })
        // urlError is shown on the website input, not on the url input.
        mSuggestViewModel.urlError.observe(this, Observer {
            requireView().findViewById<TextInputLayout>(R.id.dialog_suggest_radio_website_text_input).error = it.take()
        })
        // Only an exact true dismisses the dialog; null and false leave it open.
        mSuggestViewModel.suggestedRadio.observe(this, Observer {
            if (it.take() == true) dismiss()
        })

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.dialog_suggest_radio_cancel_btn)
            .setOnClickListener { dismiss() }

        requireView().findViewById<Button>(R.id.dialog_suggest_radio_submit_btn)
            .setOnClickListener {
                // Read at click time because this lateinit field is assigned in onActivityCreated,
                // after this listener is set.
                val viewModel = mSuggestViewModel
                // All three fields are read on the main thread before the coroutine starts, since
                // views must not be touched from Dispatchers.IO.
                val name = requireView().findViewById<TextInputLayout>(R.id.dialog_suggest_radio_name_text_input)
                    .editText?.text.toString()
                // If a layout has no EditText, text is null and toString() turns it into the
                // string "null".
                val website = requireView().findViewById<TextInputLayout>(R.id.dialog_suggest_radio_website_text_input)
                    .editText?.text.toString()
                val url = requireView().findViewById<TextInputLayout>(R.id.dialog_suggest_radio_url_text_input)
                    .editText?.text.toString()
                CoroutineScope(Dispatchers.IO).launch {
                    // Arguments are passed in the order name, viewModel, website, url.
                    suggestRadioBlock(name, viewModel, website, url)
                }
            }


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_suggest_radio, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
