package viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Common base of the detail-list rows (podcast and burst details, title-only station rows).
 */
open class BaseHolder(view: View) : RecyclerView.ViewHolder(view)
