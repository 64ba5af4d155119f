package app.adapters

import app.callbacks.ReorderCallback

/**
 * Replaces the adapter's rows with the given ones and redraws every row.
 */
fun updateProgrammingRows(adapter: ProgrammingRowAdapter, rows: List<ReorderCallback>) {
	adapter.items.clear()
	adapter.items.addAll(rows)
	adapter.notifyDataSetChanged()
}
