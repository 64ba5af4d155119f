package app.playback.model

sealed class PlayerCommand {
    object CmdWithoutArgsM :
        PlayerCommand()

    object CmdWithoutArgsN : PlayerCommand()
    object CmdWithoutArgsO : PlayerCommand()
    object CmdWithoutArgsG :
        PlayerCommand()

    object CmdWithoutArgsF :
        PlayerCommand()

    data class CmdPlayItem(val item: PlayableItem) : PlayerCommand()

    /**
     * Passed through as given; no range check is made on volumePercent here.
     */
    data class CmdSetVolume(val volumePercent: Int) : PlayerCommand()

    object CmdWithoutArgsL :
        PlayerCommand()

    object CmdWithoutArgsA :
        PlayerCommand()

    data class CmdGetPodcastEpisodes(val podcastId: Long) : PlayerCommand()
    object CmdWithoutArgsE :
        PlayerCommand()

    data class CmdSetIsPlaying(val isPlaying: Boolean) : PlayerCommand()

    object CmdWithoutArgsC :
        PlayerCommand()

    object CmdWithoutArgsD :
        PlayerCommand()

    /**
     * Carries the wanted state along with the item, so one command type serves both setting and
     * clearing.
     */
    data class CmdSetIsFavorite(
        val isFavorite: Boolean,
        val item: PlayableItem
    ) : PlayerCommand()
}
