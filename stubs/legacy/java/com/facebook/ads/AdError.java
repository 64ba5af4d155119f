/* Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): no ad is ever loaded. */
package com.facebook.ads;

public final class AdError {
    private final String mMessage;
    public AdError(String message) { mMessage = message; }
    public String getErrorMessage() { return mMessage; }
}
