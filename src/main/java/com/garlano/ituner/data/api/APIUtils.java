/*
 * Turns stored app data into JSON and turns JSON lists into local favorites. createElementJSON
 * builds a small request object for one selected element. The add*ToFavorites methods read an id
 * from each JSON entry: radios and bundled music are marked as favorites at once, while music and
 * podcasts are first fetched by a background task, and the task's callback saves the entity and
 * then marks it. The getAll*Events methods read each event table and return a JSONArray, or null
 * when the table has no rows.
 */
package com.garlano.ituner.data.api;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.garlano.ituner.data.objects.AppPlaybackEventsObject;
import com.garlano.ituner.data.objects.AppSearchEventsObject;
import com.garlano.ituner.data.objects.AppUsageEventsObject;
import com.garlano.ituner.data.objects.MusicObject;
import com.garlano.ituner.data.objects.PodcastObject;
import com.garlano.ituner.data.objects.UserSelectedEntitiesObject;
import com.garlano.ituner.media.GetPodcastInfoTask;
import com.garlano.ituner.media.GetSongInfoTask;
import com.garlano.ituner.navigation.entities.FavoriteEntity;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIUtils {

    public static JSONObject createElementJSON(int elementType, long elementId, String countryCode){
        JSONObject jObject = new JSONObject();


        // The JSON key comes from translating elementType; country_code is added only when
        // non-empty, so a null or "" code gives an object with just one key.
        String stringEntity = UserSelectedEntitiesObject.translateTypeIntToString(elementType);
        try
        {
            jObject.put(stringEntity,elementId);

            if(countryCode != null && !countryCode.isEmpty()) {
                jObject.put("country_code",countryCode);
            }
        }
        catch (JSONException e1)
        {
            // If a put fails, the error is printed and the partly filled object is still returned.
            e1.printStackTrace();
        }
        return jObject;
    }

    public static boolean addMusicsToFavorites(final Context context, List<JSONObject> newMusics) {
        boolean success = true;
        for (JSONObject jsonObject : newMusics) {
            try {
                // A missing or non-numeric "music" value throws here, so that entry is skipped and
                // success becomes false; optString returns "" when country_code is absent.
                final long id = jsonObject.getLong("music");
                final String countryCode = jsonObject.optString("country_code");
                GetSongInfoTask tsk = new GetSongInfoTask(context, true, countryCode, new GetSongInfoTask.MetadataRetrieverPreparedListener() {
                    @Override
                    public void onMetadataRetrieverPrepared(MusicObject musicResult) {
                        // A null result stores nothing and sends no change notification.
                        if (musicResult != null) {
                            try {
                                // The music row is stored, if not already present, before the
                                // favorite is created with type code 2 for the same id.
                                MusicObject.getDao().createIfNotExists(musicResult);
                                UserSelectedEntitiesObject.createFavoriteRaw(id, 2);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            } finally {
                                // Runs even when an SQLException was caught, so listeners refresh
                                // after every non-null result.
                                FavoriteEntity.notifyChange(context, "com.garlano.ituner.UserSelectedEntities.favoritesUpdated");

                            }
                        }
                    }
                });

                // Each entry starts its own task on the shared thread pool with the id as a
                // string, so results can come back in any order, and this method returns without
                // waiting for them.
                tsk.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id + "");
            } catch (JSONException e) {
                e.printStackTrace();
                success = false;
            }
        }
        // Reflects only entries whose id could not be read; failures inside the task callbacks do
        // not change it.
        return success;
    }

    public static boolean addRadiosToFavorites(Context context, List<JSONObject> newRadios) {
        boolean success = true;
        for (JSONObject jsonObject : newRadios) {
            try {
                // Runs synchronously with type code 0; a bad entry or database error clears
                // success but the loop goes on with the next entry.
                UserSelectedEntitiesObject.createFavoriteRaw(jsonObject.getLong("radio"), 0);
            } catch (JSONException e) {
                e.printStackTrace();
                success = false;
            } catch (SQLException e) {
                e.printStackTrace();
                success = false;
            }
        }
        // Sent once after the loop, even if every entry failed.
        FavoriteEntity.notifyChange(context, "com.garlano.ituner.UserSelectedEntities.favoritesUpdated");
        return success;
    }

    public static boolean addBundledMusicsToFavorites(Context context, List<JSONObject> newBundledMusics) {
        boolean success = true;
        for (JSONObject jsonObject : newBundledMusics) {
            try {
                // Same as the radio case, with key app_music and type code 3.
                UserSelectedEntitiesObject.createFavoriteRaw(jsonObject.getLong("app_music"), 3);
            } catch (JSONException e) {
                e.printStackTrace();
                success = false;
            } catch (SQLException e) {
                e.printStackTrace();
                success = false;
            }
        }
        FavoriteEntity.notifyChange(context, "com.garlano.ituner.UserSelectedEntities.favoritesUpdated");
        return success;
    }

    public static boolean addPodcastsToFavorites(final Context context, List<JSONObject> newPodcasts) {
        boolean success = true;
        for (JSONObject jsonObject : newPodcasts) {
            try {
                // As with music, an unreadable id skips the entry and clears success; no task is
                // started for it.
                final long id = jsonObject.getLong("podcast");
                final String countryCode = jsonObject.optString("country_code");
                GetPodcastInfoTask task = new GetPodcastInfoTask(context, countryCode, new GetPodcastInfoTask.PodcastRetrieverPreparedListener() {
                    @Override
                    public void onPodcastRetrieverPrepared(PodcastObject mPodcast) {
                        // Logged at error level for every result, including null.
                        Log.e(APIUtils.class.getSimpleName(), "podcast received: " + (mPodcast != null ? mPodcast.mName : "null"));
                        if (mPodcast != null) {
                            try {
                                PodcastObject.getDao().createIfNotExists(mPodcast);
                                // The podcast row is stored before the favorite with type code 1
                                // is created.
                                UserSelectedEntitiesObject.createFavoriteRaw(id, 1);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            } finally {
                                FavoriteEntity.notifyChange(context, "com.garlano.ituner.UserSelectedEntities.favoritesUpdated");
                            }
                        }
                    }
                });

                // Tasks run in parallel and the method returns before any podcast arrives.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id + "");
            } catch (JSONException e) {
                e.printStackTrace();
                success = false;
            }
        }
        return success;
    }
    
    public static JSONArray getAllPlaybackEvents() {
        List<AppPlaybackEventsObject> events = AppPlaybackEventsObject.getAll();

        // Stays null when there are no events, so callers must handle null rather than an empty
        // array.
        JSONArray eventsJsonArray = null;

        if (events != null && !events.isEmpty()) {
            eventsJsonArray = new JSONArray();

            for (AppPlaybackEventsObject event : events) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("radio_id", event.mRadio);
                    jsonObject.put("stream_id", event.mStream);
                    jsonObject.put("success", event.mSuccess);
                    // The field names differ from the keys: mStartDate is sent as connecting_date
                    // and mPlayDate as start_date.
                    jsonObject.put("connecting_date", event.mStartDate);
                    jsonObject.put("end_date", event.mEndDate);
                    jsonObject.put("start_date", event.mPlayDate);
                    // A null value makes org.json remove the key, so events without an error
                    // description have no error_description entry.
                    jsonObject.put("error_description", event.mErrorDescription);
                    jsonObject.put("has_metadata", event.mMetadata);
                    eventsJsonArray.put(jsonObject);
                } catch (JSONException e) {
                    // A failure drops only this event; the others are still added.
                    e.printStackTrace();
                }
            }
        }

        return eventsJsonArray;
    }

    public static JSONArray getAllSearchEvents() {
        List<AppSearchEventsObject> events = AppSearchEventsObject.getAll();

        // Null for an empty or missing table, as with playback events.
        JSONArray eventsJsonArray = null;

        if (events != null && !events.isEmpty()) {
            eventsJsonArray = new JSONArray();

            for (AppSearchEventsObject event : events) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("search_terms", event.mSearchTerm);
                    jsonObject.put("searched_from", event.mOriginOfSearch);
                    jsonObject.put("date", event.mDate);
                    jsonObject.put("country_code", event.mCountryCode);
                    eventsJsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return eventsJsonArray;
    }

    public static JSONArray getAllUsageEvents() {
        List<AppUsageEventsObject> usageEvents = AppUsageEventsObject.getAll();

        // Usage rows are merged into one object per session id: startup rows set start_date, other
        // rows set end_date.
        JSONArray usagesJsonArray = null;
        if (usageEvents != null && !usageEvents.isEmpty()) {
            HashMap<String, JSONObject> sessions = new HashMap<>();
            usagesJsonArray = new JSONArray();

            for (AppUsageEventsObject usage : usageEvents) {
                try {
                    String sessionId = usage.mSessionId;
                    // Rows for the same session update the same object, so a later row overwrites
                    // an earlier value of the same key.
                    JSONObject session = sessions.get(sessionId);
                    if (session == null) {
                        session = new JSONObject();
                    }

                    if (usage.mStartup) {
                        session.put("start_date", usage.mDate);
                    }
                    else {
                        // A date of "0" puts null, which removes any end_date the session already
                        // had, so the session is sent without an end date.
                        if (usage.mDate.equals("0")) {
                            session.put("end_date", null);
                        }
                        else {
                            session.put("end_date", usage.mDate);
                        }
                    }

                    sessions.put(sessionId,session);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Sessions with no startup row are left out; order follows HashMap iteration, not row
            // order. Example: rows (s1, startup, "100"), (s1, end, "250"), (s2, end, "300") give
            // one object {start_date "100", end_date "250"}, and s2 is dropped.
            for (JSONObject jsonObject : sessions.values()) {
                if (jsonObject.has("start_date")) {

                    usagesJsonArray.put(jsonObject);
                }
            }
        }


        return usagesJsonArray;
    }
}
