// Stand-in for the ad network's consent manager (ads are not rebuilt here): it keeps the user's
// choice in the default shared preferences and reports back at once.
package app.dialogs

import android.content.Context
import android.preference.PreferenceManager
import androidx.appcompat.app.AppCompatActivity

object AdConsentManager {

    fun setConsent(activity: AppCompatActivity, status: ConsentStatus, context: Context, onDone: () -> Unit) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString("ad_consent_status", status.name).apply()
        onDone()
    }
}
