package app.playback.service

import com.garlano.mytunerlib.data.objects.Radio

// Returns defaultRadio when no station could be found
internal suspend fun lastHeardStation(
    service: MediaService,
    radioId: Long,
    fallbackId: Long,
    defaultRadio: Radio?
): Radio? {
    // -1 means no remembered station. Any other id returns its lookup result when found, else the
    // fallback is used.
    if (radioId != -1L) {
        service.mMainRepo.requestRadio(radioId)?.let { return it }
    }
    var topRadios = service.mMainRepo.requestTopRadiosForCountry(fallbackId, 1)
    if (topRadios.isEmpty()) {
        topRadios = service.mMainRepo.requestTopRadios(1)
    }
    return if (topRadios.isEmpty()) defaultRadio else topRadios[0]
}
