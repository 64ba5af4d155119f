/*
 * Inflates the car_mode_player_view layout into this LinearLayout and forwards taps on its play,
 * forward and back image views to carPlayerListener. Child views are found through findCachedView,
 * which remembers findViewById results by id, so repeated lookups skip the view-tree search.
 * setPlayingImage swaps the play button's drawable on the main thread.
 */
package com.garlano.mytunerlib.ui.views.car_mode

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.garlano.itunerpro.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CarModePlayerView
constructor(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    // Must be assigned before the first tap on any of the three buttons; the click lambdas read it
    // only when clicked, so an unset value throws at click time rather than during construction.
    lateinit
    var carPlayerListener: CarPlayerListener

    // Must be created before init uses findCachedView
    private val viewCache = mutableMapOf<Int, View?>()

    init {
        LayoutInflater.from(context).inflate(R.layout.car_mode_player_view, this, true)
        (findCachedView(R.id.car_mode_player_play_iv) as ImageView).setOnClickListener { carPlayerListener.onPlayClicked() }
        (findCachedView(R.id.car_mode_player_forward_iv) as ImageView).setOnClickListener { carPlayerListener.onForwardClicked() }
        (findCachedView(R.id.car_mode_player_back_iv) as ImageView).setOnClickListener { carPlayerListener.onBackClicked() }
    }

    fun setPlayableMetadata(metadata: String) {
        invalidate()
        requestLayout()
    }

    fun setPlayableSubtitle(subtitle: String) {
        invalidate()
        requestLayout()
    }

    fun setPlayableTitle(title: String) {
        invalidate()
        requestLayout()
    }

    fun setPlayingImage(showPlayImage: Boolean) {
        // Launches on the main dispatcher so callers on any thread can update the icon; true shows
        // the play drawable, false the pause drawable.
        CoroutineScope(Dispatchers.Main).launch {
            if (showPlayImage) {
                (findCachedView(R.id.car_mode_player_play_iv) as ImageView).setImageResource(R.drawable.mytuner_vec_play)
            } else {
                (findCachedView(R.id.car_mode_player_play_iv) as ImageView).setImageResource(R.drawable.mytuner_vec_pause)
            }
        }
    }

    fun setAnimating(enable: Boolean) {}

    fun findCachedView(id: Int): View? {
        // getOrPut treats a stored null as absent, so an id that findViewById did not find is
        // searched again on every call instead of staying cached.
        return viewCache.getOrPut(id) { findViewById<View>(id) }
    }

    interface CarPlayerListener {
        fun onPlayClicked()

        fun onForwardClicked()

        fun onBackClicked()
    }
}
