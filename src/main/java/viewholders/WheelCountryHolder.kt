/*
 * Holds one country row of a wheel picker: a rounded country image, the country name, a
 * selected-state image, and top and bottom dividers.
 */
package viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlano.itunerpro.R
import com.makeramen.roundedimageview.RoundedImageView

class WheelCountryHolder(view: View) : RecyclerView.ViewHolder(view) {

    val countryImage: RoundedImageView = view.findViewById(R.id.wheel_country_item_iv)

    val countryText: TextView = view.findViewById(R.id.wheel_country_item_tv)

    val selectedImage: ImageView = view.findViewById(R.id.wheel_country_selected_iv)

    /**
     * The dividers are typed as plain View, so any View subclass with these ids fits. Only
     * countryImage requires the RoundedImageView type.
     */
    val dividerTop: View = view.findViewById(R.id.wheel_country_item_divider_top)
    val dividerBottom: View = view.findViewById(R.id.wheel_country_item_divider_bottom)
}
