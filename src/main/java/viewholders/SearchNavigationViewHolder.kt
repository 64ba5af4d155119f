/*
 * Looks up the search result row's title, subtitle and image views once, and implements
 * MoreMenuViewHolder's favourite and more-menu views with this row's own ids, so code typed to the
 * base class can reach them.
 */
package viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garlano.itunerpro.R

/**
 * Search result row (fragment_search_navigation_item_vertical_list_row).
 */
class SearchNavigationViewHolder(view: View) : MoreMenuViewHolder(view) {

    val titleText: TextView = view.findViewById(R.id.search_navigation_item_title_tv)
    val subtitleText: TextView = view.findViewById(R.id.search_navigation_item_subtitle_tv)
    val image: ImageView = view.findViewById(R.id.search_navigation_item_iv)
    override val favoriteImage: ImageView = view.findViewById(R.id.search_navigation_item_favorite_iv)
    override val moreIv: ImageView = view.findViewById(R.id.search_navigation_item_more_iv)
}
