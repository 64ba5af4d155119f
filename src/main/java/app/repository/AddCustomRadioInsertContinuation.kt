package app.repository

import android.util.Log
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.objects.CustomRadio
import database.entities.DaoCustomRadio
import app.coroutines.UserSelectedEntityManager
import app.coroutines.PlayerManager

suspend fun RadiosRepository.insertCustomRadio(name: String, stream: String) {
    // Without a session nothing is inserted and nothing is logged.
    MyTunerApp.getInstance().session?.customRadiosDao?.let { customRadiosDao ->
        // The current row count is used as the id of the new entry
        val rowId = customRadiosDao.insert(DaoCustomRadio(customRadiosDao.count(), name, stream, System.currentTimeMillis()))

        if (rowId != -1L) {
            // The row is reloaded by its returned id so the favorite and the player's current item
            // use the stored entity.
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
