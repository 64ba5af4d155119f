/*
 * Sends the code typed in the redeem dialog to the server and updates the dialog from the answer.
 * As an extension on RedeemDialog, it uses that dialog's view, broadcastManager and preferences
 * helper. Only the request runs on the IO dispatcher. Everything after it resumes in the caller's
 * context and touches views, so the caller must be on the main thread. A valid code is saved and
 * the dialog switches to a confirmation layout, an invalid one clears the input for another try,
 * and a failed request changes nothing.
 */
package app.dialogs

import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import app.network.result.SimpleApiResult
import app.repository.redeemCode
import br.com.sapereaude.maskedEditText.MaskedEditText
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RedeemDialog.redeemCode() {
    // rawText is the entered characters without the mask's fixed formatting.
    val code = requireView().findViewById<MaskedEditText>(R.id.code).rawText
    val repository = broadcastManager

    val result = withContext(Dispatchers.IO) { repository.redeemCode(code) }

    if (result is SimpleApiResult.Ok<*>) {
        // An Ok whose value is not a RedeemCode throws ClassCastException here.
        val validCode = (result.value as APIResponse.RedeemCode).mValid

        if (validCode) {
            // The code and the redeemed flag are stored only for a valid answer, before any view
            // changes.
            mPreferencesHelper.putString(
                    mPreferencesHelper.redeemCodeKey,
                    code
            )

            mPreferencesHelper.setCodeRedeemed(true)
        }

        RedeemDialog.DEFAULT_CODE
        if (validCode) {
            showValidImage()

            val redeemBtn = requireView().findViewById<Button>(R.id.redeem)

            redeemBtn.text = redeemBtn.resources.getString(R.string.TRANS_GENERAL_OK)
            // Focusability moves to the views left visible after success: the button, the stored
            // code and the success text.
            redeemBtn.isFocusable = true

            val cancelBtn = requireView().findViewById<Button>(R.id.cancel)
            cancelBtn.visibility = View.GONE
            cancelBtn.isFocusable = false


            val codeEditText = requireView().findViewById<MaskedEditText>(R.id.code)
            codeEditText.isEnabled = false
            codeEditText.visibility = View.GONE
            codeEditText.isFocusable = false

            val codeAfter = requireView().findViewById<TextView>(R.id.codeAfter)
            codeAfter.visibility = View.VISIBLE
            // Shows the code read back from preferences, which was just written above.
            codeAfter.text = mPreferencesHelper.getString(
                    mPreferencesHelper.redeemCodeKey,
                    ""
            )

            codeAfter.isFocusable = true

            val validAbove = requireView().findViewById<TextView>(R.id.validAbove)
            validAbove.visibility = View.VISIBLE
            validAbove.text = validAbove.resources.getString(R.string.TRANS_PREF_REDEEM_SUCESS)
            validAbove.setTextColor(Color.GREEN)
            validAbove.isFocusable = true

            val validBelow = requireView().findViewById<TextView>(R.id.validBelow)
            validBelow.visibility = View.GONE
            validBelow.isFocusable = false
        } else {
            DrawableCompat.setTint(requireView().findViewById<ImageView>(R.id.validImage).drawable, requireContext().resources.getColor(com.garlano.itunerpro.R.color.mytuner_old_main_color))
            requireView().findViewById<ImageView>(R.id.validImage).visibility = View.VISIBLE

            val validAbove = requireView().findViewById<TextView>(R.id.validAbove)
            validAbove.visibility = View.GONE
            validAbove.isFocusable = false

            val validBelow = requireView().findViewById<TextView>(R.id.validBelow)
            validBelow.visibility = View.GONE
            validBelow.isFocusable = false

            // Clearing and focusing the input lets the user type a new code right away.
            val code = requireView().findViewById<MaskedEditText>(R.id.code)
            code.setText("")
            code.isFocusable = true
            code.requestFocus()

            requireView().findViewById<Button>(R.id.redeem).isFocusable = false
            requireView().findViewById<TextView>(R.id.codeAfter).isFocusable = false
        }
    } else if (result is SimpleApiResult.Exception) {
        // A failed request leaves the dialog unchanged
    }
}
