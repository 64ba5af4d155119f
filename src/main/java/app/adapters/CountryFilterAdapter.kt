/*
 * Lists countries as tappable rows, each with a name and a flag image. A tap passes the row's
 * country and true to the optional selection listener, then calls dismiss on the Dismissible.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.CountrySelectionDialog
import app.dialogs.Dismissible
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.Country
import com.squareup.picasso.Picasso
import viewholders.FilterViewHolder

class CountryFilterAdapter(val listener: CountrySelectionDialog.CountrySelectionListener?,
                           val dismissListener: Dismissible) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Filled by the caller; nothing here notifies after changes, so whoever edits this list must
     * notify the adapter.
     */
    val countries = ArrayList<Country>()

    override fun getItemCount(): Int {
        return countries.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        (viewHolder as? FilterViewHolder)?.let {
            it.titleText.text = countries[position].name
            it.iconImage.visibility = View.VISIBLE
            // With no flag URL, the pending Picasso load is cancelled and the image cleared, so a
            // recycled row does not keep or later receive the previous country's flag.
            if (countries[position].flagUrl.isNullOrEmpty()) {
                Picasso.get().cancelRequest(it.iconImage)
                it.iconImage.setImageDrawable(null)
            } else {
                Picasso.get().load(countries[position].flagUrl).fit().centerInside()
                        .into(it.iconImage)
            }
            it.itemView.setOnClickListener {
                listener?.onCountrySelected(countries[position], true)
                dismissListener.dismiss()
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.fragment_filter_item, viewGroup, false)
        return FilterViewHolder(view)
    }
}
