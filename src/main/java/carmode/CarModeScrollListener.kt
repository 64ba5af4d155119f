package carmode

import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.content_car_mode.*

class CarModeScrollListener(val fragment: CarModeContentFragment) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // The arrows follow whether the list can still scroll each way.
        fragment.arrowView.setRightEnabled(fragment.onLeftArrowTap())
        fragment.arrowView.setLeftEnabled(fragment.canGoRight())
    }

}
