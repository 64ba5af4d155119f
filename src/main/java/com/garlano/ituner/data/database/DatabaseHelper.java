/*
 * Keeps the on-device SQLite file in step with a prebuilt database shipped in assets.
 * initializeDatabase checks the version stored in the settings table and whether a radio table
 * exists, and when needed runs copyDatabase. copyDatabase reads the rows of four user tables from
 * the old file into mContentValues, replaces the file with the asset, and inserts those rows back.
 * Afterwards the stored version must equal DATABASE_VERSION, or an Error is thrown. onCreate and
 * onUpgrade do nothing, so the schema comes from the asset, not from OrmLite.
 */
package com.garlano.ituner.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.garlano.itunerlib.R;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = DatabaseHelper.class.getSimpleName();
    public static final String DATABASE_NAME = "ituner.sqlite";
    /**
     * Must match the settings value in the bundled asset with its dots removed: a stored "1.7.4"
     * reads as 174.
     */
    public static final int DATABASE_VERSION = 174;
    public static final int DATABASE_VERSION_INVALID = -1;

    private static final String TABLE_RECORDS = "records";
    private static final String TABLE_USER_SELECTED_ENTITIES = "user_selected_entities";
    private static final String TABLE_TOPS = "tops";
    private static final String TABLE_PODCASTS = "podcasts";

    /**
     * Maps a table name to the rows captured from the old file; filled by loadDataFromCursor and
     * replayed by saveMigrationCursors. It is never cleared, so rows build up across copies made
     * by the same helper.
     */
    private HashMap<String, ArrayList<ContentValues>> mContentValues;

    private Context mContext;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
        mContext = context;
    }

    private boolean shouldCopyDb(SQLiteDatabase db) {
        // An unreadable version returns -1, which is below DATABASE_VERSION, so a new empty file
        // always gets the copy.
        if (getDbVersion(db) < DATABASE_VERSION) {
            return true;
        }

        // A current version alone is not enough; the file is replaced if it has no radio table.
        Cursor c = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'radio'", null);
        if (c != null) {
            int count = c.getCount();
            c.close();
            if (count == 0) {
                return true;
            }
        }
        return false;
    }

    public void initializeDatabase() {
        // Opens or creates the file through the helper; since onCreate does nothing, a first run
        // gives an empty file with no settings table, which leads to a copy.
        SQLiteDatabase oldDb = getReadableDatabase();
        try  {
            Log.e(TAG, "file exists");
            boolean shouldCopy = shouldCopyDb(oldDb);
            if (shouldCopy) {
                // The handle is closed before the file is replaced; its path is still used
                // afterwards.
                oldDb.close();
                InputStream newDbInputStream = mContext.getAssets().open(DATABASE_NAME);
                copyDatabase(newDbInputStream, oldDb.getPath());
                Log.e(TAG, "adding new version");
            }
        } catch (IOException e) {
            // A failed copy, such as a missing asset, is only logged; the version check below then
            // decides whether to stop.
            Log.e(TAG, "error: " + e.getMessage());
        }

        // A fresh read-only handle is opened directly on the path so the check sees the file as it
        // is now.
        SQLiteDatabase newDb = SQLiteDatabase.openDatabase(oldDb.getPath(), null, SQLiteDatabase.OPEN_READONLY);

        int newDbVersion = getDbVersion(newDb);
        newDb.close();
        if (newDbVersion == DATABASE_VERSION_INVALID || newDbVersion != DATABASE_VERSION) {
            // Error is unchecked, so any mismatch, including -1, stops the caller.
            throw new Error("Wrong database in use. Did you forget to update DATABASE_VERSION?");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {

    }

    public void copyDatabase(InputStream inputStream, String currentDbPath) throws IOException {
        // Must run before the old file is deleted, or the user rows would be lost.
        loadMigrationCursors(currentDbPath);

        File currentDb = new File(currentDbPath);
        if (currentDb.exists()) {
            Log.e(TAG, currentDbPath + " deleted");
            currentDb.delete();
        }

        OutputStream output = new FileOutputStream(currentDbPath);

        byte[] buffer = new byte[1024];
        int length;
        // Copies in 1024-byte chunks until read returns no more bytes.
        while ((length = inputStream.read(buffer)) > 0) {
            output.write(buffer, 0, length);
        }

        output.close();
        inputStream.close();

        // Runs only after the new file is fully written and closed, so the rows go into the asset
        // schema.
        saveMigrationCursors(currentDbPath);
    }

    private void loadMigrationCursors(String oldDbPath) {
        if (mContentValues == null) {
            mContentValues = new HashMap<>();
        }

        // Each table is read on its own, so a missing table does not stop the tables after it.
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(oldDbPath, null, SQLiteDatabase.OPEN_READONLY);
            loadMigrationTable(db, TABLE_USER_SELECTED_ENTITIES);
            loadMigrationTable(db, TABLE_TOPS);
            loadMigrationTable(db, TABLE_PODCASTS);
            loadMigrationTable(db, TABLE_RECORDS);
            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    private void loadMigrationTable(SQLiteDatabase db, String table) {
        Cursor cursor = null;
        try {
            // Reads every column, so the rows carry the old column names into the new file.
            cursor = db.query(table, new String[] {"*"}, null, null, null, null, null);
            loadDataFromCursor(cursor, table);
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void saveMigrationCursors(String newDbPath) {
        try {

            SQLiteDatabase newDb = SQLiteDatabase.openDatabase(newDbPath, null, SQLiteDatabase.OPEN_READWRITE);

            if (mContentValues != null) {
                for (String table : mContentValues.keySet()) {
                    for (ContentValues values : mContentValues.get(table)) {
                        // Old rows are inserted column for column; SQLiteDatabase.insert returns
                        // -1 instead of throwing when a row is refused, so such rows are dropped
                        // silently.
                        newDb.insert(table, null, values);
                        Log.e(getClass().getName(), "table: " + table);
                    }
                }
            }
            newDb.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Precondition: mContentValues is set, which loadMigrationCursors does first. Every column is
     * read as a string and stored under its column name.
     */
    public void loadDataFromCursor(Cursor cursor, String table) {
        if (cursor != null) {
            // On an empty cursor moveToFirst leaves it after the last row, so the loop does not
            // run and the table gets no list.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ContentValues values = new ContentValues();

                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String key = cursor.getColumnName(i);
                    String value = cursor.getString(i);
                    values.put(key,value);
                }
                cursor.moveToNext();

                // Creates the list on the first row of a table and adds each later row to it.
                ArrayList<ContentValues> tableValuesList = mContentValues.get(table);
                if (tableValuesList == null) {
                    tableValuesList = new ArrayList<>();
                }
                tableValuesList.add(values);
                mContentValues.put(table, tableValuesList);
            }
        }
    }

    private int getDbVersion(SQLiteDatabase db) {
        int result = DATABASE_VERSION_INVALID;

        try {
            // LIKE without wildcards matches the key as a case-insensitive equality; only the
            // first matching row is used.
            Cursor cursor = db.rawQuery("SELECT value FROM settings WHERE key LIKE 'setting_key.database_version'",
                    new String[]{});

            if (cursor != null) {
                try {
                    cursor.moveToFirst();

                    // Dots are stripped before parsing, so "1.7.4" becomes 174; no row, no
                    // settings table or a non-numeric value throws and leaves -1.
                    String resultStr = cursor.getString(0).replace(".","");
                    result = Integer.parseInt(resultStr);
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // version not readable: keep DATABASE_VERSION_INVALID
        }

        return result;
    }

    /**
     * Version changes are handled by the asset copy in initializeDatabase, not here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }
}
