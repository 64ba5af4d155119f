package power

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager
import android.preference.PreferenceManager
import android.provider.Settings
import com.garlano.itunerpro.R

/**
 * Asks for the app's exemption from battery optimizations, for BaseMainActivity, its one user. It
 * is asked for until the battery dialog has been answered, and
 * only while the system still optimizes the app.
 */
class BatteryOptimizationHelper {

    fun shouldRequestExemption(context: Context): Boolean {
        // Battery optimizations exist from API 23 on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false
        }
        val answered = PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(context.getString(R.string.pref_key_battery_dialog_displayed), false)
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return !answered && !powerManager.isIgnoringBatteryOptimizations(context.packageName)
    }

    /** Opens the system's battery optimization settings, where the user exempts the app. */
    fun requestBatteryExemption(activity: Activity) {
        activity.startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
    }
}
