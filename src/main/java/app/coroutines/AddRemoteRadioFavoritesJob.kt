/*
 * Builds the favorite radio list from remote entries plus the favorite custom radios, sorts it and
 * saves it. Each radio is requested from the main repository; missing ids or radios are skipped.
 * Each position is the entry's ord when radioCount is known, and otherwise the next count.
 */
package app.coroutines

import app.repository.FavoriteCustomRadiosLoader
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddRemoteRadioFavoritesJob(private val favorites: List<APIResponse.FavoriteElement>,
                                 private val manager: UserSelectedEntityManager) {

    suspend operator fun invoke() {
        val newFavoriteRadios = ArrayList<Radio>()

        for (favoriteElement in favorites) {
            val mRadioId = favoriteElement.mRadioId ?: continue
            val radioId = mRadioId.toLong()
            val radio = manager.mainRepo.requestRadio(radioId)

            if (radio == null) {
                continue
            }

            var favoriteAdded = false
            val mOrd = favoriteElement.mOrd

            if (mOrd != null) {
                val favoriteOrd = mOrd.toInt()
                radio.position = favoriteOrd
                
                val managerRadioCount = manager.radioCount
                if (managerRadioCount != null) {
                    // radioCount keeps the largest position seen: with a count of 5, an ord of 9
                    // raises it to 9.
                    if (favoriteOrd > managerRadioCount) {
                        manager.radioCount = favoriteOrd
                    }
                    favoriteAdded = true
                }
            }

            if (!favoriteAdded) {
                // A null radioCount stays null, which leaves the position null.
                manager.radioCount = (if (manager.radioCount != null) manager.radioCount!!.plus(1) else null)
                radio.position = manager.radioCount
            }

            newFavoriteRadios.add(radio)
        }

        // The custom radios are loaded on the IO dispatcher.
        val customRadios = withContext(Dispatchers.IO) {
            FavoriteCustomRadiosLoader.getFavoriteCustomRadios()
        }

        // With no custom radios nothing is saved, including the remote radios gathered above.
        if (customRadios == null) {
            return
        }

        newFavoriteRadios.addAll(customRadios)
        // compareValues orders by sortOrder, and a null sortOrder sorts before any value.
        newFavoriteRadios.sortWith(RadioSortOrderComparator())

        val sortedRadios: List<Radio> = ArrayList(newFavoriteRadios)

        manager.saveFavorites(sortedRadios)
    }

    /** Orders radios by their sort order. */
    internal class RadioSortOrderComparator : Comparator<Radio> {
        override fun compare(o1: Radio, o2: Radio): Int {
            return compareValues(o1.sortOrder, o2.sortOrder)
        }
    }
}
