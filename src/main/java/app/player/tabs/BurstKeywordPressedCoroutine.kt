/*
 * Adds the key as a user preference when selected, otherwise removes it; without a provider
 * instance nothing happens.
 */
package app.player.tabs

import app.norvinia.BurstProvider
import com.norvinia.library.models.Key

fun burstKeywordPressedCoroutine(key: Key) {
    if (key.selected) {
        BurstProvider.instance?.addUserPreference(key)
    } else {
        BurstProvider.instance?.removeUserPreference(key)
    }
}
