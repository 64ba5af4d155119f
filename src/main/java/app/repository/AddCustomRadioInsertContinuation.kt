/*
 * Stores a user-entered custom radio and, when the insert succeeds, reads the row back, wraps it
 * as a CustomRadio, passes it to addFavorite and posts it as the player's current item. Nothing
 * happens when the session or its custom radios DAO is null, and a failed insert is only logged.
 */
package app.repository

import android.util.Log
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.CustomRadio
import database.entities.DaoCustomRadio
import app.coroutines.UserSelectedEntityManager
import app.coroutines.PlayerManager

suspend fun RadiosRepository.insertCustomRadio(name: String, stream: String) {
    MyTunerApp.getInstance().session?.customRadiosDao?.let { customRadiosDao ->
        // The new entry takes the id after the highest stored one, so it meets no existing row
        val nextId = customRadiosDao.loadAll().maxOfOrNull { (it as DaoCustomRadio).id }?.plus(1) ?: 0L
        // With stored ids 3 and 7 the new row gets id 8; on an empty table it gets 0.
        val rowId = customRadiosDao.insert(DaoCustomRadio(nextId, name, stream, System.currentTimeMillis()))

        if (rowId != -1L) {
            (customRadiosDao.load(rowId) as? DaoCustomRadio)?.let {
                CustomRadio(it).let {
                    UserSelectedEntityManager.getInstance()?.addFavorite(it, true)
                    PlayerManager.getInstance()?.currentItem?.postValue(it)
                }
            }
        } else {
            Log.e("Custom radio failed", "error inserting on custom radios table")
        }
    }
}
