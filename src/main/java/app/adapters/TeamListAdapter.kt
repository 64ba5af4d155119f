package app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.clicks.SelectionClickListener
import app.navigation.list.TeamListFragment
import app.schedule.Team
import com.garlano.itunerpro.R
import viewholders.TeamViewHolder

class TeamListAdapter(val listener: TeamListFragment.TeamSelectionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Plain list; the caller must notify the adapter after changing it.
     */
    val items = ArrayList<Team>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TeamViewHolder) {
            val team = items[position]
            holder.nameText.text = team.name
            // The click listener gets this adapter and the bound team.
            holder.itemView.setOnClickListener(SelectionClickListener(this, team))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_teams_list_item, parent, false)
        return TeamViewHolder(view)
    }

    override fun getItemCount()= items.size

}
