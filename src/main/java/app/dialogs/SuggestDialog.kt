package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import app.base.BaseDialogFragment
import app.listeners.ActionClickListener
import app.listeners.ClickRouter
import app.alarm2.CallbackDispatcher
import app.alarm2.LiveDataObserver
import app.alarm2.ScreenObserver
import app.viewmodel2.SuggestRadioViewModel
import com.garlano.itunerpro.R

class SuggestDialog : BaseDialogFragment() {

    lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var mSuggestViewModel: SuggestRadioViewModel

    companion object {
        const val DEFAULT_CODE = 0
    }


    /**
     * viewModelFactory must be assigned before this runs. Reading the lateinit field earlier
     * throws UninitializedPropertyAccessException.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


        // The view model is scoped to this fragment, so the same instance is returned for as long
        // as the fragment lives.
        mSuggestViewModel =
            ViewModelProviders.of(this, viewModelFactory).get(SuggestRadioViewModel::class.java)

        // The fragment, not its view, is the lifecycle owner. These observers stay registered
        // until the fragment itself is destroyed, and all three are given the same integer
        // argument.
        mSuggestViewModel.nameError.observe(this, LiveDataObserver(this, 9))
        mSuggestViewModel.urlError.observe(this, ScreenObserver(this, 9))
        mSuggestViewModel.suggestedRadio.observe(this, CallbackDispatcher(this, 9))

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.dialog_suggest_radio_cancel_btn)
            .setOnClickListener(ActionClickListener(this, 12))

        requireView().findViewById<Button>(R.id.dialog_suggest_radio_submit_btn)
            .setOnClickListener(ClickRouter(this, 13))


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
