package app.playback.service

internal suspend fun MediaService.updateViewOnStart() {

    val r = mMainRepo.getCurrentRadio()

    // Always starts from position 0 with command code 3, for the current radio.
    play(TimedCommand(3, 0L), r, 0L, null)
}
