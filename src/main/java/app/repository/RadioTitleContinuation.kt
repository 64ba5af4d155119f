/*
 * Gives the radio's title, or "" if none is found or the lookup throws.
 */
package app.repository

suspend fun RadiosRepository.getRadioTitle(radioId: Long): String {
    return try {
        getRadioById(radioId)?.title ?: ""
    } catch (ex: Throwable) {
        ""
    }
}
