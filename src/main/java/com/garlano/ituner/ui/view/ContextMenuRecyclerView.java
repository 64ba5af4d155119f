/*
 * Lets a RecyclerView item open the view's context menu and tell which adapter position and item
 * id were long-pressed. showContextMenuForChild records that info before passing the request up,
 * and the framework reads it back through getContextMenuInfo while building the menu.
 */
package com.garlano.ituner.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;

/**
 * A RecyclerView whose items open the context menu registered for it; the menu's info tells which
 * adapter position was pressed.
 */
public class ContextMenuRecyclerView extends RecyclerView {

    private RecyclerViewContextMenuInfo mContextMenuInfo;

    public ContextMenuRecyclerView(Context context) {
        super(context);
    }

    public ContextMenuRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ContextMenuRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        // The info of the last pressed child; null before any press.
        return mContextMenuInfo;
    }

    @Override
    public boolean showContextMenuForChild(View originalView) {
        int position = getChildAdapterPosition(originalView);
        // A child being removed or not yet bound has no adapter position, so no menu opens.
        if (position == NO_POSITION) {
            return false;
        }
        // Without an adapter the id is NO_ID; the adapter's default getItemId also returns NO_ID
        // unless it is overridden.
        mContextMenuInfo = new RecyclerViewContextMenuInfo(position, getAdapter() != null ? getAdapter().getItemId(position) : NO_ID);
        return super.showContextMenuForChild(originalView);
    }

    public static class RecyclerViewContextMenuInfo implements ContextMenu.ContextMenuInfo {

        public final int position;
        public final long id;

        public RecyclerViewContextMenuInfo(int position, long id) {
            this.position = position;
            this.id = id;
        }
    }
}
