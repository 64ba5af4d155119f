/*
 * Orders items by their UserSelectedEntity nOrd, ascending; an item of any other type throws
 * ClassCastException.
 */
package com.garlano.mytunerlib.managers

import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity

class AllFavoritesNOrdComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as UserSelectedEntity).nOrd, (o2 as UserSelectedEntity).nOrd)
    }
}
