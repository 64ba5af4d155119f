package com.garlano.ituner.ad.banners;

/** What a banner network reports to the BannerWrapper that loads it. */
public interface BannerListener {
    void onLoadSuccess();

    void onLoadError();
}
