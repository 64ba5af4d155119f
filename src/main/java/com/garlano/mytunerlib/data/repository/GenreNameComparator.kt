/*
 * Orders genres by name; each argument is cast to Genre, so any other type throws
 * ClassCastException.
 */
package com.garlano.mytunerlib.data.repository

import com.garlano.mytunerlib.data.objects.Genre

class GenreNameComparator<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as Genre).name, (o2 as Genre).name)
    }
}
