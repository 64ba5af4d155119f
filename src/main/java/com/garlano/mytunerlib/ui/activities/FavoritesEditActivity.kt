/*
 * Shows an editable list of the user's favorites of one type, chosen by the intent extra read in
 * onCreate, where rows can be dragged to reorder them and tapped to mark them. onCreate wires the
 * adapter, title and buttons and observes the view model. The first onResume attaches the drag
 * helper and starts the fetch, whose result reaches the adapter through that observer. Drags
 * rewrite positions inside the adapter's own entities list, and taps collect entities in
 * selectedEntities and shift later positions down. Save hands both lists to
 * UserSelectedEntityManager, whose callback finishes the activity.
 */
package com.garlano.mytunerlib.ui.activities

import app.adapters.FavoritesEditAdapter
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import app.base.BaseActivity
import app.coroutines.UserSelectedEntityManager
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import app.models.list.FavoritesEditViewModel
import app.models.list.fetchFavorites
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Collections

open class FavoritesEditActivity : BaseActivity(), FavoritesEditAdapter.FavoritesEditListener {

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var favoritesEditViewModel: FavoritesEditViewModel

    lateinit var adapter: FavoritesEditAdapter
    lateinit var itemTouchHelper: ItemTouchHelper
    /**
     * Filled by onEntityClicked and passed to reorderFavorites on Save; a row tapped twice is
     * added twice.
     */
    val selectedEntities: MutableList<UserSelectedEntity> = ArrayList()

    /**
     * Stays -1 until onCreate reads the extra. A missing extra also gives -1, which shows an empty
     * title and is passed to fetchFavorites as it is.
     */
    var type = -1

    companion object {
        const val defaultType = 0
    }

    val viewCache = LinkedHashMap<Int, View>()

    /**
     * Only views that are found are cached, so an id absent from the layout is searched again on
     * each call. The cast is unchecked, so asking for the wrong view type fails where the caller
     * uses the view, not here.
     */
    open fun <T : View> findViewCached(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        @Suppress("UNCHECKED_CAST")
        return view as T?
    }

    final override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        itemTouchHelper.startDrag(viewHolder)
    }

    /**
     * Only up and down drags are enabled and the swipe directions are 0, so onSwiped is never
     * reached and rows cannot be swiped away.
     */
    class DragCallback : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            viewHolder.itemView.alpha = 1.0f
        }

        /**
         * The dragged row is dimmed to half opacity, and clearView restores full opacity when the
         * drag ends.
         */
        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                viewHolder?.itemView?.alpha = 0.5f
            }
        }

        override fun onMove(recyclerView: RecyclerView,
                       viewHolder: RecyclerView.ViewHolder,
                       target: RecyclerView.ViewHolder): Boolean {
            // Returning false when the list uses another adapter refuses the move, so nothing is
            // swapped.
            val adapter = (recyclerView.adapter as? FavoritesEditAdapter) ?: return false

            val from = viewHolder.adapterPosition
            val to = target.adapterPosition

            // The list is swapped before notifyItemMoved, so the adapter's data already matches
            // what the animation shows.
            Collections.swap(adapter.entities, from, to)

            // Read after the swap, entityFrom is the item now at from (the former target) and
            // entityTo is the dragged item now at to; each takes the other's sortOrder as its
            // position. Example: dragging sortOrder 3 from index 2 onto sortOrder 2 at index 1
            // gives the dragged item position 2 and the other item position 3.
            val entityFrom = adapter.entities[from]
            val entityTo = adapter.entities[to]

            val preOrder = entityFrom.sortOrder
            entityFrom.position = entityTo.sortOrder
            entityTo.position = preOrder

            adapter.notifyItemMoved(from, to)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
    }

    final override fun onEntityClicked(entity: UserSelectedEntity) {
        selectedEntities.add(entity)
        // Example: tapping the entity with sortOrder 2 sets position 2 on the one at 3 and
        // position 3 on the one at 4, while lower orders keep theirs. An entity with no sortOrder
        // shifts nothing, and only position is written while sortOrder is only read.
        val listOrder = entity.sortOrder

        // Close the gap the entity leaves in the sort order
        if (listOrder != null) {
            for (other in adapter.entities) {
                val otherOrder = other.sortOrder
                if (otherOrder != null && otherOrder > listOrder) {
                    other.position = otherOrder - 1
                }
            }
        }
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.fragment_favorites_edit)

        type = intent.getIntExtra("bundle_extra_type_key", -1)
        favoritesEditViewModel = ViewModelProviders.of(this, viewModelFactory).get(
                FavoritesEditViewModel::class.java)

        adapter = FavoritesEditAdapter(this)

        // The !! calls here and below require these ids in fragment_favorites_edit; a missing one
        // throws during onCreate.
        findViewCached<RecyclerView>(R.id.favorites_edit_rv)!!.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@FavoritesEditActivity.adapter
        }

        // Types 0, 1 and 2 pick the stations, podcasts and music titles, so type 1 shows the
        // podcasts string and any other value shows an empty title.
        findViewCached<TextView>(R.id.favorites_edit_type_tv)!!.text = when (type) {
            0 -> resources.getString(R.string.TRANS_DRAWER_ROW_STATIONS)
            1 -> resources.getString(R.string.TRANS_DRAWER_ROW_PODCASTS)
            2 -> resources.getString(R.string.TRANS_DRAWER_ROW_MUSIC)
            else -> ""
        }

        // Only when take() yields a list is the adapter's whole list replaced, which also
        // overwrites any positions a drag set before the data arrived.
        favoritesEditViewModel.favorites.observe(this, Observer { event ->
            event.take()?.let {
                adapter.entities.clear()
                adapter.entities.addAll(it)
                adapter.notifyDataSetChanged()
            }
        })

        findViewCached<TextView>(R.id.favorites_edit_cancel_tv)!!.setOnClickListener { finish() }

        findViewCached<TextView>(R.id.favorites_edit_save_tv)!!.setOnClickListener {
            // The progress bar stays visible until the manager's callback finishes the activity.
            findViewCached<ProgressBar>(R.id.favorites_edit_progress_bar)!!.visibility = View.VISIBLE
            // The type of the last entity; an empty list gives -1.
            val entityType = adapter.entities.lastOrNull()?.type ?: -1
            // The screen closes once the new order is stored.
            UserSelectedEntityManager.instance?.reorderFavorites(adapter.entities, entityType, { runOnUiThread { finish() } }, selectedEntities)
        }
    }

    final override fun onResume() {
        super.onResume()

        // A helper is attached on the first resume only. onStartDrag depends on it being set, so a drag
        // before the first resume would throw.
        if (!::itemTouchHelper.isInitialized) {
            itemTouchHelper = ItemTouchHelper(DragCallback())
            itemTouchHelper.attachToRecyclerView(findViewCached<RecyclerView>(R.id.favorites_edit_rv))

            // Loads the favorites of the current type into the view model on the first resume.
            CoroutineScope(Dispatchers.IO).launch { favoritesEditViewModel.fetchFavorites(type) }
        }
    }
}
