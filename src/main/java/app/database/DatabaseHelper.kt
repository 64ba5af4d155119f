/*
 * Subclasses AppDatabase.OpenHelper with an onUpgrade that does nothing, and keeps a single
 * volatile instance slot in its companion.
 */
package app.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import database.entities.AppDatabase

class DatabaseHelper(context: Context, name: String) :
    AppDatabase.OpenHelper(context, name) {

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    companion object {

        @Volatile var instance: DatabaseHelper? = null

    }
}
