/*
 * Starts a drag of a favorites-edit row as soon as a finger goes down on the attached view, by
 * handing the row's holder to the adapter's listener.
 */
package app.adapters;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class TouchListener implements View.OnTouchListener {
    public final FavoritesEditAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public TouchListener(FavoritesEditAdapter favoritesEditAdapter, RecyclerView.ViewHolder viewHolder) {
        this.adapter = favoritesEditAdapter;
        this.holder = viewHolder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        FavoritesEditAdapter favoritesEditAdapter = this.adapter;
        RecyclerView.ViewHolder viewHolder = this.holder;
        Intrinsics.checkNotNullParameter(favoritesEditAdapter, "this$0");
        Intrinsics.checkNotNullParameter(viewHolder, "$holder");
        // 0 is MotionEvent.ACTION_DOWN
        if (motionEvent.getActionMasked() == 0) {
            favoritesEditAdapter.listener.onStartDrag(viewHolder);
        }
        // Returns true for every action, so the view consumes the whole gesture and keeps getting
        // its move and up events; only the down event has an effect.
        return true;
    }
}
