/*
 * Value holder for a podcast player tab: a type, an optional item list and optional podcast info,
 * equal when all three match.
 */
package app.schedule

import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem

class PlayerPodcastTab(var type: Int,
                       var items: List<NavigationItem>?,
                       var info: Podcast?) {

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is PlayerPodcastTab) {
            return false
        }
        if (type != other.type) {
            return false
        }
        // Any List implementations with equal elements in the same order match.
        if (items != other.items) {
            return false
        }
        // Podcast info is compared through Podcast's own equals; two null infos are equal.
        if (info != other.info) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = type
        result = 31 * result + (items?.hashCode() ?: 0)
        // Null items or info add 0 to the hash.
        result = 31 * result + (info?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PlayerPodcastTab(type=$type, items=$items, info=$info)"
    }
}
