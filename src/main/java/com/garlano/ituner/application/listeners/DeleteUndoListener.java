/*
 * Callback that receives the position of a deleted item.
 */
package com.garlano.ituner.application.listeners;

public interface DeleteUndoListener {
    public void onDelete(int pos);
}
