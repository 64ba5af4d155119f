/*
 * Two stateless helpers for car use. One tells whether the system's UI mode type is car; the other
 * writes into a media session extras bundle the three boolean keys that ask the car's media screen
 * to keep room for the queue, skip-next and skip-previous controls.
 */
package com.garlano.ituner.utils;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Android Auto: whether the device is in car mode, and the session extras that keep space for
 * the queue and skip buttons on the car screen.
 */
public class AutoHelpers {

    private static final String SLOT_RESERVATION_QUEUE = "com.google.android.gms.car.media.ALWAYS_RESERVE_SPACE_FOR.ACTION_QUEUE";
    private static final String SLOT_RESERVATION_SKIP_TO_NEXT = "com.google.android.gms.car.media.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_NEXT";
    private static final String SLOT_RESERVATION_SKIP_TO_PREV = "com.google.android.gms.car.media.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_PREVIOUS";

    public static boolean isCarUiMode(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // A missing UiModeManager counts as not being in car mode.
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR;
    }

    public static void setSlotReservationFlags(Bundle extras, boolean reserveQueue, boolean reserveSkipToNext,
                                               boolean reserveSkipToPrevious) {
        // Each flag is written even when false, so a reused bundle has earlier values overwritten
        // rather than left behind.
        extras.putBoolean(SLOT_RESERVATION_QUEUE, reserveQueue);
        extras.putBoolean(SLOT_RESERVATION_SKIP_TO_NEXT, reserveSkipToNext);
        extras.putBoolean(SLOT_RESERVATION_SKIP_TO_PREV, reserveSkipToPrevious);
    }
}
