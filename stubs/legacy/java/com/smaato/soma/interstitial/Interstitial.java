/* Stand-in for the Smaato (SOMA) ad SDK (an ad service, not rebuilt): no ad is ever loaded. */
package com.smaato.soma.interstitial;

import android.content.Context;

import com.smaato.soma.AdSettings;
import com.smaato.soma.internal.requests.settings.UserSettings;

public class Interstitial {
    private final AdSettings mAdSettings = new AdSettings();
    private final UserSettings mUserSettings = new UserSettings();
    private InterstitialAdListener mListener;

    public Interstitial(Context context) { }
    public void setInterstitialAdListener(InterstitialAdListener listener) { mListener = listener; }
    public AdSettings getAdSettings() { return mAdSettings; }
    public UserSettings getUserSettings() { return mUserSettings; }
    /** No ad service here: every load fails. */
    public void asyncLoadNewBanner() { if (mListener != null) mListener.onFailedToLoadAd(); }
    public void show() { }
}
