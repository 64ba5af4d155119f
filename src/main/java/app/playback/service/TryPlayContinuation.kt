package app.playback.service

import n4.MediaServicePresenter

import com.garlano.mytunerlib.data.objects.interfaces.Playable
import mm.z_2

internal suspend fun tryPlay(presenter: MediaServicePresenter, playable: Playable?) {
    presenter.events.addListener(PlayerListenerAdapter(presenter))
    presenter.audioFocus.requestFocus()
    // A null playable or a missing stream URL falls back to an empty string.
    presenter.playlist.setItems(z_2.h0((playable?.getStreamUrl() ?: "")))
    presenter.prepareAndPlay()
}
