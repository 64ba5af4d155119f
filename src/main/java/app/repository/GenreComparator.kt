package app.repository

import com.garlano.mytunerlib.data.objects.Genre

/**
 * Orders the genre filter list of a country by name, ignoring case.
 */
class GenreComparator(private val repository: GeneralRepository) : Comparator<Genre> {
    override fun compare(a: Genre, b: Genre): Int = a.name.compareTo(b.name, ignoreCase = true)
}
