package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.CountrySelectionDialog
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.Country
import com.squareup.picasso.Picasso
import viewholders.WheelCountryHolder

/**
 * Country wheel list. A row is marked selected by comparing its code with
 * selectedCodeProvider.selectedCode at bind time, so rows must be rebound to move the mark after that
 * code changes.
 */
class CountryAdapter(private val wheelHost: CountrySelectionDialog.CountrySelectionListener,
                     private val selectedCodeProvider: CountryCodeProvider) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val countries: ArrayList<Country> = ArrayList()

    interface CountryCodeProvider {
        val selectedCode: String
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.profile_wheel_country_item, parent, false)
        return WheelCountryHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val countryHolder = holder as? WheelCountryHolder ?: return
        val country = countries[position]

        val text = country.name
        countryHolder.countryText.text = text

        val selectedCode = selectedCodeProvider.selectedCode
        if (country.code == selectedCode)
            // INVISIBLE rather than GONE keeps the same row layout whether or not the row is
            // selected.
            countryHolder.selectedImage.visibility = View.VISIBLE
        else
            countryHolder.selectedImage.visibility = View.INVISIBLE

        // DIVIDERS
        countryHolder.dividerTop.visibility = (View.INVISIBLE)
        countryHolder.dividerBottom.visibility = (View.INVISIBLE)

        // FLAG - DOWNLOAD FLAG WITH PICASSO
        if (country.flagUrl.isNotEmpty()) {
            Picasso.get().load(country.flagUrl).fit().centerInside().into(countryHolder.countryImage)
            countryHolder.countryImage.visibility = View.VISIBLE
        } else {
            // WE NEED TO CLEAR THE ASSOCIATED IMAGEVIEW
            countryHolder.countryImage.visibility = View.INVISIBLE

            // Clearing the drawable stops a recycled holder from showing the flag of the country
            // it last held.
            countryHolder.countryImage.setImageDrawable(null)
        }


        // SET OUR LISTENER FOR SELECTED EVENTS
        countryHolder.itemView.setOnClickListener {
            // A country with id -1 is never selected. Clicks on it are ignored.
            if (country.countryId != -1L) wheelHost.onCountrySelected(country, true)
        }
    }

    override fun getItemCount(): Int {
        return countries.size
    }

    /**
     * Returns -1 when the country is absent. Matching uses Country.equals.
     */
    internal fun positionOf(item: Country): Int {
        return countries.indexOf(item)
    }
}
