/*
 * Holds the interest row's icon and title views, looked up once when the holder is created and
 * reused whenever the row is rebound.
 */
package viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlano.itunerpro.R

/**
 * Interest row of the onboarding preferences page (onboarding_preference_row).
 */
class PreferenceRowViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val icon: ImageView = view.findViewById(R.id.onboarding_preference_row_iv)
    val title: TextView = view.findViewById(R.id.onboarding_preference_row_tv)
}
