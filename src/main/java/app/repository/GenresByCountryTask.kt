/*
 * Builds the list of genres that have at least one visible radio in a country. It runs a raw SQL
 * join over genre, radios_genres and radio, then asks the repository for each genre's radio count.
 * The genres are sorted with GenreComparator and returned wrapped in SimpleApiResult.
 */
package app.repository

import app.network.result.SimpleApiResult
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.Genre
import java.util.Locale

class GenresByCountryTask(
    private val countryId: Long,
    private val repository: GeneralRepository
) {
    suspend operator fun invoke(): SimpleApiResult<List<Genre>> {
        val session = MyTunerApp.getInstance().session
        val db = session?.database
        if (db == null) {
            return SimpleApiResult.Exception(Exception("Something went wrong! The database should not be null at this point!"))
        }
        // Locale.US keeps %d as plain ASCII digits, so countryId 42 yields "radio.country = 42".
        // DISTINCT folds a genre linked to several radios into one row.
        val query = String.format(
            Locale.US,
            "SELECT DISTINCT genre.* FROM genre " +
                    " INNER JOIN radios_genres ON radios_genres.genre = genre.id " +
                    " INNER JOIN radio ON radio.id = radios_genres.radio" +
                    " WHERE radio.country = %d AND radio.hidden = 0",
            countryId
        )
        val genres = ArrayList<Genre>()
        try {
            db.rawQuery(query, null).use { cursor ->
            while (cursor.moveToNext()) {
                // Column 0 is read as the id and column 1 as the name, so this follows the column
                // order of genre.*.
                val genreId = cursor.getLong(0)
                val genreName = cursor.getString(1)
                val genre = Genre(genreId, genreName)
                genre.count = repository.getGenreRadioCountForCountry(countryId, genre.id)
                genres.add(genre)
            }
            }
        } catch (throwable: Throwable) {
            // Any failure while reading, including one in the count lookup, gives an empty
            // successful list rather than an error result.
            return SimpleApiResult.Ok(listOf())
        }
        val comparator = GenreComparator(repository)
        return SimpleApiResult.Ok(genres.sortedWith(comparator))
    }
}
