/*
 * Shows an ad-consent screen and records the user's choice. onCreateView inflates the layout, and
 * onViewCreated binds the views and wires the policy link and both buttons. If the shared
 * consentText is non-empty, it also fills the labels and sets the button order from that text.
 * Either button passes a ConsentStatus to AdConsentManager, and the dialog is dismissed only
 * inside that call's callback. The loading bar is then swapped for the content.
 */
package app.dialogs

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.base.BaseDialogFragment
import com.garlano.itunerpro.R

class ConsentDialogFragment : BaseDialogFragment() {

    var loadingBar: ProgressBar? = null
    var consentLayout: LinearLayout? = null
    var messageFirst: TextView? = null
    var messageSecond: TextView? = null
    var messageThird: TextView? = null
    var messageLink: TextView? = null
    var buttonsLayout: LinearLayout? = null
    var yesButton: Button? = null
    var noButton: Button? = null

    companion object {
        /**
         * Shared by all instances; it must be filled before the view is created to take effect,
         * and empty keeps the layout's own texts.
         */
        var consentText: String = ""

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadingBar = requireView().findViewById(R.id.pb_consent_loading)
        consentLayout = requireView().findViewById(R.id.cr_consent_layout)

        messageFirst = requireView().findViewById(R.id.tv_message_first)
        messageSecond = requireView().findViewById(R.id.tv_message_second)
        messageThird = requireView().findViewById(R.id.tv_message_third)
        messageLink = requireView().findViewById(R.id.tv_message_link)

        buttonsLayout = requireView().findViewById(R.id.cr_consent_buttons)
        yesButton = requireView().findViewById(R.id.btn_consent_yes)
        noButton = requireView().findViewById(R.id.btn_consent_no)


        messageLink?.setOnClickListener {

            var intent = Intent(Intent.ACTION_VIEW)
            // Opens the ads policy page through an ACTION_VIEW intent, handled by whatever app the
            // system picks for it.
            intent.data = Uri.parse("https://policies.google.com/technologies/ads")
            startActivity(intent)

        }

        yesButton?.setOnClickListener {

            // The cast requires the host activity to be an AppCompatActivity; any other host
            // throws ClassCastException on click.
            AdConsentManager.setConsent(
                    activity as AppCompatActivity,
                    ConsentStatus.PERSONALIZED_CONSENT_OBTAINED,
                    requireActivity()
            ) {
                // Dismissal waits for the consent manager's callback, so the dialog stays open
                // until it responds.
                dialog?.dismiss()
            }


        }

        noButton?.setOnClickListener {
            AdConsentManager.setConsent(
                    activity as AppCompatActivity,
                    ConsentStatus.NON_PERSONALIZED_CONSENT_OBTAINED,
                    requireActivity()
            ) {
                dialog?.dismiss()

            }
        }

        if (consentText.isNotEmpty()) {

            // Needs at least eight '|' fields, since indices 2 to 7 are read without checks; fewer
            // fields throw IndexOutOfBoundsException. Field 0 is not used here. Field 6 labels the
            // no button and field 7 the yes button.
            var textStrings = consentText.split("|").toTypedArray()

            val appName = getString(R.string.app_name)

            // Each "-app_name-" placeholder in the message fields is replaced with the app's name.
            messageFirst?.text = textStrings[2].replace("-app_name-", appName)
            messageSecond?.text = textStrings[3].replace("-app_name-", appName)
            messageThird?.text = textStrings[4].replace("-app_name-", appName)
            messageLink?.text = textStrings[5].replace("-app_name-", appName)
            yesButton?.text = textStrings[7].replace("-app_name-", appName)
            noButton?.text = textStrings[6].replace("-app_name-", appName)

            // Both buttons are removed and added back in the chosen order. For example,
            // "x|2|a|b|c|d|No|Yes" puts No first, and "x|1|…" puts Yes first. If field 1 starts
            // with neither 1 nor 2, neither button is added back.
            buttonsLayout?.removeAllViews()

            // The second part of the text decides the order of the buttons
            if (textStrings[1].startsWith("2")) {

                buttonsLayout?.addView(noButton)
                buttonsLayout?.addView(yesButton)

            } else if (textStrings[1].startsWith("1")) {

                buttonsLayout?.addView(yesButton)
                buttonsLayout?.addView(noButton)

            }

        }

        // Runs whether or not consentText was applied, so the content always becomes visible.
        loadingBar?.visibility = View.INVISIBLE
        consentLayout?.visibility = View.VISIBLE


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.activity_consent_ads, container, false)
    }
}
