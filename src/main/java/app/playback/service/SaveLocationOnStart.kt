package app.playback.service

internal fun MediaService.saveLocationOnStart() {
    // Any result is discarded, so this runs only for its side effects.
    mLocationManager.getLocationFromIp(false)
}
