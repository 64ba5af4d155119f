/*
 * Handles a preference click by reading the pro URL from the app singleton and passing it, with
 * the owning fragment's activity, to launchBillingFlow.
 */
package app.alarm.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.garlano.mytunerlib.MyTunerApp;

import app.util2.CommonUtilsKt;

public final class ShareClickListener implements Preference.OnPreferenceClickListener {

    public final SettingsFragment owner;

    public ShareClickListener(SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference it) {
        Fragment fragment = this.owner;
        SettingsFragment.SettingsHelper settingsHelper = SettingsFragment.SettingsHelper;
        // The URL is read before the activity check, so it is fetched even when nothing can be
        // launched.
        String proUrl = MyTunerApp.Companion.getInstance().getProUrl();
        FragmentActivity activity = fragment.getActivity();
        // getActivity is null when the fragment is detached; the flow is then skipped, yet true is
        // still returned, so the click counts as consumed.
        if (activity != null) {
            CommonUtilsKt.launchBillingFlow(activity, proUrl);
        }
        return true;
    }
}
