/* Stand-in for the Play APK-expansion downloader library (a download service of the store, not rebuilt): the expansion file is never downloaded; file names and the local file check are real. */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

public final class DownloaderClientMarshaller {
    private DownloaderClientMarshaller() {}

    /** A stub whose messenger leads nowhere: no download service runs here. */
    public static IStub CreateStub(IDownloaderClient client, Class<?> downloaderService) {
        final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()));
        return new IStub() {
            @Override public Messenger getMessenger() { return messenger; }
            @Override public void connect(Context c) {}
            @Override public void disconnect(Context c) {}
        };
    }
}
