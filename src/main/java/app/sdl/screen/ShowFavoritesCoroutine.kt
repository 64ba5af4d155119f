/*
 * Loads the user's favorites, refreshes each radio's streams from the repository and presents the
 * list as a choice set. Other item types pass through unchanged, and a null favorites list leaves
 * the loading text showing.
 */
package app.sdl.screen

import app.coroutines.UserSelectedEntityManager
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.Radio

internal class ShowFavoritesCoroutine(private val screenManager: SdlScreenManager, private val autoPlay: Boolean) {
    suspend operator fun invoke() {
        screenManager.showStatusText(MyTunerApp.getInstance().getString(R.string.TRANS_GENERAL_LOADING))
        val favoritesList = UserSelectedEntityManager.instance?.getAllFavorites()
        if (favoritesList != null) {
            for (item in favoritesList) {
                when (item) {
                    is Radio -> {
                        val streams = screenManager.mainRepository.getRadioStreams(item.id)
                        // Each stream's label is replaced by its decoded URL and its token is
                        // emptied.
                        item.replaceStreams(streams)
                        for (stream in item.tracks) {
                            stream.label = stream.decodeUrl()
                            stream.token = ""
                        }
                    }
                }
            }

            // Set before showChoices so that row indexes from the selection match this list;
            // autoPlay is passed as the voice flag.
            screenManager.items = favoritesList
            screenManager.showChoices(
                    MyTunerApp.getInstance().getString(R.string.TRANS_HOME_HEADER_FAVORITES),
                    favoritesList, autoPlay)
        }
    }
}
