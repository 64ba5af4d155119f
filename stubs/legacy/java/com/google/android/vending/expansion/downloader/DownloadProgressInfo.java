/* Stand-in for the Play APK-expansion downloader library (a download service of the store, not rebuilt): the expansion file is never downloaded; file names and the local file check are real. */
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;
}
