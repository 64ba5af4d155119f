/*
 * Lists teams by name in a RecyclerView, using one row layout for all of them. setData swaps the
 * whole list and redraws it, and tapping a row passes that team's id to the TeamSelectionListener.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.navigation.list.TeamListFragment
import app.schedule.Team
import com.garlano.itunerpro.R
import viewholders.TeamViewHolder

class TeamListAdapter(val listener: TeamListFragment.TeamSelectionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items = ArrayList<Team>()

    fun setData(teams: List<Team>) {
        items.clear()
        items.addAll(teams)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TeamViewHolder) {
            val team = items[position]
            holder.nameText.text = team.name
            // Set on every bind, so a recycled row reports the team now at its position rather
            // than an earlier one.
            holder.itemView.setOnClickListener { listener.onTeamSelected(team.id) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_teams_list_item, parent, false)
        return TeamViewHolder(view)
    }

    override fun getItemCount()= items.size

}
