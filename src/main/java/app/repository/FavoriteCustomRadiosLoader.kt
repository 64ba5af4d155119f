package app.repository

import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.CustomRadio
import database.entities.DaoCustomRadio
import java.util.Comparator

object FavoriteCustomRadiosLoader {

    /** Comparator for ordering custom radios by nOrd ascending. */
    private object CustomRadioComparator : Comparator<CustomRadio> {
        override fun compare(o1: CustomRadio, o2: CustomRadio): Int {
            return compareValues(o1.nOrd, o2.nOrd)
        }
    }

    /**
     * Returns favorite custom radios from the database, ordered by nOrd ascending.
     */
    suspend fun getFavoriteCustomRadios(): List<CustomRadio>? {
        // Null, not an empty list, when there is no session or DAO; an empty table gives an empty
        // list.
        return MyTunerApp.getInstance().session
            ?.customRadiosDao
            ?.loadAll()
            ?.map { dao -> CustomRadio(dao as DaoCustomRadio) }
            ?.sortedWith(CustomRadioComparator)
    }
}
