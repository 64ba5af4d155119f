/*
 * Sets up the content fragment's list once, after the first global layout gives it a height: the
 * listener removes itself, builds a horizontal grid with rows fitted to that height, then attaches
 * the adapter.
 */
package carmode

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.GridLayoutManager

class CarModeLayoutListener(private val fragment: CarModeContentFragment) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        fragment.car_mode_rv.viewTreeObserver.removeOnGlobalLayoutListener(this)

        val rvHeight = fragment.car_mode_rv.height

        fragment.context?.let {
            // For example, 900 px at density 2.0 is 450 dp, giving 2 rows.
            val rvHeightDp = (rvHeight / it.resources.displayMetrics.density).toInt()

            // one row per 200dp of list height, at least one
            var rowCount = rvHeightDp / 200
            rowCount = Math.max(rowCount, 1)

            val gridLayoutManager = GridLayoutManager(it, rowCount, GridLayoutManager.HORIZONTAL, false)
            fragment.car_mode_rv.layoutManager = gridLayoutManager
        }
        fragment.car_mode_rv.adapter = fragment.mNavigationItemAdapter
        fragment.car_mode_rv.requestLayout()
    }
}
