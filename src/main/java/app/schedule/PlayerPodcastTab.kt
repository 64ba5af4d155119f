package app.schedule

import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem

/**
 * Every field is a var, so equality and the hash can change after the tab is stored in a hashed
 * collection.
 */
class PlayerPodcastTab(var mType: Int,
                       var mItems: List<NavigationItem>?,
                       var mInfo: Podcast?) {

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is PlayerPodcastTab) {
            return false
        }
        if (mType != other.mType) {
            return false
        }
        // Null items equal only null items. Non-null lists compare by their elements.
        if (mItems != other.mItems) {
            return false
        }
        if (mInfo != other.mInfo) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = mType
        result = 31 * result + (mItems?.hashCode() ?: 0)
        // A null field adds 0 to the hash.
        result = 31 * result + (mInfo?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PlayerPodcastTab(mType=$mType, mItems=$mItems, mInfo=$mInfo)"
    }
}
