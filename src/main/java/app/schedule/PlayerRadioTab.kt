package app.schedule

import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem
import com.garlano.mytunerlib.data.remote.models.response.APIResponse

/**
 * Tab for the playable mPlayableId, with optional items, details and program list. Every field is
 * a var.
 */
class PlayerRadioTab(var mType: Int,
                     var mPlayableId: Long,
                     var mItems: MutableList<out NavigationItem>?,
                     var mDetails: APIResponse.RadioDetails?,
                     var mPrograms: APIResponse.RadioProgramList?) {

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is PlayerRadioTab) {
            return false
        }
        // Every field takes part in equality, so any change to items, details or programs makes
        // tabs unequal.
        if (mType != other.mType) {
            return false
        }
        if (mPlayableId != other.mPlayableId) {
            return false
        }
        if (mItems != other.mItems) {
            return false
        }
        if (mDetails != other.mDetails) {
            return false
        }
        if (mPrograms != other.mPrograms) {
            return false
        }
        return true
    }


    override fun hashCode(): Int {
        // Starts from the Int type directly, then mixes in each field with the factor 31.
        var result = mType
        // Long.hashCode xors the high and low halves, e.g. 5 hashes to 5.
        result = 31 * result + mPlayableId.hashCode()
        result = 31 * result + (mItems?.hashCode() ?: 0)
        result = 31 * result + (mDetails?.hashCode() ?: 0)
        result = 31 * result + (mPrograms?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PlayerRadioTab(mType=$mType, mPlayableId=$mPlayableId, mItems=$mItems, mDetails=$mDetails, mPrograms=$mPrograms)"
    }

}
