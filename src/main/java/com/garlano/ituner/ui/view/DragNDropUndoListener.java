/*
 * Receives a finished reorder: the dragged row's original position and the position where it was
 * dropped.
 */
package com.garlano.ituner.ui.view;

public interface DragNDropUndoListener {
    public void dropHappened(int oldPos, int newPos);
}
