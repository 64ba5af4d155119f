/* Stand-in for the Google Consent SDK (part of an ad service, not rebuilt): it keeps the status set on this device; the update request reports the stored status. */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

public final class ConsentInformation {
    private static final String PREFS = "consent_stand_in";
    private final SharedPreferences mPrefs;

    private ConsentInformation(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) { return new ConsentInformation(context); }

    public void setConsentStatus(ConsentStatus status) { mPrefs.edit().putString("status", status.name()).apply(); }

    public ConsentStatus getConsentStatus() { return ConsentStatus.valueOf(mPrefs.getString("status", ConsentStatus.UNKNOWN.name())); }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onConsentInfoUpdated(getConsentStatus());
    }

    /** No location lookup here: the location counts as unknown. */
    public boolean isRequestLocationInEeaOrUnknown() { return true; }
}
