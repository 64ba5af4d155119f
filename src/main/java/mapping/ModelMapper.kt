package mapping

import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.google.gson.JsonObject

/**
 * Turns the app's items into the entries of a watch message: id, name and the watch's type
 * (1 radio, 2 podcast, 3 episode, 4 song; the codes PlayerCommand.fromJson reads back).
 */
object ModelMapper {
    @JvmStatic
    fun map(item: NavigationItem): JsonObject {
        val type = when (item) {
            is UserSelectedEntity -> item.type
            is Playable -> item.type
            else -> 0
        }
        return JsonObject().apply {
            addProperty("id", item.id)
            addProperty("name", item.title)
            addProperty("type", mapType(type))
        }
    }

    /** App type (0 radio, 1 podcast, 2 song, 4 episode) to watch type. */
    @JvmStatic
    fun mapType(type: Int): Int = when (type) {
        1 -> 2
        2 -> 4
        4 -> 3
        else -> 1
    }
}
