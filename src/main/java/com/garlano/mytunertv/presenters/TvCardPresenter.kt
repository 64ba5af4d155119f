/*
 * Renders navigation items as leanback image cards. onCreateViewHolder builds a focusable white
 * ImageCardView. onBindViewHolder fills its title and subtitle, and picks the card size and scale
 * type from the item's kind through shouldHideImage and isCountry. It then loads the image with
 * Picasso or shows the item's placeholder drawable. Card sizes come from the companion constants.
 */
package com.garlano.mytunertv.presenters

import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ImageView.ScaleType
import androidx.core.content.ContextCompat
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.Presenter
import com.garlano.mytunertv.R
import com.garlano.mytunertv.models.TvBaseNavItem
import com.garlano.mytunertv.models.TvCollection
import com.garlano.mytunertv.models.TvMediaMetadata
import com.garlano.mytunertv.models.TvMenuItem
import com.squareup.picasso.Picasso

class TvCardPresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        // The focus flags let leanback rows move selection onto the card. The FIT_CENTER set here
        // is replaced on every bind.
        val cardView = ImageCardView(parent.context).apply {
            isFocusable = true
            isFocusableInTouchMode = true
            setBackgroundColor(Color.WHITE)
            setMainImageScaleType(ImageView.ScaleType.FIT_CENTER)
        }

        return ViewHolder(cardView)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        // Every item bound here must be a TvBaseNavItem; any other type makes this cast throw
        // ClassCastException.
        val data = item as TvBaseNavItem

        val imageCardView = (viewHolder.view as ImageCardView).apply {
            titleText = data.title
            contentText = data.subTitle
        }
        // A null contentUri becomes "", which skips the Picasso branch below.
        val imageUrl = data.contentUri?.toString() ?: ""

        val placeHolder =
            data.placeholder?.let { ContextCompat.getDrawable(imageCardView.context, it) }
        // With no type given, getIdentifier treats imageUrl as a resource name in this package. A
        // nonzero id means the string names a local resource, so it is not loaded as a URL and
        // only the placeholder can appear.
        val drawableId =
            imageCardView.context.resources.getIdentifier(imageUrl, null, imageCardView.context.packageName)
        val scaleType: ScaleType
        val cardWidth: Int
        val cardHeight: Int
        val hideImage: Boolean
        // There are three layouts. Hidden-image cards are 400x0, country cards are 250x170 with
        // FIT_CENTER, and all others are 250x250 with CENTER_CROP. Example: a TvMenuItem whose
        // collection type is COUNTRY gets 250x170 FIT_CENTER.
        if (shouldHideImage(item)) {
            cardWidth = CARD_NO_IMAGE_WIDTH
            cardHeight = CARD_NO_IMAGE_HEIGHT
            scaleType = ScaleType.CENTER_CROP
            hideImage = true
        } else {
            hideImage = false
            if (isCountry(item)) {
                cardWidth = COUNTRY_CARD_WIDTH
                cardHeight = COUNTRY_CARD_HEIGHT
                scaleType = ScaleType.FIT_CENTER
            } else {
                cardWidth = DEFAULT_CARD_WIDTH
                cardHeight = DEFAULT_CARD_HEIGHT
                scaleType = ScaleType.CENTER_CROP
            }
        }
        // Size and colors are set on every bind because a recycled holder may have shown a
        // different kind of item.
        imageCardView.setMainImageDimensions(cardWidth, cardHeight)
        imageCardView.setInfoAreaBackgroundColor(
            ContextCompat.getColor(imageCardView.context, R.color.mytuner_old_main_color))
        imageCardView.setBackgroundColor(Color.WHITE)

        if (!hideImage) {
            when {
                // A non-resource URL wins. Otherwise the placeholder, if present, is set directly.
                // With neither, the image view is left untouched.
                imageUrl.isNotEmpty() && drawableId == 0 -> {
                    if (placeHolder != null) {
                        // The placeholder also serves as the error image, so a failed download
                        // shows it too.
                        Picasso.get().load(imageUrl).error(placeHolder).placeholder(placeHolder)
                            .into(imageCardView.mainImageView)
                    } else {
                        Picasso.get().load(imageUrl).into(imageCardView.mainImageView)
                    }
                }
                placeHolder != null -> imageCardView.mainImage = placeHolder
            }
        }
        // The per-kind scale type is applied last, replacing the FIT_CENTER set at creation.
        imageCardView.setMainImageScaleType(scaleType)
    }

    /**
     * A null tvCollection or type falls to else and returns false. Items that are neither
     * TvMenuItem nor TvMediaMetadata never hide the image.
     */
    private fun shouldHideImage(item: Any): Boolean {
        return if (item is TvMenuItem) {
            when (item.tvCollection?.type) {
                TvCollection.CREATOR.Type.GENRE,
                TvCollection.CREATOR.Type.STATE,
                TvCollection.CREATOR.Type.CITY -> true
                else -> false
            }
        } else {
            if (item is TvMediaMetadata) {
                when (item.tvCollection?.type) {
                    TvCollection.CREATOR.Type.SHOW_PODCAST_EPISODE -> true
                    else -> false
                }
            } else {
                false
            }
        }
    }

    private fun isCountry(item: Any) =
        item is TvMenuItem && item.tvCollection?.type == TvCollection.CREATOR.Type.COUNTRY

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        // no op
    }

    companion object {
        private const val DEFAULT_CARD_WIDTH = 250
        private const val DEFAULT_CARD_HEIGHT = 250
        private const val COUNTRY_CARD_WIDTH = 250
        private const val COUNTRY_CARD_HEIGHT = 170
        /**
         * With height 0 the main image area takes no vertical space, so only the 400-wide info
         * area shows.
         */
        private const val CARD_NO_IMAGE_WIDTH = 400
        private const val CARD_NO_IMAGE_HEIGHT = 0
    }
}
