/*
 * Registration screen that collects email, password, gender, consent and year of birth, and sends
 * them to the login view model when the register button is tapped. The text watcher and the two
 * radio-group handlers re-read the form on each change and recolor the register button.
 * afterTextChanged sets pink or grey from all four checks, while the radio handlers each check a
 * subset. Field errors arrive through view-model LiveData and are cleared when a field gains
 * focus. Social sign-in buttons start view-model flows, their activity results are passed back to
 * the view model, and navigationListener, set by the container, takes the user back to login.
 */
package app.auth

import util.OnceValue
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.shawnlin.numberpicker.NumberPicker

import app.base.BaseDialogFragment
import app.viewmodels.BaseLoginViewModel
import app.viewmodels.LoginViewModel

import java.util.Calendar
import java.util.regex.Pattern
import javax.inject.Inject

open class RegisterFragment : BaseDialogFragment(), View.OnClickListener, RadioGroup.OnCheckedChangeListener, TextWatcher {

    /**
     * Must be injected before onActivityCreated, which passes it to the view-model provider.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var mLoginViewModel: BaseLoginViewModel

    companion object {
        const val DEFAULT_INDEX = 0
    }

    var contentView: View? = null

    /**
     * Set by the container fragment. While it is null, the sign-in links do nothing because of the
     * safe call.
     */
    var navigationListener: LoginNavigationListener? = null

    final override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The provider is keyed to this fragment, so this instance comes from this fragment's
        // store and not from the container's.
        mLoginViewModel = ViewModelProviders.of(this, viewModelFactory).get(LoginViewModel::class.java)

        // The error is cleared again when the field gains focus.
        val emailErrorObserver = Observer<String> { error: String? ->
            view?.findViewById<TextInputLayout>(R.id.register_email_text_input_layout)?.error = error
        }
        // The observer finds the layout through view?, so an error posted while there is no view
        // is dropped.
        mLoginViewModel.emailError.observe(this, emailErrorObserver)

        val passwordErrorObserver = Observer<String> { error: String? ->
            view?.findViewById<TextInputLayout>(R.id.register_password_text_input_layout)?.error = error
        }
        mLoginViewModel.passwordError.observe(this, passwordErrorObserver)

