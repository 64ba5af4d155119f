/*
 * Updates the arrows whenever the list's scroll state changes, enabling each only while the list
 * can still scroll that way.
 */
package carmode

import androidx.recyclerview.widget.RecyclerView

class CarModeScrollListener(val fragment: CarModeContentFragment) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        fragment.arrowView.rightEnabled = fragment.canGoRight()
        fragment.arrowView.leftEnabled = recyclerView.canScrollHorizontally(-1)
    }

}
