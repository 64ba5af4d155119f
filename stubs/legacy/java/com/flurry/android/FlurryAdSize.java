/* Stand-in for the Flurry ad SDK (an ad service, not rebuilt): no ad is ever loaded. */
package com.flurry.android;

public enum FlurryAdSize { BANNER_TOP, FULLSCREEN }
