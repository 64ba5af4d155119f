/*
 * Declares what ChunkedMessageBuilder needs from the player: message and playing-state streams,
 * sending, refresh and play actions.
 */
package app.playback.model

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface PlaybackController {
    fun observeIsPlaying(): Single<Boolean>
    fun observeMessages(): Observable<String>
    fun send(message: String)

    fun refresh()

    fun playById(itemId: String): Completable
    fun sendPlayAction(): Completable
}
