/*
 * Orders Radio items by nOrd, ascending; a non-Radio argument throws ClassCastException.
 */
package com.garlano.mytunerlib.managers

import com.garlano.mytunerlib.data.objects.Radio

class RadioNOrdComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as Radio).nOrd, (o2 as Radio).nOrd)
    }
}
