/*
 * Binds podcast episodes from the inherited items list into car-mode rows, and view type 2 creates
 * a progress row instead. Binding fills only CarModeEpisodeViewHolder rows that hold a
 * PodcastEpisode, so progress rows and other items are left as they are. Each episode row shows a
 * title, a reformatted publish date and an image. A click on the row goes to
 * clickHandler.onEpisodeSelected.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.MixedItemAdapter
import app.callbacks.PlayerCallback
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.squareup.picasso.Picasso
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import viewholders.CarModeEpisodeViewHolder
import viewholders.ProgressViewHolder

open class PodcastEpisodeAdapter2(private val clickHandler: PlayerCallback) : MixedItemAdapter() {

    // PROVIDE ITEM COUNT
    final override fun getItemCount(): Int {
        return this.items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder

        // VIEW TYPE 2 SHOWS A PROGRESS ROW
        if (viewType == 2) {
            viewHolder = ProgressViewHolder(parent)
        } else {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.basic_navigation_item_vertical_list_row, parent, false)
            viewHolder = CarModeEpisodeViewHolder(v)
        }

        return viewHolder
    }

    final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val podcastEpisodeHolder = holder as? CarModeEpisodeViewHolder ?: return
        val item = this.items[position] as? PodcastEpisode ?: return

        // SET TITLE
        podcastEpisodeHolder.titleText.text = item.title

        // SET DATE
        val inputPat = "EEE, d MMM yyyy HH:mm:ss Z"
        // Locale.UK makes the day and month names in publishDate parse as English whatever the
        // device locale is.
        val inputFormat = SimpleDateFormat(inputPat, Locale.UK)
        var date: Date? = null
        try {
            // An unparsable publishDate leaves date null, so dateText is set to null and the row
            // shows no date.
            date = inputFormat.parse(item.publishDate)
        } catch (pe: ParseException) {
        }

        // The output uses the device locale's default date style, with no time of day.
        val formatter = DateFormat.getDateInstance()
        val dateToShow = if (date != null) formatter.format(date) else null
        podcastEpisodeHolder.dateText.text = dateToShow

        // SET IMAGE IF APPLICABLE
        if(item.imageUrl.isNotEmpty())
        {
            Picasso.get().load(item.imageUrl).fit().centerInside().into(podcastEpisodeHolder.image)
        }

        // OUR ELEMENT DOES NOT HAVE A BADGE IMAGE VIEW
        (podcastEpisodeHolder.badgeImage ?: null)?.visibility = View.GONE

        // REGISTER LISTENER
        podcastEpisodeHolder.itemView.setOnClickListener { clickHandler.onEpisodeSelected(item) }
    }
}
