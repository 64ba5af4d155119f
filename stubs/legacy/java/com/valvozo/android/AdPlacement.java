/* Stand-in for the ColorTV ad SDK (an ad service, not rebuilt; com.valvozo.android in the tree holds only some of its files): no ad is ever loaded. */
package com.valvozo.android;

public final class AdPlacement {
    public static final String BETWEEN_LEVELS = "BetweenLevels";
    public static final String STAGE_OPEN = "StageOpen";
}
