/*
 * Parses an "id:type" key and adds that entity as a favorite without broadcasting, unless it
 * already is one; malformed keys are silently ignored.
 */
package app.coroutines

class AddFavoriteFromDataJob(private val encodedKey: String,
                             private val manager: UserSelectedEntityManager) {

    fun invoke() {
        val idType = encodedKey.split(':')
        try {
            val id = idType[0].toLong()
            val type = idType[1].toInt()

            if (!manager.isFavorite(id, type)) {
                manager.addFavoriteById(id, type, broadcast = false)
            }
        } catch (ignored: Throwable) {
        }
    }
}
