/*
 * Orders countries by name with compareValues, using the names' natural ordering.
 */
package app.dialogs

import com.garlano.mytunerlib.data.objects.Country

class CountryNameComparator : Comparator<Country> {

    override fun compare(country: Country, t1: Country): Int {

        return compareValues(country.name, t1.name)

    }
}
