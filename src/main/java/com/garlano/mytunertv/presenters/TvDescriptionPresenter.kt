/*
 * Fills the leanback details description with a TvDescriptionWrapper's title and subtitle; any
 * other item leaves the views unchanged.
 */
package com.garlano.mytunertv.presenters

import androidx.leanback.widget.AbstractDetailsDescriptionPresenter
import com.garlano.mytunertv.models.TvDescriptionWrapper

class TvDescriptionPresenter : AbstractDetailsDescriptionPresenter() {
    override fun onBindDescription(vh: ViewHolder, item: Any) {
        if (item is TvDescriptionWrapper) {
            vh.title.text = item.title
            vh.subtitle.text = item.subTitle
        }
    }
}
