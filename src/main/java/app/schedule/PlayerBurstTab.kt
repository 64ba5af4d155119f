package app.schedule

import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem
import com.norvinia.library.models.Key

/**
 * A player tab of type mType with optional items and keys. Every field is a var.
 */
class PlayerBurstTab(var mType: Int,
                     var mItems: MutableList<out NavigationItem>?,
                     var mKeys: MutableList<Key>?) {

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is PlayerBurstTab) {
            return false
        }
        if (mType != other.mType) {
            return false
        }
        // Lists compare element by element, so different lists with equal contents match. Two null
        // lists also match.
        if (mItems != other.mItems) {
            return false
        }
        if (mKeys != other.mKeys) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = mType
        // A null list adds 0 to the hash.
        result = 31 * result + (mItems?.hashCode() ?: 0)
        result = 31 * result + (mKeys?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PlayerBurstTab(mType=$mType, mItems=$mItems, mKeys=$mKeys)"
    }
}
