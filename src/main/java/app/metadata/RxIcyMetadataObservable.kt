/*
 * Holds the repository for song lookups and feeds player titles into an Rx emitter.
 */
package app.metadata

import app.player.AudioPlayer
import app.repository.MainRepository
import io.reactivex.ObservableEmitter

class RxIcyMetadataObservable(val api: MainRepository) {
    /**
     * MetadataRequest installs it as the player's title listener while its stream is subscribed.
     */
    class MetadataListener(val listener: ObservableEmitter<String>) : AudioPlayer.TitleListener {
        /**
         * The title is forwarded unchanged.
         */
        override fun onTitleChanged(player: AudioPlayer, title: String) {
            listener.onNext(title)
        }
    }
}
