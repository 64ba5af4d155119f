/*
 * Shows user-selected entities as reorderable rows for an edit screen. Pressing a row's drag
 * handle asks the listener to start a drag. Tapping the row removes the entity with a removal
 * animation and then reports it to the listener. Binding writes each entity's row index into its
 * position field, so stored positions follow the order in which rows were last bound.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.squareup.picasso.Picasso
import viewholders.FavoriteEditViewHolder

class FavoritesEditAdapter(val listener: FavoritesEditListener) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface FavoritesEditListener {
        fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
        fun onEntityClicked(item: UserSelectedEntity)
    }

    val entities = ArrayList<UserSelectedEntity>()

    override fun getItemCount(): Int {
        return entities.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        (viewHolder as? FavoriteEditViewHolder)?.let {
            val entity = entities[position]

            it.titleText.text = entity.title
            if (!entity.imageUrl.isNullOrEmpty()) {
                Picasso.get().load(entity.imageUrl).fit().centerInside().into(it.image)
            }

            // Each bind overwrites this value, so an entity bound at row 3 keeps position 3 until
            // it is bound at another row.
            entity.position = position

            it.dragHandle.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    // Only ACTION_DOWN starts a drag; the drag itself is left to the listener.
                    listener.onStartDrag(it)
                }
                // Every touch is consumed, so the handle never sees clicks or long presses.
                true
            }
            // A click removes the row; the index is taken before removal for notifyItemRemoved.
            it.rowView.setOnClickListener { _ ->
                if (entities.contains(entity)) {
                    // The index is looked up at tap time because earlier removals can shift it
                    // away from the position the row was bound at.
                    val index = entities.indexOf(entity)
                    entities.remove(entity)
                    notifyItemRemoved(index)
                    listener.onEntityClicked(entity)
                }
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        val view = inflater.inflate(R.layout.fragment_favorites_edit_row, viewGroup, false)
        return FavoriteEditViewHolder(view)
    }
}
