package app.repository

import com.garlano.mytunerlib.data.repository.LocalRepository
import android.text.TextUtils
import android.util.Log
import app.api.ApiServices
import com.garlano.mytunerlib.MyTunerApp
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import java.util.Locale

/**
 * localTimestamp is the version already applied locally and decides whether deltas is used; locale
 * is persisted only when deltas is a full update.
 */
class RadioUpdateContinuation(
    private val repository: LocalRepository,
    private val deltas: APIResponse.DatabaseDeltas,
    private val localTimestamp: Long,
    private val locale: String,
) {
    fun run(): Any {
        Log.e("API:updateRadios()", "Started radio update...")

        val daoSession = MyTunerApp.getInstance().getDaoSession()
        // A null session or database throws Error, which is not an Exception, and it does so
        // before the try, so neither the catch nor the finally block runs.
        val db = daoSession?.getDatabase()
            ?: throw Error("Something went wrong! The database should not be null at this point!")

        // All SQL strings are passed to db.q up front, outside the try, so a failure in any of
        // them propagates out of run without the finally cleanup.
        val insertRadioStmt = db.q(
            "INSERT OR REPLACE INTO radio (id, name, ord, country, image_url, has_metadata, hidden, ignore_metadata, geolocation_codes) VALUES (?,?,?,?,?,?,?,?,?)"
        )

        val insertStreamStmt = db.q(
            "INSERT OR REPLACE INTO stream(id, radio, quality, url, rank) VALUES(?, ?, ?, ?, ?)"
        )

        val insertRadiosCitiesStmt = db.q(
            "INSERT OR REPLACE INTO radios_cities(radio, city, frequency) VALUES(?, ?, ?)"
        )

        val insertRadiosGenresStmt = db.q(
            "INSERT OR REPLACE INTO radios_genres(radio, genre) VALUES(?, ?)"
        )

        val updateRadiosStmt = db.q(
            "UPDATE radio SET hidden=(?),ord=(?) WHERE id=(?)"
        )

        val insertRadioListStmt = db.q(
            "INSERT OR REPLACE INTO radio_list (id, name, rank) VALUES (?,?,?)"
        )

        val insertRadioListDetailStmt = db.q(
            "INSERT OR REPLACE INTO radio_list_detail (radio_list, radio, rank) VALUES (?,?,?)"
        )

        val insertCityStmt = db.q(
            "INSERT OR REPLACE INTO city (id, name, state, country, latitude, longitude) VALUES (?,?,?,?,?,?)"
        )

        val insertCountryStmt = db.q(
            "INSERT OR REPLACE INTO country (id, name, flag_url, code, use_states, show_in_list) VALUES (?,?,?,?,?,?)"
        )

        val insertGenreStmt = db.q(
            "INSERT OR REPLACE INTO genre (id, name) VALUES (?,?)"
        )

        val insertStateStmt = db.q(
            "INSERT OR REPLACE INTO state (id, name, country) VALUES (?,?,?)"
        )


        try {
            // A zero timestamp is always rejected and an equal one is accepted: with
            // localTimestamp 1000, a delta stamped 1000 is applied, while 999 or 0 is skipped with
            // the "Incorrect timestamp" log.
            if (deltas.mTimestamp != 0L && deltas.mTimestamp >= localTimestamp) {
                val cities = deltas.mCities
                val countries = deltas.mCountries
                val genres = deltas.mGenres
                val globalOps = deltas.mGlobalOps
                val radios = deltas.mRadios
                val states = deltas.mStates
                val radioAppList = deltas.mRadioAppList
                val radioAppListDetail = deltas.mRadioAppListDetails
                // The id lists collected here feed the IN clauses of the DELETE statements below;
                // allRadios holds every radio in the delta, whether enabled or not.
                val disabledRadiosArrayList = ArrayList<Long>()
                val allRadiosArrayList = ArrayList<Long>()
                val disabledCitiesArrayList = ArrayList<Long>()
                val disabledCountriesArrayList = ArrayList<Long>()
                val disabledGenresArrayList = ArrayList<Long>()
                val disabledStatesArrayList = ArrayList<Long>()

                for (city in cities) {
                    if (!city.mEnabled) {
                        disabledCitiesArrayList.add(city.mId)
                    }
                }
                for (country in countries) {
                    if (!country.mEnabled) {
                        disabledCountriesArrayList.add(country.mId)
                    }
                }
                for (genre in genres) {
                    if (!genre.mEnabled) {
                        disabledGenresArrayList.add(genre.mId)
                    }
                }

                for (state in states) {
                    if (!state.mEnabled) {
                        disabledStatesArrayList.add(state.mId)
                    }
                }

                for (radio in radios) {
                    allRadiosArrayList.add(radio.mId)
                    if (!radio.mEnabled) {
                        disabledRadiosArrayList.add(radio.mId)
                    }
                }
                // Ids are joined as comma-separated text, so [3, 7] becomes "3,7" and is spliced
                // directly into the SQL. An empty list gives IN (), which SQLite accepts and which
                // matches no row.
                val disabledRadios = TextUtils.join(",", disabledRadiosArrayList)
                val allRadios = TextUtils.join(",", allRadiosArrayList)
                val disabledCities = TextUtils.join(",", disabledCitiesArrayList)
                val disabledCountries = TextUtils.join(",", disabledCountriesArrayList)
                val disabledGenres = TextUtils.join(",", disabledGenresArrayList)
                val disabledStates = TextUtils.join(",", disabledStatesArrayList)

                Log.e("API:updateRadios()", "Beginning transaction...")
                // Synchronous writes are switched off only on this path, but the finally block
                // sets them back to NORMAL on every path that reaches the try, including skipped
                // updates.
                db.s("PRAGMA synchronous=OFF;")
                db.p()

                // ELIMINAR LO QUE SOBRE O SE HA ELIMINADO
                db.s(String.format(Locale.US, "DELETE FROM radios_cities WHERE radio IN (%s)", allRadios))
                // Cities, genres and streams are removed for every radio in the delta, so an
                // enabled radio ends up with exactly the child rows listed in the delta rather
                // than a merge with older rows.
                db.s(String.format(Locale.US, "DELETE FROM radios_genres WHERE radio IN (%s)", allRadios))
                db.s(String.format(Locale.US, "DELETE FROM stream WHERE radio IN (%s)", allRadios))
                // Only disabled radios lose their radio row and their user selection entries;
                // enabled ones are overwritten by INSERT OR REPLACE further down.
                db.s(String.format(Locale.US, "DELETE FROM radio WHERE id IN (%s)", disabledRadios))
                db.s(String.format(Locale.US, "DELETE FROM user_selected_entities WHERE type=%d AND id IN (%s)", 0, disabledRadios))
                // Both radio list tables are emptied on every applied update, so the delta's list
                // and detail arrays must be complete; an empty array leaves no lists at all.
                db.s("DELETE FROM radio_list")
                db.s("DELETE FROM radio_list_detail")

                // A full delta replaces all of the reference data, while a partial one removes
                // only the ids marked disabled and upserts the rest.
                if (deltas.mIsFull) {
                    db.s("DELETE FROM city")
                    db.s("DELETE FROM country")
                    db.s("DELETE FROM genre")
                    db.s("DELETE FROM state")
                } else {
                    db.s(String.format(Locale.US, "DELETE FROM city WHERE id IN (%s)", disabledCities))
                    db.s(String.format(Locale.US, "DELETE FROM country WHERE id IN (%s)", disabledCountries))
                    db.s(String.format(Locale.US, "DELETE FROM genre WHERE id IN (%s)", disabledGenres))
                    db.s(String.format(Locale.US, "DELETE FROM state WHERE id IN (%s)", disabledStates))
                }

                // INSERTAR ENTIDADES DEL UPDATE
                for (city in cities) {
                    // Disabled entries were already handled by the deletes above, so each of these
                    // loops writes only enabled ones.
                    if (city.mEnabled) {
                        val values = arrayOf(
                            city.mId.toString(),
                            city.mName,
                            city.mStateId.toString(),
                            city.mCountryId.toString(),
                            city.mLatitude.toString(),
                            city.mLongitude.toString()
                        )
                        // The loop index plus one is passed with each value, so positions run from
                        // 1 in the same order as the ? placeholders; numbers travel as text and
                        // booleans as "1" or "0".
                        for (i in values.indices) {
                            insertCityStmt.f(i + 1, values[i])
                        }
                        insertCityStmt.i()
                    }
                }
                for (country in countries) {
                    if (country.mEnabled) {
                        val values = arrayOf(
                            country.mId.toString(),
                            country.mName,
                            country.mFlagUrl,
                            country.mCountryCode,
                            if (country.mUsesStates) "1" else "0",
                            if (country.mShowInList) "1" else "0"
                        )
                        for (i in values.indices) {
                            insertCountryStmt.f(i + 1, values[i])
                        }
                        insertCountryStmt.i()
                    }
                }
                for (genre in genres) {
                    if (genre.mEnabled) {
                        val values = arrayOf(genre.mId.toString(), genre.mName)
                        for (i in values.indices) {
                            insertGenreStmt.f(i + 1, values[i])
                        }
                        insertGenreStmt.i()
                    }
                }
                for (state in states) {
                    if (state.mEnabled) {
                        val values = arrayOf(state.mId.toString(), state.mName, state.mCountryId.toString())
                        for (i in values.indices) {
                            insertStateStmt.f(i + 1, values[i])
                        }
                        insertStateStmt.i()
                    }
                }
                for (radio in radios) {
                    if (radio.mEnabled) {
                        val values = arrayOf(
                            radio.mId.toString(),
                            radio.mName,
                            radio.mNOrd.toString(),
                            radio.mCountryId.toString(),
                            radio.mImageUrl,
                            if (radio.mHasMetadata) "1" else "0",
                            if (radio.mHidden) "1" else "0",
                            if (radio.mIgnoreMetadata) "1" else "0",
                            radio.mGeolocationCodes
                        )
                        for (i in values.indices) {
                            insertRadioStmt.f(i + 1, values[i])
                        }
                        insertRadioStmt.i()

                        // These rows are written only for enabled radios, whose previous rows were
                        // cleared above. A missing frequency is stored as an empty string, and so
                        // is a missing stream URL below.
                        for (city in radio.mCities) {
                            val values = arrayOf(radio.mId.toString(), city.mId.toString(), city.mFrequency ?: "")
                            for (i in values.indices) {
                                insertRadiosCitiesStmt.f(i + 1, values[i])
                            }
                            insertRadiosCitiesStmt.i()
                        }

                        for (stream in radio.mStreams) {
                            val values = arrayOf(
                                stream.mId.toString(),
                                radio.mId.toString(),
                                stream.mQuality.toString(),
                                stream.mStreamUrl ?: "",
                                stream.mNOrd.toString()
                            )
                            for (i in values.indices) {
                                insertStreamStmt.f(i + 1, values[i])
                            }
                            insertStreamStmt.i()
                        }
                        // A null genre list writes no radios_genres rows for that radio.
                        val metadata = radio.mGenres
                        if (metadata != null) {
                            for (genre in metadata) {
                                val genreId = genre.toLong()
                                val values = arrayOf(radio.mId.toString(), genreId.toString())
                                for (i in values.indices) {
                                    insertRadiosGenresStmt.f(i + 1, values[i])
                                }
                                insertRadiosGenresStmt.i()
                            }
                        }
                    }
                }
                // Global ops set hidden and order on existing radios by id; an id with no radio
                // row changes nothing, since UPDATE does not insert.
                for (globalOp in globalOps) {
                    val values = arrayOf(
                        if (globalOp.mHidden) "1" else "0",
                        globalOp.mNOrd.toString(),
                        globalOp.mId.toString()
                    )
                    if (globalOp.mId == 449623L) {
                        Log.e("Database GlobalOp", "Ord:  " + globalOp.mNOrd)
                    }
                    if (globalOp.mId == 427883L) {
                        Log.e("Database GlobalOp", "Ord:  " + globalOp.mNOrd)
                    }
                    updateRadiosStmt.f(1, values[0])
                    updateRadiosStmt.e(2, globalOp.mNOrd.toLong())
                    updateRadiosStmt.e(3, globalOp.mId)
                    updateRadiosStmt.i()
                }

                // Refills the list tables emptied earlier, so they end up holding exactly the
                // delta's lists and details.
                for (radioList in radioAppList) {
                    val values = arrayOf(radioList.mId.toString(), radioList.mName, radioList.mRank.toString())
                    for (i in values.indices) {
                        insertRadioListStmt.f(i + 1, values[i])
                    }
                    insertRadioListStmt.i()
                }
                for (radioListDetail in radioAppListDetail) {
                    val values = arrayOf(radioListDetail.mId.toString(), radioListDetail.mRadioId.toString(), radioListDetail.mRank.toString())
                    for (i in values.indices) {
                        insertRadioListDetailStmt.f(i + 1, values[i])
                    }
                    insertRadioListDetailStmt.i()
                }

                // These settings are written only after every insert succeeded; an exception
                // earlier skips them, and the stored server timestamp stays unchanged.
                if (deltas.mIsFull) {
                    repository.setSetting("setting_key.current_locale", locale)
                }
                // Stored in whole seconds, so 12345678 ms becomes "12345".
                repository.setSetting("setting_key.network_requests.last_received", (System.currentTimeMillis() / 1000).toString())
                repository.setSetting("setting_key.server_timestamp", deltas.mTimestamp.toString())
                Log.e(ApiServices::class.java.name, "Successfully changed timestamp to " + deltas.mTimestamp)
                db.A()
            } else {
                val message = String.format(Locale.US, "Incorrect timestamp: nothing to update (old: %d, new: %d).", localTimestamp, deltas.mTimestamp)
                Log.e("API:updateRadios()", message)
            }
        } catch (e: Exception) {
            // Any Exception is logged and swallowed, so run still returns Unit and the caller
            // cannot tell a failed update from a successful one.
            Log.e("API:updateRadios()", "Error when updating", e)
        } finally {
            if (db.t()) {
                db.r()
            }
            Log.e("API:updateRadios()", "Finished transaction!")
            db.s("PRAGMA synchronous=NORMAL;")
            // The cache is set to its own current value whether the update was applied, skipped or
            // failed.
            val cache = repository.cache
            cache.setValue(repository.cache.getValue())
        }

        return Unit
    }
}
