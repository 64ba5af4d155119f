/*
 * Holds one onboarding radio row for a RecyclerView, finding its station image, title and favorite
 * icon once at construction so an adapter can bind and toggle them directly.
 */
package app.onboarding.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlano.itunerpro.R

class RadioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val radioImage: ImageView = itemView.findViewById(R.id.onboarding_radio_iv)
    val radioTitle: TextView = itemView.findViewById(R.id.onboarding_radio_title_tv)
    val favoriteImage: ImageView = itemView.findViewById(R.id.onboarding_radio_fav_iv)
}
