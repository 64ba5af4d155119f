/*
 * Orders cities by name with a Collator for the context's locale, the same rule CityNameComparator
 * applies.
 */
package com.garlano.mytunerlib.data.repository

import android.content.Context
import com.garlano.mytunerlib.data.objects.City
import com.garlano.mytunerlib.utility.Utils
import java.text.Collator
import java.util.Comparator

/**
 * Comparator for city names
 */
internal class CityNameComparatorAlt<T>(private val context: Context) : Comparator<City> {
    override fun compare(o1: City, o2: City): Int {
        // The locale and Collator are fetched anew on every compare call, so one sort looks them
        // up once for each pair it compares.
        return Collator.getInstance(Utils.getLocale(context)).compare(o1.name, o2.name)
    }
}
