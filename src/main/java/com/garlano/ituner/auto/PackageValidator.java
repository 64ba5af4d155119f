package com.garlano.ituner.auto;

import android.content.Context;
import android.os.Process;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Decides which apps may browse and control the player service: this app, the system, and the
 * car, watch and assistant hosts that show media sessions.
 */
public class PackageValidator {

    private static final Set<String> ALLOWED_PACKAGES = new HashSet<>(Arrays.asList(
            "com.google.android.projection.gearhead",
            "com.google.android.wearable.app",
            "com.google.android.autosimulator",
            "com.google.android.googlequicksearchbox",
            "com.google.android.carassistant",
            "com.android.systemui"));

    private final String mOwnPackage;

    public PackageValidator(Context context) {
        mOwnPackage = context.getPackageName();
    }

    public boolean isCallerAllowed(Context context, String callingPackage, int callingUid) {
        if (callingUid == Process.myUid() || callingUid == Process.SYSTEM_UID) {
            return true;
        }
        return mOwnPackage.equals(callingPackage) || ALLOWED_PACKAGES.contains(callingPackage);
    }
}
