package com.garlano.ituner.ad;

import android.content.Context;

import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;

/** The user's choice about personalised ads (ConsentActivity) and the publisher the consent is asked for. */
public class AdConsentUtils {

    /** Personalised ads are off until the user accepts them. */
    public static boolean personalizedAdsDisabled(Context context) {
        return !Preferences.getBooleanSetting(R.string.pref_key_other_consent_personalized_ads, false);
    }

    /** The publisher part of the AdMob app id: "ca-app-pub-123~456" gives "pub-123". */
    public static String getPublisherID(Context context) {
        String appId = context.getString(R.string.mobile_admob_app_id);
        int start = appId.indexOf("pub-");
        int end = appId.indexOf('~');
        if (start < 0) {
            return appId;
        }
        return end > start ? appId.substring(start, end) : appId.substring(start);
    }
}
