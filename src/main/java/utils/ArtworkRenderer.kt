package utils

import android.content.Context
import android.widget.ImageView
import com.garlano.mytunertv.utils.picasso_transformations.BlurTransformation
import com.squareup.picasso.Picasso

/**
 * Draws the now-playing artwork, blurred, as the player's background on tablets (white while
 * there is none).
 */
class ArtworkRenderer(private val imageView: ImageView, private val context: Context) {

    fun render(url: String) {
        val creator = if (url.isNotBlank()) Picasso.get().load(url) else Picasso.get().load(android.R.color.white)
        creator.fit().centerCrop().noFade()
            .transform(BlurTransformation(imageView.width, imageView.height))
            .error(android.R.color.white)
            .into(imageView)
    }
}
