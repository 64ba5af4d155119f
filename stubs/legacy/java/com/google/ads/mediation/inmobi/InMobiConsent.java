/* Stand-in for the InMobi mediation consent holder (an ad service, not rebuilt): it keeps the last consent given. */
package com.google.ads.mediation.inmobi;

import org.json.JSONObject;

public final class InMobiConsent {
    private static JSONObject sConsent;
    private InMobiConsent() {}
    public static void updateGDPRConsent(JSONObject consent) { sConsent = consent; }
}
