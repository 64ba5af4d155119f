/*
 * Stateless object, so one instance can serve many views; any id other than the three listed gets
 * no animation.
 */
package com.garlano.mytunertv.widgets

import android.view.View
import com.garlano.mytunertv.R

// Enlarges the player buttons while they hold focus
internal object FocusScaleListener : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (view.id) {
            R.id.ib_artwork, R.id.ib_icon_play, R.id.ib_icon_fav -> if (hasFocus) {
                // Scaling is visual only, so a 50 px button draws at 60 px without changing
                // layout.
                view.animate().scaleX(1.2f).scaleY(1.2f).setDuration(100L).start()
            } else {
                view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100L).start()
            }
        }
    }
}
