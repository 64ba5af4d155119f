package app.playback.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import app.coroutines.PlayerManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class CommandReceiver(private val service: MediaService) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Any other action falls through with no effect.
        when (intent.action) {
            "next_command" -> {
                service.skipToNext()
            }

            "prev_command" -> {
                service.skipToPrevious()
            }

            "play_pause_command" -> {
                service.mPresenter?.apply {

                    // The state comes from PlayerManager, not mPresenter. With no manager or no
                    // state, nothing happens.
                    val playerState: Int? = PlayerManager.instance?.playbackState?.state

                    playerState?.let { state ->

                        when (state) {
                            PlaybackStateCompat.STATE_STOPPED,
                            PlaybackStateCompat.STATE_PAUSED -> play(null)

                            PlaybackStateCompat.STATE_PLAYING,
                            PlaybackStateCompat.STATE_BUFFERING -> pause()

                            // Error and connecting both stop. Any other state is ignored.
                            PlaybackStateCompat.STATE_ERROR,
                            PlaybackStateCompat.STATE_CONNECTING -> stop()
                            else -> {
                            }
                        }
                    }
                }
            }
            "wear-play-item" -> {
                intent.getStringExtra("wear-play-item-key")?.let {
                    Log.e("playFromWear", it)
                    // For example, "123:4:77" plays episode 123 of podcast 77, and "55:0" plays
                    // radio 55.
                    val broadcastData = it.split(':')
                    // expected format {ID}:{TYPE}:{PODCAST_ID}
                    try {
                        // A missing field, a non-numeric part or an unknown type makes the payload
                        // be dropped. Parse errors are caught below.
                        val itemId = broadcastData[0].toLong()
                        val type = broadcastData[1].toInt()
                        when (type) {
                            0 -> {
                                // An ID of -1 is ignored, but only for type 0.
                                if (itemId != -1L) {
                                    // onReceive runs on the main thread, so the work is launched
                                    // on Dispatchers.IO in a new scope.
                                    CoroutineScope(Dispatchers.IO).launch {
                                        radioSelected(service, itemId, "wear")
                                    }
                                }
                            }
                            4 -> {
                                // Only type 4 reads the third field.
                                val parentId = broadcastData[2].toLong()
                                CoroutineScope(Dispatchers.IO).launch {
                                    podcastEpisodeSelected(service, parentId, itemId)
                                }
                            }
                        }
                    } catch (e: Throwable) {

                    }
                }
            }
            "wear-favorite-item" -> {
                // This acts on whatever item is current when the broadcast arrives. With no
                // current item, nothing happens.
                PlayerManager.instance?.currentItem?.value?.let {
                    CoroutineScope(Dispatchers.IO).launch {
                        favoriteSelected(it, service)
                    }
                }
            }
        }
    }
}
