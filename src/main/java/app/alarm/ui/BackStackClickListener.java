/*
 * Handles a preference click by popping the owning settings fragment's back stack, and always
 * reports the click as handled.
 */
package app.alarm.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;

public final class BackStackClickListener implements Preference.OnPreferenceClickListener {

    public final SettingsFragment owner;

    public BackStackClickListener(SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference it) {
        Fragment fragment = this.owner;
        SettingsFragment.SettingsHelper settingsHelper = SettingsFragment.SettingsHelper;
        // getFragmentManager is null while the fragment is detached; the pop is then skipped, but
        // true is still returned.
        FragmentManager fragmentManager = fragment.getFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.popBackStack();
        }
        return true;
    }
}
