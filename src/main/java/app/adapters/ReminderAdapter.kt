/*
 * Shows reminders as rows with a subtitle, the next occurrence and the radio each one belongs to.
 * setReminders replaces the whole list and redraws every row. The radio is fetched from
 * radioRepository on every bind. The delete icon reports the reminder together with selectedId to
 * listener.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.repository.RadiosRepository
import app.schedule.Reminder
import app.util2.computeNextReminderTime
import app.util2.formatTime
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.squareup.picasso.Picasso
import kotlinx.coroutines.runBlocking
import viewholders.ReminderHolder

class ReminderAdapter(
    private val radioRepository: RadiosRepository,
    private val listener: ReminderActionListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val reminders = mutableListOf<Reminder>()

    @Suppress("NotifyDataSetChanged")
    fun setReminders(list: List<Reminder>) {
        reminders.clear()
        reminders.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * This value is passed unchanged as the second argument of every delete callback, and nothing
     * in this adapter assigns it.
     */
    var selectedId: Long? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.reminder_list_item, parent, false)
        return ReminderHolder(v)
    }

    override fun getItemCount(): Int = reminders.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val reminderHolder = holder as? ReminderHolder ?: return
        val item = reminders[position]
        reminderHolder.titleText.text = item.subtitle

        // When no next time is computed, the date and start texts keep what the holder last
        // showed. Weekly reminders show "All". Others show the day and month zero-padded, so day 7
        // of month 3 prints 07/03.
        item.computeNextReminderTime()?.let { nextReminder ->
            reminderHolder.dateText.text = if (item.weekday.contains("WEEKLY")) "All"
            else String.format("%1\$td/%1\$tm", nextReminder)

            reminderHolder.startText.text = formatTime(nextReminder, MyTunerApp.getInstance().applicationContext)
        }

        // runBlocking holds the binding thread until the repository answers. A null radio leaves
        // the title and image unchanged. Empty image URLs reach Picasso as null.
        runBlocking { radioRepository.getRadioById(item.radioId) }?.run {
            reminderHolder.radioText.text = title
            Picasso.get().load(imageUrl.takeUnless { it.isNullOrEmpty() }).fit().centerInside().into(reminderHolder.radioImage)
        }

        reminderHolder.deleteImage.setOnClickListener { listener.onReminderAction(item, selectedId) }
    }

    interface ReminderActionListener {
        fun onReminderAction(reminder: Reminder, radioId: Long?)
    }
}
