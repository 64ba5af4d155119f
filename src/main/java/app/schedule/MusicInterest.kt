/*
 * Adapts an API music interest into a countable entity by copying id, name and image URL from the
 * response; count starts at 0 and can be changed afterwards.
 */
package app.schedule

import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import com.garlano.mytunerlib.data.objects.interfaces.CountableEntity

class MusicInterest(mInterest: APIResponse.MusicInterest) : CountableEntity {
    /**
     * count is part of equals and hashCode, so changing it changes both.
     */
    override var count: Long = 0
    override val id: Long = mInterest.mId
    override val name: String = mInterest.mName
    val imageUrl: String = mInterest.mImageUrl
    val flagUrl: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MusicInterest) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (imageUrl != other.imageUrl) return false
        if (flagUrl != other.flagUrl) return false
        // Two interests with the same id but counts of 2 and 5 are unequal.
        if (count != other.count) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the fields with a factor of 31, in the same order that equals checks them.
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + imageUrl.hashCode()
        result = 31 * result + (flagUrl?.hashCode() ?: 0)
        result = 31 * result + (count.hashCode())
        return result
    }

    override fun toString(): String {
        return "MusicInterest(id=$id, name=$name, imageUrl=$imageUrl, flagUrl=$flagUrl, count=$count)"
    }

}
