/*
 * Sorts Song objects by ascending nOrd, with compareValues ranking a null nOrd ahead of the
 * others.
 */
package com.garlano.mytunerlib.data.repository

import com.garlano.mytunerlib.data.objects.Song
import java.util.Comparator
import kotlin.comparisons.compareValues

class FavoriteSongsComparator<T> : Comparator<Song> {
    override fun compare(a: Song, b: Song): Int = compareValues(a.nOrd, b.nOrd)
}
