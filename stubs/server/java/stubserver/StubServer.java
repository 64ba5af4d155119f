// Stand-in for the app's remote servers (general API, metadata, search, stats, iTunes lookup), which can't be had here.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * Stand-in for the app's remote servers, which can't be had: the general API (under /api/), the
 * now-playing metadata API (/metadata/api/), search (/search/), statistics (/stats/) and the
 * iTunes lookup (/itunes/), plus the stations' streams and episodes as small audio files and
 * playlists (/media/). Every answer is computed from the request and data.json. The app reaches it
 * through the system property mytuner.api.base (see APIModule.baseUrl); the older version's music store
 * lookups through mytuner.itunes.base (AppleSongsAPI), which points at /itunes/.
 */
public final class StubServer {
    public static final String BASE_URL_PROPERTY = "mytuner.api.base";
    public static final String ITUNES_BASE_PROPERTY = "mytuner.itunes.base";

    private static HttpServer server;
    private static JsonObject data;
    private static String base;
    /** The stations' streams that carry their titles (serveIcy). */
    private static ServerSocket icyServer;
    private static String icyBase;
    /** The threads that answer requests and send streams, so that one slow stream doesn't hold up the API. */
    private static ExecutorService pool;
    /** The clients of icyServer still being sent a stream, closed by stop(). */
    private static final Set<Socket> icyClients = ConcurrentHashMap.newKeySet();
    /** Favourites of each device token: key "radio:1", "podcast:2" or "music:3" -> element. */
    private static final Map<String, Map<String, JsonObject>> favorites = new ConcurrentHashMap<>();
    /** The body each device token was registered with. */
    public static final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private static final Map<String, String> resetCodes = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> notifications = new ConcurrentHashMap<>();
    /** Statistics bodies received, for whoever wants to read them. */
    public static final List<JsonObject> statistics = new ArrayList<>();
    /** The push token last sent by each device token. */
    public static final Map<String, String> pushTokens = new ConcurrentHashMap<>();

    private StubServer() {}

