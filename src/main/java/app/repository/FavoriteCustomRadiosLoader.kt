package app.repository

import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.CustomRadio
import app.util.NumberUtils
import java.util.Comparator

object FavoriteCustomRadiosLoader {

    /** Comparator for ordering custom radios by nOrd2 ascending. */
    private object CustomRadioComparator : Comparator<CustomRadio> {
        override fun compare(o1: CustomRadio, o2: CustomRadio): Int {
            return NumberUtils.compare(o1.nOrd2, o2.nOrd2)
        }
    }

    /**
     * Returns favorite custom radios from the database, ordered by nOrd2 ascending.
     */
    suspend fun getFavoriteCustomRadios(): List<CustomRadio>? {
        // Null, not an empty list, when there is no session or DAO; an empty table gives an empty
        // list.
        return MyTunerApp.getInstance().session
            ?.customRadiosDao
            ?.loadAll()
            ?.map { dao -> CustomRadio(dao) }
            ?.sortedWith(CustomRadioComparator)
    }
}
