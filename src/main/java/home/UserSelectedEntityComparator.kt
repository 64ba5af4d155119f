package home

import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import java.util.Comparator

/**
 * Orders user selected entities descending by their id.
 */
internal class UserSelectedEntityComparator<T> : Comparator<T> {
    /**
     * Arguments are swapped to sort descending; a non-UserSelectedEntity argument throws
     * ClassCastException.
     */
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            (o2 as UserSelectedEntity).remoteId,
            (o1 as UserSelectedEntity).remoteId
        )
    }
}
