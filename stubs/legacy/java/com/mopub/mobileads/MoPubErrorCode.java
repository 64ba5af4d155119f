/* Stand-in for the MoPub SDK (an ad service, not rebuilt): no ad is ever loaded. */
package com.mopub.mobileads;

public enum MoPubErrorCode { NO_FILL }
