/*
 * Callbacks for clicking a radio event and long-clicking a scheduled program, each with its view.
 */
package app.player.fragments

import android.view.View

import app.schedule.RadioEvent
import app.schedule.RadioProgram as ScheduledProgram

interface ItemInteractionListener {
    fun onItemClick(view: View, event: RadioEvent)
    fun onItemLongClick(view: View, program: ScheduledProgram)
}
