/*
 * Backs a searchable list of countable entities such as countries and cities. updateObjects
 * replaces both the full list allItems and the shown list items. GenericFilter matches the name as
 * a case-insensitive substring against a copy of allItems and then swaps the result into items.
 * allItems has its own lock because Filter.performFiltering runs on a worker thread. A row tap
 * sends the entity, the title or an empty string, and id to the optional SignInCallback.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.SignInCallback
import app.repository.GeneralRepository
import app.repository.getCityRadioCount
import app.schedule.MusicInterest
import app.util2.getCurrentLocale
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.City
import com.garlano.mytunerlib.data.objects.Country
import com.garlano.mytunerlib.data.objects.interfaces.CountableEntity
import com.squareup.picasso.Picasso
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.OnceValue
import viewholders.FilterViewHolder

class GenericFilterAdapter(val provider: SignInCallback?,
                           val title: String?,
                           val id: Long?,
                           val repository: GeneralRepository?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * What the RecyclerView shows: either all of allItems or the latest filter result.
     */
    val items = ArrayList<CountableEntity>()
    val allItems = ArrayList<CountableEntity>()

    /**
     * Shows a loaded list and keeps it as the source the filter reads.
     */
    fun updateObjects(value: OnceValue<List<CountableEntity>>) {
        // Locking here means a filter running at the same time copies either the old list or the
        // new one, never a half-cleared one.
        synchronized(allItems) {
            allItems.clear()
            allItems.addAll(value.value)
        }
        items.clear()
        items.addAll(value.value)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        (viewHolder as? FilterViewHolder)?.let {
            val item = items[position]
            (item as? City)?.let { city ->
                if (!city.stateName.isNullOrBlank()) {
                    it.titleText.text = "${city.name}, ${city.stateName}"
                } else {
                    it.titleText.text = city.name
                }
                // Cities without a known count load it in the background
                CoroutineScope(Dispatchers.IO).launch {
                    // A count of 0 is treated as unknown and fetched from the repository, which
                    // must be non-null when the list holds cities; the count is stored on the
                    // city, so later binds skip the fetch.
                    if (item.count == 0L) {
                        item.count = repository!!.getCityRadioCount(item.id)
                    }
                    withContext(Dispatchers.Main) {
                        // By the time the count arrives the holder may show another row, so the
                        // text is set only if its current position still holds this same city
                        // object.
                        if (items.getOrNull(it.adapterPosition) === item) {
                            it.countText.text = item.count.toString()
                        }
                    }
                }
            } ?: run {
                it.titleText.text = item.name
            }

            when {
                item is Country -> {
                    it.iconImage.setBackgroundResource(R.drawable.navigation_item_round_border)
                    it.countText.visibility = View.GONE
                    it.iconImage.visibility = View.VISIBLE
                    // An empty flag URL becomes null, so Picasso starts no request for it.
                    Picasso.get().load(item.flagUrl.ifEmpty { null }).fit().centerInside().into(it.iconImage)
                }
                else -> {
                    it.iconImage.visibility = View.GONE
                    it.countText.visibility = View.GONE
                    // Cities fall into this branch too, so they first show their stored count,
                    // possibly 0, until the background fetch replaces it; MusicInterest rows show
                    // no count.
                    if (item !is MusicInterest) {
                        it.countText.visibility = View.VISIBLE
                        it.countText.text = item.count.toString()
                    }
                }
            }

            it.itemView.setOnClickListener { provider?.onFilterSelected(item, title ?: "", id) }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        val view = inflater.inflate(R.layout.fragment_filter_item, viewGroup, false)
        return FilterViewHolder(view)
    }

    override fun getFilter(): Filter {
        return GenericFilter()
    }

    inner class GenericFilter : Filter() {

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val filteredRadios = ArrayList<CountableEntity>()
            val charString = if (constraint != null) constraint.toString() else ""
            // The copy lets filtering iterate without holding the lock while updateObjects
            // replaces the list.
            val source = synchronized(allItems) { ArrayList(allItems) }

            // A null or empty constraint restores the full list.
            if (charString.isEmpty()) {
                filteredRadios.addAll(source)
            } else {
                // Both sides are lowercased with the current locale, so for example "Ber" keeps
                // both "Berlin" and "Bern".
                val charLower = charString.lowercase(getCurrentLocale(MyTunerApp.getInstance().applicationContext))
                val tempItems = source.filter {
                    val nameLower = it.name.lowercase(getCurrentLocale(MyTunerApp.getInstance().applicationContext))
                    nameLower.contains(charLower)
                }
                filteredRadios.addAll(tempItems)
            }
            val filterResults = Filter.FilterResults()
            filterResults.values = filteredRadios
            return filterResults
        }

        /**
         * Results that are not a list leave the shown rows unchanged.
         */
        override fun publishResults(constraint: CharSequence?, results: Filter.FilterResults?) {
            (results?.values as? List<CountableEntity>)?.let { list ->
                items.clear()
                items.addAll(list)

                notifyDataSetChanged()
            }
        }

    }
}
