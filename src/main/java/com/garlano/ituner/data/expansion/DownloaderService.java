package com.garlano.ituner.data.expansion;

/**
 * The app's own download service for the APK-expansion file of bundled songs; the work is the
 * downloader library's.
 */
public class DownloaderService extends com.google.android.vending.expansion.downloader.impl.DownloaderService {
}
