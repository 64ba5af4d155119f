/*
 * Orders UserSelectedEntity items by ascending nOrd; nOrd 1 against 3 gives a negative result,
 * placing 1 first.
 */
package com.garlano.mytunerlib.data.repository

import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import java.util.Comparator
import kotlin.comparisons.compareValues

class AllRecentsComparator<T> : Comparator<UserSelectedEntity> {
    override fun compare(a: UserSelectedEntity, b: UserSelectedEntity): Int = compareValues(a.nOrd, b.nOrd)
}
