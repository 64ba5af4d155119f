/*
 * initialize decides whether the file at dbPath can be kept. It opens the file through
 * verifyDatabase, which checks the stored version, seven required tables and one sample query. If
 * the file passes, initialize deletes the other ituner files and marks the manager ready.
 * Otherwise it reads the user rows from the current file, copies the asset over it, and writes in
 * the rows of the newest older file through migrateFromPreviousVersion, then the rows read from
 * the current file. dbFiles holds the cached database list that cleanup and migration share, and
 * ready is only read and set under lock.
 */
package app.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.SystemClock
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * Keeps ituner_1043000.sqlite in step with the bundled ituner.sqlite asset and carries user tables
 * over from older ituner files and from the current file when the asset replaces it.
 */
object DatabaseManager {
    private const val TAG = "DatabaseManager"
    /**
     * Set by initialize to the absolute path of ituner_1043000.sqlite; copyDatabase,
     * verifyDatabase and migrateFromPreviousVersion read it, so they need initialize to have run
     * first.
     */
    var dbPath: String? = null
    /**
     * Names from context.databaseList() containing "ituner", filled only while the list is empty
     * and never cleared, so files created after the first listing are not in it.
     */
    private val dbFiles = ArrayList<String>()
    /**
     * Only touched while holding lock, through isInitialized and setInitialized.
     */
    private var ready = false
    private val lock = Any()

    /**
     * Compares total byte counts only, not contents; a copy cut short gives a smaller count and
     * false, and any read error also gives false.
     */
    fun isSameSize(file: File, context: Context): Boolean {
        try {
            SystemClock.elapsedRealtime()
            var dbLength = 0
            var storedLength = 0
            var read: Int

            val buffer1 = ByteArray(128 * 1024)
            val buffer2 = ByteArray(128 * 1024)

            val inputStream = context.assets.open("ituner.sqlite")
            while (true) {
                read = inputStream.read(buffer1)
                if (read == -1)
                    break
                dbLength += read
            }
            inputStream.close()

            val fileInputStream = FileInputStream(file)
            while (true) {
                read = fileInputStream.read(buffer2)
                if (read == -1)
                    break
                storedLength += read
            }
            fileInputStream.close()

            SystemClock.elapsedRealtime()

            if (dbLength == storedLength)
                return true
        } catch (e: Exception) {
            Log.e(TAG, "Error counting bytes")
            e.printStackTrace()
        }
        return false
    }

    /**
     * Deletes every listed file whose name lacks ituner_1043000.sqlite; the -wal, -shm and
     * -journal companions of the current file contain that name and are kept, while those of older
     * files are deleted.
     */
    fun cleanUpOldDatabases(context: Context) {
        Log.d("MP", "CleanUp")
        if (this.dbFiles.size == 0) {
            listItunerDatabases(context)
        }

        for (i in dbFiles.indices) {
            if (this.dbFiles[i].contains("ituner_1043000.sqlite")) {
                continue
            }

            val file = context.getDatabasePath(this.dbFiles[i])

            if (file.exists()) {
                file.delete()
            }
        }
    }

