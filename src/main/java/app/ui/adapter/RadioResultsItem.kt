/*
 * Shows radio search results as a single row whose view is a MiniPlayerController holding a nested
 * list. onStartDrag binds the holder and keeps its list, progress bar and extra view. setResults
 * then fills the adapter that list uses and switches which view is visible; those visibility
 * changes are skipped while the views are still null.
 */
package app.ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.PlayerCallback
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.Radio
import app.rows.BaseRow
import app.rows.RowImageLoader
import viewholders.MiniPlayerController

class RadioResultsItem(
    title:String,
    callback:PlayerCallback,
    imageLoader: RowImageLoader,
    val rowId:Long):BaseRow(title,callback,imageLoader) {

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as? MiniPlayerController)?.apply {
            titleText.text = title
            recyclerView.apply{
                setHasFixedSize(true)
                isHorizontalScrollBarEnabled = false
                adapter = this@RadioResultsItem.adapter
            }
            moreButton.setOnClickListener { playerEngine?.onMostPopularSelected(rowId) }
            this@RadioResultsItem.resultsView = recyclerView
            this@RadioResultsItem.progressView = progressBar
            this@RadioResultsItem.emptyTextView = extraView
        }
    }


    /**
     * Non-empty results replace the adapter's items and show the list. An empty list hides the
     * list and shows the no-results text instead. The progress bar is hidden either way, and
     * INVISIBLE keeps each view's space.
     */
    fun setResults(list: List<Radio>) {
        if (!list.isEmpty()) {
            adapter.replaceItems(list)
            adapter.notifyDataSetChanged()
            resultsView?.visibility = View.VISIBLE
            emptyTextView?.visibility = View.INVISIBLE
        } else {
            resultsView?.visibility = View.INVISIBLE
            emptyTextView?.text = MyTunerApp.instance.resources.getString(R.string.TRANS_SEARCH_NO_RESULTS)
            emptyTextView?.visibility = View.VISIBLE
        }

        progressView?.visibility = View.INVISIBLE
    }

    override val itemCount: Int
        get() = 1

}