        val loginErrorObserver = Observer<OnceValue<String>> { errorEvent: OnceValue<String>? ->
            errorEvent?.let{  }
        }
        mLoginViewModel.loginError.observe(this, loginErrorObserver)
    }

    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // this request code is handled whatever the result code is
        if (requestCode == 13380)
        {
            data?.let { mLoginViewModel.handleIntent(data) }
        }
        else
        {
            // Every request code other than 13380 is ignored unless the result is RESULT_OK.
            if (resultCode != Activity.RESULT_OK)
                return

            if (requestCode == 24582) {
                data?.let { mLoginViewModel.handleIntent(data) }
            } else {
                // Any other code goes to the user session. If userSession is null, the result is
                // ignored.
                mLoginViewModel.userSession?.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Both branches re-read the form on every change. Only the consent branch can turn the button
     * grey, and it does so whenever an option other than yes is checked.
     */
    final override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (group?.id) {
            R.id.register_consent_radio_group -> {
                if (checkedId == R.id.register_yes_radio_button) {
                    val email = requireView().findViewById<TextInputLayout>(R.id.register_email_text_input_layout).editText?.text.toString()
                    val password = requireView().findViewById<TextInputLayout>(R.id.register_password_text_input_layout).editText?.text.toString()
                    val emailRegex = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$")
                    val emailOk = emailRegex.matcher(email).matches()
                    // A length of at least 5 is required: "abcd" fails and "abcde" passes.
                    val passwordOk = password.length >= 5
                    // checkedRadioButtonId is -1 when no button in the group is checked.
                    val genderOk = requireView().findViewById<RadioGroup>(R.id.register_gender_radio_group).checkedRadioButtonId != -1

                    if (emailOk && passwordOk && genderOk) {
                        requireView().findViewById<Button>(R.id.register_register_button).setBackgroundResource(R.drawable.bg_round_button_pink)
                    }
                } else {
                    requireView().findViewById<Button>(R.id.register_register_button).setBackgroundResource(R.drawable.bg_round_button_grey)
                }
            }

            R.id.register_gender_radio_group -> {
                val email = requireView().findViewById<TextInputLayout>(R.id.register_email_text_input_layout).editText?.text.toString()
                val password = requireView().findViewById<TextInputLayout>(R.id.register_password_text_input_layout).editText?.text.toString()
                val emailRegex = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$")
                val emailOk = emailRegex.matcher(email).matches()
                val passwordOk = password.length >= 5
                // Consent counts only when the yes button itself is checked.
                val consentOk = requireView().findViewById<RadioGroup>(R.id.register_consent_radio_group).checkedRadioButtonId == R.id.register_yes_radio_button

                // If any check fails, the background is left as it was.
                if (emailOk && passwordOk && consentOk) {
                    requireView().findViewById<Button>(R.id.register_register_button).setBackgroundResource(R.drawable.bg_round_button_pink)
                }
            }
        }
    }

    final override fun onClick(view: View?) {
        when (view?.id) {
            R.id.register_register_button -> {
                val email = requireView().findViewById<TextInputLayout>(R.id.register_email_text_input_layout).editText?.text.toString()
                val password = requireView().findViewById<TextInputLayout>(R.id.register_password_text_input_layout).editText?.text.toString()
                // Only the male button gives "M". Any other state, including no selection, gives
                // "F".
                val gender = if (requireView().findViewById<RadioGroup>(R.id.register_gender_radio_group).checkedRadioButtonId == R.id.register_male_radio_button) "M" else "F"
                // The consent choice is stored on the view model before the login call.
                mLoginViewModel.emailLoginEnabled = requireView().findViewById<RadioGroup>(R.id.register_consent_radio_group).checkedRadioButtonId == R.id.register_yes_radio_button
                // The picker's min and max are set to actual years, so its value is the chosen
                // year and not an index.
                val year = requireView().findViewById<NumberPicker>(R.id.register_yob_picker).value as Int
                mLoginViewModel.loginWithEmail(email,password,gender,year,true)
            }
            R.id.register_terms_arrow_iv, R.id.register_terms_text_view -> {
                // the terms views have no action here
            }
            R.id.register_account_text_view, R.id.register_signin_tv -> {
                // In the container this hides register and shows login.
                navigationListener?.onBackRequested()
            }
            R.id.register_login_google_button ,R.id.register_login_huawei_button-> {
                Log.e("Huawei Login","pressed button")
                // Both sign-in buttons start the same view-model flow, with this fragment passed
                // in.
                mLoginViewModel.startLoginFlow(this)
            }
            R.id.register_login_facebook_button -> {
                mLoginViewModel.loginWithFragment(this)
            }
        }
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This fragment is the single click, checked-change and text listener. Each callback tells
        // its sources apart by view id or re-reads the whole form.
        requireView().findViewById<Button>(R.id.register_register_button).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.register_account_text_view).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.register_terms_text_view).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.register_terms_arrow_iv).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.register_signin_tv).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.register_login_google_button)?.setOnClickListener(this)
        requireView().findViewById<Button>(R.id.register_login_facebook_button).setOnClickListener(this)
        requireView().findViewById<RadioGroup>(R.id.register_consent_radio_group).setOnCheckedChangeListener(this)
        requireView().findViewById<RadioGroup>(R.id.register_gender_radio_group).setOnCheckedChangeListener(this)
        // Both fields share afterTextChanged, which ignores which field changed.
        requireView().findViewById<TextInputEditText>(R.id.register_email_edit_text).addTextChangedListener(this)
        requireView().findViewById<TextInputEditText>(R.id.register_password_edit_text).addTextChangedListener(this)

        requireView().findViewById<NumberPicker>(R.id.register_yob_picker).apply {
            setDividerThickness(1)
            setTextSize(R.dimen.text_size_medium)
            setDividerColorResource(R.color.semitransparent_grey)
            setTextColorResource(R.color.light_grey)
            selectedTextSize = resources.getDimension(R.dimen.text_size_medium)
            setDividerDistance(100)
        }

        // Email Field Focus Listener
        requireView().findViewById<TextInputEditText>(R.id.register_email_edit_text).onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) requireView().findViewById<TextInputLayout>(R.id.register_email_text_input_layout).error = null
        }
        // Password Field Listener
        requireView().findViewById<TextInputEditText>(R.id.register_password_edit_text).onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) requireView().findViewById<TextInputLayout>(R.id.register_password_text_input_layout).error = null
        }

        // When the application reports this store, one sign-in button is hidden and a layout
        // button is shown in its place. That layout button gets its click listener only here.
        if (MyTunerApp.getInstance().isHuaweiStore()){
            requireView().findViewById<Button>(R.id.register_login_google_button)?.visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.register_login_huawei_button)?.visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.register_login_huawei_button)?.setOnClickListener(this)
        }

        val gfgCalendar: Calendar = Calendar.getInstance()

        // fetch the current year
        val currentYear = gfgCalendar.get(Calendar.YEAR)
        // The 102 slots match the picker range: with a current year Y, minValue is Y-100 and
        // maxValue is Y+1, which is 102 values counted inclusively.
        val mFormattedYear = Array(102) { "" }
        var value = DEFAULT_INDEX
        val minYear = currentYear - 100
        val maxYear = currentYear + 1

        // until excludes maxYear, so the loop writes Y-100 through Y into the first 101 slots,
        // with value as a running index starting at DEFAULT_INDEX.
        for (i in minYear until maxYear) {
            mFormattedYear[value] = i.toString()
            value++
        }

        //set interval value

        requireView().findViewById<NumberPicker>(R.id.register_yob_picker).minValue = minYear
        // maxValue is set after minValue. Both must be set before displayedValues, whose length is
        // checked against the range.
        requireView().findViewById<NumberPicker>(R.id.register_yob_picker).maxValue = maxYear

        //set current Value
        requireView().findViewById<NumberPicker>(R.id.register_yob_picker).displayedValues = mFormattedYear
        // maxValue - 1 is Y, the current year. The picker shows displayedValues[value - minValue],
        // which is index 100, the string for Y.
        requireView().findViewById<NumberPicker>(R.id.register_yob_picker).value = requireView().findViewById<NumberPicker>(R.id.register_yob_picker).maxValue - 1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        return inflater.inflate(R.layout.fragment_register, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Only the state after an edit matters, so the before and during hooks are empty.
     */
    final override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

    final override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

    /**
     * Re-reads both fields from their layouts rather than using editable, so the result is the
     * same whichever field changed. For example, a valid email, "abcde", a gender and yes give
     * pink; dropping one character from the password gives grey.
     */
    final override fun afterTextChanged(editable: Editable?) {
        val email = requireView().findViewById<TextInputLayout>(R.id.register_email_text_input_layout).editText?.text.toString()
        val password = requireView().findViewById<TextInputLayout>(R.id.register_password_text_input_layout).editText?.text.toString()
        val emailRegex = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$")
        val emailOk = emailRegex.matcher(email).matches()
        val passwordOk = password.length >= 5
        val genderOk = requireView().findViewById<RadioGroup>(R.id.register_gender_radio_group).checkedRadioButtonId != -1
        val consentOk = requireView().findViewById<RadioGroup>(R.id.register_consent_radio_group).checkedRadioButtonId == R.id.register_yes_radio_button

        if (emailOk && passwordOk && genderOk && consentOk) {
            requireView().findViewById<Button>(R.id.register_register_button).setBackgroundResource(R.drawable.bg_round_button_pink)
        } else {
            requireView().findViewById<Button>(R.id.register_register_button).setBackgroundResource(R.drawable.bg_round_button_grey)
        }
    }
}
