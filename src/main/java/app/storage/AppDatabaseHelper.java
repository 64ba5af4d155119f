/*
 * Defines the app's SQLite schema. When SQLiteOpenHelper creates a new database file, onCreate
 * passes a series of CREATE TABLE and CREATE INDEX statements, one at a time, to s on a v_2 built
 * around the new handle. The schema version is fixed in the constructor, and onCreate and onOpen
 * are final, so subclasses cannot change table creation or open handling. Because onUpgrade is not
 * implemented here, each concrete subclass must supply it. The tables cover logged events,
 * catalogue data such as radios, streams and places, user content and key-value settings.
 */
package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.appcompat.app.v_2;

/**
 * Callers choose only the context and database name. The version and cursor factory are fixed
 * here.
 */
public abstract class AppDatabaseHelper extends SQLiteOpenHelper {

    public AppDatabaseHelper(Context context, String name) {
        // Passing null selects the default cursor factory. SQLiteOpenHelper compares 1043000 with
        // the version stored in the file. A file with no version triggers onCreate, a lower stored
        // version triggers the subclass's onUpgrade, and a higher one triggers onDowngrade, which
        // throws by default. Raising this number is therefore what makes existing installs
        // migrate.
        super(context, name, null, 1043000);
    }

    /**
     * SQLiteOpenHelper runs this inside a transaction. If any statement throws, creation is rolled
     * back, no version is recorded, and the next open tries again from scratch.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Each statement below goes through this single object, built from the handle the helper
        // passes in.
        v_2 wrapper = new v_2(db, 20);
        // IF NOT EXISTS makes each statement a no-op when its table is already present, so running
        // the whole list twice does not fail. Event tables like this one use AUTOINCREMENT, so
        // SQLite never reuses an id, even after rows are deleted, and tracks the highest value in
        // its internal sqlite_sequence table.
        wrapper.s("CREATE TABLE IF NOT EXISTS \"app_playback_events\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"RADIO\" INTEGER NOT NULL ,\"START_DATE\" TEXT,\"PLAY_DATE\" TEXT,\"END_DATE\" TEXT,\"SUCCESS\" INTEGER NOT NULL ,\"STREAM\" INTEGER NOT NULL ,\"STREAM_URL\" TEXT,\"METADATA\" INTEGER NOT NULL ,\"ERROR_DOMAIN\" TEXT,\"ERROR_CODE\" INTEGER NOT NULL ,\"ERROR_DESCRIPTION\" TEXT,\"SOURCE\" TEXT);");
        wrapper.s("CREATE TABLE IF NOT EXISTS \"app_podcasts_events\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"PODCAST\" INTEGER NOT NULL ,\"EPISODE\" INTEGER NOT NULL ,\"START_DATE\" TEXT,\"PLAY_DATE\" TEXT,\"TIME_PLAYED\" TEXT,\"SUCCESS\" INTEGER NOT NULL );");
        wrapper.s("CREATE TABLE IF NOT EXISTS \"app_search_events\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"SEARCH_TERM\" TEXT,\"ORIGIN_OF_SEARCH\" TEXT,\"COUNTRY_CODE\" TEXT,\"DATE\" TEXT);");
        wrapper.s("CREATE TABLE IF NOT EXISTS \"app_song_events\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"RADIO\" INTEGER NOT NULL ,\"SONG\" INTEGER NOT NULL ,\"METADATA\" TEXT,\"START_DATE\" TEXT,\"END_DATE\" TEXT,\"WAS_ZAPPING\" INTEGER NOT NULL ,\"INCREASED_VOLUME\" INTEGER NOT NULL );");
        wrapper.s("CREATE TABLE IF NOT EXISTS \"app_usage_events\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"SESSION_ID\" TEXT NOT NULL ,\"DATE\" TEXT NOT NULL ,\"STARTUP\" INTEGER NOT NULL );");
        // Catalogue tables such as this one declare id as INTEGER PRIMARY KEY without
        // AUTOINCREMENT. The column is an alias for the rowid, so ids supplied on insert are
        // stored as given.
        wrapper.s("CREATE TABLE IF NOT EXISTS \"city\" (\"id\" INTEGER PRIMARY KEY NOT NULL ,\"NAME\" TEXT NOT NULL ,\"LATITUDE\" REAL NOT NULL ,\"LONGITUDE\" REAL NOT NULL ,\"state\" INTEGER NOT NULL ,\"country\" INTEGER NOT NULL );");
        wrapper.s("CREATE TABLE IF NOT EXISTS \"counter\" (\"id\" INTEGER PRIMARY KEY NOT NULL ,\"COUNT\" INTEGER NOT NULL );");
        wrapper.s("CREATE TABLE IF NOT EXISTS \"country\" (\"id\" INTEGER PRIMARY KEY NOT NULL ,\"NAME\" TEXT NOT NULL ,\"FLAG_URL\" TEXT NOT NULL ,\"CODE\" TEXT NOT NULL ,\"APP_GROUP_ID\" INTEGER NOT NULL ,\"USE_STATES\" INTEGER NOT NULL ,\"SHOW_IN_LIST\" INTEGER NOT NULL );");
        wrapper.s("CREATE TABLE IF NOT EXISTS \"custom_radios\" (\"id\" INTEGER PRIMARY KEY NOT NULL ,\"NAME\" TEXT NOT NULL ,\"URL\" TEXT NOT NULL ,\"TIMESTAMP\" INTEGER NOT NULL );");
        wrapper.s("CREATE TABLE IF NOT EXISTS \"event\" (\"id\" INTEGER PRIMARY KEY NOT NULL ,\"TITLE\" TEXT NOT NULL ,\"START_DATE\" INTEGER NOT NULL );");
        wrapper.s("CREATE TABLE IF NOT EXISTS \"genre\" (\"id\" INTEGER PRIMARY KEY NOT NULL ,\"NAME\" TEXT NOT NULL );");
        wrapper.s("CREATE TABLE IF NOT EXISTS \"last_opened_urls\" (\"id\" INTEGER PRIMARY KEY NOT NULL ,\"STREAM\" INTEGER NOT NULL ,\"STREAM_URL\" TEXT);");
        // No primary key is declared here. Rows are told apart only by SQLite's hidden rowid, and
        // identical rows can be stored more than once. The same holds for radio_list_detail,
        // radios_cities and radios_genres below.
        wrapper.s("CREATE TABLE IF NOT EXISTS \"operations\" (\"OBJECT_ID\" INTEGER NOT NULL ,\"OPERATION_TYPE\" INTEGER NOT NULL ,\"OBJECT_TYPE\" INTEGER NOT NULL ,\"ELEMENT\" TEXT,\"TIMESTAMP\" INTEGER NOT NULL ,\"N_ORD\" INTEGER NOT NULL );");
        wrapper.s("CREATE TABLE IF NOT EXISTS \"playlist\" (\"id\" INTEGER PRIMARY KEY NOT NULL ,\"TYPE\" INTEGER NOT NULL ,\"NAME\" TEXT NOT NULL ,\"IMAGE_URL\" TEXT NOT NULL );");
        wrapper.s("CREATE TABLE IF NOT EXISTS \"podcast_episode\" (\"id\" INTEGER PRIMARY KEY NOT NULL ,\"RANK\" INTEGER NOT NULL ,\"TITLE\" TEXT,\"PUBLISH_DATE\" TEXT,\"CURRENT_TIME\" INTEGER NOT NULL ,\"TOTAL_TIME\" INTEGER NOT NULL ,\"IMAGE_ID\" INTEGER NOT NULL ,\"FILENAME\" TEXT);");
        wrapper.s("CREATE TABLE IF NOT EXISTS \"podcasts\" (\"id\" INTEGER PRIMARY KEY NOT NULL ,\"NAME\" TEXT,\"DESCRIPTION\" TEXT,\"ARTIST\" TEXT,\"STREAM_URL\" TEXT,\"IMAGE_URL\" TEXT,\"COUNTRY_CODE\" TEXT);");
        wrapper.s("CREATE TABLE IF NOT EXISTS \"progress\" (\"id\" INTEGER PRIMARY KEY NOT NULL ,\"TYPE\" INTEGER NOT NULL ,\"CURRENT_TIME\" INTEGER NOT NULL ,\"TOTAL_TIME\" INTEGER NOT NULL );");
        // SQLite has no boolean type, so flags such as HIDDEN and USE_EXTERNAL_PLAYER are INTEGER
        // NOT NULL columns, and every insert must supply an integer for each of them.
        wrapper.s("CREATE TABLE IF NOT EXISTS \"radio\" (\"id\" INTEGER PRIMARY KEY NOT NULL ,\"ORD\" INTEGER NOT NULL ,\"COUNTRY\" INTEGER NOT NULL ,\"NAME\" TEXT NOT NULL ,\"IMAGE_URL\" TEXT NOT NULL ,\"HIDDEN\" INTEGER NOT NULL ,\"HAS_METADATA\" INTEGER NOT NULL ,\"IGNORE_METADATA\" INTEGER NOT NULL ,\"UNIVERSAL_RADIO\" INTEGER NOT NULL ,\"GEOLOCATION_CODES\" TEXT NOT NULL ,\"PLAYER_WEBPAGE\" TEXT NOT NULL ,\"USE_EXTERNAL_PLAYER\" INTEGER NOT NULL ,\"STATUS\" TEXT NOT NULL );");
        wrapper.s("CREATE TABLE IF NOT EXISTS \"radio_list\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"APP_GROUP_ID\" INTEGER NOT NULL ,\"NAME\" TEXT NOT NULL ,\"RANK\" INTEGER NOT NULL );");
        wrapper.s("CREATE TABLE IF NOT EXISTS \"radio_list_detail\" (\"RADIO_LIST\" INTEGER NOT NULL ,\"RADIO\" INTEGER NOT NULL ,\"RANK\" INTEGER NOT NULL );");
        wrapper.s("CREATE TABLE IF NOT EXISTS \"radios_cities\" (\"RADIO\" INTEGER NOT NULL ,\"CITY\" INTEGER NOT NULL ,\"FREQUENCY\" TEXT NOT NULL );");
        wrapper.s("CREATE TABLE IF NOT EXISTS \"radios_genres\" (\"RADIO\" INTEGER NOT NULL ,\"GENRE\" INTEGER NOT NULL );");
        wrapper.s("CREATE TABLE IF NOT EXISTS \"records\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"NAME\" TEXT,\"FILE_NAME\" TEXT,\"IMAGE_URL\" TEXT,\"RECORD_DATE\" TEXT,\"TOP_ID\" INTEGER NOT NULL );");
        wrapper.s("CREATE TABLE IF NOT EXISTS \"reminder\" (\"id\" INTEGER PRIMARY KEY NOT NULL ,\"TITLE\" TEXT NOT NULL ,\"SUBTITLE\" TEXT,\"START_TIME\" INTEGER NOT NULL ,\"END_TIME\" INTEGER NOT NULL ,\"WEEKDAY\" TEXT NOT NULL ,\"TIME_ZONE\" TEXT NOT NULL ,\"RADIO_ID\" INTEGER NOT NULL ,\"DATE\" TEXT);");
        // Rows are keyed by the text KEY column. A second insert with the same key fails the
        // primary-key constraint unless the insert uses a conflict clause such as REPLACE.
        wrapper.s("CREATE TABLE IF NOT EXISTS \"settings\" (\"KEY\" TEXT PRIMARY KEY NOT NULL ,\"VALUE\" TEXT NOT NULL );");
        // Ids pointing at other tables, such as COUNTRY here, are plain INTEGER columns. No
        // FOREIGN KEY clause is declared anywhere, so SQLite does not check that the referenced
        // rows exist.
        wrapper.s("CREATE TABLE IF NOT EXISTS \"state\" (\"id\" INTEGER PRIMARY KEY NOT NULL ,\"NAME\" TEXT NOT NULL ,\"COUNTRY\" INTEGER NOT NULL );");
        // RANK here and in radio_list and radio_list_detail is just a stored integer. The schema
        // enforces neither uniqueness nor order, so any ordering must come from the queries that
        // read it.
        wrapper.s("CREATE TABLE IF NOT EXISTS \"stream\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,\"RADIO\" INTEGER NOT NULL ,\"QUALITY\" INTEGER NOT NULL ,\"URL\" TEXT NOT NULL ,\"RANK\" INTEGER NOT NULL );");
        wrapper.s("CREATE TABLE IF NOT EXISTS \"subscribed_calendars\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"TEAMID\" INTEGER NOT NULL ,\"RADIOID\" INTEGER NOT NULL ,\"TEAM_NAME\" TEXT NOT NULL ,\"SUBSCRIBE_URL\" TEXT NOT NULL ,\"COUNTRY_ID\" INTEGER NOT NULL ,\"LAST_REMINDER_TIMESTAMP\" INTEGER NOT NULL );");
        wrapper.s("CREATE TABLE IF NOT EXISTS \"tops\" (\"id\" INTEGER PRIMARY KEY NOT NULL ,\"NAME\" TEXT,\"ARTIST\" TEXT,\"SPOTIFY_ID\" TEXT,\"STREAM_URL\" TEXT,\"ITUNES_URL\" TEXT,\"IMAGE_URL\" TEXT,\"COUNTRY_CODE\" TEXT);");
        wrapper.s("CREATE TABLE IF NOT EXISTS \"user_selected_entities\" (\"id\" INTEGER PRIMARY KEY NOT NULL ,\"TYPE\" INTEGER NOT NULL ,\"SUBTYPE\" INTEGER NOT NULL ,\"TIMESTAMP\" INTEGER NOT NULL ,\"N_ORD\" INTEGER NOT NULL );");
        // Indexes must come after the table they cover, because CREATE INDEX on a missing table
        // fails. These two let lookups that filter on TYPE or SUBTYPE avoid a full table scan.
        wrapper.s("CREATE INDEX IF NOT EXISTS IDX_user_selected_entities_TYPE ON \"user_selected_entities\" (\"TYPE\" ASC);");
        // SQLite keeps each index in step with the table, so both add a small cost to every
        // insert, update and delete on user_selected_entities.
        wrapper.s("CREATE INDEX IF NOT EXISTS IDX_user_selected_entities_SUBTYPE ON \"user_selected_entities\" (\"SUBTYPE\" ASC);");
    }

    // Nothing to do when the database is opened.
    @Override
    public final void onOpen(SQLiteDatabase db) {
    }
}
