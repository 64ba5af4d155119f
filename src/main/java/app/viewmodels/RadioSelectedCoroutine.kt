/*
 * Switches the player to a new radio: a Radio currently playing is pushed onto the history first,
 * then the new radio, possibly null, is posted as currentItem; without a PlayerManager instance
 * nothing happens.
 */
package app.viewmodels

import app.coroutines.PlayerManager
import com.garlano.mytunerlib.data.objects.Radio

class RadioSelectedCoroutine(private val radio: Radio?) {

    suspend fun run() {
        val playerMgr = PlayerManager.getInstance()
        if (playerMgr != null)
        {
            val currentItem = playerMgr.currentItem.value
            val currentRadio = if (currentItem is Radio) currentItem else null
            if (currentRadio != null) {
                playerMgr.pushRadioHistory(currentRadio)
            }
            playerMgr.currentItem.postValue(radio)
        }
    }
}
