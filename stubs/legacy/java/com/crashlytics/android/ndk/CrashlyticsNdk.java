// Stand-in for Crashlytics' native crash kit (not rebuilt): a kit that reports nothing.
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
}
