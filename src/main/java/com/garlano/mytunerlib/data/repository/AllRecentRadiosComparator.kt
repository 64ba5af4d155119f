/*
 * Sorts Radio items in ascending nOrd order; compareValues ranks a null nOrd before any set value.
 */
package com.garlano.mytunerlib.data.repository

import com.garlano.mytunerlib.data.objects.Radio
import java.util.Comparator
import kotlin.comparisons.compareValues

class AllRecentRadiosComparator<T> : Comparator<Radio> {
    override fun compare(a: Radio, b: Radio): Int = compareValues(a.nOrd, b.nOrd)
}
