/*
 * Looks up the keyword row's title, icon and container views once, when the holder is created.
 */
package viewholders

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlano.itunerpro.R

/**
 * Keyword preference row (fragment_preference_keywords_item): its keyword buttons go into keywordsContainer.
 */
class PreferenceViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val titleText: TextView = view.findViewById(R.id.preference_keywords_title_tv)
    val iconImage: ImageView = view.findViewById(R.id.preference_keywords_iv)
    /**
     * Views added here persist when a recycled holder is bound again, unless they are removed.
     */
    val keywordsContainer: LinearLayout = view.findViewById(R.id.preference_keywords_container)
}
