/* Stand-in for the Amazon Mobile Ads SDK (an ad service, not rebuilt): no ad is ever loaded. */
package com.amazon.device.ads;

public final class AdTargetingOptions {
    private int mAge;
    public AdTargetingOptions setAge(int age) { mAge = age; return this; }
}
