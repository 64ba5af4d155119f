/*
 * Prepares a SQLite database shipped in the app assets and hands out greenDAO sessions on it.
 * initializeDatabase asks shouldCopyDb whether the on-device copy is missing, outdated or lacks
 * the radio table, and if so overwrites it through copyDatabase. It then reopens the file and
 * throws an Error unless getDbVersion reads 1038000. createSession opens iTunerOSX.sqlite through
 * the DatabaseOpenHelper singleton. The other helpers copy an asset through a temporary file, or
 * read whole tables into ContentValues lists keyed by table name and write them back with replace.
 */
package com.garlano.mytunerlib.data.local.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import database.entities.AppDatabase as DaoMaster
import database.entities.DaoSession
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import javax.inject.Singleton

@Singleton
class DatabaseManager {
    private val TAG = "DatabaseManager"
    /**
     * Sentinel returned by getDbVersion when the settings row is missing or cannot be parsed.
     */
    private val DATABASE_VERSION_INVALID = -1
    private val TABLE_USER_SELECTED_ENTITIES = "user_selected_entities"
    private val TABLE_TOPS = "tops"
    private val TABLE_PODCASTS = "podcasts"
    private val TABLE_RECORDINGS = "records"

    fun initializeDatabase(context: Context?, dbName: String) {
        // A null context makes the call a silent no-op, and the database stays unchecked.
        val ctx = context ?: return

        val externalDbPath = ctx.getDatabasePath(dbName).absolutePath

        if (shouldCopyDb(externalDbPath, ctx)) {
            val inputStream = ctx.assets.open(dbName)
            copyDatabase(inputStream, externalDbPath)
            Log.d(TAG, "Adding new version...")
        }

        // Reopening after a possible copy makes the version check run against the file that will
        // actually be used.
        val db = SQLiteDatabase.openDatabase(externalDbPath, null, SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING)
        val dbVersion = getDbVersion(db)
        
        // This is an Error rather than an Exception, so catch (e: Exception) blocks in callers do
        // not swallow a wrong bundled database.
        if (dbVersion == DATABASE_VERSION_INVALID || dbVersion != 1038000) {
            Log.e(TAG, "dbVersion($dbVersion) == DATABASE_VERSION(1038000) ? ")
            throw Error("Wrong database in use. Did you forget to update DATABASE_VERSION?")
        }

        db.close()
    }

    private fun shouldCopyDb(path: String, context: Context): Boolean {
        // The existence check uses the fixed file name iTunerOSX.sqlite, while the checks below
        // use path.
        if (!context.getDatabasePath("iTunerOSX.sqlite").exists()) {
            return true // Database does not exist, need to copy
        }

        return try {
            // If the file is missing, this creates it empty; with no settings table its version
            // reads as -1, so a copy is requested.
            val db = SQLiteDatabase.openOrCreateDatabase(path, null)
            if (getDbVersion(db) != 1038000) {
                db.close()
                return true // Outdated version, need to copy
            }
            // The database is only usable if it contains the radio table
            val c = db.rawQuery("SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name LIKE 'radio'", null)
            val exists = if (c != null) {
                val count = c.count
                c.close()
                count != 0
            } else false
            
            db.close()
            // A copy is made only when the radio table is absent; a current version that has the
            // table keeps the existing file.
            !exists
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure to open or query the file is treated as a need to copy.
            true
        }
    }

    /**
     * Writes to <name>.temp and renames it only after the full copy, so a failed copy never
     * replaces the database. Returns true without copying when the file exists and overwrite is
     * false, and returns false after deleting the temporary file on IOException.
     */
    private fun copyDatabaseFromAssets(context: Context, databaseName: String, overwriteExistingDatabase: Boolean): Boolean {
        val databaseFile = context.getDatabasePath(databaseName)
        if (!databaseFile.exists() || overwriteExistingDatabase) {
            val temporaryPath = context.getDatabasePath("$databaseName.temp")
            temporaryPath.parentFile.mkdirs()
            try {
                val assetManager = context.assets
                val inputStream = assetManager.open(databaseName)
                val outputStream = FileOutputStream(temporaryPath)
                
                val buffer = ByteArray(1024)
                var length: Int
                while (inputStream.read(buffer).also { length = it } > 0) {
                    outputStream.write(buffer, 0, length)
                }
                
                outputStream.flush()
                outputStream.close()
                inputStream.close()
                
                temporaryPath.renameTo(databaseFile)
                return true
            } catch (e: IOException) {
                if (temporaryPath.exists()) {
                    temporaryPath.delete()
                }
                return false
            }
        }
        return true
    }

