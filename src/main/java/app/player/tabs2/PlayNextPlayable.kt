/*
 * A suspending helper that advances the given player to its next radio.
 */
package app.player.tabs2

import app.coroutines.PlayerManager

suspend fun playNextPlayable(player: PlayerManager) {
    player.playNextRadio()
}
