/*
 * Value holder for the title, optional description and image that a notification shows, compared
 * field by field.
 */
package app.schedule

class NotificationPlayableMetadata(var title: CharSequence,
                                   var description: CharSequence?,
                                   val imageUrl: CharSequence) {

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is NotificationPlayableMetadata) {
            return false
        }
        // Uses each CharSequence's own equals, so a String and another CharSequence type holding
        // the same text may compare unequal.
        if (title != other.title) {
            return false
        }
        if (description != other.description) {
            return false
        }
        if (imageUrl != other.imageUrl) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        // A null description adds 0 to the hash.
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + imageUrl.hashCode()
        return result
    }

    override fun toString(): String {
        return "NotificationPlayableMetadata(title=$title, description=$description, imageUrl=$imageUrl)"
    }

}