    private fun copyDatabase(inputStream: InputStream, dbPath: String) {
        val f = File(dbPath)
        f.delete()
        val parent: File? = f.parentFile
        parent?.mkdirs()
        f.createNewFile()
        
        try {
            // use closes both the asset stream and the output stream, even when reading or writing
            // throws.
            inputStream.use { input ->
                FileOutputStream(dbPath).use { outputStream ->
                    val buffer = ByteArray(8192)
                    var length: Int
                    while (input.read(buffer, 0, buffer.size).also { length = it } > 0) {
                        outputStream.write(buffer, 0, length)
                    }
                }
            }
        } catch (e: IOException) {
            // The partly written file is removed and the error is rethrown, so initializeDatabase
            // fails instead of opening a truncated database.
            f.delete()
            throw e
        }
    }

    private fun getDbVersion(db: SQLiteDatabase): Int {
        return try {
            val c = db.rawQuery("SELECT value FROM settings WHERE `key` LIKE 'setting_key.database_version'", emptyArray())
            c.moveToFirst()
            val versionString = c.getString(0)
            
            val split = versionString.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.toTypedArray()
            
            var result = 0
            
            // Each version part takes three decimal digits, e.g. "1.38.0" -> 1038000
            val maxIndex = maxOf(3, split.size)
            for (i in 0 until maxIndex) {
                val numStr = if (i < split.size) split[i] else null
                result = result * 1000 + (numStr?.toInt() ?: 0)
            }
            c.close()
            result
        } catch (e: Exception) {
            DATABASE_VERSION_INVALID
        }
    }

    /**
     * Each table is read in its own try, so a missing table only leaves its key out of the map; if
     * opening fails, the map comes back empty.
     */
    private fun loadMigrationCursors(dbPath: String): HashMap<String, ArrayList<ContentValues>> {
        val migrationCursors = HashMap<String, ArrayList<ContentValues>>()
        try {
            val db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING)
            
            try {
                val cursor = db.query(TABLE_USER_SELECTED_ENTITIES, arrayOf("*"), null, null, null, null, null)
                migrationCursors[TABLE_USER_SELECTED_ENTITIES] = loadDataFromCursor(cursor)
            } catch (e: Exception) { e.printStackTrace() }
            
            try {
                val cursor = db.query(TABLE_TOPS, arrayOf("*"), null, null, null, null, null)
                migrationCursors[TABLE_TOPS] = loadDataFromCursor(cursor)
            } catch (e: Exception) { e.printStackTrace() }
            
            try {
                val cursor = db.query(TABLE_PODCASTS, arrayOf("*"), null, null, null, null, null)
                migrationCursors[TABLE_PODCASTS] = loadDataFromCursor(cursor)
            } catch (e: Exception) { e.printStackTrace() }
            
            try {
                val cursor = db.query(TABLE_RECORDINGS, arrayOf("*"), null, null, null, null, null)
                migrationCursors[TABLE_RECORDINGS] = loadDataFromCursor(cursor)
            } catch (e: Exception) { e.printStackTrace() }
            
            db.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return migrationCursors
    }

    /**
     * Every column is stored as a string through getString, so column types are lost; a null or
     * empty cursor yields an empty list.
     */
    private fun loadDataFromCursor(migrationCursor: Cursor?): ArrayList<ContentValues> {
        val contentList = ArrayList<ContentValues>()
        migrationCursor?.let { cursor ->
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val contentValue = ContentValues()
                for (i in 0 until cursor.columnCount) {
                    val columnName = cursor.getColumnName(i)
                    contentValue.put(columnName, cursor.getString(i))
                }
                contentList.add(contentValue)
                cursor.moveToNext()
            }
        }
        return contentList
    }

    /**
     * replace deletes a row that conflicts on a unique key and then inserts; rows that fail, such
     * as those with a column the table lacks, are skipped one by one.
     */
    private fun saveMigrationCursors(dbPath: String, migrationCursors: HashMap<String, ArrayList<ContentValues>>?) {
        try {
            val db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING)
            if (migrationCursors != null) {
                for (tableName in migrationCursors.keys) {
                    val contentsValues = migrationCursors[tableName]
                    if (contentsValues != null) {
                        for (values in contentsValues) {
                            try {
                                db.replace(tableName, null, values)
                                Log.d(TAG, "saving table: $tableName")
                            } catch (e: Exception) {
                                // ignore
                            }
                        }
                    }
                }
            }
            db.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun createSession(context: Context): DaoSession {
        val openHelper = DatabaseOpenHelper.getInstance(context, "iTunerOSX.sqlite")
        val db = openHelper.writableDatabase
        db.execSQL("PRAGMA synchronous=NORMAL;")
        db.execSQL("PRAGMA auto_vacuum=INCREMENTAL;")
        return DaoMaster(db).newSession()
    }
}
