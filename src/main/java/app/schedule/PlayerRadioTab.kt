/*
 * Value holder for a radio player tab whose equality and hash take in all five fields: type,
 * playable id, items, details and program list.
 */
package app.schedule

import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem
import com.garlano.mytunerlib.data.remote.models.response.APIResponse

/**
 * Tab for the playable playableId, with optional items, details and program list. Every field is
 * a var.
 */
class PlayerRadioTab(var type: Int,
                     var playableId: Long,
                     var items: MutableList<out NavigationItem>?,
                     var details: APIResponse.RadioDetails?,
                     var programs: APIResponse.RadioProgramList?) {

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is PlayerRadioTab) {
            return false
        }
        if (type != other.type) {
            return false
        }
        // Tabs of the same type for different playables never match.
        if (playableId != other.playableId) {
            return false
        }
        if (items != other.items) {
            return false
        }
        // Details and programs compare through their own equals, and null matches only null.
        if (details != other.details) {
            return false
        }
        if (programs != other.programs) {
            return false
        }
        return true
    }


    override fun hashCode(): Int {
        var result = type
        // Long.hashCode folds the 64-bit id into an Int, so different ids can share a hash while
        // equals still tells them apart.
        result = 31 * result + playableId.hashCode()
        result = 31 * result + (items?.hashCode() ?: 0)
        result = 31 * result + (details?.hashCode() ?: 0)
        result = 31 * result + (programs?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PlayerRadioTab(type=$type, playableId=$playableId, items=$items, details=$details, programs=$programs)"
    }

}
