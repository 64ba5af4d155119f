/* Stand-in for the Play APK-expansion downloader library (a download service of the store, not rebuilt): the expansion file is never downloaded; file names and the local file check are real. */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

public interface IStub {
    Messenger getMessenger();
    void connect(Context c);
    void disconnect(Context c);
}
