/*
 * Shows a dialog for entering a redeem code or, when shouldShowAds() reports false, a confirmation
 * of the code already stored. onViewCreated picks one of these two states on the same inflated
 * view by changing the visibility, text and focus of its widgets, then wires both buttons to
 * onClick. The redeem button starts redeemCode() on a main-thread coroutine only while
 * shouldShowAds() is true, and cancel just dismisses. The stored code is read from
 * mPreferencesHelper under redeemCodeKey.
 */
package app.dialogs

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import app.base.BaseDialogFragment
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import app.repository.GeneralRepository
import br.com.sapereaude.maskedEditText.MaskedEditText
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import javax.inject.Inject

class RedeemDialog : BaseDialogFragment(), View.OnClickListener {

    @Inject
    lateinit var mPreferencesHelper: PreferencesHelper

    @Inject
    lateinit var broadcastManager: GeneralRepository

    companion object {
        const val DEFAULT_CODE = 0
    }

    /**
     * Swaps the validation image to the check icon, tints its drawable green and makes it visible;
     * here it is called only for the redeemed state.
     */
    fun showValidImage() {
        requireView().findViewById<ImageView>(R.id.validImage)
            .setImageResource(R.drawable.ic_check_on)
        DrawableCompat.setTint(
            requireView().findViewById<ImageView>(R.id.validImage).drawable,
            Color.GREEN
        )
        requireView().findViewById<ImageView>(R.id.validImage).visibility = View.VISIBLE
    }

    /**
     * Both buttons route here, and the clicked view's id picks the branch; any other id is
     * ignored.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.cancel -> {
                this.dismiss()
            }
            R.id.redeem -> {
                // Checked again at click time, so a redeem starts only while ads are still shown;
                // in the redeemed state this button reads OK and neither branch acts on it.
                if (MyTunerApp.getInstance().shouldShowAds()) {
                    CoroutineScope(Dispatchers.Main).launch { redeemCode() }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Entry state: both validity labels are hidden, the code field is cleared and given focus,
        // and the button and stored-code label are made unfocusable.
        if (MyTunerApp.getInstance().shouldShowAds()) {
            requireView().findViewById<TextView>(R.id.validAbove).apply {
                visibility = View.GONE
                isFocusable = false
            }
            requireView().findViewById<TextView>(R.id.validBelow).apply {
                visibility = View.GONE
                isFocusable = false
            }
            requireView().findViewById<MaskedEditText>(R.id.code).apply {
                setText("")
                isFocusable = true
                this.requestFocus()
            }
            requireView().findViewById<Button>(R.id.redeem).apply {
                isFocusable = false
            }
            requireView().findViewById<TextView>(R.id.codeAfter).isFocusable = false

        } else {
            showValidImage()
            requireView().findViewById<Button>(R.id.redeem).apply {
                setText(resources.getString(R.string.TRANS_GENERAL_OK))
                isFocusable = true
            }
            requireView().findViewById<Button>(R.id.cancel).apply {
                visibility = View.GONE
                isFocusable = false
            }
            requireView().findViewById<MaskedEditText>(R.id.code).apply {
                isEnabled = false
                visibility = View.GONE
                isFocusable = false
            }
            requireView().findViewById<TextView>(R.id.codeAfter).apply {
                visibility = View.VISIBLE
                // Shows an empty string when nothing was saved under redeemCodeKey.
                this.text = mPreferencesHelper.getString(mPreferencesHelper.redeemCodeKey, "")
                isFocusable = true
            }
            requireView().findViewById<TextView>(R.id.validAbove).apply {
                visibility = View.VISIBLE
                this.text = resources.getString(R.string.TRANS_PREF_REDEEM_SUCESS)
                setTextColor(Color.GREEN)
                isFocusable = true
            }
            requireView().findViewById<TextView>(R.id.validBelow).apply {
                visibility = View.GONE
                isFocusable = false
            }
        }

        // Set after both branches so the buttons are wired in either state, even though cancel is
        // hidden in the redeemed one.
        requireView().findViewById<Button>(R.id.redeem).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.cancel).setOnClickListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.redeem_dialog_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
