/* Stand-in for the Amazon Mobile Ads SDK (an ad service, not rebuilt): no ad is ever loaded. */
package com.amazon.device.ads;

public interface Ad {}
