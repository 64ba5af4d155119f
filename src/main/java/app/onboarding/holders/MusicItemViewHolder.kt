/*
 * Holds one onboarding music row for a RecyclerView, finding its image, title and check image once
 * at construction; binding code sets the title and image and can show or hide the check mark.
 */
package app.onboarding.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlano.itunerpro.R

class MusicItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val itemImage: ImageView = itemView.findViewById(R.id.onboarding_music_item_iv)
    val itemTitle: TextView = itemView.findViewById(R.id.onboarding_music_item_tv)
    val checkImage: ImageView = itemView.findViewById(R.id.onboarding_music_item_check_iv)
}
