/*
 * Sorts items newest first by casting both to UserSelectedEntity and comparing rhs's timestamp to
 * lhs's, reversing natural order.
 */
package com.garlano.mytunertv.fragments

import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import kotlin.comparisons.compareValues

class FavoritesTimestampComparator<T> : Comparator<T> {
    override fun compare(lhs: T, rhs: T): Int {
        return compareValues((rhs as UserSelectedEntity).timestamp, (lhs as UserSelectedEntity).timestamp)
    }
}
