/*
 * Orders Podcast items by nOrd, ascending; a non-Podcast argument throws ClassCastException.
 */
package com.garlano.mytunerlib.managers

import com.garlano.mytunerlib.data.objects.Podcast

class PodcastNOrdComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as Podcast).nOrd, (o2 as Podcast).nOrd)
    }
}
