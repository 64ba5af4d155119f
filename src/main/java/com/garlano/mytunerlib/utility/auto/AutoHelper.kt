package com.garlano.mytunerlib.utility.auto

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle

/**
 * Android Auto: whether the device is in car mode, and the session extras that keep space for the
 * queue and skip buttons on the car screen (as the older version's AutoHelpers does).
 */
object AutoHelper {

    private const val SLOT_RESERVATION_QUEUE = "com.google.android.gms.car.media.ALWAYS_RESERVE_SPACE_FOR.ACTION_QUEUE"
    private const val SLOT_RESERVATION_SKIP_TO_NEXT = "com.google.android.gms.car.media.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_NEXT"
    private const val SLOT_RESERVATION_SKIP_TO_PREV = "com.google.android.gms.car.media.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_PREVIOUS"

    fun isUiCarMode(context: Context): Boolean {
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        return uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_CAR
    }

    fun setSlotReservationFlags(extras: Bundle, reserveQueue: Boolean, reserveSkipToNext: Boolean, reserveSkipToPrevious: Boolean) {
        extras.putBoolean(SLOT_RESERVATION_QUEUE, reserveQueue)
        extras.putBoolean(SLOT_RESERVATION_SKIP_TO_NEXT, reserveSkipToNext)
        extras.putBoolean(SLOT_RESERVATION_SKIP_TO_PREV, reserveSkipToPrevious)
    }
}
