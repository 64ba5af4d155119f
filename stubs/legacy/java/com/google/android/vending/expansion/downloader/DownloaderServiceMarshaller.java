/* Stand-in for the Play APK-expansion downloader library (a download service of the store, not rebuilt): the expansion file is never downloaded; file names and the local file check are real. */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public final class DownloaderServiceMarshaller {
    private DownloaderServiceMarshaller() {}

    public static IDownloaderService CreateProxy(Messenger messenger) {
        return new IDownloaderService() {
            @Override public void requestPauseDownload() {}
            @Override public void requestContinueDownload() {}
            @Override public void onClientUpdated(Messenger clientMessenger) {}
        };
    }
}
