/*
 * A ListView that lets the user reorder rows by dragging them and forwards row delete requests.
 * startDrag records the row height, removes the row from the adapter while keeping it in oldItem
 * and oldPos, and starts a platform drag whose clip carries the row's original position as text.
 * onDrag tracks the last two pointer positions and saves the drop point on ACTION_DROP. On
 * ACTION_DRAG_ENDED it either reports the original and target positions to the drop listener or
 * puts the item back. While the drag is outside the view, a Timer scrolls one row per second, and
 * entering, dropping, starting or ending a drag cancels it.
 */
package com.garlano.ituner.ui.view;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.widget.ListView;

import com.garlano.ituner.application.listeners.DeleteUndoListener;

import java.util.Timer;
import java.util.TimerTask;

public class DragNDropDeleteUndoListView extends ListView implements View.OnDragListener {
    private DragNDropUndoListener dropListener;
    private DeleteUndoListener deleteUndoListener;
    /**
     * Measured height of the last dragged row, used by findPosition as the height of every row.
     */
    private float rowHeight;
    /**
     * Point of the last ACTION_DROP, read when the drag ends.
     */
    private float dropX;
    private float dropY;
    private ClipData lastData;
    /**
     * Latest pointer position, with oldX and oldY holding the one before it; comparing oldY with
     * lastY gives the direction the scroll task uses.
     */
    private float lastX;
    private float lastY;
    private float oldX;
    private float oldY;
    /**
     * Scroll task of the current exit from the view, run by scrollTimer; at most one timer is
     * kept, since each new one replaces and cancels the last.
     */
    private TimerTask exitedDrag;
    private Timer scrollTimer;
    private  boolean dragStarted;
    /**
     * Item removed by startDrag and its former index, put back by the adapter if the drop fails.
     */
    private Object oldItem;
    private int oldPos;

