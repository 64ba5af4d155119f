/*
 * Drives one list row for either a scheduled program or a near-me title. Type 0 holds a
 * RadioProgram, imported as ScheduledProgram, with an ItemInteractionListener; type 1 holds a
 * title with a stations listener. onStartDrag fills the holder and sets the click for each type,
 * itemCount reports 5 or 2, and onBindItem does nothing.
 */
package app.onboarding.items

import androidx.recyclerview.widget.RecyclerView
import app.alarm.ui.StationsFragment
import app.callbacks.ReorderCallback
import app.player.fragments.ItemInteractionListener
import app.schedule.RadioProgram as ScheduledProgram
import app.util2.computeNextDailyTime
import app.util2.formatTime
import com.garlano.mytunerlib.MyTunerApp
import java.util.Calendar
import viewholders.ItemDateViewHolder
import viewholders.TitleOnlyStationsHolder

class ProgramItemBinder : ReorderCallback {

    val type: Int
    /**
     * Holds a ScheduledProgram for type 0 and a nullable title string for type 1; every read casts
     * it according to type.
     */
    val program: Any?
    val listener: Any?

    constructor(program: ScheduledProgram, mListener: ItemInteractionListener) {
        type = 0
        this.program = program
        this.listener = mListener
    }

    constructor(
        title: String?,
        listener: StationsFragment.StationsSelectionListener?
    ) {
        type = 1
        this.program = title
        this.listener = listener
    }

    override val itemCount: Int
        get() {
            return when (type) {
                // Program rows report 5 and the title row reports 2.
                0 -> 5
                else -> 2
            }
        }

    override fun onBindItem(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Nothing depends on the position for these items
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        when (type) {
            0 -> {
                if (viewHolder is ItemDateViewHolder) {
                    viewHolder.titleView.text = (this.program as ScheduledProgram).title
                    viewHolder.subtitleView.text = (this.program as ScheduledProgram).subtitle
                    // A program with a null calendar falls back to computeNextDailyTime, so the
                    // day and time fields are still filled from a computed next daily time.
                    val programTime = (this.program as ScheduledProgram).calendar ?: (this.program as ScheduledProgram).computeNextDailyTime()
                    viewHolder.dayView.text = programTime.get(Calendar.DAY_OF_MONTH).toString()
                    viewHolder.timeView.text = formatTime(
                        programTime,
                        MyTunerApp.getInstance().applicationContext
                    )
                    // The program row goes to the item listener with its more button, the title row
                    // to the stations tab's host.
                    viewHolder.clickView.setOnClickListener {
                        (listener as ItemInteractionListener).onItemLongClick(viewHolder.moreButton, program as ScheduledProgram)
                    }
                }
            }
            else -> {
                // Any type other than 0 lands here; a holder that is not TitleOnlyStationsHolder
                // is skipped, and a null listener makes the click a no-op.
                val titleOnlyStationsHolder = viewHolder as? TitleOnlyStationsHolder
                titleOnlyStationsHolder?.let { holder ->
                    holder.titleText.text = this.program as String?
                    holder.itemView.setOnClickListener {
                        (listener as StationsFragment.StationsSelectionListener?)?.onNearMeSelected()
                    }
                }
            }
        }
    }
}
