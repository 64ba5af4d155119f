/*
 * Handles a click on the battery dialog. It marks the dialog as answered on the activity, stores
 * the displayed flag through the shared PreferencesHelper, and then asks the activity's
 * BatteryOptimizer to request an exemption. The preference is written before the battery field is
 * checked, so both flags are stored even when the exemption request throws.
 */
package app.alarm2;

import android.app.Application;
import android.content.DialogInterface;

import com.garlano.itunerpro.R;
import com.garlano.mytunerlib.ui.activities.BaseMainActivity;

import app.battery.BatteryOptimizer;
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper;
import kotlin.jvm.internal.Intrinsics;

public final class BatteryDialogClickListener implements DialogInterface.OnClickListener {

    public final BaseMainActivity activity;

    public BatteryDialogClickListener(BaseMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BaseMainActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.batteryDialogAnswered = true;
        Application application = activity.getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "application");
        // Lazily create the shared preferences helper
        PreferencesHelper preferences = PreferencesHelper.instance;
        if (preferences == null) {
            synchronized (PreferencesHelper.class) {
                // Re-reading the field inside the lock means a thread that lost the race uses the
                // instance the winner stored instead of creating a second one.
                preferences = PreferencesHelper.instance;
                if (preferences == null) {
                    preferences = new PreferencesHelper(application);
                    PreferencesHelper.instance = preferences;
                }
            }
        }
        String key = activity.getString(R.string.pref_key_battery_dialog_displayed);
        Intrinsics.checkNotNullExpressionValue(key, "getString(R.string.pref_\u2026battery_dialog_displayed)");
        preferences.putBoolean(key, true);
        BatteryOptimizer battery = activity.battery;
        // An unassigned battery field throws UninitializedPropertyAccessException, and the throw
        // null after it is never reached.
        if (battery == null) {
            Intrinsics.throwUninitializedPropertyAccessException("battery");
            throw null;
        }
        battery.requestBatteryExemption(activity);
    }
}