    public DragNDropDeleteUndoListView(Context context) {
        super(context);
        setOnDragListener(this);
        this.dragStarted = false;
    }
    public DragNDropDeleteUndoListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOnDragListener(this);
        this.dragStarted = false;
    }
    public DragNDropDeleteUndoListView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        setOnDragListener(this);
        this.dragStarted = false;
    }

    // Row under the given point, assuming every row is as tall as the dragged one.
    private int findPosition(float dropX, float dropY) {
        int firstVisible = getFirstVisiblePosition();
        // Counted from the first visible row's top, above the list's top while that row is partly
        // scrolled off. Example: with rowHeight = 100, firstTop = -50 and dropY = 250, this is 3
        // rows below the first visible one. rowHeight is set only by startDrag, so it is zero
        // before the first drag.
        int firstTop = getChildCount() > 0 ? getChildAt(0).getTop() : 0;
        // Math.floor rounds toward negative infinity before the cast, so a point above the first
        // visible row's top gives a negative row count rather than zero.
        int nbChild = (int) Math.floor((dropY - firstTop) / rowHeight);
        return firstVisible + nbChild;
    }

    public void callDeleteUndoListener(View v) {
        // getPositionForView gives -1 when the view is not part of a visible row, and then no
        // delete is reported.
        int pos = getPositionForView(v);
        if (pos != -1) {
            deleteUndoListener.onDelete(pos);
        }
    }

    public DeleteUndoListener getDeleteUndoListener() {
        return deleteUndoListener;
    }

    public DragNDropUndoListener getDropListener() {
        return dropListener;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                if (scrollTimer!= null) {
                    scrollTimer.cancel();
                    scrollTimer = null;
                }
                this.lastX = event.getX();
                this.lastY = event.getY();
                this.oldX = this.lastX;
                this.oldY = this.lastY;
                // Returning true here makes the platform send this view the rest of this drag's
                // events.
                return true;
            case DragEvent.ACTION_DRAG_LOCATION:
                this.oldX = this.lastX;
                this.oldY = this.lastY;
                this.lastX = event.getX();
                this.lastY = event.getY();
                return true;
            case DragEvent.ACTION_DROP:
                // The drop point is saved here because the end event reads it from dropX and dropY,
                // not from its own coordinates.
                this.lastData = event.getClipData();
                this.dropX = event.getX();
                this.dropY = event.getY();
                if (scrollTimer!= null) {
                    scrollTimer.cancel();
                    scrollTimer = null;
                }
                return true;
            case DragEvent.ACTION_DRAG_ENDED:
                // The result is true when a drop handler accepted the drop, and ACTION_DROP above
                // always accepts.
                if (event.getResult()) {
                    int pos = findPosition(this.dropX, this.dropY);
                    // The clip text is the original position that startDrag wrote, parsed back to
                    // an int. The target row is counted in the list as it is now, with the dragged
                    // item already removed.
                    dropListener.dropHappened(Integer.valueOf(lastData.getItemAt(0).getText().toString()), pos);
                    this.dragStarted = false;
                    if (scrollTimer != null) {
                        scrollTimer.cancel();
                        scrollTimer = null;
                    }
                } else {
                    ((DragNDropDeleteUndoListAdapter)this.getAdapter()).addItemAt(this.oldItem, this.oldPos);
                    this.dragStarted = false;
                    if (scrollTimer != null) {
                        scrollTimer.cancel();
                        scrollTimer = null;
                    }
                }
                return true;
            case DragEvent.ACTION_DRAG_ENTERED:
                this.oldX = this.lastX;
                this.oldY = this.lastY;
                this.lastX = event.getX();
                this.lastY = event.getY();
                if (scrollTimer!= null) {
                    scrollTimer.cancel();
                    scrollTimer = null;
                }
                return true;
            case DragEvent.ACTION_DRAG_EXITED:

                // Keep scrolling the list while the drag stays outside it.
                exitedDrag = new TimerTask() {
                    @Override
                    public void run() {

                        // TimerTask runs on the timer's thread, so each scroll is posted to the
                        // view's UI thread. It scrolls up one row when the list is not at the top
                        // and the pointer last moved up or stood still, and otherwise scrolls down
                        // one row.
                        if (DragNDropDeleteUndoListView.this.getFirstVisiblePosition() > 0 && oldY >= lastY) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    smoothScrollToPositionFromTop(DragNDropDeleteUndoListView.this.getFirstVisiblePosition() - 1, 0);
                                }
                            });

                        } else {
                            if (DragNDropDeleteUndoListView.this.getLastVisiblePosition() < DragNDropDeleteUndoListView.this.getAdapter().getCount()) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        smoothScrollToPositionFromTop(DragNDropDeleteUndoListView.this.getFirstVisiblePosition() + 1, 0);
                                    }
                                });
                            }
                        }
                    }
                };
                if (scrollTimer != null) {
                    scrollTimer.cancel();
                    scrollTimer = null;
                }
                scrollTimer = new Timer();
                // First scroll 250 ms after leaving the view, then one every 1000 ms until a later
                // drag event cancels the timer.
                scrollTimer.schedule(exitedDrag, 250, 1000);
                return true;
        }
        // Other drag actions are also accepted.
        return true;
    }
    public void setDeleteUndoListener(DeleteUndoListener ddl) {
        this.deleteUndoListener = ddl;
    }

    public void setDropListener(DragNDropUndoListener dnd) {
        this.dropListener = dnd;
    }


    public boolean startDrag(View v) {
        View.DragShadowBuilder sb = new View.DragShadowBuilder(v);
        int pos = getPositionForView(v);
        // Only this row's height is sampled, so findPosition's row math holds only while rows
        // share one height.
        rowHeight = v.getMeasuredHeight();
        ClipData.Item item = new ClipData.Item(String.valueOf(pos));
        String[] data = new String[1];
        data[0] = "text/plain";
        // The clip's label is this class's canonical name and its one MIME type is text/plain.
        ClipDescription des = new ClipDescription(DragNDropDeleteUndoListView.this.getClass().getCanonicalName(), data);
        ClipData cd = new ClipData(des, item);
        // The dragged item is removed now and restored if the drop fails.
        this.oldItem = ((DragNDropDeleteUndoListAdapter)this.getAdapter()).getItem(pos);
        this.oldPos = pos;
        ((DragNDropDeleteUndoListAdapter)this.getAdapter()).removeItemAt(pos);
        // Result of the platform drag start, with no local state and no flags.
        return startDrag(cd, sb, null, 0);
    }

}
