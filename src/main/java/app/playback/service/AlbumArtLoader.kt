/*
 * Runnable that, when run, has Picasso load the current player item's image URL into the service's
 * artwork target; a missing player, item or non-blank URL loads nothing.
 */
package app.playback.service

import app.coroutines.PlayerManager
import com.squareup.picasso.Picasso

internal class AlbumArtLoader(private val service: MediaService) : Runnable {
    override fun run() {
        val playable = PlayerManager.instance?.currentItem?.value
        val imageUrl = playable?.imageUrl
        if (imageUrl != null && !imageUrl.isBlank()) {
            Picasso.get()
                .load(imageUrl)
                .into(service.mArtworkTarget)
        }
    }
}
