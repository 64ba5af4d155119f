/*
 * Reuses PodcastEpisodeAdapter2's episode list for car mode and only changes row creation, so each
 * created row inflates the car mode episode layout into a CarModeEpisodeViewHolder.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.PlayerCallback
import com.garlano.itunerpro.R
import viewholders.CarModeEpisodeViewHolder

class CarModeEpisodesAdapter(clickHandler: PlayerCallback) : PodcastEpisodeAdapter2(clickHandler) {

    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.car_mode_podcast_episodes_item, parent, false)
        return CarModeEpisodeViewHolder(view)
    }
}
