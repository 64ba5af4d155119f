/*
 * A private helper that returns the repository's subtitle for a radio id, which may be null.
 */
package app.coroutines

private suspend fun PlayerManager.getSubtitleForRadio(radioId: Long): String? =
    radiosRepository.getRadioSubtitle(radioId)
