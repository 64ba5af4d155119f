/*
 * Navigation entry with an optional collection whose placeholder defaults to the more-complete
 * icon drawable.
 */
package com.garlano.mytunertv.models

import com.garlano.mytunertv.R

data class TvShowMoreItem(
        override var title: String,
        override var placeholder: Int? = R.drawable.mytunertv_icon_more_complete,
        var tvCollection: TvCollection? = null
) : com.garlano.mytunertv.models.TvBaseNavItem(title, placeholder = placeholder)
