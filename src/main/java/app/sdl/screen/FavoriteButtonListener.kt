/*
 * Toggles the favorite status of whatever PlayerManager currently holds when the SDL favorite soft
 * button is pressed. A Radio is looked up and changed by its own id and type. A PodcastEpisode is
 * looked up by its parent podcast id with type 1, then added or removed through the
 * podcast-specific calls. In both branches the button image is switched before the stored favorite
 * is written.
 */
package app.sdl.screen

import com.garlano.mytunerlib.data.objects.PodcastEpisode
import com.garlano.mytunerlib.data.objects.Radio
import com.smartdevicelink.managers.screen.SoftButtonObject
import com.smartdevicelink.proxy.rpc.OnButtonEvent
import com.smartdevicelink.proxy.rpc.OnButtonPress
import app.coroutines.PlayerManager
import app.coroutines.UserSelectedEntityManager

class FavoriteButtonListener(private val screenManager: SdlScreenManager) :
    SoftButtonObject.OnEventListener {
    override fun onPress(softButtonObject: SoftButtonObject, onButtonPress: OnButtonPress) {
        val playable = PlayerManager.instance?.currentItem?.value
        if(playable != null){
            if(playable is Radio){
                // If UserSelectedEntityManager has no instance, the result falls back to false, so
                // the item counts as not yet a favorite.
                val heart = UserSelectedEntityManager.instance?.isFavorite(
                    playable.id, playable.type
                ) ?: false
                // The button is set to the opposite of the old state, which is the state the write
                // below is about to produce.
                screenManager.updateFavButton(!heart)

                if(heart) {
                    UserSelectedEntityManager.instance?.removeFavorite(playable.id, playable.type)
                } else {
                    UserSelectedEntityManager.instance?.addFavoriteById(
                        playable.id, playable.type, true)
                }

            } else if(playable is PodcastEpisode) {
                var podcastId = playable.podcastId
                // A null podcastId is looked up as -1L. In that case the let blocks below do
                // nothing, so only the button image changes.
                val heart = UserSelectedEntityManager.instance?.isFavorite(
                    podcastId ?: -1L, 1
                ) ?: false
                screenManager.updateFavButton(!heart)
                if(heart) {
                    playable.podcastId?.let { UserSelectedEntityManager.instance?.removePodcastFavorite(it) }
                } else {
                    playable.podcastId?.let { UserSelectedEntityManager.instance?.addPodcastFavorite(it) }
                }
            }
        }
    }

    override fun onEvent(softButtonObject: SoftButtonObject, onButtonEvent: OnButtonEvent) {

    }
}
