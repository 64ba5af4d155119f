/*
 * Value holder for a player tab whose equality covers its type, items and keys.
 */
package app.schedule

import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem
import com.norvinia.library.models.Key

/**
 * A player tab of type type with optional items and keys. Every field is a var.
 */
class PlayerBurstTab(var type: Int,
                     var items: MutableList<out NavigationItem>?,
                     var keys: MutableList<Key>?) {

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is PlayerBurstTab) {
            return false
        }
        if (type != other.type) {
            return false
        }
        // Lists compare element by element; two null lists are equal, but a null list and an empty
        // one are not.
        if (items != other.items) {
            return false
        }
        if (keys != other.keys) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = type
        // Null lists add 0, so equal tabs always hash alike.
        result = 31 * result + (items?.hashCode() ?: 0)
        result = 31 * result + (keys?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The output includes every element of both lists, so large tabs give long strings.
        return "PlayerBurstTab(type=$type, items=$items, keys=$keys)"
    }
}
