/* Stand-in for an ad mediation adapter (an ad service, not rebuilt): only its class is named, as a key for extras. */
package com.google.ads.mediation.inmobi;

public final class InMobiAdapter {}