    /** Starts the server on 127.0.0.1 (port 0: any free port), points the app at it and returns its base URL. */
    public static synchronized String start(int port) throws IOException {
        if (server != null) return base;
        data = loadData();
        for (JsonElement u : data.getAsJsonArray("users")) users.put(str(u, "email"), u.getAsJsonObject());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubServer::handle);
        ExecutorService threads = Executors.newCachedThreadPool(work -> {
            Thread thread = new Thread(work, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        pool = threads;
        server.setExecutor(threads);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        ServerSocket icy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        icyServer = icy;
        icyBase = "http://127.0.0.1:" + icy.getLocalPort() + "/";
        daemon(() -> {
            while (!icy.isClosed()) {
                try {
                    Socket client = icy.accept();
                    icyClients.add(client);
                    threads.execute(() -> {
                        try (client) {
                            serveIcy(client);
                        } catch (IOException | RuntimeException ignored) {
                            // a client that went away, or stop()
                        } finally {
                            icyClients.remove(client);
                        }
                    });
                } catch (IOException ignored) {
                    // closed by stop()
                }
            }
        });
        setBaseUrlProperty(base);
        return base;
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
        pool.shutdownNow();
        try {
            icyServer.close();
            for (Socket client : icyClients) client.close();
        } catch (IOException ignored) {
        }
        System.clearProperty(BASE_URL_PROPERTY);
        System.clearProperty(ITUNES_BASE_PROPERTY);
    }

    public static void setBaseUrlProperty(String url) {
        System.setProperty(BASE_URL_PROPERTY, url);
        System.setProperty(ITUNES_BASE_PROPERTY, url + "/itunes/");
    }

    public static void main(String[] args) throws IOException {
        System.out.println("stub server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }

    private static JsonObject loadData() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/data.json")) {
            if (in == null) throw new IOException("data.json not on the class path");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    // ---------------------------------------------------------------- dispatch

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] raw = ex.getRequestBody().readAllBytes();
            JsonObject body = raw.length > 0 && raw[0] == '{'
                    ? JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
            if (path.startsWith("/media/")) {
                media(ex, path.substring("/media/".length()));
                return;
            }
            JsonObject answer;
            if (path.startsWith("/api/")) answer = general(path.substring(5), q, body);
            else if (path.equals("/metadata/api/metadata")) answer = metadata(q);
            else if (path.startsWith("/search/")) answer = search(path.substring(8), q, body);
            else if (path.equals("/stats/statistics")) {
                synchronized (statistics) { statistics.add(body); }
                answer = ok();
            } else if (path.startsWith("/itunes/")) answer = itunes(path.substring(8), q);
            else if (path.startsWith("/norvinia/")) answer = norvinia(path.substring(10), q, body);
            else answer = null;
            if (answer == null) send(ex, 404, "application/json", error(404, "no such endpoint: " + path));
            else send(ex, 200, "application/json", answer.toString().replace("{base}", base).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 400, "application/json", error(400, String.valueOf(e.getMessage())));
        }
    }

    private static JsonObject general(String path, Map<String, String> q, JsonObject body) {
        String country = q.getOrDefault("country", str(body, "country_code"));
        switch (path) {
            case "device/register": {
                String token = "device-" + Integer.toHexString((str(body, "serial_number") + str(body, "hardware_model")).hashCode());
                devices.put(token, body);
                return ok("device_token", token);
            }
            case "user/register": {
                String email = str(body, "email");
                if (email == null || users.containsKey(email)) return errorObject(2, "email already registered");
                users.put(email, body);
                return ok("user_token", "user-" + Integer.toHexString(email.hashCode()));
            }
            case "user/login": {
                JsonObject user = users.get(String.valueOf(str(body, "email")));
                if (user == null || !String.valueOf(str(user, "password")).equals(str(body, "password")))
                    return errorObject(1, "wrong email or password");
                JsonObject u = new JsonObject();
                u.addProperty("gender", str(user, "gender"));
                u.add("birth_year", user.get("birth_year"));
                JsonObject r = ok("user_token", "user-" + Integer.toHexString(str(user, "email").hashCode()));
                r.add("user", u);
                return r;
            }
            case "user/password-reset-request": {
                // the code a user would be mailed is printed instead
                String email = String.valueOf(str(body, "email"));
                if (!users.containsKey(email)) return errorObject(3, "no account with this email");
                String code = String.format("%06d", new java.util.Random().nextInt(1_000_000));
                resetCodes.put(email, code);
                System.out.println("StubServer: password reset code for " + email + ": " + code);
                return ok();
            }
            case "user/password-reset": {
                String email = String.valueOf(str(body, "email"));
                JsonObject user = users.get(email);
                if (user == null || !String.valueOf(str(body, "pwd_reset_code")).equals(resetCodes.get(email)))
                    return errorObject(4, "wrong reset code");
                resetCodes.remove(email);
                user.addProperty("password", str(body, "new_password"));
                return ok();
            }
            case "user/huawei-bind":
            case "interests":
                return ok();
            // branch dialogs: a suggested or custom station is kept for the editors (Suggestions.received);
            // it needs a name and a stream
            case "radio/suggest":
            case "radio/custom": {
                String name = str(body, "name"), stream = str(body, "stream_url");
                if (name == null || name.isEmpty() || stream == null || stream.isEmpty())
                    return errorObject(5, "a station needs a name and a stream");
                synchronized (Suggestions.received) { Suggestions.received.add(body); }
                return ok();
            }
            case "push/token":
                pushTokens.put(String.valueOf(str(body, "device_token")), String.valueOf(str(body, "firebase_push_token")));
                return ok();
            case "push/notification-status":
                notifications.put(String.valueOf(str(body, "device_token")), body.has("status") && body.get("status").getAsBoolean());
                return ok();
            case "push/notification-status/read": {
                JsonObject r = ok();
                r.addProperty("notify", notifications.getOrDefault(String.valueOf(str(body, "device_token")), true));
                return r;
            }
            case "settings": {
                JsonObject r = ok();
                r.add("settings", data.get("settings"));
                return r;
            }
            case "geolocation": {
                JsonObject c = first(arr("countries"), e -> true);
                JsonObject r = ok();
                for (String k : new String[]{"geolocation_codes", "country_code", "latitude", "longitude"}) r.add(k, c.get(k));
                return r;
            }
            case "database/deltas": return deltas(Long.parseLong(q.getOrDefault("timestamp", "0")), "1".equals(q.get("full")), q.containsKey("product"));
            case "home/tabs": return homeTabs(country);
            case "interests/stations": {
                JsonArray interests = new JsonArray();
                for (JsonElement g : arr("genres")) {
                    JsonObject i = new JsonObject();
                    i.add("interest_id", g.getAsJsonObject().get("id"));
                    i.add("name", g.getAsJsonObject().get("name"));
                    i.addProperty("key", str(g, "name").toLowerCase(Locale.ROOT));
                    i.addProperty("image_url", "{base}/media/genre-" + str(g, "id") + ".png");
                    i.add("radio_stations", ids(filter(arr("radios"), r -> hasId(r, "genres", num(g, "id"))
                            && (country == null || countryCodeOf(num(r, "country_id")).equalsIgnoreCase(country))), "id"));
                    interests.add(i);
                }
                return ok("interests", interests);
            }
            case "interests/music": {
                JsonArray music = new JsonArray();
                for (JsonElement g : arr("genres")) {
                    JsonObject m = new JsonObject();
                    m.add("interest_id", g.getAsJsonObject().get("id"));
                    m.add("name", g.getAsJsonObject().get("name"));
                    m.addProperty("image_url", "{base}/media/genre-" + str(g, "id") + ".png");
                    music.add(m);
                }
                return ok("music", music);
            }
            case "interests/sports": {
                JsonArray sports = new JsonArray();
                for (JsonElement t : arr("teams")) {
                    JsonObject s = new JsonObject();
                    s.add("team_id", t.getAsJsonObject().get("team_id"));
                    s.add("country_id", t.getAsJsonObject().get("country_id"));
                    s.add("name", t.getAsJsonObject().get("name"));
                    s.add("radio_stations", ids(t.getAsJsonObject().getAsJsonArray("radio_stations"), "radio_id"));
                    sports.add(s);
                }
                return ok("sports", sports);
            }
            case "favorites": return favorites(body);
            case "teams": return ok("teams", arr("teams"));
            case "teams/details": {
                JsonObject t = first(arr("teams"), e -> num(e, "team_id") == num(body, "team_id"));
                return t == null ? errorObject(404, "no such team") : ok("team", t);
            }
            case "radio/songs": {
                long radioId = Long.parseLong(q.get("radio_id"));
                JsonArray history = new JsonArray();
                long now = System.currentTimeMillis() / 1000;
                List<JsonObject> played = filter(arr("songs"), s -> hasId(s, "radios", radioId));
                for (int i = 0; i < played.size(); i++) history.add(songItem(played.get(i), radioId, now - 180L * i));
                JsonObject r = ok("song_history", history);
                r.addProperty("radio_id", radioId);
                return r;
            }
            case "tops/last-year": return top(country, Comparator.comparingLong(s -> num(s, "release")), s -> num(s, "release") < 20240101);
            case "tops/most-played": return top(country, Comparator.comparingLong(s -> -num(s, "plays")), s -> true);
            case "tops/most-played-last-week": return top(country, Comparator.comparingLong(s -> -num(s, "plays") * 1000 - num(s, "release") % 1000), s -> true);
            case "tops/new": return top(country, Comparator.comparingLong(s -> -num(s, "release")), s -> true);
            case "tops/local-artists": return top(country, Comparator.comparingLong(s -> -num(s, "plays")),
                    s -> country != null && country.equalsIgnoreCase(str(s, "local_country")));
            case "radio/list": {
                JsonObject list = first(arr("radio_lists"), l -> num(l, "id") == Long.parseLong(q.get("list_id")));
                return list == null ? errorObject(404, "no such list") : ok("radios", list.get("radios"));
            }
            case "radio/details": {
                JsonObject r = first(arr("radios"), e -> num(e, "id") == Long.parseLong(q.get("radio_id")));
                if (r == null) return errorObject(404, "no such radio");
                JsonObject d = new JsonObject();
                for (String k : new String[]{"slogan", "description", "website"}) d.add(k, r.get(k));
                JsonArray social = new JsonArray();
                JsonObject web = new JsonObject();
                web.addProperty("type", "website");
                web.add("url", r.get("website"));
                social.add(web);
                d.add("social_urls", social);
                JsonArray cities = new JsonArray();
                for (JsonElement c : r.getAsJsonArray("cities")) {
                    JsonObject city = first(arr("cities"), e -> num(e, "id") == num(c, "city_id"));
                    JsonObject rc = new JsonObject();
                    rc.add("name", city == null ? null : city.get("name"));
                    rc.add("frequency", c.getAsJsonObject().get("frequency"));
                    cities.add(rc);
                }
                d.add("cities", cities);
                return ok("radio_detail", d);
            }
            case "radio/programming": {
                long radioId = num(body, "radio_id");
                JsonArray programs = new JsonArray();
                String[] days = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};
                for (JsonObject p : filter(arr("programs"), e -> num(e, "radio_id") == radioId)) {
                    JsonObject o = new JsonObject();
                    for (String k : new String[]{"start_time", "end_time", "title", "subtitle"}) o.add(k, p.get(k));
                    for (int d = 0; d < 7; d++) o.addProperty(days[d], hasId(p, "days", d + 1));
                    programs.add(o);
                }
                JsonObject r = ok("radio_programming", programs);
                r.addProperty("timezone", "UTC");
                JsonArray events = new JsonArray(); // the match of each team the radio broadcasts, as its calendar (media/team-N.ics) has it
                for (JsonObject t : filter(arr("teams"), t -> true)) {
                    JsonObject station = first(t.getAsJsonArray("radio_stations"), s -> num(s, "radio_id") == radioId);
                    if (station == null) continue;
                    JsonObject team = new JsonObject(), event = new JsonObject();
                    team.add("team_id", t.get("team_id"));
                    team.add("name", t.get("name"));
                    team.add("subscribe_url", station.get("subscribe_url"));
                    event.add("event_id", t.get("team_id"));
                    event.addProperty("start_date", 1893520800L); // 2030-01-01 18:00 to 20:00 UTC
                    event.addProperty("end_date", 1893528000L);
                    event.addProperty("title", "team-" + num(t, "team_id") + " match");
                    JsonArray teams = new JsonArray();
                    teams.add(team);
                    event.add("teams", teams);
                    events.add(event);
                }
                r.add("events", events);
                return r;
            }
            case "radio/podcasts": {
                long radioId = Long.parseLong(q.get("radio_id"));
                return ok("podcasts", podcasts(filter(arr("podcasts"), p -> num(p, "radio_id") == radioId)));
            }
            case "podcasts/genres": return ok("podcast_genres", arr("podcast_genres"));
            case "podcasts/top": {
                String genre = q.get("genre_id");
                return ok("tops", podcasts(filter(arr("podcasts"), p -> (country == null || hasText(p, "countries", country))
                        && (genre == null || num(p, "genre_id") == Long.parseLong(genre)))));
            }
            case "podcasts/details": {
                JsonObject p = podcast(q);
                return p == null ? errorObject(404, "no such podcast") : ok("podcast", podcasts(List.of(p)).get(0));
            }
            case "podcasts/episodes": {
                JsonObject p = podcast(q);
                return p == null ? errorObject(404, "no such podcast") : ok("episodes", p.get("episodes"));
            }
            case "podcasts/related": {
                JsonObject p = podcast(q);
                if (p == null) return errorObject(404, "no such podcast");
                return ok("podcasts", podcasts(filter(arr("podcasts"), o -> num(o, "genre_id") == num(p, "genre_id")
                        && num(o, "podcast_id") != num(p, "podcast_id"))));
            }
            case "redeem": {
                // codes are a purchase: this stand-in knows none
                JsonObject r = ok();
                r.addProperty("valid", false);
                return r;
            }
            default: return null;
        }
    }

