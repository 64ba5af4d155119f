package app.metadata

import app.player.AudioPlayer
import app.repository.MainRepository
import vk.p_2

class RxIcyMetadataObservable(val api: MainRepository) {
    class MetadataListener(val listener: p_2<String>) : AudioPlayer.TitleListener {
        /**
         * The title arrives nullable and is forwarded unchanged, null included.
         */
        override fun onTitleChanged(mp: AudioPlayer, s: String?) {
            (listener as il.e_2.a_2<String?>).c(s)
        }
    }
}