    // return a boolean indicating if shouldRemoveOldDatabases
    fun copyDatabase(context: Context): Boolean {
        // The target is deleted and recreated, then the asset is streamed in 128 KiB chunks; the
        // result is true only when isSameSize finds equal counts, and any exception, including one
        // from a null dbPath, is reported to Crashlytics and gives false.
        try {
            val dbFileOld = File(dbPath)
            // Creates the databases directory, which may not exist yet on first run.
            dbFileOld.parentFile.mkdirs()
            dbFileOld.delete()
            dbFileOld.createNewFile()
            val inputStream = context.assets.open("ituner.sqlite")
            inputStream.use {
                val outputStream = FileOutputStream(dbPath)
                outputStream.use {
                    val buffer = ByteArray(128 * 1024)
                    var length: Int

                    while (true) {
                        length = inputStream.read(buffer)
                        if (length <= 0)
                            break
                        outputStream.write(buffer, 0, length)
                    }

                    outputStream.flush()
                    outputStream.close()
                    inputStream.close()
                }
            }
            // isSameSize opens the asset again and reads both the asset and the new file a second
            // time.
            return isSameSize(dbFileOld, context)
        } catch (e: Exception) {
            Log.e(TAG, "Exception on DBCopy")
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(Exception("Exception on DBCopy:\n$e"))
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        return false
    }

    /**
     * Appends without clearing, which is why callers invoke it only while dbFiles is empty; the
     * substring match also picks up journal, -wal and -shm files, which later steps skip or
     * delete.
     */
    fun listItunerDatabases(context: Context) {
        val list = context.databaseList()
        for (i in list.indices) {
            if (list[i].contains("ituner")) {
                this.dbFiles.add(list[i])
            }
        }
    }

    /**
     * Synchronized on the object, so concurrent callers run one at a time and any caller after a
     * success returns at the isInitialized check; a null context changes nothing.
     */
    @Synchronized
    fun initialize(context: Context?) {
        if (context == null)
            return
        if (isInitialized)
            return

        this.dbPath = context.getDatabasePath("ituner_1043000.sqlite").absolutePath
        val dbFileOld = File(dbPath)
        var isOpenDBStillValid = false
        try {
            // A failure from exists() is treated as no file, which leads to the copy path.
            isOpenDBStillValid = dbFileOld.exists()
        } catch (ignore: Exception) {
        }

        if (isOpenDBStillValid) {
            // Any code other than 1 (wrong version, missing or empty table, failing query, open or
            // close error) sends the file to the copy path.
            if (verifyDatabase() != 1)
                isOpenDBStillValid = false
            else {
                // On this path no copy was made, so the older files are removed at once.
                cleanUpOldDatabases(context)
                setInitialized(true)
            }
        }

        if (!isOpenDBStillValid) {
            // The user tables of a current file that failed verification are read before the copy
            // replaces it; a file that cannot be opened has none to keep.
            val userTables = try { loadMigrationCursors(dbPath!!) } catch (e: Exception) { null }
            val copyDatabase = copyDatabase(context)
            Log.d("MP", "CopyDB: $copyDatabase")
            if (copyDatabase) {
                // The older files are deleted only after their tables were carried over.
                if (migrateFromPreviousVersion(context))
                    cleanUpOldDatabases(context)
                // Written last, so the current file's rows win over an older file's.
                if (!userTables.isNullOrEmpty())
                    SQLiteDatabase.openDatabase(dbPath!!, null, SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING).use { database ->
                        userTables.forEach { (table, rows) -> rows.forEach { database.replace(table, null, it) } }
                    }
            }
            // A failed copy leaves ready false, so a later initialize call starts over from the
            // beginning.
            setInitialized(copyDatabase)
        }

        Log.d("MP", "Finish InitializeDB: " + isInitialized)
    }

    /**
     * Succeeds when the join of radio, radios_cities and city with these columns runs and its
     * first row can be fetched. The bounds are the reference point plus or minus 20 degrees, for
     * example 41.15851 − 20 = 21.15851.
     */
    fun isGeolocationValid(database: SQLiteDatabase?): Boolean {
        try {
            // Local Radios with GeoLocation - find radios near a fixed reference point
            val latMin = 21.15851
            val latMax = 61.15851
            val longMin = -28.633609
            val longMax = 11.366391

            val latitude = 41.15851
            val longitude = -8.633609

            // The square of the cosine of the latitude, about 0.57 here; in the ORDER BY it
            // multiplies only the squared longitude difference.
            val scale = Math.pow(Math.cos(Math.toRadians(latitude)), 2.0)

            // the query only has to run; whether it finds any rows is not checked
            database!!.rawQuery("SELECT r.id, c.name || CASE WHEN rc.frequency!='' THEN ' - ' || rc.frequency ELSE '' END\n" +
                    "                    FROM radio r\n" +
                    "                    INNER JOIN radios_cities rc ON rc.radio=r.id\n" +
                    "                    INNER JOIN city c ON rc.city=c.id\n" +
                    "                    WHERE NOT r.hidden\n" +
                    "                        AND c.latitude>?1\n" +
                    "                        AND c.latitude<?2\n" +
                    "                        AND c.longitude>?3\n" +
                    "                        AND c.longitude<?4\n" +
                    "                    ORDER BY (ABS(?5-c.latitude) * ABS(?5-c.latitude)) + (ABS(?6-c.longitude) * ABS(?6-c.longitude)) * ?7 ASC, r.ord ASC\n" +
                    "                    LIMIT ?8", arrayOf(latMin.toString(), latMax.toString(), longMin.toString(), longMax.toString(),
                    latitude.toString(),
                    longitude.toString(),
                    scale.toString(), "20")).use { it.moveToFirst() }

            return true
        } catch (e: Exception) {
            Log.d(TAG, "Error validation Geolocation")
            e.printStackTrace()
        }

        return false
    }

    /**
     * Returns true when sqlite_master has no matching name, when the row count is 0, or when
     * either query throws. The name is spliced into the SQL, and under LIKE an underscore matches
     * any one character and ASCII case is ignored.
     */
    fun isTableMissingOrEmpty(database: SQLiteDatabase?, tableName: String): Boolean {
        var tableMissing = true
        try {
            val sql = "SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name LIKE '$tableName'"

            val tableMissingCursor = database!!.rawQuery(sql, null)
            if (tableMissingCursor != null) {
                val count = tableMissingCursor.count
                tableMissingCursor.close()
                tableMissing = !(count > 0)
            }
        } catch (ignore: Exception) {
            Log.e(TAG, "Exception in IsTableMissing(...)")
            ignore.printStackTrace()
        }

        if (!tableMissing) {
            var tableEmpty = true
            try {
                val countSql = "SELECT COUNT(*) FROM '$tableName'"
                val countCursor = database!!.rawQuery(countSql, null)
                if (countCursor != null) {
                    countCursor.moveToNext()
                    val count: Int = countCursor.getInt(0)
                    tableEmpty = count == 0
                    countCursor.close()
                }
            } catch (ignore: Exception) {
                Log.e(TAG, "Exception in IsTableEmpty(...)")
                ignore.printStackTrace()
            }
            // A count that cannot be read leaves tableEmpty true, so the table is reported as
            // missing or empty.
            tableMissing = tableEmpty
        }
        return tableMissing
    }

    /**
     * Picks the newest older ituner file and replaces its user rows into dbPath. It returns false
     * when there is no such file, when its tables cannot be loaded, or when dbPath cannot be
     * opened.
     */
    fun migrateFromPreviousVersion(context: Context): Boolean {
        if (this.dbFiles.size == 0)
            listItunerDatabases(context)
        var previousDbFile: String? = null
        var previousDbFileVersion = -1

        for (i in dbFiles.indices) {
            // For example, ituner_1045006.sqlite splits into ituner, 1045006 and sqlite, and
            // ituner.sqlite splits into two parts.
            val fileExt = this.dbFiles[i].split(Regex("[_.]"))
            val ext = fileExt[fileExt.size - 1]

            // For example, ituner.sqlite-wal ends in sqlite-wal and is skipped; "orrupted" matches
            // a corrupted suffix whether or not it starts with a capital.
            if (ext.contains("-wal") || ext.contains("-shm") || ext.contains("journal") || ext.contains("orrupted"))
                continue

            if (fileExt.size == 2) { // x.sqlite
                // An unnumbered file counts as version 1 and is taken only if nothing was chosen
                // before it; a numbered file with a higher version still replaces it later.
                if (previousDbFileVersion < 0) {
                    previousDbFile = this.dbFiles[i]
                    previousDbFileVersion = 1
                }
            } else if (fileExt.size == 3) { // x_1045006.sqlite
                // Skips a middle part that is any substring of the current name, so 1043000 itself
                // is never a source.
                if (!("ituner_1043000.sqlite".contains(fileExt[1]))) {
                    var version = -1
                    try {
                        // An unparsable middle part leaves -1, which never beats the starting -1.
                        version = Integer.parseInt(fileExt[1])
                    } catch (ignore: Exception) {
                    }

                    if (previousDbFileVersion < version) {
                        previousDbFile = this.dbFiles[i]
                        previousDbFileVersion = version
                    }
                }
            }
        }
        Log.d("MP", "Previous Version: $previousDbFile")
        if (previousDbFile != null) {

            val path = context.getDatabasePath(previousDbFile).absolutePath
            var cursors: HashMap<String, ArrayList<ContentValues>>? = null
            try {
                Log.d("MP", "Loading Migration Cursors from: $path")
                cursors = loadMigrationCursors(path)
                Log.d("MP", "Loading Migration Cursors Done: ${cursors!!.size}")
            } catch (exception: Exception) {
                Log.d("MP", "Exception Loading Migration Cursors")
                exception.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(Exception("Exception Loading Migration Cursors:$exception"))
                return false
            }

            val newDBFile = dbPath

            try {
                // An empty map, for example from a file deleted since the listing, writes nothing
                // but still returns true.
                if (!cursors!!.isEmpty()) {
                    val database = SQLiteDatabase.openDatabase(newDBFile!!, null, SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING)
                    Log.d("MP", "Open DB_4")
                    for (table in cursors.keys) {

                        val items = cursors[table]!!
                        for (values in items) {
                            try {
                                // replace inserts, or overwrites a row that clashes on a key, so
                                // carried rows win over the asset's rows; a row that fails is
                                // skipped silently.
                                database.replace(table, null, values)

                                Log.d(TAG, "saving table: $table")
                            } catch (ignore: Exception) {
                            }
                        }
                    }
                    database.close()
                    Log.d("MP", "Close DB_4")
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                return false
            }
            // true once an older file is read and written, even if some rows failed.
            return true
        } else return false
    }

    /**
     * Codes: 1 valid, 3 version not 1043000, 4 to 10 for the first of radio, radios_cities,
     * radios_genres, country, city, state or settings that is missing or empty, 11 failing
     * geolocation query, 12 open or close error; each check runs only while the result is still 1.
     */
    fun verifyDatabase(): Int {
        var database: SQLiteDatabase? = null
        var verifyResult = 1
        try {
            database = SQLiteDatabase.openDatabase(dbPath!!, null, SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING)
            Log.d("MP", "Open DB_1")
            val version = getDatabaseVersion(database)
            if (version != 1043000) {
                Log.d(TAG, "Wrong dbVersion($version) != DATABASE_VERSION(1043000) ? ")
                verifyResult = 3
            }

            if (verifyResult == 1 && isTableMissingOrEmpty(database, "radio"))
                verifyResult = 4

            if (verifyResult == 1 && isTableMissingOrEmpty(database, "radios_cities"))
                verifyResult = 5

            if (verifyResult == 1 && isTableMissingOrEmpty(database, "radios_genres"))
                verifyResult = 6

            if (verifyResult == 1 && isTableMissingOrEmpty(database, "country"))
                verifyResult = 7

            if (verifyResult == 1 && isTableMissingOrEmpty(database, "city"))
                verifyResult = 8

            if (verifyResult == 1 && isTableMissingOrEmpty(database, "state"))
                verifyResult = 9

            if (verifyResult == 1 && isTableMissingOrEmpty(database, "settings"))
                verifyResult = 10

            if (verifyResult == 1 && !isGeolocationValid(database))
                verifyResult = 11

        } catch (ignore: Exception) {
            Log.d(TAG, "Exception on shouldCopyDB")
            ignore.printStackTrace()
            verifyResult = 12
        } finally {
            if (database != null) {
                try {
                    database.close()
                    Log.d("MP", "Close DB_1")
                } catch (ignore: Exception) {
                    ignore.printStackTrace()
                    // A close failure overwrites any earlier code with 12.
                    verifyResult = 12
                }
            }
        }
        Log.d("MP", "VerifyDB: $verifyResult")
        return verifyResult
    }

    /**
     * Packs each dotted part into three decimal digits and pads to at least three parts: "1.43"
     * gives 1, then 1043, then 1043000. A missing row, a null value or a non-numeric part gives
     * -1.
     */
    fun getDatabaseVersion(database: SQLiteDatabase?): Int {

        try {
            val queryCursor = database!!.rawQuery("SELECT value FROM settings WHERE `key` LIKE 'setting_key.database_version'", arrayOf())
            queryCursor.use {
                queryCursor.moveToFirst()
                val dbVersion = queryCursor.getString(0)
                val dbVersionVector = dbVersion.split(".").toTypedArray()
                var dbVersionCode = 0

                val dbVersionVectorSize = dbVersionVector.size
                val size = Math.max(3, dbVersionVectorSize)
                for (i in 0 until size) {
                    val vector = if (i < dbVersionVectorSize) dbVersionVector[i] else null
                    dbVersionCode = dbVersionCode * 1000 + if (vector != null) Integer.parseInt(vector) else 0
                }
                queryCursor.close()
                return dbVersionCode
            }
        } catch (e: Exception) {
            Log.e("MP", "Error getDBVersion: $e")
        }

        return -1
    }

    /**
     * Copies every row into ContentValues, reading each column with getString so numbers are
     * carried as text. A null or empty cursor gives an empty list, and closing the cursor is left
     * to the caller.
     */
    fun cursorToContentValues(cursor: Cursor?): ArrayList<ContentValues> {
        val contentValues = ArrayList<ContentValues>()

        if (cursor != null) {
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val values = ContentValues()
                val columnCount = cursor.columnCount
                for (i in 0 until columnCount) {
                    values.put(cursor.getColumnName(i), cursor.getString(i))
                }
                contentValues.add(values)
                cursor.moveToNext()
            }
        }

        return contentValues
    }

    /**
     * Each table is read on its own, so one missing table drops only that entry. A missing file
     * gives an empty map; a file that cannot be opened throws.
     */
    fun loadMigrationCursors(path: String): HashMap<String, ArrayList<ContentValues>> {
        // Rows are copied into memory while the file is open, so the map stays usable after close;
        // its keys are the table names that are later replaced into dbPath.
        val cursors = HashMap<String, ArrayList<ContentValues>>()

        if (!File(path).exists())
            return cursors

        try {
            val database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING)
            Log.d("MP", "Open DB_3")
            try {
                cursors["user_selected_entities"] = database.query("user_selected_entities", arrayOf("*"), null, null, null, null, null).use { cursorToContentValues(it) }
            } catch (ignore: Exception) {
                ignore.printStackTrace()
            }

            try {
                cursors["tops"] = database.query("tops", arrayOf("*"), null, null, null, null, null).use { cursorToContentValues(it) }
            } catch (ignore: Exception) {
                ignore.printStackTrace()
            }

            try {
                cursors["podcasts"] = database.query("podcasts", arrayOf("*"), null, null, null, null, null).use { cursorToContentValues(it) }
            } catch (ignore: Exception) {
                ignore.printStackTrace()
            }

            try {
                cursors["podcast_episode"] = database.query("podcast_episode", arrayOf("*"), null, null, null, null, null).use { cursorToContentValues(it) }
            } catch (ignore: Exception) {
                ignore.printStackTrace()
            }

            try {
                cursors["custom_radios"] = database.query("custom_radios", arrayOf("*"), null, null, null, null, null).use { cursorToContentValues(it) }
            } catch (ignore: Exception) {
                ignore.printStackTrace()
            }

            try {
                cursors["reminder"] = database.query("reminder", arrayOf("*"), null, null, null, null, null).use { cursorToContentValues(it) }
            } catch (ignore: Exception) {
                ignore.printStackTrace()
            }

            database.close()
            Log.d("MP", "Close DB_3")
        } catch (exception: Exception) {
            Log.d(TAG, "Exception loadMigrationCursors")
            exception.printStackTrace()
            // Rethrown so that initialize keeps nothing from the current file and
            // migrateFromPreviousVersion returns false.
            throw exception
        }

        return cursors
    }

    /**
     * Read under lock, so other threads see the latest setInitialized value without waiting on the
     * synchronized initialize.
     */
    val isInitialized: Boolean
        get() = synchronized(lock) { ready }

    fun setInitialized(isInitialized: Boolean) {
        synchronized(lock) {
            this.ready = isInitialized
        }
    }
}
