/*
 * Plays the first radio found by a text search after loading its streams and tagging each track,
 * then publishes it as the current item.
 */
package app.playback.service

import app.coroutines.PlayerManager
import com.garlano.mytunerlib.data.objects.Radio
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.network.result.SimpleApiResult

internal suspend fun playFromSearch(service: MediaService, query: String) {
    // Flattens all result groups into one list and keeps only Radio entries; a result that is not
    // Ok yields null.
    val searchResults = withContext(Dispatchers.IO) {
        (service.mMainRepo.requestSearch(query) as? SimpleApiResult.Ok)?.value?.values?.flatten()?.filterIsInstance<Radio>()
    }
    if (searchResults.isNullOrEmpty()) return

    val radio: Radio = searchResults[0]
    val streams = service.mMainRepo.getRadioStreams(radio.id)
    radio.replaceStreams(streams)
    radio.tracks?.forEach {
        it.label = it.decodeUrl()
        it.token = "CARPLAY"
    }
    PlayerManager.instance?.currentItem?.postValue(radio)
    service.requestAudioFocus()
    service.playItem(radio, false)
}
