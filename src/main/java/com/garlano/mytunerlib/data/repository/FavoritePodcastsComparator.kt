package com.garlano.mytunerlib.data.repository

import com.garlano.mytunerlib.data.objects.Podcast
import java.util.Comparator
import kotlin.comparisons.compareValues

/**
 * Sorts favorite podcasts by their order number.
 */
class FavoritePodcastsComparator<T> : Comparator<Podcast> {
    /**
     * Lower nOrd comes first; equal nOrd values return 0, leaving their order to the sort.
     */
    override fun compare(a: Podcast, b: Podcast): Int = compareValues(a.nOrd, b.nOrd)
}
