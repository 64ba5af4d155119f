/* Stand-in for the MoPub SDK (an ad service, not rebuilt): no ad is ever loaded. */
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
