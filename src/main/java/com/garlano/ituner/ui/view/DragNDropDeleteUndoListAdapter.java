/*
 * A list adapter that callers can also edit: remove by object or position, insert, and clear.
 */
package com.garlano.ituner.ui.view;

import android.widget.ListAdapter;

public interface DragNDropDeleteUndoListAdapter extends ListAdapter {

	public void removeItem(Object item);
	public void removeItemAt(int itemAt);
	public void addItemAt(Object item, int position);
	public void addItem(Object item);
	public void clear();
	
}
