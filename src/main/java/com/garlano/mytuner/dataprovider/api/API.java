/*
 * Wraps the server's endpoints in static methods that build a request, send it through one shared
 * OkHttp client and parse the JSON answer with one Gson into APIResponse types. Most blocking
 * methods turn transport, parse and error-code failures into null, false or an empty list; the
 * ListenableFuture methods run on a shared cached pool and fail their future through checked.
 * Shared state is the context from init, the last app codename and a podcast cache filled by home,
 * search and podcast answers. Favourite edits are queued in the database and flushed by
 * syncFavorites; updateRadios applies catalogue deltas in one transaction.
 */
package com.garlano.mytuner.dataprovider.api;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOCity;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOCountry;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOGenre;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadio;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioCity;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioCityDao;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioGenre;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioGenreDao;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOSettings;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOState;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOStream;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOStreamDao;
import com.garlano.mytuner.dataprovider.db.objects.AppPlaybackEvent;
import com.garlano.mytuner.dataprovider.db.objects.AppPodcastEvent;
import com.garlano.mytuner.dataprovider.db.objects.AppSongEvent;
import com.garlano.mytuner.dataprovider.db.objects.AppUsageEvent;
import com.garlano.mytuner.dataprovider.db.objects.Music;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.PendingOperation;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;
import com.garlano.mytuner.dataprovider.db.objects.PodcastEpisode;
import com.garlano.mytuner.dataprovider.db.objects.PodcastGenre;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.db.objects.SongHistory;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectedEntity;
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Client of the app's server (general API under /api/, search under /search/, statistics under
 * /stats/). The server's address is a setting: the system property {@value #BASE_URL_PROPERTY},
 * else {@link #DEFAULT_BASE_URL}. Blocking calls are made off the main thread by their callers;
 * the ListenableFuture ones run on the client's own threads.
 */
public class API {

    /**
     * Read by baseUrl on every request, so setting the property while the app runs redirects every
     * later call without a restart.
     */
    public static final String BASE_URL_PROPERTY = "mytuner.api.base";
    /**
     * Used whenever the property is unset or set to an empty string.
     */
    public static final String DEFAULT_BASE_URL = "https://api.audio-host.example";

    /**
     * Content type of every POST body; each body is a Gson-serialised request object.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Maps the chart names getCharts accepts to their server paths; a name not listed here falls
     * through to tops/<name>. Filled once in the static block below and only read afterwards.
     */
    private static final Map<String, String> CHART_PATHS = new HashMap<>();

    static {
        CHART_PATHS.put("last-year-top", "tops/last-year");
        CHART_PATHS.put("most-played-on-radio", "tops/most-played");
        CHART_PATHS.put("most-played-last-week", "tops/most-played-last-week");
        CHART_PATHS.put("new-songs", "tops/new");
        CHART_PATHS.put("local-artists-top", "tops/local-artists");
    }

    /** Podcasts met in answers, by id, so a later episode list finds its podcast. */
    public static final HashMap<Long, Podcast> sPodcastCache = new HashMap<>();

    /**
     * Application context from init; null until init runs, and while null syncInBackground does
     * nothing and syncFavorites sends no device or user token.
     */
    private static Context sContext;
    /** The app's codename, as last handed to a request; favourite changes are synced under it. */
    private static volatile String sAppCodename;
    /** Answers never carry the players' open files (Playable.mFileDescriptor): those fields are left alone. */
    private static final Gson sGson = new GsonBuilder()
            .registerTypeAdapter(java.io.FileDescriptor.class, new TypeAdapter<java.io.FileDescriptor>() {
                // Every FileDescriptor field is written as JSON null, so serialising a body never
                // tries to walk into one.
                @Override
                public void write(JsonWriter out, java.io.FileDescriptor value) throws IOException {
                    out.nullValue();
                }

                // skipValue consumes the value whatever its shape (object, array or scalar),
                // keeping the reader aligned for the following fields, and the field is left null.
                @Override
                public java.io.FileDescriptor read(JsonReader in) throws IOException {
                    in.skipValue();
                    return null;
                }
            })
            .create();
    /**
     * One client shared by every call so connections are pooled; a call fails after 15 s without a
     * connection or 30 s of waiting on a read.
     */
    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * Unbounded cached pool: idle threads are reused and new ones made as needed, so async
     * requests and background favourite syncs never wait behind each other in a queue.
     */
    private static final ListeningExecutorService sExecutor =
            MoreExecutors.listeningDecorator(Executors.newCachedThreadPool());

    /**
     * Keeps the application context rather than the one passed in, so an Activity handed here is
     * not held for the life of the process.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /** The server's address: the system property {@value #BASE_URL_PROPERTY}, else the default. */
    public static String baseUrl() {
        // Looked up on every call, never cached, so the address can change between requests.
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.isEmpty()) {
            base = DEFAULT_BASE_URL;
        }
        // Drops one trailing slash because every path here starts with "/"; a base ending in "/"
        // would otherwise give a double slash before "/api/...". Only a single slash is removed.
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    // ------------------------------------------------------------------ transport

    private static <T> T get(String path, Class<T> type, String... query) throws IOException {
        // HttpUrl.get throws IllegalArgumentException for a malformed base or path, which the
        // blocking callers catch as a RuntimeException and the async ones pass to their future.
        HttpUrl.Builder url = HttpUrl.get(baseUrl() + path).newBuilder();
        // query holds name/value pairs in order; a pair whose value is null is left out and an odd
        // trailing name is ignored. E.g. ("country", null, "genre_id", "5") adds only genre_id=5,
        // which is how optional filters are passed.
        for (int i = 0; i + 1 < query.length; i += 2) {
            if (query[i + 1] != null) {
                url.addQueryParameter(query[i], query[i + 1]);
            }
        }
        return call(new Request.Builder().url(url.build()).get().build(), type);
    }

    /**
     * Same query building as get, so null-valued pairs are dropped here too.
     */
    private static <T> T post(String path, Object body, Class<T> type, String... query) throws IOException {
        HttpUrl.Builder url = HttpUrl.get(baseUrl() + path).newBuilder();
        for (int i = 0; i + 1 < query.length; i += 2) {
            if (query[i + 1] != null) {
                url.addQueryParameter(query[i], query[i + 1]);
            }
        }
        // The body object is turned into JSON by the shared Gson, so FileDescriptor fields inside
        // it go out as null.
        RequestBody requestBody = RequestBody.create(JSON, sGson.toJson(body));
        return call(new Request.Builder().url(url.build()).post(requestBody).build(), type);
    }

    /**
     * Runs synchronously on the calling thread; try-with-resources closes the response whether
     * parsing returns or throws.
     */
    private static <T> T call(Request request, Class<T> type) throws IOException {
        try (Response response = sClient.newCall(request).execute()) {
            // The whole body is read into memory as text; a response without a body is treated as
            // empty text.
            String text = response.body() != null ? response.body().string() : "";
            // A failed status with an empty body has nothing to parse, so it becomes an
            // IOException naming the status and URL.
            if (!response.isSuccessful() && text.isEmpty()) {
                throw new IOException("HTTP " + response.code() + " for " + request.url());
            }
            // Gson returns null for empty text, so a successful but empty answer comes back as
            // null and every ok() check treats it as failure. Unparseable text throws a
            // JsonSyntaxException, a RuntimeException.
            T result = sGson.fromJson(text, type);
            // A failed HTTP status is still returned when its body parses to a BaseResponse with a
            // non-zero error code, so callers see the server's error; any other failed status
            // throws. E.g. 400 with error code 3 returns the answer, 500 with error code 0 throws.
            if (!response.isSuccessful() && !(result instanceof APIResponse.BaseResponse
                    && ((APIResponse.BaseResponse) result).mErrorCode != 0)) {
                throw new IOException("HTTP " + response.code() + " for " + request.url());
            }
            return result;
        }
    }

    /**
     * Success means an answer was parsed and its error code is 0; a null answer counts as failure.
     */
    private static boolean ok(APIResponse.BaseResponse response) {
        return response != null && response.mErrorCode == 0;
    }

    /**
     * The future completes with the callable's result or fails with whatever it throws, so an
     * IOException from post or checked reaches onFailure.
     */
    private static <T> ListenableFuture<T> async(Callable<T> callable) {
        return sExecutor.submit(callable);
    }

    /** A request whose answer is an error code throws, so a FutureCallback sees onFailure. */
    private static <T extends APIResponse.BaseResponse> T checked(T response) throws IOException {
        if (response == null) {
            throw new IOException("empty answer");
        }
        // Prefers the server's message; without one the text reads e.g. "error 7".
        if (response.mErrorCode != 0) {
            throw new IOException(response.mErrorMessage != null ? response.mErrorMessage : "error " + response.mErrorCode);
        }
        return response;
    }

    /**
     * Default locale in Java's toString form, e.g. "en_US"; sent as the locale of the device
     * registration.
     */
    private static String locale() {
        return Locale.getDefault().toString();
    }

    // ------------------------------------------------------------------ device and settings

    public static ListenableFuture<APIResponse.RegisterDevice> registerDevice(final String appCodename, final String appVersion) {
        // Stored on the caller's thread before the request is queued, so favourite syncs started
        // meanwhile already use this codename.
        sAppCodename = appCodename;
        return async(() -> {
            APIBody.RegisterDeviceBody body = new APIBody.RegisterDeviceBody();
            body.mAppCodename = appCodename;
            // The country comes from the default locale's settings, not from the device's
            // position.
            body.mCountryCode = Locale.getDefault().getCountry();
            body.mLocale = locale();
            body.mHwModel = Build.MODEL;
            // Resources.getSystem supplies display metrics without needing a Context, so this
            // works even before init.
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            body.mScreenWidth = metrics.widthPixels;
            body.mScreenHeight = metrics.heightPixels;
            body.mDeviceType = "android";
            body.mAppVersion = appVersion;
            body.mOsVersion = Build.VERSION.RELEASE;
            body.mSerialNumber = Build.FINGERPRINT;
            return checked(post("/api/device/register", body, APIResponse.RegisterDevice.class));
        });
    }

    /**
     * Like every future-returning method here, a network failure or a non-zero error code fails
     * the future rather than giving null.
     */
    public static ListenableFuture<APIResponse.AppSettings> getAppSettings(final String appCodename) {
        return async(() -> checked(get("/api/settings", APIResponse.AppSettings.class, "app_codename", appCodename)));
    }

    public static ListenableFuture<APIResponse.Geolocation> getGeolocationCodes(final String appCodename) {
        return async(() -> checked(get("/api/geolocation", APIResponse.Geolocation.class, "app_codename", appCodename)));
    }

    public static ListenableFuture<APIResponse.Home> getHomeTabs(final String appCodename, final String countryCode,
                                                                 final String locale, final String deviceToken,
                                                                 final String userToken) {
        return async(() -> {
            APIBody.HomeBody body = new APIBody.HomeBody();
            body.mAppCodename = appCodename;
            body.mCountryCode = countryCode;
            body.mLocale = locale;
            body.mDeviceToken = deviceToken;
            body.mUserToken = userToken;
            // The country goes both in the body and as a query parameter; checked throws on an
            // error code, so home is non-null below.
            APIResponse.Home home = checked(post("/api/home/tabs", body, APIResponse.Home.class, "country", countryCode));
            // a home row's podcast is looked up by its id (Podcast.get) when its episodes open
            for (APIResponse.HomeTab tab : home.mTabs != null ? home.mTabs : new ArrayList<APIResponse.HomeTab>()) {
                // Null tab or item lists are walked as empty lists, so a sparse answer caches
                // nothing instead of failing; a podcast seen twice keeps the later entry under its
                // id.
                for (APIResponse.HomeTabItem item : tab.mTabItems != null ? tab.mTabItems : new ArrayList<APIResponse.HomeTabItem>()) {
                    if (item.mPodcast != null) {
                        // The cache is a plain HashMap written from several pool threads, so every
                        // access here and elsewhere locks on the map itself.
                        synchronized (sPodcastCache) {
                            sPodcastCache.put(item.mPodcast.getId(), item.mPodcast);
                        }
                    }
                }
            }
            return home;
        });
    }

    public static ListenableFuture<APIResponse.BaseResponse> registerPushToken(final String appCodename, final String deviceToken,
                                                                               final String pushToken) {
        return async(() -> {
            APIBody.RegisterPushTokenBody body = new APIBody.RegisterPushTokenBody();
            body.mAppCodename = appCodename;
            body.mDeviceToken = deviceToken;
            body.mPushToken = pushToken;
            return checked(post("/api/push/token", body, APIResponse.BaseResponse.class));
        });
    }

    // ------------------------------------------------------------------ radios database

    /** Answer of database/deltas: what changed in the radio catalogue since a time. */
    static class Deltas extends APIResponse.BaseResponse {
        /**
         * Server time of this delta set; it becomes the stored server timestamp, which a later
         * call passes back as serverTimestamp.
         */
        @SerializedName("timestamp")
        long mTimestamp;
        /**
         * The entity lists are kept as raw JsonArrays and read field by field with the helpers
         * below, so a missing field becomes 0, null or false instead of failing the whole parse.
         */
        @SerializedName("countries")
        JsonArray mCountries;
        @SerializedName("states")
        JsonArray mStates;
        @SerializedName("cities")
        JsonArray mCities;
        @SerializedName("genres")
        JsonArray mGenres;
        @SerializedName("radios")
        JsonArray mRadios;
    }

    /**
     * Brings the local radio catalogue up to date with the server's changes since serverTimestamp
     * and stores the new timestamp and request times in the settings table.
     */
    public static boolean updateRadios(DaoSession session, long serverTimestamp, String appCodename,
                                       String appVersion, String locale) {
        // Request time in seconds, recorded as last requested before the network call and as last
        // received only after the deltas are committed.
        long now = System.currentTimeMillis() / 1000;
        // Written outside the transaction, so this time is kept even when the download or the
        // update fails.
        putSetting(session, "setting_key.network_requests.last_requested", String.valueOf(now));
        Deltas deltas;
        try {
            // The local timestamp is sent so the server returns only what changed after it; any
            // transport, HTTP or parse failure returns false with the catalogue untouched.
            deltas = get("/api/database/deltas", Deltas.class, "timestamp", String.valueOf(serverTimestamp),
                    "app_codename", appCodename, "app_version", appVersion, "locale", locale);
        } catch (IOException | RuntimeException e) {
            return false;
        }
        // An answer carrying a non-zero error code also leaves the catalogue as it was.
        if (!ok(deltas)) {
            return false;
        }
        // One transaction for the whole delta: an exception in any row skips
        // setTransactionSuccessful, so endTransaction rolls back every insert and setting, and the
        // exception reaches the caller.
        session.getDatabase().beginTransaction();
        try {
            // Order is countries, states, cities, genres, then radios; insertOrReplace overwrites
            // a row with the same id, so a row sent again is harmless.
            for (JsonElement e : orEmpty(deltas.mCountries)) {
                JsonObject c = e.getAsJsonObject();
                session.getGDAOCountryDao().insertOrReplace(new GDAOCountry(num(c, "id"), str(c, "name"),
                        str(c, "country_code"), str(c, "flag_url"), bool(c, "use_states"), bool(c, "show_in_list")));
            }
            for (JsonElement e : orEmpty(deltas.mStates)) {
                JsonObject s = e.getAsJsonObject();
                session.getGDAOStateDao().insertOrReplace(new GDAOState(num(s, "id"), str(s, "name"), num(s, "country_id")));
            }
            for (JsonElement e : orEmpty(deltas.mCities)) {
                JsonObject c = e.getAsJsonObject();
                // num gives 0 for a missing or null state_id, which is stored as null so the city
                // belongs to no state.
                long state = num(c, "state_id");
                session.getGDAOCityDao().insertOrReplace(new GDAOCity(num(c, "id"), str(c, "name"),
                        state == 0 ? null : state, num(c, "country_id"), (float) dbl(c, "latitude"), (float) dbl(c, "longitude")));
            }
            for (JsonElement e : orEmpty(deltas.mGenres)) {
                JsonObject g = e.getAsJsonObject();
                session.getGDAOGenreDao().insertOrReplace(new GDAOGenre(num(g, "id"), str(g, "name")));
            }
            for (JsonElement e : orEmpty(deltas.mRadios)) {
                JsonObject r = e.getAsJsonObject();
                long id = num(r, "id");
                session.getGDAORadioDao().insertOrReplace(new GDAORadio(id, str(r, "name"), num(r, "n_ord"),
                        num(r, "country_id"), str(r, "image_url"), bool(r, "hidden"), bool(r, "has_metadata"),
                        bool(r, "ignore_metadata"), str(r, "geolocation_codes"), str(r, "status"), str(r, "subtitle")));
                // A radio's streams, genres and cities are replaced wholesale: its old link rows
                // are deleted and the delta's lists inserted, so links dropped on the server
                // vanish here. The delete leaves cached entities attached, which session.clear()
                // below drops.
                session.getGDAOStreamDao().queryBuilder().where(GDAOStreamDao.Properties.Radio.eq(id))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                for (JsonElement se : orEmpty(arr(r, "streams"))) {
                    JsonObject s = se.getAsJsonObject();
                    session.getGDAOStreamDao().insertOrReplace(new GDAOStream(num(s, "id"), id,
                            (int) num(s, "quality"), str(s, "stream_url"), (int) num(s, "n_ord")));
                }
                session.getGDAORadioGenreDao().queryBuilder().where(GDAORadioGenreDao.Properties.Radio.eq(id))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                for (JsonElement ge : orEmpty(arr(r, "genres"))) {
                    // Genre entries are bare ids; a plain insert is enough because this radio's
                    // genre rows were just deleted.
                    session.getGDAORadioGenreDao().insert(new GDAORadioGenre(id, ge.getAsLong()));
                }
                session.getGDAORadioCityDao().queryBuilder().where(GDAORadioCityDao.Properties.Radio.eq(id))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                for (JsonElement ce : orEmpty(arr(r, "cities"))) {
                    JsonObject c = ce.getAsJsonObject();
                    session.getGDAORadioCityDao().insert(new GDAORadioCity(id, num(c, "city_id"), str(c, "frequency")));
                }
            }
            // The new timestamp is written inside the same transaction, so it advances only when
            // every row was stored; a failed update resends the same delta next time.
            putSetting(session, "setting_key.server_timestamp", String.valueOf(deltas.mTimestamp));
            putSetting(session, "setting_key.network_requests.last_received", String.valueOf(now));
            putSetting(session, "setting_key.current_locale", locale);
            session.getDatabase().setTransactionSuccessful();
        } finally {
            // Runs whether or not an exception was thrown, committing only if the success flag was
            // set.
            session.getDatabase().endTransaction();
        }
        // Clears the session's identity scope so later reads load the new rows instead of
        // returning stale cached entities.
        session.clear();
        return true;
    }

    /**
     * Settings are rows keyed by name; insertOrReplace overwrites the previous value.
     */
    private static void putSetting(DaoSession session, String key, String value) {
        session.getGDAOSettingsDao().insertOrReplace(new GDAOSettings(key, value));
    }

    /**
     * Lets the loops above treat a missing list as an empty one.
     */
    private static JsonArray orEmpty(JsonArray array) {
        return array != null ? array : new JsonArray();
    }

    /**
     * Null when the key is absent or holds anything other than an array; orEmpty then turns that
     * into an empty array.
     */
    private static JsonArray arr(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : null;
    }

    /**
     * A missing key and a JSON null both give null; a number comes back as its text.
     */
    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /**
     * Missing or null gives 0, which callers also read as "none" (see state_id).
     */
    private static long num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
    }

    private static double dbl(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0;
    }

    /**
     * A missing or null flag counts as false.
     */
    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    // ------------------------------------------------------------------ favourites

    public static void addFavorite(DaoSession session, String userId, UserSelectable userSelectable, long time) {
        // Order 0 when none is given.
        addFavorite(session, userId, userSelectable, time, 0);
    }

    /** Queues the addition for the next favourites sync, then syncs. */
    public static void addFavorite(DaoSession session, String userId, UserSelectable userSelectable, long time, int order) {
        // Copying into a new HashMap keeps the timestamp and n_ord keys off whatever map
        // createElementJSON returned.
        HashMap<String, Object> element = new HashMap<>(APIUtils.createElementJSON(
                userSelectable.getSelectedEntityType(), userSelectable.getObjectId(), null));
        element.put("timestamp", time);
        element.put("n_ord", order);
        // Queued before any network call, so the change survives when the sync that follows is
        // skipped or fails.
        PendingOperation.registerOperation(session, PendingOperation.OPERATION_FAVS_ADD, element);
        syncInBackground(session);
    }

    /** Queues the removal for the next favourites sync, then syncs. */
    public static void removeFavorite(DaoSession session, String userId, UserSelectable userSelectable) {
        HashMap<String, Object> element = new HashMap<>(APIUtils.createElementJSON(
                userSelectable.getSelectedEntityType(), userSelectable.getObjectId(), null));
        PendingOperation.registerOperation(session, PendingOperation.OPERATION_FAVS_REMOVE, element);
        syncInBackground(session);
    }

    /**
     * Does nothing before init; the queued operations then wait for the next explicit
     * syncFavorites.
     */
    private static void syncInBackground(final DaoSession session) {
        if (sContext == null) {
            return;
        }
        // The codename is read once on the caller's thread and handed to the task.
        final String codename = sAppCodename;
        sExecutor.submit(() -> syncFavorites(session, codename));
    }

    /** Sends the queued favourite operations; they are queued again when the server is not reached. */
    public static APIResponse.Favorites syncFavorites(DaoSession session, String appCodename) {
        // The remembered codename changes only for a non-null argument; the body below carries the
        // argument as given.
        if (appCodename != null) {
            sAppCodename = appCodename;
        }
        // Every queued operation is sent in one request, in the order getAll returns them.
        List<PendingOperation> operations = PendingOperation.getAll(session);
        APIBody.SyncFavoritesBody body = new APIBody.SyncFavoritesBody();
        body.mAppCodename = appCodename;
        // Seconds since the epoch.
        body.mTimestamp = System.currentTimeMillis() / 1000;
        if (sContext != null) {
            body.mDeviceToken = PreferencesHelpers.getDeviceToken(sContext);
            body.mUserToken = PreferencesHelpers.getUserToken(sContext);
        }
        body.mOperations = new ArrayList<>();
        for (PendingOperation operation : operations) {
            APIBody.SyncFavoriteOperation op = new APIBody.SyncFavoriteOperation();
            op.mAction = operation.getAction();
            op.mElement = operation.getElement();
            body.mOperations.add(op);
        }
        APIResponse.Favorites favorites = null;
        try {
            favorites = post("/api/favorites", body, APIResponse.Favorites.class);
        } catch (IOException | RuntimeException e) {
            favorites = null;
        }
        // A thrown error and a non-zero error code are handled alike: the operations read above
        // are saved again and the caller gets null.
        if (!ok(favorites)) {
            PendingOperation.saveAll(session, operations);
            return null;
        }
        return favorites;
    }

    /** Syncs, then adds the server's favourites that are missing here. */
    public static void syncAndImportFavorites(DaoSession session, String appCodename) {
        // Import runs only when the sync succeeded, the answer lists favourites and init has run.
        APIResponse.Favorites favorites = syncFavorites(session, appCodename);
        if (favorites != null && favorites.mFavorites != null && sContext != null) {
            APIUtils.addAllToFavorites(sContext, session, favorites.mFavorites);
        }
    }

    // ------------------------------------------------------------------ statistics

    /** Uploads the stored playback, usage, song and podcast events and deletes them once sent. */
    public static boolean sendStatistics(DaoSession session, String appCodename, String appVersion,
                                         String deviceToken, String userToken) {
        APIBody.SyncStatsBody body = new APIBody.SyncStatsBody();
        body.mAppCodename = appCodename;
        body.mAppVersion = appVersion;
        body.mDeviceToken = deviceToken;
        body.mUserToken = userToken;
        // All four event tables are read in full and sent together in one body.
        body.mPlaybackStats = APIUtils.getAllPlaybackEvents(session);
        body.mUsageStats = APIUtils.getAllUsageEvents(session);
        body.mSongStats = APIUtils.getAllSongEvents(session);
        body.mPodcastStats = APIUtils.getAllPodcastEvents(session);
        try {
            // The events are deleted only after the server confirms; on a failure or error code
            // they stay stored for the next call.
            if (!ok(post("/stats/statistics", body, APIResponse.BaseResponse.class))) {
                return false;
            }
        } catch (IOException | RuntimeException e) {
            return false;
        }
        AppPlaybackEvent.deleteAll(session);
        AppUsageEvent.deleteAll(session);
        AppSongEvent.deleteAll(session);
        AppPodcastEvent.deleteAll(session);
        return true;
    }

    // ------------------------------------------------------------------ search

    public static List<NavigationEntityItem> search(DaoSession session, String searchTerms, String appCodename,
                                                    String countryCode, String locale) {
        // No type filter: both radios and podcasts are kept.
        return search(session, searchTerms, appCodename, countryCode, locale, null);
    }

    /** Stations and podcasts matching the text; type "radio" or "podcast" keeps one kind. */
    public static List<NavigationEntityItem> search(DaoSession session, String searchTerms, String appCodename,
                                                    String countryCode, String locale, String type) {
        APIBody.SearchBody body = new APIBody.SearchBody();
        body.mAppCodename = appCodename;
        body.mSearchTerms = searchTerms;
        body.mCountryCode = countryCode;
        body.mLocale = locale;
        List<NavigationEntityItem> items = new ArrayList<>();
        APIResponse.Search search;
        try {
            // A network or parse failure gives null, while an error code or a missing result list
            // gives an empty list, so callers can tell the two apart.
            search = post("/search/search", body, APIResponse.Search.class);
        } catch (IOException | RuntimeException e) {
            return null;
        }
        if (!ok(search) || search.mSearchResults == null) {
            return items;
        }
        for (APIResponse.SearchResult result : search.mSearchResults) {
            // Results of another type than the requested one are skipped; e.g. type "podcast"
            // drops every "radio" result.
            if (type != null && !type.equals(result.mType)) {
                continue;
            }
            // Radios are taken from the local catalogue by id, so a result for a radio not stored
            // here is left out.
            if ("radio".equals(result.mType) && result.mId != null) {
                Radio radio = Radio.get(session, result.mId);
                if (radio != null) {
                    items.add(radio);
                }
            } else if ("podcast".equals(result.mType) && result.isValidPodcast()) {
                // Podcasts are built from the result's own fields and cached, so opening one later
                // finds it by id.
                Podcast podcast = new Podcast();
                podcast.setId(result.mId);
                podcast.setName(result.mName);
                podcast.setArtist(result.mArtistName);
                podcast.setArtworkUrl(result.mArtworkUrl);
                synchronized (sPodcastCache) {
                    sPodcastCache.put(result.mId, podcast);
                }
                items.add(podcast);
            }
        }
        return items;
    }

    // ------------------------------------------------------------------ music charts

    /** The country's chart of the given kind, stored in the tops table so its songs can be played. */
    public static List<Music> getCharts(String countryCode, String chartType, DaoSession session) {
        // Known chart names map through CHART_PATHS, others go to tops/<chartType>; e.g.
        // "new-songs" requests /api/tops/new and "weekly" requests /api/tops/weekly.
        String path = CHART_PATHS.containsKey(chartType) ? CHART_PATHS.get(chartType) : "tops/" + chartType;
        APIResponse.Charts charts;
        try {
            charts = get("/api/" + path, APIResponse.Charts.class, "country", countryCode);
        } catch (IOException | RuntimeException e) {
            return null;
        }
        List<Music> musics = new ArrayList<>();
        // As with search, failure gives null while an error code or no songs gives an empty list.
        if (!ok(charts) || charts.mSongs == null) {
            return musics;
        }
        for (APIResponse.ChartsSong song : charts.mSongs) {
            Music music = new Music();
            music.setId(song.mSongId);
            music.setName(song.mTitle);
            music.setArtist(song.mArtist);
            music.setImageUrl(song.mArtwork);
            music.setStreamUrl(song.mPreviewUrl);
            music.setCountryCode(countryCode);
            // Without a session the songs are only returned, not stored.
            if (session != null) {
                Music.insertOrReplace(session, music);
            }
            musics.add(music);
        }
        return musics;
    }

    // ------------------------------------------------------------------ podcasts

    private static List<Podcast> cached(List<Podcast> podcasts) {
        // A null list becomes an empty one, so a successful answer never yields null; each podcast
        // replaces any cached one with the same id.
        if (podcasts == null) {
            return new ArrayList<>();
        }
        for (Podcast podcast : podcasts) {
            synchronized (sPodcastCache) {
                sPodcastCache.put(podcast.getId(), podcast);
            }
        }
        return podcasts;
    }

    public static List<Podcast> getPodcasts(String countryCode, String genreId) {
        try {
            APIResponse.PodcastTops tops = get("/api/podcasts/top", APIResponse.PodcastTops.class,
                    "country", countryCode, "genre_id", genreId);
            // Null for a failed request or an error code, otherwise the cached list, possibly
            // empty; genreId null drops the genre filter.
            return ok(tops) ? cached(tops.mPodcasts) : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The podcast with that id: the one stored here, else the server's. */
    public static Podcast getPodcast(DaoSession session, long podcastId) {
        // The local store is tried first; the server is asked only on a miss or when no session is
        // given.
        Podcast podcast = session != null ? Podcast.get(session, podcastId) : null;
        if (podcast != null) {
            return podcast;
        }
        try {
            APIResponse.PodcastInfo info = get("/api/podcasts/details", APIResponse.PodcastInfo.class,
                    "podcast_id", String.valueOf(podcastId));
            // The fetched podcast is cached under the requested id, not under the id it carries.
            if (ok(info) && info.mPodcast != null) {
                synchronized (sPodcastCache) {
                    sPodcastCache.put(podcastId, info.mPodcast);
                }
                return info.mPodcast;
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
        return null;
    }

    public static List<Podcast> getPodcastsByCountry(String countryCode) {
        return getPodcasts(countryCode, null);
    }

    public static List<PodcastGenre> getGenrePodcasts(String locale) {
        try {
            APIResponse.PodcastGenres genres = get("/api/podcasts/genres", APIResponse.PodcastGenres.class, "locale", locale);
            return ok(genres) ? genres.mPodcastGenres : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static List<PodcastEpisode> getPodcastEpisodes(Podcast podcast) {
        // -1 means no limit.
        return getPodcastEpisodes(podcast, -1);
    }

    /** The podcast's episodes, at most limit of them when limit is positive. */
    public static List<PodcastEpisode> getPodcastEpisodes(Podcast podcast, int limit) {
        if (podcast == null) {
            return null;
        }
        try {
            APIResponse.PodcastEpisodes answer = get("/api/podcasts/episodes", APIResponse.PodcastEpisodes.class,
                    "podcast_id", String.valueOf(podcast.getId()));
            if (!ok(answer) || answer.mEpisodes == null) {
                return null;
            }
            List<PodcastEpisode> episodes = answer.mEpisodes;
            // A limit of 0 or less keeps every episode; otherwise a longer list is cut to its
            // first limit items, e.g. 50 episodes with limit 10 keep the first 10.
            if (limit > 0 && episodes.size() > limit) {
                episodes = new ArrayList<>(episodes.subList(0, limit));
            }
            // Each episode is linked to the podcast object passed in, not to one parsed from the
            // answer.
            for (PodcastEpisode episode : episodes) {
                episode.setPodcast(podcast);
            }
            return episodes;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static List<Podcast> getRelatedPodcasts(long podcastId) {
        try {
            APIResponse.PodcastsRelated related = get("/api/podcasts/related", APIResponse.PodcastsRelated.class,
                    "podcast_id", String.valueOf(podcastId));
            return ok(related) ? cached(related.mPodcasts) : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Uses the same answer type as related podcasts, and its results also fill the podcast cache.
     */
    public static List<Podcast> getRadioPodcasts(long radioId, String appCodename) {
        try {
            APIResponse.PodcastsRelated podcasts = get("/api/radio/podcasts", APIResponse.PodcastsRelated.class,
                    "radio_id", String.valueOf(radioId), "app_codename", appCodename);
            return ok(podcasts) ? cached(podcasts.mPodcasts) : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ radio details

    /** A one-item list with the radio's RadioDetail (slogan, description, web site, cities). */
    public static List<Object> getRadioDetail(Radio radio, String appCodename, String locale) {
        try {
            // radio.getId() runs inside the try, so a null radio ends in the catch and returns
            // null like a network failure.
            APIResponse.RadioInfo info = get("/api/radio/details", APIResponse.RadioInfo.class,
                    "radio_id", String.valueOf(radio.getId()), "app_codename", appCodename, "locale", locale);
            List<Object> result = new ArrayList<>();
            // An error code or missing detail gives an empty list; only a failure gives null.
            if (ok(info) && info.radioDetail != null) {
                result.add(info.radioDetail);
            }
            return result;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The radio's programs (each with the list's time zone) followed by its events. */
    public static List<Object> getRadioProgramsAndEvents(Radio radio, String appCodename, String locale,
                                                         String deviceToken, String userToken) {
        APIBody.ProgramsAndEventsBody body = new APIBody.ProgramsAndEventsBody();
        body.appCodename = appCodename;
        body.locale = locale;
        body.deviceToken = deviceToken;
        body.userToken = userToken;
        // radio must be non-null: this line is outside the try, so a null radio throws to the
        // caller.
        body.radioId = radio.getId();
        try {
            APIResponse.ProgramsAndEvents answer = post("/api/radio/programming", body, APIResponse.ProgramsAndEvents.class);
            List<Object> result = new ArrayList<>();
            if (!ok(answer)) {
                return result;
            }
            if (answer.mRadioPrograms != null) {
                // Every program gets the answer's time zone before it is added; programs come
                // first, then events, each in the server's order.
                for (Program program : answer.mRadioPrograms) {
                    program.setTimeZone(answer.timezone);
                    result.add(program);
                }
            }
            if (answer.mRadioEvents != null) {
                result.addAll(answer.mRadioEvents);
            }
            return result;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static List<SongHistory> getSongHistory(long radioId, String appCodename, String appVersion, Context context) {
        try {
            APIResponse.SongHistories histories = get("/api/radio/songs", APIResponse.SongHistories.class,
                    "radio_id", String.valueOf(radioId), "app_codename", appCodename, "app_version", appVersion);
            return ok(histories) ? histories.mSongHistories : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ teams and interests

    public static List<Team> getAllTeams(String appCodename) {
        try {
            APIResponse.Teams teams = get("/api/teams", APIResponse.Teams.class, "app_codename", appCodename);
            return ok(teams) ? teams.teams : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The radios that broadcast the team's matches, with their calendar addresses. */
    public static List<RadioCalendarSubscription> getTeamCalendars(long teamId, String appCodename, String locale,
                                                                   String deviceToken, String userToken) {
        APIBody.TeamRadiosBody body = new APIBody.TeamRadiosBody();
        body.appCodename = appCodename;
        body.locale = locale;
        body.deviceToken = deviceToken;
        body.userToken = userToken;
        body.teamId = teamId;
        try {
            APIResponse.TeamRadios answer = post("/api/teams/details", body, APIResponse.TeamRadios.class);
            // Here an error code and a missing list both give null, unlike the detail calls that
            // return an empty list.
            if (!ok(answer) || answer.teamRadioList == null) {
                return null;
            }
            return answer.teamRadioList.getRadioCalendarSubscriptionList();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static APIResponse.SportsInterest getSportsInterest(String appCodename) {
        try {
            APIResponse.SportsInterest answer = get("/api/interests/sports", APIResponse.SportsInterest.class,
                    "app_codename", appCodename);
            // The whole answer is returned, or null on any failure or error code.
            return ok(answer) ? answer : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static APIResponse.MusicGenreInterest getMusicGenreInterest(String appCodename) {
        try {
            APIResponse.MusicGenreInterest answer = get("/api/interests/music", APIResponse.MusicGenreInterest.class,
                    "app_codename", appCodename);
            return ok(answer) ? answer : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Sends the onboarding choices; true when the server took them. */
    public static boolean saveOnboardSettings(String appCodename, String deviceToken, String userToken,
                                              List<String> musicGenres, List<SportInterest> sports,
                                              boolean sportsEnabled, boolean musicEnabled,
                                              boolean eventsEnabled, boolean locationEnabled) {
        APIBody.OnboardingInterests body = new APIBody.OnboardingInterests();
        body.appCodename = appCodename;
        body.deviceToken = deviceToken;
        body.userToken = userToken;
        // Top-level interests are listed in the fixed order sports, music, events, location, each
        // only when its flag is set.
        body.topLevelInterests = new LinkedList<>();
        if (sportsEnabled) body.topLevelInterests.add("sports");
        if (musicEnabled) body.topLevelInterests.add("music");
        if (eventsEnabled) body.topLevelInterests.add("events");
        if (locationEnabled) body.topLevelInterests.add("location");
        body.sportInterests = sports;
        body.musicInterests = new LinkedList<>();
        // Genre ids arrive as strings; any that do not parse as a long are dropped silently, e.g.
        // ["12", "x"] sends [12]. A null list sends an empty one.
        if (musicGenres != null) {
            for (String genre : musicGenres) {
                try {
                    body.musicInterests.add(Long.parseLong(genre));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        try {
            return ok(post("/api/interests", body, APIResponse.BaseResponse.class));
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ user

    private static ListenableFuture<APIResponse.Login> login(final String path, final APIBody.LoginBody body) {
        // Every login and registration goes through here: a failure or error code fails the
        // future, and only a clean answer completes it.
        return async(() -> checked(post(path, body, APIResponse.Login.class)));
    }

    /**
     * Fields shared by every login body; each caller adds its own credentials before posting.
     */
    private static APIBody.LoginBody loginBody(String appCodename, String deviceToken) {
        APIBody.LoginBody body = new APIBody.LoginBody();
        body.mAppCodename = appCodename;
        body.mDeviceToken = deviceToken;
        return body;
    }

    public static ListenableFuture<APIResponse.Login> loginWithEmail(String email, String password,
                                                                     String appCodename, String deviceToken) {
        APIBody.LoginBody body = loginBody(appCodename, deviceToken);
        body.mEmail = email;
        body.mPassword = password;
        return login("/api/user/login", body);
    }

    public static ListenableFuture<APIResponse.Login> registerUserWithEmail(String email, String password,
                                                                            String appCodename, String deviceToken) {
        APIBody.LoginBody body = loginBody(appCodename, deviceToken);
        body.mEmail = email;
        body.mPassword = password;
        return login("/api/user/register", body);
    }

    /**
     * Same registration as above with gender and birth year added to the body.
     */
    public static ListenableFuture<APIResponse.Login> registerUserWithEmail(String email, String password,
                                                                            String appCodename, String deviceToken,
                                                                            String gender, int birthYear) {
        APIBody.LoginBody body = loginBody(appCodename, deviceToken);
        body.mEmail = email;
        body.mPassword = password;
        body.mGender = gender;
        body.mBirthYear = birthYear;
        return login("/api/user/register", body);
    }

    public static ListenableFuture<APIResponse.Login> registerUserWithFacebook(String facebookId, String token,
                                                                               String appCodename, String deviceToken) {
        APIBody.LoginBody body = loginBody(appCodename, deviceToken);
        body.mFacebookId = facebookId;
        body.mFacebookAuthToken = token;
        return login("/api/user/register", body);
    }

    public static ListenableFuture<APIResponse.Login> registerUserWithGoogle(String accessToken, String idToken,
                                                                             String appCodename, String deviceToken) {
        APIBody.LoginBody body = loginBody(appCodename, deviceToken);
        body.mGoogleAccessToken = accessToken;
        body.mGoogleIdToken = idToken;
        return login("/api/user/register", body);
    }

    public static ListenableFuture<APIResponse.BaseResponse> requestPasswordRecovery(final String email, final String appCodename) {
        return async(() -> {
            APIBody.RequestPasswordRecoveryBody body = new APIBody.RequestPasswordRecoveryBody();
            body.mAppCodename = appCodename;
            body.mEmail = email;
            return checked(post("/api/user/password-reset-request", body, APIResponse.BaseResponse.class));
        });
    }

    public static ListenableFuture<APIResponse.BaseResponse> recoverPassword(final String email, final String resetCode,
                                                                             final String newPassword, final String appCodename) {
        return async(() -> {
            APIBody.PasswordRecoveryBody body = new APIBody.PasswordRecoveryBody();
            body.mAppCodename = appCodename;
            body.mEmail = email;
            body.mResetCode = resetCode;
            body.mNewPassword = newPassword;
            return checked(post("/api/user/password-reset", body, APIResponse.BaseResponse.class));
        });
    }

    // ------------------------------------------------------------------ stations the user sends

    public static ListenableFuture<APIResponse.BaseResponse> suggestRadio(final String deviceToken, final String userToken,
                                                                          final String appCodename, final String name,
                                                                          final String website, final String streamUrl) {
        return async(() -> {
            APIBody.SuggestRadioBody body = new APIBody.SuggestRadioBody();
            body.mAppCodename = appCodename;
            body.mDeviceToken = deviceToken;
            body.mUserToken = userToken;
            body.mName = name;
            body.mWebsite = website;
            body.mStreamUrl = streamUrl;
            return checked(post("/api/radio/suggest", body, APIResponse.BaseResponse.class));
        });
    }

    public static ListenableFuture<APIResponse.BaseResponse> customRadio(final String deviceToken, final String userToken,
                                                                         final String appCodename, final String name,
                                                                         final String website, final String streamUrl) {
        return async(() -> {
            APIBody.CustomRadioBody body = new APIBody.CustomRadioBody();
            body.mAppCodename = appCodename;
            body.mDeviceToken = deviceToken;
            body.mUserToken = userToken;
            body.mName = name;
            body.mWebsite = website;
            body.mStreamUrl = streamUrl;
            return checked(post("/api/radio/custom", body, APIResponse.BaseResponse.class));
        });
    }

    /** True only when the server says the code is valid. */
    public static boolean redeemCode(String code, String appCodename, String deviceToken, String userToken) {
        APIBody.RedeemCode body = new APIBody.RedeemCode();
        body.code = code;
        body.appCodename = appCodename;
        body.deviceToken = deviceToken;
        body.userToken = userToken;
        try {
            APIResponse.Valid valid = post("/api/redeem", body, APIResponse.Valid.class);
            // A successful answer whose valid flag is false also gives false, as does any failure.
            return ok(valid) && valid.valid;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ app invites

    public static ListenableFuture<APIResponse.BaseResponse> registerInvites(final String appCodename, final String deviceToken,
                                                                             final List<String> inviteIds) {
        return async(() -> {
            APIBody.RegisterAppInviteBody body = new APIBody.RegisterAppInviteBody();
            body.mAppCodename = appCodename;
            body.mDeviceToken = deviceToken;
            body.mAppInviteIds = inviteIds;
            return checked(post("/api/app-invites/register", body, APIResponse.BaseResponse.class));
        });
    }

    public static ListenableFuture<APIResponse.CheckAppInvites> checkAppInvites(final String appCodename, final String deviceToken) {
        return async(() -> checked(get("/api/app-invites/check", APIResponse.CheckAppInvites.class,
                "app_codename", appCodename, "device_token", deviceToken)));
    }

    public static ListenableFuture<APIResponse.BaseResponse> acceptInvite(final String appCodename, final String deviceToken,
                                                                          final String inviteId) {
        return async(() -> {
            APIBody.AcceptAppInviteBody body = new APIBody.AcceptAppInviteBody();
            body.mAppCodename = appCodename;
            body.mDeviceToken = deviceToken;
            body.mAppInviteId = inviteId;
            return checked(post("/api/app-invites/accept", body, APIResponse.BaseResponse.class));
        });
    }

    // ------------------------------------------------------------------ alarm

    /** The country's public holidays. */
    public static List<com.garlano.mytuner.dataprovider.myAlarm.HolidayObject> getAllHolidaysByCountry(String appCodename,
                                                                                                     String countryCode) {
        try {
            APIResponse.Holiday holidays = get("/api/holidays", APIResponse.Holiday.class,
                    "app_codename", appCodename, "country", countryCode);
            // The holidays are copied into a new list; an error code or missing list gives null.
            return ok(holidays) && holidays.mHolidays != null ? new ArrayList<>(holidays.mHolidays) : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The weather at a place, for the alarm's spoken report; null when the server has none. */
    public static com.garlano.mytuner.dataprovider.myAlarm.WeatherObject getWeatherByGeoCoordinates(double latitude,
            double longitude, String units, String countryCode) throws IOException {
        // Unlike most calls here, transport and HTTP failures propagate as IOException; only a
        // parsed answer with an error code gives null.
        APIResponse.Weather weather = get("/api/weather", APIResponse.Weather.class, "latitude", String.valueOf(latitude),
                "longitude", String.valueOf(longitude), "units", units, "country", countryCode);
        return ok(weather) ? weather.mWeather : null;
    }

    /** Top headlines of a country, for the alarm's spoken report; null when the server has none. */
    public static List<com.garlano.mytuner.dataprovider.myAlarm.NewsObject> getTopNews(String countryCode, String hours,
            String limit, String device) throws IOException {
        // Same error handling as the weather call: failures throw, an error code gives null.
        APIResponse.News news = get("/api/news/top", APIResponse.News.class, "country", countryCode,
                "hours", hours, "limit", limit, "device", device);
        return ok(news) ? news.mNews : null;
    }

    /**
     * No instances: every member is static.
     */
    private API() {
    }
}
