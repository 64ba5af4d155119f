/*
 * Moves data between the server API and local storage in both directions. addAllToFavorites stores
 * favorites from a response, choosing the entity type by which id is non-zero; music and podcast
 * details are fetched in background tasks and saved when they arrive, while radios are read from
 * the local database. The getAll*Events methods read recorded events through the DAO session and
 * turn each into a string-keyed map for sending. The badge path of addAllToFavorites and
 * getCompletedTasks both walk the BADGES table, writing and reading one boolean preference per
 * badge.
 */
package com.garlano.mytuner.dataprovider.api;

import android.content.Context;
import android.os.AsyncTask;

import com.garlano.mytuner.dataprovider.R;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.AppPlaybackEvent;
import com.garlano.mytuner.dataprovider.db.objects.AppPodcastEvent;
import com.garlano.mytuner.dataprovider.db.objects.AppSongEvent;
import com.garlano.mytuner.dataprovider.db.objects.AppUsageEvent;
import com.garlano.mytuner.dataprovider.db.objects.CustomRadio;
import com.garlano.mytuner.dataprovider.db.objects.Music;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectedEntity;
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APIUtils {

    /**
     * Each entry is a string resource id used two ways: its text is compared with achievement
     * names from the server, and the id itself keys the boolean preference marking the badge as
     * earned, so a badge added here is handled by both restore and reporting.
     */
    private static final Integer[] BADGES = new Integer[]{R.string.badge_alarm,
                                                          R.string.badge_favs,
                                                          R.string.badge_location,
                                                          R.string.badge_login,
                                                          R.string.badge_one_hour,
                                                          R.string.badge_podcast,
                                                          R.string.badge_search,
                                                          R.string.badge_share,
                                                          R.string.badge_song};

    /**
     * The checks run in a fixed order, so an element with several non-zero ids is stored only as
     * the first match; for example, music id 5 and radio id 7 gives only a music favorite. An
     * element with all ids zero and no achievement is skipped, and a null collection returns at
     * once.
     */
    public static void addAllToFavorites(final Context context, final DaoSession session, Collection<APIResponse.FavoritesElement> favorites) {

        if (favorites == null) {
            return;
        }
        for (final APIResponse.FavoritesElement in : favorites) {
            // Any exception from one element is swallowed, so the remaining elements are still
            // processed; music and podcast saving may finish after this method returns.
            try {
                if (in.mMusicId != 0) {
                    addMusicsToFavorites(context,
                            session,
                            in);
                } else if (in.mPodcastId != 0) {
                    addPodcastsToFavorites(context,
                            session,
                            in);
                } else if (in.mRadioId != 0) {
                    addRadiosToFavorites(context,
                            session,
                            in);
                } else if (in.mBundledMusicId != 0) {
                    addBundledMusicsToFavorites(context,
                            session,
                            in);
                } else if (in.mCustomRadioId != 0) {
                    addCustomRadiosToFavorites(context,
                            session,
                            in);
                } else if (in.mAchievement != null) {
                    // The achievement string must equal the resource text resolved through the
                    // context exactly; each match sets that badge's preference to true, and an
                    // unknown name sets nothing.
                    for (final Integer id : BADGES) {
                        if (in.mAchievement.equals(context.getString(id))) {
                            PreferencesHelpers.setBooleanSetting(context, id, true);
                        }
                    }
                }
            } catch (Exception ignored) { }
        }
    }


    private static void addBundledMusicsToFavorites(final Context context, final DaoSession session, final APIResponse.FavoritesElement in) {
        // Only a favorite record is written from the id, with the server's n_ord as its order; no
        // entity row is saved first, unlike the other branches.
        UserSelectedEntity.create(context, session, in.mBundledMusicId, UserSelectedEntity.TYPE_BUNDLED_MUSIC, UserSelectedEntity.SUBTYPE_FAVORITE, 0L, in.n_ord);
    }

    private static void addCustomRadiosToFavorites(final Context context, final DaoSession session, final APIResponse.FavoritesElement in) {
        // The custom radio is built wholly from the response fields and stored before the favorite
        // is created from it, with the server timestamp and order.
        final CustomRadio customRadio = new CustomRadio(in.mCustomRadioId, in.mCustomRadioName, in.mCustomRadioURL, in.mTimestamp);
        CustomRadio.insertOrReplace(session, customRadio);
        UserSelectedEntity.createFavorite(context, session, customRadio, in.mTimestamp, in.n_ord);

    }

    private static void addMusicsToFavorites(final Context context, final DaoSession session, final APIResponse.FavoritesElement in) {
        // Falls back to "us" when the element has no country code; the code picks which store
        // country the lookup uses.
        final String countryCode = in.mCountryCode != null ? in.mCountryCode : "us";
        // The listener runs when the lookup finishes; a null result stores nothing, otherwise the
        // music row is saved before the favorite refers to it.
        final GetSongInfoTask task = new GetSongInfoTask(true, countryCode, new GetSongInfoTask.MetadataRetrieverPreparedListener() {
            @Override
            public void onMetadataRetrieverPrepared(Music result) {
                if (result != null) {
                    Music.insertOrReplace(session, result);
                    UserSelectedEntity.createFavorite(context, session, result, in.mTimestamp, in.n_ord);
                }
            }
        });
        // The id is passed as its decimal string, e.g. 123 becomes "123", and the task runs on the
        // shared thread pool, so several favorites can be fetched at once.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, in.mMusicId + "");
    }

    private static void addPodcastsToFavorites(final Context context, final DaoSession session, final APIResponse.FavoritesElement in) {
        final GetPodcastInfoTask task = new GetPodcastInfoTask(session, new GetPodcastInfoTask.PodcastRetrieverPreparedListener() {
            @Override
            public void onPodcastRetrieverPrepared(Podcast podcast) {
                // Runs once the podcast details arrive; the podcast row is saved before the
                // favorite that links to it.
                Podcast.insertOrReplace(session, podcast);
                UserSelectedEntity.createFavorite(context, session, podcast, in.mTimestamp, in.n_ord);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, in.mPodcastId);
    }

    private static void addRadiosToFavorites(final Context context, final DaoSession session, final APIResponse.FavoritesElement in) {
        // Unlike music and podcasts, radios are not fetched; the radio is read from the local
        // database by id.
        final Radio radio = Radio.get(session, in.mRadioId);
        UserSelectedEntity.createFavorite(context, session, radio, in.mTimestamp, in.n_ord);
    }

    /**
     * The entity type int is turned into its string name, which becomes the only key, with the
     * entity id as its value. country_code is added only when the code is non-null and non-empty,
     * so a null or "" code yields a one-entry map.
     */
    public static Map<String, Object> createElementJSON(int typeEntity, long entityId, String countryCode) {
        String type = UserSelectedEntity.translateTypeIntToString(typeEntity);
        HashMap<String, Object> json = new HashMap<>();
        json.put(type, entityId);
        if (countryCode != null && !countryCode.isEmpty()) {
            json.put("country_code", countryCode);
        }
        return json;
    }

    /**
     * Returns null rather than an empty list when there are no stored events. Otherwise each event
     * becomes one map with fixed keys, where connecting_date carries the play date.
     */
    public static List<HashMap<String, Object>> getAllPlaybackEvents(final DaoSession session) {
        List<AppPlaybackEvent> events = AppPlaybackEvent.getAll(session);
        if (events == null || events.isEmpty()) {
            return null;
        }
        List<HashMap<String, Object>> jsonEvents = new ArrayList<>();
        for (AppPlaybackEvent eventLocal : events) {
            HashMap<String, Object> eventJson = new HashMap<>();
            eventJson.put("radio_id", eventLocal.getRadio());
            eventJson.put("stream_id", eventLocal.getStream());
            eventJson.put("success", eventLocal.getSuccess());
            eventJson.put("start_date", eventLocal.getStartDate());
            eventJson.put("end_date", eventLocal.getEndDate());
            eventJson.put("connecting_date", eventLocal.getPlayDate());
            eventJson.put("error_description", eventLocal.getErrorDescription());
            eventJson.put("has_metadata", eventLocal.getMetadata());
            eventJson.put("source", eventLocal.getSource());
            jsonEvents.add(eventJson);
        }
        return jsonEvents;
    }

    /**
     * Returns null only when the query result is null; an empty result gives an empty list, unlike
     * the other event readers.
     */
    public static List<HashMap<String, Object>> getAllPodcastEvents(final DaoSession session) {
        List<AppPodcastEvent> events = AppPodcastEvent.getAll(session);
        if (events == null) {
            return null;
        }
        List<HashMap<String, Object>> jsonEvents = new ArrayList<>();
        for (AppPodcastEvent eventLocal : events) {
            HashMap<String, Object> eventJson = new HashMap<>();
            eventJson.put("podcast_id", eventLocal.getPodcastId());
            eventJson.put("episode_id", eventLocal.getEpisodeId());
            eventJson.put("start_date", eventLocal.getStartDate());
            eventJson.put("connecting_date", eventLocal.getPlayDate());
            eventJson.put("time_played", eventLocal.getTimePlayed());
            eventJson.put("success", eventLocal.getSuccess());
            jsonEvents.add(eventJson);
        }
        return jsonEvents;
    }

    /**
     * Same pattern as playback events: null when none are stored, otherwise one map per event with
     * radio and song ids, times, zapping and volume flags and metadata.
     */
    public static List<HashMap<String, Object>> getAllSongEvents(final DaoSession session) {
        final List<AppSongEvent> events = AppSongEvent.getAll(session);
        if (events == null || events.isEmpty()) {
            return null;
        }
        final List<HashMap<String, Object>> jsonEvents = new ArrayList<>();
        for (final AppSongEvent eventLocal : events) {
            final HashMap<String, Object> eventJson = new HashMap<>();
            eventJson.put("radio_id", eventLocal.getRadio());
            eventJson.put("song_id", eventLocal.getSong());
            eventJson.put("start_date", eventLocal.getStartDate());
            eventJson.put("end_date", eventLocal.getEndDate());
            eventJson.put("was_zapping", eventLocal.getWasZapping());
            eventJson.put("increased_volume", eventLocal.getIncreasedVolume());
            eventJson.put("metadata", eventLocal.getMetadata());
            jsonEvents.add(eventJson);
        }
        return jsonEvents;
    }

    /**
     * Startup and shutdown records that share a session id are merged into one map holding
     * start_date and end_date; a later record of the same kind overwrites the earlier value.
     * Output order follows HashMap iteration, not storage order.
     */
    public static List<HashMap<String, Object>> getAllUsageEvents(final DaoSession session) {
        final List<AppUsageEvent> eventsLocal = AppUsageEvent.getAll(session);
        final HashMap<String, HashMap<String, Object>> eventsNoCompleted = new HashMap<>();
        final List<HashMap<String, Object>> jsonEvents = new ArrayList<>();
        // The check runs after both collections are created; an empty or null store returns null.
        if (eventsLocal == null || eventsLocal.isEmpty()) {
            return null;
        }
        for (final AppUsageEvent eventLocal : eventsLocal) {
            String key = eventLocal.getSessionId();
            HashMap<String, Object> eventMerged;

            if (eventsNoCompleted.containsKey(key)) {
                eventMerged = eventsNoCompleted.get(key);
            } else {
                eventMerged = new HashMap<>();
            }
            if (eventLocal.getStartup()) {
                eventMerged.put("start_date", eventLocal.getDate());
            } else {
                // A date of "0" becomes an explicit null end_date; e.g. a session with startup
                // date "100" and shutdown date "0" yields {start_date: "100", end_date: null}.
                if (eventLocal.getDate().equals("0")) {
                    eventMerged.put("end_date", null);
                } else {
                    eventMerged.put("end_date", eventLocal.getDate());
                }
            }
            eventsNoCompleted.put(key, eventMerged);
        }
        // A session with only a startup record is kept without end_date; a session seen only at
        // shutdown has no start_date and is left out.
        for (final HashMap<String, Object> key : eventsNoCompleted.values()) {
            if (key.containsKey("start_date")) {
                jsonEvents.add(key);
            }
        }
        return jsonEvents;
    }

    /**
     * Returns the resolved text of each badge whose preference is true, in BADGES order; the list
     * is empty if none are set.
     */
    public static List<String> getCompletedTasks(Context context) {
        List<String> completedBadges = new ArrayList<>();
        for (final Integer id : BADGES) {
            if (PreferencesHelpers.getBooleanSetting(context, id, false)) {
                completedBadges.add(context.getString(id));
            }
        }
        return completedBadges;
    }
}
