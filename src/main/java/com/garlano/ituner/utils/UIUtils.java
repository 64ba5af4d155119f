/*
 * Reads the stored night-mode switch (default off) and sets AppCompat's process-wide default night
 * mode, which activities created afterwards pick up.
 */
package com.garlano.ituner.utils;

import android.content.Context;
import android.support.v7.app.AppCompatDelegate;

import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers;

/**
 * Applies the night-mode setting to the app's screens.
 */
public class UIUtils {

    public static void applyNightMode(Context context) {
        boolean night = PreferencesHelpers.getBooleanSetting(context, R.string.pref_key_night_mode, false);
        AppCompatDelegate.setDefaultNightMode(night ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }
}
