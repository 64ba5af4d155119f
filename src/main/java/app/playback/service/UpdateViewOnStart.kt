package app.playback.service

internal suspend fun MediaService.updateViewOnStart() {

    val currentRadio = mMainRepo.getCurrentRadio()

    // Always starts from position 0 with command code 3, for the current radio.
    play(TimedCommand(3, 0L), currentRadio, 0L, null)
}
