/*
 * Holds one onboarding country row for a RecyclerView, looking up its rounded image and title view
 * once at construction so binding code can reuse them without further findViewById calls.
 */
package app.onboarding.holders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlano.itunerpro.R
import com.makeramen.roundedimageview.RoundedImageView

class CountryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val countryImage: RoundedImageView = itemView.findViewById(R.id.onboarding_country_iv)
    val countryTitle: TextView = itemView.findViewById(R.id.onboarding_country_tv)
}
