/* Stand-in for the Smaato (SOMA) ad SDK (an ad service, not rebuilt): no ad is ever loaded. */
package com.smaato.soma;

import android.content.Context;
import android.widget.FrameLayout;

import com.smaato.soma.bannerutilities.constant.BannerStatus;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends FrameLayout implements AdDownloaderInterface {
    private final AdSettings mAdSettings = new AdSettings();
    private final List<AdListenerInterface> mListeners = new ArrayList<>();

    public BannerView(Context context) { super(context); }
    public void addAdListener(AdListenerInterface listener) { mListeners.add(listener); }
    public boolean removeAdListener(AdListenerInterface listener) { return mListeners.remove(listener); }
    public void destroy() { mListeners.clear(); }
    public AdSettings getAdSettings() { return mAdSettings; }
    /** No ad service here: every load is received with the ERROR status. */
    public void asyncLoadNewBanner() {
        ReceivedBannerInterface failed = () -> BannerStatus.ERROR;
        for (AdListenerInterface listener : new ArrayList<>(mListeners)) {
            try { listener.onReceiveAd(this, failed); } catch (Exception ignored) { }
        }
    }
}
