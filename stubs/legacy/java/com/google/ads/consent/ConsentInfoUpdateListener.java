/* Stand-in for the Google Consent SDK (part of an ad service, not rebuilt): it keeps the status set on this device; the update request reports the stored status. */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);
    void onFailedToUpdateConsentInfo(String errorDescription);
}
