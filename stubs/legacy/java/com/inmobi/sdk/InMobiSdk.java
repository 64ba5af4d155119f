/* Stand-in for the InMobi SDK (an ad service, not rebuilt): it keeps the last consent given. */
package com.inmobi.sdk;

import org.json.JSONObject;

public final class InMobiSdk {
    private static JSONObject sConsent;
    private InMobiSdk() {}
    public static void updateGDPRConsent(JSONObject consent) { sConsent = consent; }
}
