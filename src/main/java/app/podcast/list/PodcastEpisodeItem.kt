/*
 * Models one podcast episode row: it binds the title, position and formatted date and drives the
 * download control. Download state lives in DownloadManager.instance: an entry in progress means a
 * download is running, and isDownloaded means it finished. While a download runs, the item
 * registers one DownloadStatusListener and keeps it in downloadCallback. That listener updates
 * holder during the download and clears downloadCallback on completion. Clicking the control
 * either asks to confirm deletion or starts a download, and clicking the row passes the episode to
 * the PlayerCallback.
 */
package app.podcast.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.PlayerCallback
import app.callbacks.ReorderCallback
import app.coroutines.DownloadManager
import com.garlano.mytunerlib.data.objects.PodcastEpisode
import viewholders.PodcastDetailItemHolder
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import com.tonyodev.fetch2.FetchListener

class PodcastEpisodeItem(val episode: PodcastEpisode, val listener: PlayerCallback, val downloadListener: DownloadManager.DownloadListener) : ReorderCallback, View.OnClickListener {


    /**
     * Last bound view holder; onClick and DownloadStatusListener both update it, so onBindItem
     * must set it first.
     */
    var holder: PodcastDetailItemHolder? = null

    var downloadCallback: FetchListener? = null

    override val itemCount: Int
        get() = 4

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {}


    override fun onBindItem(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is PodcastDetailItemHolder) {
            holder = viewHolder

            viewHolder.titleText.text = episode.title
            viewHolder.rankText.text = position.toString()

            // Locale.UK keeps English day and month names parseable whatever the device locale is.
            val format = SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.UK)

            var date: Date? = null
            try {
                date = format.parse(episode.publishDate)
            } catch (e: ParseException) {
                // an unparseable date leaves the field empty
            }

            // Shows the parsed date in the device's default date style, or clears the field when
            // parsing failed.
            viewHolder.dateText.text = if (date != null) DateFormat.getDateInstance().format(date) else null
            viewHolder.itemView.setOnClickListener(this)
            viewHolder.progressView.setOnClickListener(this)

            val manager = DownloadManager.instance

            if (manager != null) {
                if (manager.progress[episode.id] != null) {
                    // Rebinding a row whose download is running registers a listener only the
                    // first time.
                    if (downloadCallback == null) {
                        val callback = DownloadStatusListener(episode.id, this)
                        DownloadManager.instance?.addRequest(callback, episode.id)
                        downloadCallback = callback
                    }
                    viewHolder.progressView.imageView.visibility = View.INVISIBLE
                    viewHolder.progressView.progressBar.visibility = View.VISIBLE
                    viewHolder.progressView.percentageView.visibility = View.VISIBLE
                } else {
                    if (manager.isDownloaded(episode.id)) {
                        viewHolder.progressView.showDeleteIcon()
                    } else {
                        viewHolder.progressView.showDownloadIcon()
                    }
                }
            }
        }
    }

    override fun onClick(v: View) {
        val id = v.id

        // A click before any bind finds holder null and is ignored.
        holder?.apply {
            if (id == progressView.id) {
                val manager = DownloadManager.instance

                if (manager != null) {
                    if (manager.isDownloaded(episode.id)) {
                        downloadListener.confirmDelete(
                                episode,
                                ResetProgressAction(this)
                        )
                    } else {
                        downloadListener.onEpisodeDownloaded(episode)
                        progressView.imageView.visibility = View.INVISIBLE
                        progressView.progressBar.visibility = View.VISIBLE
                        progressView.percentageView.visibility = View.VISIBLE
                        // Each start creates a new listener and replaces downloadCallback with it.
                        val callback = DownloadStatusListener(episode.id, this@PodcastEpisodeItem)
                        DownloadManager.instance?.addRequest(callback, episode.id)
                        downloadCallback = callback
                    }
                }
            } else if (id == itemView.id) {
                listener.onEpisodeSelected(episode)
            }
        }

    }

    /**
     * Handed to confirmDelete as a plain function so its receiver can put the download icon back
     * on this holder.
     */
    class ResetProgressAction(private val holder: PodcastDetailItemHolder) : Function0<Unit> {
        override fun invoke() {
            holder.progressView.showDownloadIcon()
        }
    }
}
