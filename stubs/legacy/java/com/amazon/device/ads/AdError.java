/* Stand-in for the Amazon Mobile Ads SDK (an ad service, not rebuilt): no ad is ever loaded. */
package com.amazon.device.ads;

public final class AdError {
    private final String mMessage;
    public AdError(String message) { mMessage = message; }
    public String getMessage() { return mMessage; }
}
