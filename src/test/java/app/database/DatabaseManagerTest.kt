/*
 * Tests how DatabaseManager sets up the app's versioned SQLite file at start: each test prepares
 * files in the app's database directory by hand, calls initialize, then checks verifyDatabase and
 * the rows left behind. verifyDatabase answers 1 once the current file, ituner_1043000.sqlite,
 * checks out, and 3 for a stored file whose settings record version '1.42.0'. DatabaseManager
 * keeps its path and initialized flag between calls, and the tests set them through dbPath and
 * setInitialized to make it look at a file again.
 */
package app.database

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The bundled database is copied into place, a stale copy is replaced, and the user's own tables
 * of an older database file are carried over.
 */
@RunWith(RobolectricTestRunner::class)
class DatabaseManagerTest {
    private val context = RuntimeEnvironment.getApplication()


    /**
     * Opens or creates the named file in the app's database directory, making that directory first
     * when it is missing.
     */
    private fun open(name: String) =
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name).apply { parentFile!!.mkdirs() }, null)

    @Test
    fun favouritesOfAnOlderDatabaseAreCarriedOver() {
        open("ituner_1042000.sqlite").use { old ->
            old.execSQL("CREATE TABLE user_selected_entities (id INTEGER PRIMARY KEY, TYPE INTEGER, SUBTYPE INTEGER, TIMESTAMP INTEGER, N_ORD INTEGER)")
            old.insert("user_selected_entities", null, ContentValues().apply {
                put("id", 77); put("TYPE", 0); put("SUBTYPE", 0); put("TIMESTAMP", 5); put("N_ORD", 1)
            })
        }

        DatabaseManager.initialize(context)

        assertEquals(1, DatabaseManager.verifyDatabase())
        open("ituner_1043000.sqlite").use { db ->
            db.rawQuery("SELECT id FROM user_selected_entities", null).use { c ->
                assertEquals(1, c.count)
                c.moveToFirst()
                assertEquals(77L, c.getLong(0))
            }
        }
        // The older file is gone once its user rows have been carried into the current one.
        assertFalse(context.getDatabasePath("ituner_1042000.sqlite").exists())
    }

    @Test
    fun aStoredDatabaseOfAnotherVersionIsReplaced() {
        open("ituner_1043000.sqlite").use { db ->
            db.execSQL("CREATE TABLE settings (KEY TEXT PRIMARY KEY, VALUE TEXT)")
            db.execSQL("INSERT INTO settings VALUES ('setting_key.database_version', '1.42.0')")
        }
        // Setting dbPath directly, with no initialize, makes verifyDatabase inspect this hand-made
        // file.
        DatabaseManager.dbPath = context.getDatabasePath("ituner_1043000.sqlite").absolutePath
        assertEquals(3, DatabaseManager.verifyDatabase())

        DatabaseManager.initialize(context)

        open("ituner_1043000.sqlite").use { assertEquals(1043000, DatabaseManager.getDatabaseVersion(it)) }
        assertEquals(1, DatabaseManager.verifyDatabase())
    }

    @Test
    fun favouritesOfAStoredDatabaseThatFailsVerificationAreKept() {
        DatabaseManager.initialize(context)
        open("ituner_1043000.sqlite").use { db ->
            db.execSQL("INSERT INTO user_selected_entities VALUES (77, 0, 0, 5, 1)")
            db.execSQL("DELETE FROM state")
        }
        // Clearing the flag makes the next initialize check the file again; the emptied state
        // table makes that check fail, yet row 77 survives the replacement.
        DatabaseManager.setInitialized(false)

        DatabaseManager.initialize(context)

        assertEquals(1, DatabaseManager.verifyDatabase())
        open("ituner_1043000.sqlite").use { db ->
            db.rawQuery("SELECT id FROM user_selected_entities", null).use { assertEquals(1, it.count) }
        }
    }
}
