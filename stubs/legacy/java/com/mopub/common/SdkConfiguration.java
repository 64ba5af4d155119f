/* Stand-in for the MoPub SDK (an ad service, not rebuilt): no ad is ever loaded. */
package com.mopub.common;

public final class SdkConfiguration {
    public static final class Builder {
        public Builder(String adUnitId) {}
        public SdkConfiguration build() { return new SdkConfiguration(); }
    }
}
