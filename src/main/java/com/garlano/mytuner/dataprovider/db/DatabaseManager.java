/*
 * Keeps the app's SQLite database on the device in a usable state. It checks the installed file,
 * replaces it with the copy bundled in the assets when a check fails, carries user tables over
 * from older or replaced files, and opens greenDAO sessions on it. InitializeDB and
 * initializeDatabase are two separate entry points. Both judge a file by a version string in
 * settings, by seven catalog tables that must exist and hold rows, and by a sample location query,
 * and both compare byte counts after copying the asset. User rows are read into ContentValues
 * lists before a copy overwrites their file and are written back afterwards. The shared static
 * state is pathDB, which InitializeDB must set before VerifyDB, CopyDB or MigrateUserData read it;
 * the itunerDBs name cache; and an initialized flag guarded by lock.
 */
package com.garlano.mytuner.dataprovider.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.util.Log;

import com.garlano.mytuner.dataprovider.db.greendao.DaoMaster;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class DatabaseManager {

    /**
     * These six user tables are what loadMigrationCursors reads and saveMigrationCursors writes
     * back, so a new user table must be added there as well to survive a copy.
     */
    private static final String TABLE_USER_SELECTED_ENTITIES = "user_selected_entities";
    private static final String TABLE_TOPS = "tops";
    private static final String TABLE_PODCASTS = "podcasts";
    private static final String TABLE_PROGRESS = "podcast_episode";
    private static final String TABLE_CUSTOM_RADIOS = "custom_radios";
    private static final String TABLE_REMINDERS = "reminder";

    /**
     * Its digits match the version 1038000 that VerifyDB and shouldCopyDb require. CleanUp keeps
     * only files whose names contain this string and GetPreviousDB skips it, so renaming it turns
     * the current file into a migration source.
     */
    private static final String DATABASE_NAME = "ituner_1038000.sqlite";
    /**
     * Every database name collected by FindItunerDBs contains this substring, and with ".sqlite"
     * appended it names the asset that is copied and compared.
     */
    private static final String DATABASE_NAME_BASE = "ituner";
    private static final String TAG = "DatabaseManager";
    /**
     * Guards only isInitialized; InitializeDB's synchronized modifier locks the class object
     * instead, so reading the flag never waits for a running initialization.
     */
    private static final Object lock = new Object();
    private static boolean isInitialized = false;

    private static final int DATABASE_VERSION_INVALID = -1;

    /**
     * Null until InitializeDB sets it, and VerifyDB, CopyDB and MigrateUserData all read it
     * afterwards.
     */
    private static String pathDB;
    /**
     * Filled by FindItunerDBs only while it is empty and never pruned, so names deleted by CleanUp
     * stay listed for the rest of the process.
     */
    private static ArrayList<String> itunerDBs = new ArrayList<>();

    /**
     * True when the asset and the file hold the same number of bytes, for example 4200000 and
     * 4200000. Only the length is compared, not the content, and any open or read error yields
     * false; getFileCount closes both streams.
     */
    private static boolean ByteCountCheck(File dbName, Context context) {
        try {
            long startTime = SystemClock.elapsedRealtime();
            int FileSize1 = getFileCount(context.getAssets().open(DATABASE_NAME_BASE + ".sqlite"));
            int FileSize2 = getFileCount(new FileInputStream(dbName));
            long estimatedTime = SystemClock.elapsedRealtime() - startTime;
            return FileSize1 == FileSize2;
        } catch (Exception e) {
            Log.e(TAG, "Error counting bytes");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same length comparison with the asset name passed in; CopyDB calls this one after its copy.
     */
    private static boolean ByteCountCheck(String assetDBName, File localDB, Context context) {
        try {
            long startTime = SystemClock.elapsedRealtime();
            int FileSize1 = getFileCount(context.getAssets().open(assetDBName));
            int FileSize2 = getFileCount(new FileInputStream(localDB));
            long estimatedTime = SystemClock.elapsedRealtime() - startTime;
            return FileSize1 == FileSize2;
        } catch (Exception e) {
            Log.e(TAG, "Error counting bytes");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Deletes each listed file whose name lacks DATABASE_NAME, filling the cache first if it is
     * empty. The current file's -wal, -shm and -journal companions contain that name and survive,
     * while older versions and their companions are removed.
     */
    private static void CleanUp(Context context) {
        Log.d("MP", "CleanUp");
        if (itunerDBs.size() == 0) {
            FindItunerDBs(context);
        }

        for (int i = 0; i < itunerDBs.size(); i++) {
            if (!itunerDBs.get(i).contains(DATABASE_NAME)) {
                File oldDatabase = context.getDatabasePath(itunerDBs.get(i));
                if (oldDatabase.exists()) {
                    oldDatabase.delete();
                }
            }
        }

    }

    /**
     * Copies the asset over the file at pathDB in 128 KB chunks. An exception is logged, reported
     * to Crashlytics twice (wrapped and raw) and returns false. Otherwise the result is the
     * byte-length comparison, so a short copy also returns false.
     */
    private static boolean CopyDB(Context context) {
        try {
            File DB = new File(pathDB);
            // Creates the databases folder on a first install; delete and createNewFile then leave
            // an empty file for the stream below to fill.
            DB.getParentFile().mkdirs();
            DB.delete();
            DB.createNewFile();
            //copy
            try (InputStream myInput = context.getAssets().open(DATABASE_NAME_BASE + ".sqlite");
                 OutputStream myOutput = new FileOutputStream(pathDB)) {
                // 128KB
                byte[] buffer = new byte[128 * 1024];
                int length;
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
                myOutput.flush();
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception on DBCopy");
            e.printStackTrace();
            Crashlytics.logException(new Exception("Exception on DBCopy:\n" + e.toString()));
            Crashlytics.logException(e);
            return false;
        }
        return ByteCountCheck(DATABASE_NAME_BASE + ".sqlite", new File(pathDB), context);
    }

    /**
     * Test helper that keeps at most areaToCorrupt chunks of the database in the file at
     * pathDBCorrupted, then deletes and recreates the file at the database path and renames that
     * copy onto it. Its streams are closed only on the normal path, and IOException reaches the
     * caller.
     */
    public static void CorruptDB(Context context) throws IOException {
        Log.d(TAG, "Corrupting DB");
        String pathDBCorrupted = context.getDatabasePath(DATABASE_NAME).getAbsolutePath();
        pathDBCorrupted = pathDBCorrupted.replaceAll(DATABASE_NAME_BASE + ".sqlite", "ituner2.sqlite");
        int readCount = 0;

        File DB = new File(context.getDatabasePath(DATABASE_NAME).getAbsolutePath());
        // make copy
        InputStream myInput = new FileInputStream(DB);
        File CorruptedDB = new File(pathDBCorrupted);
        CorruptedDB.createNewFile();
        OutputStream myOutput = new FileOutputStream(CorruptedDB);
        // 128KB
        byte[] buffer = new byte[128 * 1024];
        int length;

        boolean hasQuit = false;

        Random random = new Random();
        // nextInt(85) gives 0 to 84, so the limit is 50 to 134 chunks, which at 128 KB each is
        // 6.25 MB to 16.75 MB. A file shorter than that is copied whole and hasQuit stays false.
        int areaToCorrupt = 50 + random.nextInt(51 + 34);

        while ((length = myInput.read(buffer)) > 0) {
            readCount++;
            // The chunk that pushes readCount past the limit is read but not written, so the copy
            // ends on a 128 KB boundary.
            if (readCount > areaToCorrupt) {
                // remove a piece of the file
                hasQuit = true;
                break;
            }
            myOutput.write(buffer, 0, length);
        }
        Log.d(TAG, "Copy was tempered (" + hasQuit + ") at " + readCount);
        myOutput.close();
        myInput.close();

        // Original DB
        DB.delete();
        DB.getParentFile().mkdirs();
        DB.createNewFile();
        CorruptedDB.renameTo(DB);

    }

    /**
     * Builds the path itself rather than reading pathDB, so it works before InitializeDB has run.
     * A SecurityException from exists is treated as missing.
     */
    public static synchronized boolean ExistDB(Context context) {
        String pathChecked = context.getDatabasePath(DATABASE_NAME).getAbsolutePath();
        File DBFile = new File(pathChecked);
        try {
            return DBFile.exists();
        } catch (Exception e) {
            return false;
        }
    }
    // Checks if exist a versión of the db

    private static boolean ExistDB(String pathChecked) {
        File DBFile = new File(pathChecked);
        try {
            return DBFile.exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Appends each name from databaseList that contains DATABASE_NAME_BASE, companions included.
     * It never clears the list, so a second call would add duplicates; callers call it only while
     * the list is empty.
     */
    private static void FindItunerDBs(Context context) {
        String[] dbs = context.databaseList();

        for (int i = 0; i < dbs.length; i++) {
            if (dbs[i].contains(DATABASE_NAME_BASE)) {
                itunerDBs.add(dbs[i]);
            }
        }

    }

    /**
     * Splitting on '_' and '.' turns "ituner.sqlite" into two parts, counted as version 1, and
     * "ituner_10001.sqlite" into three parts, counted as version 10001. The highest version wins,
     * and the result is null when no name qualifies.
     */
    private static String GetPreviousDB(Context context) {
        if (itunerDBs.size() == 0) {
            FindItunerDBs(context);
        }

        String previousDB = null;
        int currentVersion = -1;
        for (int i = 0; i < itunerDBs.size(); i++) {
            String previousDBName = itunerDBs.get(i);
            String regex = "[_.]";
            String[] result = previousDBName.split(regex);
            // Companion names end in parts such as "sqlite-wal", "sqlite-shm" or "sqlite-journal",
            // and "orrupted" catches both "-corrupted" and "-walcorrupted".
            String suffix = result[result.length - 1];
            // skip auxiliary files without version
            if (suffix.contains("-wal") || suffix.contains("-shm") || suffix.contains("journal")
                    || suffix.contains("orrupted")) {
                continue;
            }
            // The unversioned name is taken only while nothing is chosen. After that it counts as
            // version 1 and any later numbered name above 1 replaces it, but it never replaces a
            // numbered name found earlier.
            if (result.length == 2) {
                //ituner.sqlite
                if (currentVersion == -1) {
                    previousDB = itunerDBs.get(i);
                    currentVersion = 1;
                }
            } else if (result.length == 3) {
                //ituner_10001.sqlite
                if (!DATABASE_NAME.contains(result[1])) {
                    // This branch runs only when the middle part does not occur anywhere in
                    // DATABASE_NAME, which excludes the current file's "1038000". A non-numeric
                    // part leaves version at -1, which never beats currentVersion, so that name is
                    // ignored.
                    int version = -1;
                    try {
                        version = Integer.parseInt(result[1]);
                    } catch (Exception e) {
                    }
                    if (currentVersion < version) {
                        previousDB = itunerDBs.get(i);
                        currentVersion = version;
                    }
                }
            }

        }
        Log.d("MP", "Previous Version: " + previousDB);
        return previousDB;
    }

    /**
     * Runs once per process until it succeeds. A valid existing file is kept. Otherwise the
     * bundled copy is installed and user data is carried over from an older version and from the
     * replaced file.
     */
    public static synchronized void InitializeDB(Context context) {
        if (context == null) {
            return;
        }

        // Returns at once after an earlier success; a failed copy leaves the flag false, so the
        // next call tries again.
        if (isInitialized()) {
            return;
        }

        // Sets the shared path before VerifyDB, CopyDB and MigrateUserData read it.
        pathDB = context.getDatabasePath(DATABASE_NAME).getAbsolutePath();
        boolean exists = ExistDB(pathDB);
        if (exists) {
            // Any result other than OK, such as a wrong version or an empty catalog table, sends
            // the file down the copy branch.
            ERROR_CODE shouldCopy = VerifyDB();
            if (shouldCopy == ERROR_CODE.OK) {
                // A valid file only has leftovers of older versions removed; no migration runs.
                CleanUp(context);
                setIsInitialized(true);
            } else {
                exists = false;
            }
        }
        if (!exists) {//pre set database
            // The user tables of a current file that failed VerifyDB are read before CopyDB
            // replaces it; a file that cannot be opened has none to keep.
            HashMap<String, ArrayList<ContentValues>> userTables = null;
            try {
                // A missing file gives an empty map, and saveMigrationCursors then does nothing
                // with it.
                userTables = loadMigrationCursors(pathDB);
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean result = CopyDB(context);
            Log.d("MP", "CopyDB: " + result);
            if (result) {
                // Migration must come before CleanUp, because CleanUp deletes the older files it
                // reads from; they are kept when migration fails.
                if (MigrateUserData(context)) {
                    CleanUp(context);
                }
                // Saved last, so the current file's rows win over an older file's.
                saveMigrationCursors(pathDB, userTables);
                setIsInitialized(true);
            } else {
                setIsInitialized(false);
            }
        }

        boolean result = isInitialized();
        Log.d("MP", "Finish InitializeDB: " + result);
    }

    /**
     * Runs a nearest-city radio query around a fixed point as a smoke test of the radio,
     * radios_cities and city tables and their columns. The rows are not used: the method returns
     * true whether or not one comes back, and false only when the query throws, for example on a
     * missing column.
     */
    private static boolean IsGeolocationValid(final SQLiteDatabase localDB) {
        try {
            String latitude = "41.15851";
            String longitude = "-8.633609";
            final double MAX_DELTA_LAT_DEGREES = 20.0f;
            final double MAX_DELTA_LON_DEGREES = 20.0f;
            double deltaLat = MAX_DELTA_LAT_DEGREES;
            double deltaLong = MAX_DELTA_LON_DEGREES;
            // The box reaches 20 degrees each way, with latitude clamped to plus or minus 90: from
            // 41.15851 it spans 21.15851 to 61.15851.
            final double MIN_LAT = Double.parseDouble(latitude) - deltaLat > -90.0 ? (Double.parseDouble(latitude) - deltaLat) : -90.0;
            final double MAX_LAT = Double.parseDouble(latitude) + deltaLat < 90.0 ? (Double.parseDouble(latitude) + deltaLat) : 90.0;
            double MIN_LON = Double.parseDouble(longitude) - deltaLong;
            double MAX_LON = Double.parseDouble(longitude) + deltaLong;

            // Longitude wraps instead of clamping. From -8.633609 the bounds are -28.633609 and
            // 11.366391, both inside plus or minus 180, so neither branch runs for this point.
            if (MIN_LON < -180.0) {
                MIN_LON += 360.0;
            }
            if (MAX_LON > 180.0) {
                MAX_LON -= 360.0;
            }

            // calculates the cos of the latitude only once (done here, needed later by SQL)
            double cosQ = Math.pow(Math.cos(Math.toRadians(Double.parseDouble(latitude))), 2);

            String query = "SELECT r.id, c.name || CASE WHEN rc.frequency!='' THEN ' - ' || rc.frequency ELSE '' END\n" +
                    "FROM radio r\n" +
                    "INNER JOIN radios_cities rc ON rc.radio=r.id\n" +
                    "INNER JOIN city c ON rc.city=c.id\n" +
                    "WHERE NOT r.hidden\n" +
                    "    AND c.latitude>?1\n" +
                    "    AND c.latitude<?2\n" +
                    "    AND c.longitude>?3\n" +
                    "    AND c.longitude<?4\n" +
                    "ORDER BY (ABS(?5-c.latitude) * ABS(?5-c.latitude)) + (ABS(?6-c.longitude) * ABS(?6-c.longitude)) * ?7 ASC, r.ord ASC\n"+
                    "LIMIT ?8";

            // Numbered parameters let ?5 and ?6 appear twice with one binding each, and ?8 caps
            // the result at 20 rows.
            Cursor c = localDB.rawQuery(query, new String[]{
                    String.valueOf(MIN_LAT),
                    String.valueOf(MAX_LAT),
                    String.valueOf(MIN_LON),
                    String.valueOf(MAX_LON),
                    String.valueOf(latitude),
                    String.valueOf(longitude),
                    String.valueOf(cosQ),
                    String.valueOf(20)
            });

            if (c.moveToFirst()) {
                return true;
            } else {
                return true;
            }

        } catch (Exception e) {
            Log.d(TAG, "Error validation Geolocation");
            e.printStackTrace();
            return false;
        }

    }

    /**
     * True when the table is missing or has no rows; each catalog check in VerifyDB and
     * shouldCopyDb uses this form.
     */
    private static boolean IsTableBroke(SQLiteDatabase localDB, String table) {
        boolean isMissing = IsTableMissing(localDB, table);
        return isMissing ? true : IsTableEmpty(localDB, table);
    }

    /**
     * When checkBroke is false only presence is tested, so an empty table passes.
     */
    private static boolean IsTableBroke(SQLiteDatabase localDB, String table, boolean checkBroke) {
        boolean isMissing = IsTableMissing(localDB, table);
        if (!isMissing && checkBroke) {
            return IsTableEmpty(localDB, table);
        }
        return isMissing;
    }

    /**
     * Any exception counts as empty, so an unreadable table fails verification rather than passing
     * it.
     */
    private static boolean IsTableEmpty(SQLiteDatabase localDB, String table) {
        try {
            Cursor GetCount = localDB.rawQuery("SELECT COUNT(*) FROM '" + table + "'", null);

            boolean empty = true;
            if (GetCount != null) {
                // COUNT(*) returns exactly one row, so the unchecked moveToNext lands on it.
                GetCount.moveToNext();
                empty = GetCount.getInt(0) == 0;
                GetCount.close();
            }
            GetCount = null;
            return empty;
        } catch (Exception e) {
            Log.e(TAG, "Exception in IsTableEmpty(...)");
            e.printStackTrace();
        }
        return true;
    }

    /**
     * LIKE is case-insensitive for ASCII letters and treats '_' as a one-character wildcard, so
     * "radios_cities" also matches a name that differs only at that position. Any exception counts
     * as missing.
     */
    private static boolean IsTableMissing(SQLiteDatabase localDB, String table) {
        try {
            Cursor GetCount = localDB.rawQuery("SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name LIKE '" + table + "'", null);

            boolean missing = true;
            if (GetCount != null) {
                missing = GetCount.getCount() == 0;
                GetCount.close();
            }
            GetCount = null;
            return missing;
        } catch (Exception e) {
            Log.e(TAG, "Exception in IsTableMissing(...)");
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Copies user tables from the newest older database into pathDB. It returns false when there
     * is no older file, loading throws or saving fails.
     */
    private static boolean MigrateUserData(Context context) {
        // Search in Storage for an previous Version of the DB
        boolean result = false;
        String previousDB = GetPreviousDB(context);
        // With no older file the result stays false, and InitializeDB then skips CleanUp and
        // leaves every file in place.
        if (previousDB != null) {
            // Migrate Data
            String previousVersion = context.getDatabasePath(previousDB).getAbsolutePath();
            HashMap<String, ArrayList<ContentValues>> migrationCursors = null;
            try {
                Log.d("MP", "Loading Migration Cursors from: " + previousVersion);
                // Only a failure to open the older file reaches the catch below; a table that file
                // lacks is simply absent from the map.
                migrationCursors = loadMigrationCursors(previousVersion);
                Log.d("MP", "Loading Migration Cursors Done: " + migrationCursors.size());
            } catch (Exception e) {
                Log.d("MP", "Exception Loading Migration Cursors");
                e.printStackTrace();
                Crashlytics.logException(new Exception("Exception Loading Migration Cursors:" + e.toString()));
                return false;
            }

            // Rows go into the file at pathDB, which CopyDB has just replaced with the asset.
            result = saveMigrationCursors(pathDB, migrationCursors);
        }
        return result;
    }

    /**
     * Returns the first failing check on the file at pathDB. Each check runs only while the result
     * is still OK, so one failure skips the rest.
     */
    private static ERROR_CODE VerifyDB() {
        ERROR_CODE hasFailed = ERROR_CODE.OK;
        SQLiteDatabase localDB = null;
        try {
            // Opening a file that is not a database throws, and the catch turns that into OTHER.
            localDB = SQLiteDatabase.openDatabase(pathDB, null, SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING);
            Log.d("MP", "Open DB_1");

            int version = getDbVersion(localDB);
            // A missing settings table or row makes getDbVersion return -1, so that case reports
            // WRONG_SCHEMA before the settings check below is reached.
            if (hasFailed == ERROR_CODE.OK && version != 1038000) {
                Log.d(TAG, "Wrong dbVersion(" + version + ") != DATABASE_VERSION(1038000) ? ");
                hasFailed = ERROR_CODE.WRONG_SCHEMA;
            }

            if (hasFailed == ERROR_CODE.OK && IsTableBroke(localDB, "radio")) {
                hasFailed = ERROR_CODE.TABLE_RADIO_MISSING;
            }

            if (hasFailed == ERROR_CODE.OK && IsTableBroke(localDB, "radios_cities")) {
                hasFailed = ERROR_CODE.TABLE_RADIO_CITY_MISSING;
            }

            if (hasFailed == ERROR_CODE.OK && IsTableBroke(localDB, "radios_genres")) {
                hasFailed = ERROR_CODE.TABLE_RADIO_GENRES_MISSING;
            }

            if (hasFailed == ERROR_CODE.OK && IsTableBroke(localDB, "country")) {
                hasFailed = ERROR_CODE.TABLE_COUNTRY_MISSING;
            }

            if (hasFailed == ERROR_CODE.OK && IsTableBroke(localDB, "city")) {
                hasFailed = ERROR_CODE.TABLE_CITY_MISSING;
            }

            if (hasFailed == ERROR_CODE.OK && IsTableBroke(localDB, "state")) {
                hasFailed = ERROR_CODE.TABLE_STATE_MISSING;
            }

            if (hasFailed == ERROR_CODE.OK && IsTableBroke(localDB, "settings")) {
                hasFailed = ERROR_CODE.TABLE_SETTINGS_MISSING;
            }

            if (hasFailed == ERROR_CODE.OK && IsGeolocationValid(localDB) == false) {
                hasFailed = ERROR_CODE.GEOLOCATION_ERROR;
            }

        } catch (Exception e) {
            Log.d(TAG, "Exception on shouldCopyDB");
            e.printStackTrace();
            hasFailed = ERROR_CODE.OTHER;
        } finally {
            try {
                if (localDB != null) {
                    localDB.close();
                    Log.d("MP", "Close DB_1");
                }

            } catch (Exception e) {
                e.printStackTrace();
                // A close failure overrides an earlier OK with OTHER.
                hasFailed = ERROR_CODE.OTHER;
            }

        }
        Log.d("MP", "VerifyDB: " + hasFailed);
        return hasFailed;
    }

    /**
     * The loop ends only when a copy both matches the asset's byte count and passes shouldCopyDb;
     * an IOException from copying reaches the caller. User rows are read before the first pass,
     * because that pass deletes their file, and are written back once a copy passes.
     */
    private static void copyDatabase(String pathDBToCopy, Context context) throws IOException {
        int attempt = 1;
        boolean areBytesCountOk = false;

        HashMap<String, ArrayList<ContentValues>> migrationCursors = null;
        try {
            Log.d("MP", "Loading Migration Cursors");
            // After a failure here migrationCursors stays null and nothing is written back.
            migrationCursors = loadMigrationCursors(pathDBToCopy);
            Log.d("MP", "Loading Migration Cursors Done: " + migrationCursors.size());
        } catch (Exception e) {
            Log.d("MP", "Exception Loading Migration Cursors");
            e.printStackTrace();
        }

        while (!areBytesCountOk) {
            Log.d("MP", "Attempt: " + attempt++);

            File DB = new File(pathDBToCopy);
            DB.delete();

            // the folder may not exist yet
            DB.getParentFile().mkdirs();
            DB.createNewFile();
            //copy
            try (InputStream myInput = context.getAssets().open(DATABASE_NAME_BASE + ".sqlite");
                 OutputStream myOutput = new FileOutputStream(pathDBToCopy)) {

                // 128KB
                byte[] buffer = new byte[128 * 1024];
                int length;
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
                myOutput.flush();
            }

            areBytesCountOk = ByteCountCheck(DB, context);

            if (areBytesCountOk) {
                // A copy of the right length that still fails a check is copied again.
                ERROR_CODE result = shouldCopyDb(pathDBToCopy);
                Log.d(TAG, "Copy DB Status: " + result.toString());
                areBytesCountOk = (result == ERROR_CODE.OK);
            }

            // Companion files left from the replaced database are removed so they are not paired
            // with the new file when it is next opened.
            if (areBytesCountOk) {
                File temp = new File(pathDBToCopy + "-journal");
                if (temp.exists()) {
                    temp.delete();
                }
                temp = new File(pathDBToCopy + "-corrupted");
                if (temp.exists()) {
                    temp.delete();
                }
                temp = new File(pathDBToCopy + "-wal");
                if (temp.exists()) {
                    temp.delete();
                }
                temp = new File(pathDBToCopy + "-walcorrupted");
                if (temp.exists()) {
                    temp.delete();
                }
                temp = new File(pathDBToCopy + "-shm");
                if (temp.exists()) {
                    temp.delete();
                }
            }
        }

        Log.d("MP", "Saving Migration Cursors :" + (migrationCursors == null ? "null" : migrationCursors.size()));
        saveMigrationCursors(pathDBToCopy, migrationCursors);
        Log.d("MP", "Saving Migration Cursors Done.");
    }

    /**
     * Each call builds a new helper and connection on the file named DATABASE_NAME and wraps it in
     * a greenDAO session. It neither verifies nor copies the file.
     */
    public static DaoSession createSession(Context context) {
        Log.d("MP", "Database Manager CreateSession");
        DatabaseOpenHelper helper = new DatabaseOpenHelper(context, DATABASE_NAME);
        SQLiteDatabase db = helper.getWritableDatabase();
        // WAL lets readers run while a write commits, and synchronous=NORMAL in WAL mode syncs at
        // checkpoints rather than at every commit.
        db.enableWriteAheadLogging();
        db.execSQL("PRAGMA synchronous=NORMAL;");
        // In SQLite, changing auto_vacuum on a database that already has tables takes effect only
        // after a VACUUM.
        db.execSQL("PRAGMA auto_vacuum=INCREMENTAL;");

        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession daoSession = daoMaster.newSession();

        return daoSession;
    }

    private static int getDbVersion(SQLiteDatabase localDB) {
        int version = DATABASE_VERSION_INVALID;
        try (Cursor getVersion = localDB.rawQuery("SELECT value FROM settings WHERE key LIKE 'setting_key.database_version'", new String[]{})) {
            getVersion.moveToFirst();
            String[] version_parts = getVersion.getString(0).split("\\.");
            version = 0;
            // Math.max pads short strings to three parts; a part above 999 would spill into the
            // digits of the part before it.
            for (int i = 0, l = version_parts.length; i < Math.max(3, l); i++) {
                String value = i < l ? version_parts[i] : null;
                version = (version * 1000) + (value != null ? Integer.parseInt(value) : 0);
            }
            version_parts = null;
        } catch (Exception e) {
            version = DATABASE_VERSION_INVALID;
            Log.e("MP", "Error getDBVersion: " + e.toString());
        }
        return version;
    }

    /**
     * Reads to the end of the stream and closes it. The int total wraps for data past about 2 GB.
     */
    private static int getFileCount(InputStream file) throws IOException {
        int byteCount = 0;
        int readLength;

        // 128KB
        byte[] buf = new byte[128 * 1024];

        //loop to read the data from the file in chunks
        while ((readLength = file.read(buf)) != -1) {
            byteCount += readLength;
        }
        file.close();
        return byteCount;
    }

    /**
     * A second entry point: it verifies the file, replaces it through copyDatabase when any check
     * fails, then reopens it and throws if the version is still not 1038000. It leaves pathDB, the
     * initialized flag and older versioned files untouched.
     */
    public static void initializeDatabase(Context context) throws IOException {
        if (context == null) {
            return;
        }
        String pathDB_1 = context.getDatabasePath(DATABASE_NAME).getAbsolutePath();

        ERROR_CODE DBStatus = shouldCopyDb(pathDB_1);
        Log.d(TAG, "DB Status: " + DBStatus.toString());
        if (DBStatus != ERROR_CODE.OK) {
            long startTime = SystemClock.elapsedRealtime();
            copyDatabase(pathDB_1, context);
            long estimatedTime = SystemClock.elapsedRealtime() - startTime;
            Log.d("MP", "Time of copy: " + estimatedTime);
        }

        SQLiteDatabase localDB = SQLiteDatabase.openDatabase(pathDB_1, null, SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING);
        Log.d("MP", "Open DB_2");

        int version = getDbVersion(localDB);
        // Error is not an Exception, so catch (Exception) handlers do not absorb it.
        if (version == DATABASE_VERSION_INVALID || version != 1038000) {
            String msg = "dbVersion(" + version + ") == DATABASE_VERSION(1038000) ? ";
            Log.e(TAG, msg);
            throw new Error("Wrong database in use. Did you forget to update DATABASE_VERSION? " + msg);
        }
        Log.d(TAG, "dbVersion(" + version + ")");
        localDB.close();
        Log.d("MP", "Close DB_2");
    }

    /**
     * Reading under lock makes a value written by setIsInitialized on another thread visible here.
     */
    public static boolean isInitialized() {
        synchronized (lock) {
            return isInitialized;
        }
    }

    /**
     * Each column is read with getString, so numbers travel as text; on insert, SQLite column
     * affinity turns them back into numbers for numeric columns. A null cursor gives an empty
     * list, and the cursor is closed once read.
     */
    private static ArrayList<ContentValues> loadDataFromCursor(final Cursor table) {
        ArrayList<ContentValues> result = new ArrayList<>();
        if (table != null) {
            for (table.moveToFirst(); !table.isAfterLast(); table.moveToNext()) {
                ContentValues row = new ContentValues();
                for (int i = 0; i < table.getColumnCount(); i++) {
                    row.put(table.getColumnName(i), table.getString(i));
                }
                result.add(row);
            }
            table.close();
        }
        return result;
    }

    /**
     * Each of the six user tables has its own try, so a table missing from an older schema is just
     * left out of the map. A missing file gives an empty map, and an open failure is rethrown so
     * callers can tell it from an empty result.
     */
    private static HashMap<String, ArrayList<ContentValues>> loadMigrationCursors(String dbPath) {
        HashMap<String, ArrayList<ContentValues>> cursors = new HashMap<>();
        File localDBFile = new File(dbPath);
        if (localDBFile.exists()) {
            try {
                SQLiteDatabase localDB = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING);
                Log.d("MP", "Open DB_3");

                try {
                    Cursor table = localDB.query(TABLE_USER_SELECTED_ENTITIES,
                            new String[]{"*"}, null, null, null, null, null);
                    cursors.put(TABLE_USER_SELECTED_ENTITIES, loadDataFromCursor(table));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Cursor table = localDB.query(TABLE_TOPS,
                            new String[]{"*"}, null, null, null, null, null);
                    cursors.put(TABLE_TOPS, loadDataFromCursor(table));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Cursor table = localDB.query(TABLE_PODCASTS,
                            new String[]{"*"}, null, null, null, null, null);
                    cursors.put(TABLE_PODCASTS, loadDataFromCursor(table));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Cursor table = localDB.query(TABLE_PROGRESS,
                            new String[]{"*"}, null, null, null, null, null);
                    cursors.put(TABLE_PROGRESS, loadDataFromCursor(table));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Cursor table = localDB.query(TABLE_CUSTOM_RADIOS,
                            new String[]{"*"}, null, null, null, null, null);
                    cursors.put(TABLE_CUSTOM_RADIOS, loadDataFromCursor(table));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Cursor table = localDB.query(TABLE_REMINDERS,
                            new String[]{"*"}, null, null, null, null, null);
                    cursors.put(TABLE_REMINDERS, loadDataFromCursor(table));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                localDB.close();
                Log.d("MP", "Close DB_3");
            } catch (Exception e) {
                Log.d(TAG, "Exception loadMigrationCursors");
                e.printStackTrace();
                // The try body throws only unchecked exceptions, so the rethrow needs no throws
                // clause.
                throw e;
            }
        }
        return cursors;
    }

    /**
     * replace() is INSERT OR REPLACE, so a migrated row overwrites a bundled row that has the same
     * key. A row that fails is skipped silently. A null or empty map does nothing. False when the
     * database cannot be written.
     */
    private static boolean saveMigrationCursors(String dbPath, HashMap<String, ArrayList<ContentValues>> cursors) {
        try {
            if (cursors != null && !cursors.isEmpty()) {

                SQLiteDatabase localDB = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING);
                Log.d("MP", "Open DB_4");

                // Tables are written in HashMap order, which is not specified.
                for (String tableName : cursors.keySet()) {
                    ArrayList<ContentValues> table = cursors.get(tableName);
                    for (ContentValues row : table) {
                        try {
                            // A row that the target table rejects, for example one with a column
                            // that table lacks, is dropped, and the remaining rows are still
                            // written.
                            localDB.replace(tableName, null, row);
                            Log.d(TAG, "saving table: " + tableName);
                        } catch (Exception e) {
                        }
                    }
                }

                localDB.close();
                Log.d("MP", "Close DB_4");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * InitializeDB sets this to false after a failed copy, so the next call retries.
     */
    public static void setIsInitialized(boolean value) {
        synchronized (lock) {
            isInitialized = value;
        }
    }

    /**
     * The same checks as VerifyDB but on a given path, used by initializeDatabase and
     * copyDatabase. A missing file returns DB_MISSING without opening anything.
     */
    private static ERROR_CODE shouldCopyDb(String pathToDB) {
        if (!ExistDB(pathToDB)) {
            return ERROR_CODE.DB_MISSING;
        }

        ERROR_CODE hasFailed = ERROR_CODE.OK;
        SQLiteDatabase localDB = null;
        try {
            localDB = SQLiteDatabase.openDatabase(pathToDB, null, SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING);
            Log.d("MP", "Open DB_1");

            int version = getDbVersion(localDB);
            if (hasFailed == ERROR_CODE.OK && version != 1038000) {
                Log.d(TAG, "Wrong dbVersion(" + version + ") != DATABASE_VERSION(1038000) ? ");
                hasFailed = ERROR_CODE.WRONG_SCHEMA;
            }

            if (hasFailed == ERROR_CODE.OK && IsTableBroke(localDB, "radio")) {
                hasFailed = ERROR_CODE.TABLE_RADIO_MISSING;
            }

            if (hasFailed == ERROR_CODE.OK && IsTableBroke(localDB, "radios_cities")) {
                hasFailed = ERROR_CODE.TABLE_RADIO_CITY_MISSING;
            }

            if (hasFailed == ERROR_CODE.OK && IsTableBroke(localDB, "radios_genres")) {
                hasFailed = ERROR_CODE.TABLE_RADIO_GENRES_MISSING;
            }

            if (hasFailed == ERROR_CODE.OK && IsTableBroke(localDB, "country")) {
                hasFailed = ERROR_CODE.TABLE_COUNTRY_MISSING;
            }

            if (hasFailed == ERROR_CODE.OK && IsTableBroke(localDB, "city")) {
                hasFailed = ERROR_CODE.TABLE_CITY_MISSING;
            }

            if (hasFailed == ERROR_CODE.OK && IsTableBroke(localDB, "state")) {
                hasFailed = ERROR_CODE.TABLE_STATE_MISSING;
            }

            if (hasFailed == ERROR_CODE.OK && IsTableBroke(localDB, "settings")) {
                hasFailed = ERROR_CODE.TABLE_SETTINGS_MISSING;
            }

            if (hasFailed == ERROR_CODE.OK && IsGeolocationValid(localDB) == false) {
                hasFailed = ERROR_CODE.GEOLOCATION_ERROR;
            }

        } catch (Exception e) {
            Log.d(TAG, "Exception on shouldCopyDB");
            e.printStackTrace();
            hasFailed = ERROR_CODE.OTHER;
        } finally {
            try {
                if (localDB != null) {
                    localDB.close();
                    Log.d("MP", "Close DB_1");
                }

            } catch (Exception e) {
                e.printStackTrace();
                hasFailed = ERROR_CODE.OTHER;
            }

        }

        return hasFailed;
    }

    /**
     * Apart from OK and DB_MISSING, each value names the first check that failed, and OTHER covers
     * exceptions thrown while opening, querying or closing.
     */
    public enum ERROR_CODE {
        OK, DB_MISSING, WRONG_SCHEMA, TABLE_RADIO_MISSING, TABLE_RADIO_CITY_MISSING,
        TABLE_RADIO_GENRES_MISSING, TABLE_COUNTRY_MISSING, TABLE_CITY_MISSING,
        TABLE_STATE_MISSING, TABLE_SETTINGS_MISSING, GEOLOCATION_ERROR, OTHER
    }
}
