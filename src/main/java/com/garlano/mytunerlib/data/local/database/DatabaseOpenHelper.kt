/*
 * Keeps one greenDAO open helper per process, built by double-checked locking on a volatile field.
 * The context and name from the first call are kept, and later arguments are ignored. onCreate
 * creates every entity table and skips those that exist, and onUpgrade does nothing.
 */
package com.garlano.mytunerlib.data.local.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import database.entities.AppDatabase as DaoMaster
import org.greenrobot.greendao.database.Database

class DatabaseOpenHelper private constructor(context: Context?, name: String) :
    DaoMaster.OpenHelper(context, name) {

    companion object {
        @Volatile
        private var mInstance: DatabaseOpenHelper? = null

        @JvmStatic
        fun getInstance(context: Context, dbName: String?): DatabaseOpenHelper {
            val localInstance = mInstance
            if (localInstance != null) {
                return localInstance
            }
            return synchronized(this) {
                // A null name becomes the empty string.
                mInstance ?: DatabaseOpenHelper(context, dbName ?: "").also { mInstance = it }
            }
        }
    }

    override fun onCreate(db: Database) {
        DaoMaster.createAllTables(db, true)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
