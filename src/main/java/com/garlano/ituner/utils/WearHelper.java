/*
 * Writes boolean flags into a media-session extras Bundle the caller supplies: one method sets
 * both skip-slot reservations and the other sets whether the background colour comes from the
 * theme.
 */
package com.garlano.ituner.utils;

import android.os.Bundle;

/**
 * Wear OS media controls: the session extras for the skip slots and the background colour.
 */
public class WearHelper {

    private static final String KEY_RESERVE_SKIP_TO_NEXT = "android.support.wearable.media.extra.RESERVE_SLOT_SKIP_TO_NEXT";
    private static final String KEY_RESERVE_SKIP_TO_PREVIOUS = "android.support.wearable.media.extra.RESERVE_SLOT_SKIP_TO_PREVIOUS";
    private static final String KEY_BACKGROUND_COLOR_FROM_THEME = "android.support.wearable.media.extra.BACKGROUND_COLOR_FROM_THEME";

    /**
     * Both keys are written on every call, so passing false replaces an earlier true rather than
     * leaving it in place; the Bundle must be non-null.
     */
    public static void setSlotReservationFlags(Bundle extras, boolean reserveSkipToNext, boolean reserveSkipToPrevious) {
        extras.putBoolean(KEY_RESERVE_SKIP_TO_NEXT, reserveSkipToNext);
        extras.putBoolean(KEY_RESERVE_SKIP_TO_PREVIOUS, reserveSkipToPrevious);
    }

    public static void setUseBackgroundFromTheme(Bundle extras, boolean useBackgroundFromTheme) {
        extras.putBoolean(KEY_BACKGROUND_COLOR_FROM_THEME, useBackgroundFromTheme);
    }
}
