/*
 * Orders Song items by nOrd, ascending; a non-Song argument throws ClassCastException.
 */
package com.garlano.mytunerlib.managers

import com.garlano.mytunerlib.data.objects.Song

class SongNOrdComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as Song).nOrd, (o2 as Song).nOrd)
    }
}
