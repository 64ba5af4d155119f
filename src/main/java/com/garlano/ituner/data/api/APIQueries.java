/*
 * Holds SQL statements whose values are bound through "?" placeholders. The upserts use SQLite's
 * INSERT OR REPLACE, which deletes any row conflicting on a unique key before inserting the new
 * one. The deletes clear one radio's rows from each table.
 */
package com.garlano.ituner.data.api;

public class APIQueries {

    public static final String QUERY_UPDATE_CITIES =
            "INSERT OR REPLACE INTO city(id, name, state, country) VALUES(?, ?, ?, ?)";
    /**
     * Eight placeholders bind in the listed column order, from id to hidden.
     */
    public static final String QUERY_UPDATE_RADIOS =
            "INSERT OR REPLACE INTO radio (id, name, ord, country, image_url, search_terms, has_metadata, hidden) " +
                    "VALUES (?,?,?,?,?,?,?,?)";
    public static final String QUERY_UPDATE_RADIOS_CITIES =
            "INSERT OR REPLACE INTO radios_cities(radio, city, frequency) VALUES(?, ?, ?)";
    public static final String QUERY_UPDATE_RADIOS_GENRES =
            "INSERT OR REPLACE INTO radios_genres(radio, genre) VALUES(?, ?)";
    public static final String QUERY_UPDATE_STREAM =
            "INSERT OR REPLACE INTO stream(id, radio, quality, url, rank) VALUES(?, ?, ?, ?, ?)";
    public static final String QUERY_UPDATE_COUNTRIES =
            "INSERT OR REPLACE INTO country(id, name, code, enabled) VALUES(?, ?, ?, ?)";
    public static final String QUERY_UPDATE_GENRES =
            "INSERT OR REPLACE INTO genre(id, name) VALUES(?, ?)";
    /**
     * The binding order is hidden, then ord, then id, which is not the order of the table columns.
     */
    public static final String QUERY_UPDATE_GLOBAL_OP =
            "UPDATE radio SET hidden=(?),ord=(?) WHERE id=(?)";

    /**
     * "IN (?)" has a single placeholder, so it matches exactly one bound radio id, the same as an
     * equality test.
     */
    public static final String QUERY_DELETE_RADIOS_CITIES =
            "DELETE FROM radios_cities WHERE radio IN (?)";
    public static final String QUERY_DELETE_STREAMS =
            "DELETE FROM stream WHERE radio IN (?)";
    public static final String QUERY_DELETE_RADIOS_GENRES =
            "DELETE FROM radios_genres WHERE radio IN (?)";
    public static final String QUERY_DELETE_RADIOS =
            "DELETE FROM radio WHERE id=(?)";
    /**
     * type=0 is fixed in the statement, so only rows of that type are removed for the given id.
     */
    public static final String QUERY_DELETE_USER_RADIOS =
            "DELETE FROM user_selected_entities WHERE type=0 AND id=(?)";

} // APIQueries