    /**
     * The app (it names its product) gets each stream URL in the protocol's encoded form, which its
     * Stream.decodeUrl reads; the older version (it names its app_codename) gets them plain.
     */
    private static JsonObject deltas(long since, boolean full, boolean encodeStreams) {
        long updated = data.get("updated").getAsLong();
        boolean send = full || since < updated;
        JsonObject r = ok();
        for (String k : new String[]{"cities", "countries", "genres", "states"})
            r.add(k, send ? arr(k) : new JsonArray());
        JsonArray radios = new JsonArray();
        if (send) for (JsonElement e : arr("radios")) {
            JsonObject src = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "name", "country_id", "genres", "cities", "n_ord"}) o.add(k, src.get(k));
            o.add("streams", encodeStreams ? encodedStreams(src) : src.get("streams"));
            o.addProperty("enabled", true);
            o.addProperty("hidden", false);
            o.addProperty("status", "online");
            o.addProperty("has_metadata", !filter(arr("songs"), s -> hasId(s, "radios", num(src, "id"))).isEmpty());
            o.addProperty("ignore_metadata", false);
            o.addProperty("geolocation_codes", countryCodeOf(num(src, "country_id")));
            o.addProperty("image_url", "{base}/media/radio-" + num(src, "id") + ".png");
            radios.add(o);
        }
        r.add("radios", radios);
        r.add("global_ops", new JsonArray());
        r.add("radio_app_list", new JsonArray());
        r.add("radio_app_list_detail", new JsonArray());
        r.addProperty("is_full", full);
        r.addProperty("timestamp", updated);
        return r;
    }

    private static JsonObject homeTabs(String code) {
        String country = code == null || code.isEmpty() ? null : code; // the recommended-only request sends none
        JsonArray tabs = new JsonArray();
        JsonArray stations = new JsonArray();
        for (JsonObject r : filter(arr("radios"), r -> country == null || countryCodeOf(num(r, "country_id")).equalsIgnoreCase(country))) {
            JsonObject item = new JsonObject();
            item.add("radio", r.get("id"));
            stations.add(item);
        }
        tabs.add(tab("top_stations", "Top stations", stations));
        JsonArray pods = new JsonArray();
        for (JsonElement p : podcasts(filter(arr("podcasts"), p -> country == null || hasText(p, "countries", country)))) {
            JsonObject item = new JsonObject();
            item.add("podcast", p);
            pods.add(item);
        }
        tabs.add(tab("top_podcasts", "Top podcasts", pods));
        // the device's own tabs (near me, favourites, recents) come empty; a listed radio list fills its tab
        for (JsonElement e : arr("home_tabs")) {
            JsonObject t = e.getAsJsonObject();
            JsonArray items = new JsonArray();
            if (t.has("radio_list")) {
                for (JsonElement id : first(arr("radio_lists"), l -> num(l, "id") == num(t, "radio_list")).getAsJsonArray("radios")) {
                    JsonObject r = first(arr("radios"), x -> num(x, "id") == id.getAsLong());
                    if (country != null && !countryCodeOf(num(r, "country_id")).equalsIgnoreCase(country)) continue;
                    JsonObject item = new JsonObject();
                    item.add("radio", id);
                    items.add(item);
                }
            }
            tabs.add(tab(str(t, "key"), str(t, "name"), items));
        }
        return ok("tabs", tabs);
    }

    private static JsonObject tab(String key, String name, JsonArray items) {
        JsonObject t = new JsonObject();
        t.addProperty("key", key);
        t.addProperty("name", name);
        t.add("list", items);
        return t;
    }

    private static JsonObject favorites(JsonObject body) {
        String owner = str(body, "user_token");
        if (owner == null || owner.isEmpty()) owner = String.valueOf(str(body, "device_token"));
        Map<String, JsonObject> favs = favorites.computeIfAbsent(owner, k -> new LinkedHashMap<>());
        synchronized (favs) {
            JsonArray ops = body.has("operations") ? body.getAsJsonArray("operations") : new JsonArray();
            for (JsonElement op : ops) {
                String action = str(op, "action");
                JsonObject el = op.getAsJsonObject().getAsJsonObject("element");
                String key = null;
                for (String kind : new String[]{"radio", "podcast", "music"})
                    if (el != null && el.has(kind) && !el.get(kind).isJsonNull()) key = kind + ":" + el.get(kind).getAsLong();
                if (key == null) continue;
                if ("add".equals(action)) {
                    JsonObject f = el.deepCopy();
                    f.addProperty("timestamp", System.currentTimeMillis() / 1000);
                    favs.put(key, f);
                } else if ("remove".equals(action)) favs.remove(key);
            }
            JsonArray list = new JsonArray();
            favs.values().forEach(list::add);
            JsonObject r = ok("favorites", list);
            r.addProperty("favorites_timestamp", System.currentTimeMillis() / 1000);
            return r;
        }
    }

    private static JsonObject top(String country, Comparator<JsonObject> order, Predicate<JsonObject> keep) {
        List<JsonObject> songs = filter(arr("songs"), s -> keep.test(s) && (country == null || hasText(s, "countries", country)));
        songs.sort(order);
        JsonArray tops = new JsonArray();
        int position = 1;
        for (JsonObject s : songs) {
            JsonObject o = new JsonObject();
            o.add("song_id", s.get("song_id"));
            o.add("artist_display_name", s.get("artist_display_name"));
            o.add("name", s.get("name"));
            o.addProperty("artwork_url", "{base}/media/song-" + num(s, "song_id") + ".png");
            o.addProperty("position", position++);
            o.addProperty("preview_url", "{base}/media/song-" + num(s, "song_id") + ".wav");
            o.addProperty("store_url", "{base}/itunes/lookup?id=" + num(s, "song_id"));
            tops.add(o);
        }
        return ok("tops", tops);
    }

    // ---------------------------------------------------------------- metadata, search, itunes

    /** What each station plays now: its songs in turn, three minutes each. */
    private static JsonObject metadata(Map<String, String> q) {
        long time = Long.parseLong(q.getOrDefault("time", String.valueOf(System.currentTimeMillis() / 1000)));
        JsonArray list = new JsonArray();
        for (String id : q.getOrDefault("radio_ids", "").split(",")) {
            if (id.isBlank()) continue;
            long radioId = Long.parseLong(id.trim());
            List<JsonObject> played = filter(arr("songs"), s -> hasId(s, "radios", radioId));
            JsonObject m;
            if (played.isEmpty()) {
                m = new JsonObject();
                m.addProperty("no_metadata_available", true);
            } else {
                m = songItem(played.get((int) ((time / 180) % played.size())), radioId, time);
                m.addProperty("no_metadata_available", false);
            }
            m.addProperty("radio_id", radioId);
            list.add(m);
        }
        return ok("radios_metadata", list);
    }

    private static JsonObject search(String path, Map<String, String> q, JsonObject body) {
        if (path.equals("song")) return itunes("lookup", q);
        if (!path.equals("search")) return null;
        String text = String.valueOf(str(body, "search_terms")).toLowerCase(Locale.ROOT);
        JsonArray radios = new JsonArray();
        // The older version reads one mixed list, search_results, of {id, name, type, ...}.
        JsonArray results = new JsonArray();
        for (JsonObject r : filter(arr("radios"), r -> matches(r, text, "name", "slogan"))) {
            JsonObject o = new JsonObject();
            o.add("radio_id", r.get("id"));
            radios.add(o);
            JsonObject item = new JsonObject();
            item.add("id", r.get("id"));
            item.add("name", r.get("name"));
            item.addProperty("type", "radio");
            results.add(item);
        }
        JsonArray songs = new JsonArray();
        long now = System.currentTimeMillis() / 1000;
        for (JsonObject s : filter(arr("songs"), s -> matches(s, text, "name", "artist_display_name"))) {
            JsonArray on = s.getAsJsonArray("radios");
            songs.add(songItem(s, on.size() > 0 ? on.get(0).getAsLong() : 0, now));
        }
        JsonObject r = ok("radio_stations", radios);
        List<JsonObject> podcasts = filter(arr("podcasts"), p -> matches(p, text, "name", "artist_name", "description"));
        r.add("podcasts", podcasts(podcasts));
        r.add("songs", songs);
        for (JsonObject p : podcasts) {
            JsonObject item = new JsonObject();
            item.add("id", p.get("podcast_id"));
            item.addProperty("type", "podcast");
            for (String k : new String[]{"name", "artist_name", "artwork_url"}) item.add(k, p.get(k));
            results.add(item);
        }
        r.add("search_results", results);
        return r;
    }

    private static JsonObject itunes(String path, Map<String, String> q) {
        // the older version's forms: "{country}/lookup" and "{country}/rss/topsongs/limit={n}[/genre={g}]/json"
        java.util.regex.Matcher countryForm = java.util.regex.Pattern
                .compile("([a-zA-Z]{2})/(lookup|rss/topsongs/limit=(\\d+)(/genre=\\d+)?/json)").matcher(path);
        if (countryForm.matches()) {
            q.put("country", countryForm.group(1));
            if (countryForm.group(3) != null) q.put("limit", countryForm.group(3));
            path = countryForm.group(3) != null ? "topsongs" : "lookup";
        }
        List<JsonObject> found;
        switch (path) {
            // The whole id parameter is compared with one song_id, so a comma-separated list such
            // as id=1,2 finds nothing; the iTunes lookup takes such a list and answers for each id
            // in it.
            case "lookup": found = filter(arr("songs"), s -> String.valueOf(num(s, "song_id")).equals(q.get("id"))); break;
            case "search": {
                String term = q.getOrDefault("term", "").toLowerCase(Locale.ROOT);
                // No limit is applied here and every match is returned, while the iTunes Search
                // API returns 50 results unless limit asks for another number.
                found = filter(arr("songs"), s -> matches(s, term, "name", "artist_display_name")
                        || term.contains(str(s, "name").toLowerCase(Locale.ROOT)));
                break;
            }
            case "topsongs": {
                String country = q.get("country");
                found = filter(arr("songs"), s -> country == null || hasText(s, "countries", country));
                found.sort(Comparator.comparingLong(s -> -num(s, "plays")));
                int limit = Integer.parseInt(q.getOrDefault("limit", "100"));
                JsonArray entry = new JsonArray();
                for (JsonObject s : found.subList(0, Math.min(limit, found.size()))) {
                    // Each entry holds only an id, name, artist, one image and a preview link; the
                    // iTunes feed's entries also carry price, release date, category and several
                    // image sizes with their heights.
                    JsonObject e = new JsonObject();
                    JsonObject idAttr = new JsonObject();
                    idAttr.add("im:id", s.get("song_id"));
                    JsonObject id = new JsonObject();
                    id.add("attributes", idAttr);
                    e.add("id", id);
                    e.add("im:name", label(str(s, "name")));
                    e.add("im:artist", label(str(s, "artist_display_name")));
                    JsonArray images = new JsonArray();
                    images.add(label("{base}/media/song-" + num(s, "song_id") + ".png"));
                    e.add("im:image", images);
                    JsonObject linkAttr = new JsonObject();
                    linkAttr.addProperty("href", "{base}/media/song-" + num(s, "song_id") + ".wav");
                    linkAttr.addProperty("im:assetType", "preview");
                    JsonObject link = new JsonObject();
                    link.add("attributes", linkAttr);
                    JsonArray links = new JsonArray();
                    links.add(link);
                    e.add("link", links);
                    entry.add(e);
                }
                // The feed holds only entry, and ok() adds error_code and error_message beside it;
                // the iTunes feed object also carries its title, author, update time and links,
                // and has no error fields.
                JsonObject feed = new JsonObject();
                feed.add("entry", entry);
                return ok("feed", feed);
            }
            default: return null;
        }
        JsonArray results = new JsonArray();
        for (JsonObject s : found) {
            // Each result has these five fields, and ok() adds error_code and error_message to the
            // answer; the iTunes Search API gives each result many more, such as wrapperType,
            // kind, collectionName and trackViewUrl, and has no error fields.
            JsonObject o = new JsonObject();
            o.add("artistName", s.get("artist_display_name"));
            o.add("trackName", s.get("name"));
            o.addProperty("artworkUrl60", "{base}/media/song-" + num(s, "song_id") + ".png");
            o.add("trackId", s.get("song_id"));
            o.addProperty("previewUrl", "{base}/media/song-" + num(s, "song_id") + ".wav");
            results.add(o);
        }
        JsonObject r = ok("results", results);
        r.addProperty("resultCount", results.size());
        return r;
    }

    // ---------------------------------------------------------------- Norvinia bursts (branch bursts)

    /** Each API key's topic preferences, as the burst service keeps them; data.json's topics, none selected, until saved. */
    private static final Map<String, JsonArray> burstPreferences = new ConcurrentHashMap<>();

    /**
     * The burst service: "playlists" (their descriptions), "playlists/ID" (a playlist and its bursts),
     * "preferences" (the key's topic preferences; a body with "preferences" saves them, keeping only
     * data.json's topics and keys) and "personal" (the bursts of the selected keys; error 1 when none is).
     */
    private static JsonObject norvinia(String path, Map<String, String> q, JsonObject body) {
        JsonObject n = data.getAsJsonObject("norvinia");
        String key = q.getOrDefault("key", "");
        if (path.equals("playlists")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : n.getAsJsonArray("playlists")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.remove("bursts");
                p.addProperty("square_image", "{base}/media/playlist-" + num(p, "id") + ".png");
                p.addProperty("wide_image", "{base}/media/playlist-" + num(p, "id") + ".png");
                out.add(p);
            }
            return ok("playlists", out);
        }
        if (path.startsWith("playlists/")) {
            long id = Long.parseLong(path.substring(10));
            JsonObject p = first(n.getAsJsonArray("playlists"), e -> num(e, "id") == id);
            if (p == null) return errorObject(2, "no playlist " + id);
            List<String> ids = new ArrayList<>();
            for (JsonElement e : p.getAsJsonArray("bursts")) ids.add(e.getAsString());
            return burstList(str(p, "name"), filter(n.getAsJsonArray("bursts"), b -> ids.contains(str(b, "id"))));
        }
        if (path.equals("preferences")) {
            if (body.has("preferences")) {
                JsonArray saved = new JsonArray();
                for (JsonElement e : body.getAsJsonArray("preferences")) {
                    JsonObject topic = first(n.getAsJsonArray("topics"), t -> str(t, "name").equals(str(e, "name")));
                    if (topic == null) continue;
                    JsonObject p = new JsonObject();
                    p.add("name", topic.get("name"));
                    JsonArray keys = new JsonArray();
                    for (JsonElement k : e.getAsJsonObject().getAsJsonArray("keys"))
                        if (hasText(topic, "keys", str(k, "key"))) keys.add(k);
                    p.add("keys", keys);
                    saved.add(p);
                }
                burstPreferences.put(key, saved);
            }
            return ok("preferences", userTopics(key));
        }
        if (path.equals("personal")) {
            List<String> selected = new ArrayList<>();
            for (JsonElement p : userTopics(key))
                for (JsonElement k : p.getAsJsonObject().getAsJsonArray("keys"))
                    if (k.getAsJsonObject().get("selected").getAsBoolean()) selected.add(str(k, "key"));
            if (selected.isEmpty()) return errorObject(1, "no keys selected");
            return burstList("For You", filter(n.getAsJsonArray("bursts"), b -> {
                for (String k : selected) if (hasText(b, "keywords", k)) return true;
                return false;
            }));
        }
        return null;
    }

    private static JsonArray userTopics(String key) {
        return burstPreferences.computeIfAbsent(key, k -> {
            JsonArray out = new JsonArray();
            for (JsonElement t : data.getAsJsonObject("norvinia").getAsJsonArray("topics")) {
                JsonObject p = new JsonObject();
                p.add("name", t.getAsJsonObject().get("name"));
                JsonArray keys = new JsonArray();
                for (JsonElement word : t.getAsJsonObject().getAsJsonArray("keys")) {
                    JsonObject o = new JsonObject();
                    o.add("key", word);
                    o.addProperty("selected", false);
                    keys.add(o);
                }
                p.add("keys", keys);
                out.add(p);
            }
            return out;
        });
    }

    /** A playlist as the service gives it: its name and bursts with their audio and image URLs. */
    private static JsonObject burstList(String name, List<JsonObject> bursts) {
        JsonArray out = new JsonArray();
        for (JsonObject b : bursts) {
            JsonObject o = b.deepCopy();
            o.addProperty("audio_url", "{base}/media/burst-" + str(b, "id") + ".wav");
            JsonArray images = new JsonArray();
            images.add("{base}/media/burst-" + str(b, "id") + ".png");
            o.add("image_urls", images);
            out.add(o);
        }
        JsonObject r = ok("bursts", out);
        r.addProperty("name", name);
        return r;
    }

    // ---------------------------------------------------------------- media

    /** Audio as a WAV tone (pitch from the name, see play), playlists pointing at it, images as a 1x1 PNG. */
    private static void media(HttpExchange ex, String name) throws IOException {
        String stem = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        if (name.endsWith(".wav") && streamTitle(stem) != null && "1".equals(ex.getRequestHeaders().getFirst("Icy-MetaData"))) {
            // a player asking for the stream's titles gets the station's ICY stream (serveIcy)
            ex.getResponseHeaders().set("Location", icyBase + stem + ".wav");
            ex.sendResponseHeaders(302, -1);
            ex.close();
        } else if (name.endsWith(".wav")) {
            ex.getResponseHeaders().set("Content-Type", "audio/wav");
            ex.sendResponseHeaders(200, stem.startsWith("radio-") ? 0 : 44 + RATE * 2);
            try (OutputStream out = ex.getResponseBody()) {
                play(out, stem, null);
            }
        }
        else if (name.endsWith(".m3u"))
            send(ex, 200, "audio/x-mpegurl", ("#EXTM3U\n#EXTINF:-1," + stem + "\n" + base + "/media/" + stem + ".wav\n").getBytes(StandardCharsets.UTF_8));
        else if (name.endsWith(".pls"))
            send(ex, 200, "audio/x-scpls", ("[playlist]\nNumberOfEntries=1\nFile1=" + base + "/media/" + stem + ".wav\nTitle1=" + stem + "\nLength1=-1\nVersion=2\n").getBytes(StandardCharsets.UTF_8));
        else if (name.endsWith(".png")) send(ex, 200, "image/png", java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
        else if (name.endsWith(".ics")) send(ex, 200, "text/calendar", ("BEGIN:VCALENDAR\nVERSION:2.0\nPRODID:stub\nBEGIN:VEVENT\nUID:" + stem
                + "\nDTSTART:20300101T180000Z\nDTEND:20300101T200000Z\nSUMMARY:" + stem + " match\nEND:VEVENT\nEND:VCALENDAR\n").getBytes(StandardCharsets.UTF_8));
        else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static final int ICY_INTERVAL = 8000;

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work, "stub-icy");
        thread.setDaemon(true);
        thread.start();
    }

    /** The stream title data.json gives station "radio-<id>", or null. */
    private static String streamTitle(String stem) {
        JsonObject station = stem.startsWith("radio-") ? first(arr("radios"), r -> ("radio-" + num(r, "id")).equals(stem)) : null;
        return station != null && station.has("stream_title") ? str(station, "stream_title") : null;
    }

    /**
     * A station's stream with its title in it (ICY), as stations' servers send it: raw HTTP, since
     * players read the lower-case "icy-metaint" header that HttpServer would rewrite.
     */
    private static void serveIcy(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII));
        String request = in.readLine();
        boolean wantsTitles = false;
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine())
            wantsTitles |= line.toLowerCase(Locale.ROOT).replace(" ", "").equals("icy-metadata:1");
        String path = request == null ? "" : request.split(" ")[1];
        String stem = path.substring(path.lastIndexOf('/') + 1).replace(".wav", "");
        String title = streamTitle(stem);
        OutputStream out = client.getOutputStream();
        if (title == null) {
            out.write("HTTP/1.0 404 Not Found\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            return;
        }
        out.write(("HTTP/1.0 200 OK\r\nContent-Type: audio/wav\r\n" + (wantsTitles ? "icy-metaint: " + ICY_INTERVAL + "\r\n" : "")
                + "\r\n").getBytes(StandardCharsets.US_ASCII));
        play(out, stem, wantsTitles ? title : null);
    }

    private static final int RATE = 8000;

    /**
     * A WAV tone (mono, 16 bits, RATE samples a second, pitch from the name) sent at its playing pace, as a station's
     * server sends it: a station ("radio-...") is live and runs until the client closes, a song preview or an episode
     * is a second long. With a title, an ICY metadata block ("StreamTitle='...';", in 16-byte units) follows every
     * ICY_INTERVAL bytes.
     */
    private static void play(OutputStream out, String stem, String title) throws IOException {
        boolean live = stem.startsWith("radio-");
        int hz = 220 + Math.abs(stem.hashCode()) % 660;
        long samples = live ? (0xFFFFFFFFL - 36) / 2 : RATE; // a live stream's header gives the longest a WAV can be
        ByteArrayOutputStream head = new ByteArrayOutputStream(44);
        writeText(head, "RIFF"); writeInt(head, (int) (36 + samples * 2), 4); writeText(head, "WAVEfmt ");
        writeInt(head, 16, 4); writeInt(head, 1, 2); writeInt(head, 1, 2); writeInt(head, RATE, 4); writeInt(head, RATE * 2, 4);
        writeInt(head, 2, 2); writeInt(head, 16, 2); writeText(head, "data"); writeInt(head, (int) (samples * 2), 4);
        byte[] block = null;
        if (title != null) {
            byte[] text = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
            block = new byte[1 + (text.length + 15) / 16 * 16];
            block[0] = (byte) ((block.length - 1) / 16);
            System.arraycopy(text, 0, block, 1, text.length);
        }
        int sinceBlock = icyWrite(out, head.toByteArray(), block, 0);
        long start = System.nanoTime();
        for (long i = 0; live || i < samples; ) {
            ByteArrayOutputStream chunk = new ByteArrayOutputStream(RATE / 5);
            for (int n = 0; n < RATE / 10 && (live || i < samples); n++, i++)
                writeInt(chunk, (int) (8000 * Math.sin(2 * Math.PI * hz * i / RATE)), 2);
            sinceBlock = icyWrite(out, chunk.toByteArray(), block, sinceBlock);
            out.flush();
            long wait = start + i * 1_000_000_000L / RATE - System.nanoTime(); // until what was sent has played
            try {
                if (wait > 0) Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
            } catch (InterruptedException e) {
                throw new java.io.InterruptedIOException("stub server stopped");
            }
        }
    }

    /** Writes bytes with an ICY block (if any) after every ICY_INTERVAL of them; returns the count since the last block. */
    private static int icyWrite(OutputStream out, byte[] bytes, byte[] block, int since) throws IOException {
        if (block == null) {
            out.write(bytes);
            return 0;
        }
        for (int at = 0; at < bytes.length; ) {
            int n = Math.min(ICY_INTERVAL - since, bytes.length - at);
            out.write(bytes, at, n);
            at += n;
            since += n;
            if (since == ICY_INTERVAL) {
                out.write(block);
                since = 0;
            }
        }
        return since;
    }

    private static void writeText(ByteArrayOutputStream out, String s) { out.writeBytes(s.getBytes(StandardCharsets.US_ASCII)); }

    private static void writeInt(ByteArrayOutputStream out, int v, int bytes) {
        for (int i = 0; i < bytes; i++) out.write((v >> (8 * i)) & 0xff);
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject songItem(JsonObject s, long radioId, long start) {
        JsonObject o = new JsonObject();
        long id = num(s, "song_id");
        o.addProperty("radio_id", radioId);
        o.addProperty("start_date", start);
        o.addProperty("itunes_song_id", id);
        o.addProperty("artwork_url_small", "{base}/media/song-" + id + ".png");
        o.addProperty("artwork_url_large", "{base}/media/song-" + id + ".png");
        o.add("artist_name", s.get("artist_display_name"));
        o.add("track_name", s.get("name"));
        o.addProperty("preview_url", "{base}/media/song-" + id + ".wav");
        o.addProperty("store_url", "{base}/itunes/lookup?id=" + id);
        o.addProperty("metadata", str(s, "artist_display_name") + " - " + str(s, "name"));
        return o;
    }

    /** Podcasts as the app reads them: without the server's own fields. */
    private static JsonArray podcasts(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        int position = 1;
        for (JsonObject p : list) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"podcast_id", "name", "artist_name", "description", "artwork_url"}) o.add(k, p.get(k));
            o.add("image_url", p.get("artwork_url"));
            o.addProperty("position", position++);
            out.add(o);
        }
        return out;
    }

    private static JsonObject podcast(Map<String, String> q) {
        long id = Long.parseLong(q.get("podcast_id"));
        return first(arr("podcasts"), p -> num(p, "podcast_id") == id);
    }

    private static String countryCodeOf(long countryId) {
        JsonObject c = first(arr("countries"), e -> num(e, "id") == countryId);
        return c == null ? "" : str(c, "country_code");
    }

    private static boolean matches(JsonObject o, String text, String... keys) {
        if (text.isEmpty()) return false;
        for (String k : keys) if (o.has(k) && str(o, k).toLowerCase(Locale.ROOT).contains(text)) return true;
        return false;
    }

    private static boolean hasId(JsonElement o, String key, long id) {
        JsonElement a = o.getAsJsonObject().get(key);
        if (a == null || !a.isJsonArray()) return false;
        for (JsonElement e : a.getAsJsonArray()) if (e.getAsLong() == id) return true;
        return false;
    }

    private static boolean hasText(JsonElement o, String key, String text) {
        for (JsonElement e : o.getAsJsonObject().getAsJsonArray(key)) if (e.getAsString().equalsIgnoreCase(text)) return true;
        return false;
    }

    private static JsonArray ids(Iterable<? extends JsonElement> list, String key) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) out.add(e.getAsJsonObject().get(key));
        return out;
    }

    private static JsonArray arr(String key) { return data.getAsJsonArray(key); }

    private static List<JsonObject> filter(JsonArray a, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) if (p.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonObject first(JsonArray a, Predicate<JsonObject> p) {
        List<JsonObject> l = filter(a, p);
        return l.isEmpty() ? null : l.get(0);
    }

    // ---------------------------------------------------------------- stream URL encoding

    /** Key table of the stream URL encoding that the API uses (the app's Stream.decodeUrl reverses it). */
    private static final String STREAM_KEY = "EjM93GIyMehKgi8ZZW8NZiee6WfOoadlH6vmBfXMNUehIazzpXaJBJxEAOAdF4d5mJd6Dn8tmoSSNFUATnMl206Ro3zxrqKq9uHaKp1ZQuiG42GKcMVwIvvODRbGIxsfAIgUkfVv2rjZYkDCpJAHzShCBibvzXSIgvptQsW3cqsyH8vhUjlSfxhtOMSSl2F4f4zpLg7zxMEcuxWIbJKS4WkeYt7yP2xEopf55zUfpdH6tAzPwmXA0HD7D2KAc0QLPoo7kr2OJ7GILek9yH73EBXIL1FVEZ42czXqp7cESITtPuCyLVAUR4dJ6snfGUHdvpBb4RYqVEmgyicMHnW03kJfXCCzHgxHWJQk1nYVlJTpJQzYKdD1f1hPHYV1Ux3bKAn1FbbNqmy8pEIMdxpcXFEcKNKMOgoaTO4zN1unxCPXAQ2p4pSR5j7GSc2Q1RDRQVAageQYOfEFXgCObaazXYNu3LDC4a4nPVxyKABGaXqAq1ndKqDwbKnZBCvasE71WYI0sPIkpVAcUpfsM6VKY6miJc3Ua8EuJMYSSBUqce4O3yGOpKtUqvWEtHOtFJNlxjNM7fulrjkFxhc5fCaAfSwJ8jyrDQi3p0yqvQpuHXrd3LvEEwdKpTK0pu8oEO8MkJ5FRLq1TZXVg0WPBuwmAtdBspXLWE3cERyf2bA6Om1VvIvOeVXvPFzbqLeb67VjL4P1VvK2SOWAqZfkHmCK0Q6s7vn0yfI2E1mKC92ysDjQGz8wja4R65LkjLQHOgTjL65P1cTCKI9G0Lctz9lof3t5QlRGWqKnGxRNWR3VhfsEf1jWsBmLaEGvYg9WJqeTIGndZ4DPiG2bfG97xOGj3a8RCN5qXa6b2WDm7DzI752lOQykcSdrtkJTAgO6TWwsJDsSUIWbu7ptdeDrG7yaMbKJvt5xlkjWEYpHJ89p7WgO4zcRmyJxp3L3HHiVNXJtehN26gDFrymp2KMJRwydPnJoNrxqrSk5J7cBbuAYXYnO5OJss0oUsnW7AHWIF4iq";

    /** The station's streams as the API carries them: each stream_url encoded for its station and stream id. */
    private static JsonArray encodedStreams(JsonObject radio) {
        JsonArray out = new JsonArray();
        for (JsonElement e : radio.getAsJsonArray("streams")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            String url = str(s, "stream_url").replace("{base}", base);
            s.addProperty("stream_url", encodeStreamUrl(url, num(radio, "id"), num(s, "id")));
            out.add(s);
        }
        return out;
    }

    /**
     * Base64 of the URL, each of its characters XOR-ed with a key-table character and a per-stream
     * offset (the table walked from (5 * streamId + 3 * radioId) mod 1024 in steps of
     * |radioId - streamId| mod 1024; offset |11 * streamId| mod 256), then Base64 again.
     */
    static String encodeStreamUrl(String url, long radioId, long streamId) {
        byte[] inner = Base64.getEncoder().encode(url.getBytes(StandardCharsets.UTF_8));
        int index = (int) Math.abs((streamId * 5 + radioId * 3) % 1024);
        int jump = (int) (Math.abs(radioId - streamId) % 1024);
        int offset = (int) (Math.abs(streamId * 11) % 256);
        byte[] outer = new byte[inner.length];
        for (int i = 0; i < inner.length; i++) {
            outer[i] = (byte) (inner[i] ^ STREAM_KEY.charAt(index) ^ offset);
            index = (index + jump) % 1024;
        }
        return Base64.getEncoder().encodeToString(outer);
    }

    private static String str(JsonElement o, String key) {
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long num(JsonElement o, String key) {
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private static JsonObject label(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("label", text);
        return o;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", 0);
        o.addProperty("error_message", "");
        return o;
    }

    private static JsonObject ok(String key, Object value) {
        JsonObject o = ok();
        o.add(key, value instanceof JsonElement ? (JsonElement) value : new Gson().toJsonTree(value));
        return o;
    }

    private static JsonObject errorObject(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("error_message", message);
        return o;
    }

    private static byte[] error(int code, String message) {
        return errorObject(code, message).toString().getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            // a name given twice reads as one text
            if (eq > 0) q.merge(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8), (a, b) -> a + " " + b);
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
