/*
 * Fetches song data from the music store over HTTP: top-song charts by country and optional genre,
 * and single-track lookups by id or search term. A shared Retrofit client returns Guava futures;
 * each public method blocks on its future for up to 30 seconds, then copies the Gson-parsed nested
 * model classes into Music objects. Each call can therefore hold its thread for that long.
 * Interruption, call failure and timeout are printed and end in a null return.
 */
package com.garlano.mytuner.dataprovider.api;

import com.garlano.mytuner.dataprovider.db.objects.Music;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import retrofit2.Retrofit;
import retrofit2.adapter.guava.GuavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class AppleSongsAPI {

    /**
     * Bounds the blocking get in all three fetch methods.
     */
    private static final int NETWORK_TIMEOUT_SECONDS = 30;
    private static final long DEFAULT_LIMIT = 25;
    /**
     * Matches a size segment in artwork URLs, and every match is replaced with SIZE_TARGET; e.g.
     * ".../60x60bb.jpg" becomes ".../400x400bb.jpg".
     */
    private static final String SIZE_REGEX = "\\d+x\\d+b";
    private static final String SIZE_TARGET = "400x400b";

    /** The music store's address; the system property mytuner.itunes.base points it elsewhere. */
    private static final String BASE_URL = System.getProperty("mytuner.itunes.base", "https://itunes.apple.com/");
    /**
     * Built once when the class loads; the Guava adapter makes calls return ListenableFuture, and
     * the Gson converter maps JSON onto the nested model classes.
     */
    private static final Retrofit sAppleRetrofit = new Retrofit.Builder()
        .baseUrl(BASE_URL)
        .addCallAdapterFactory(GuavaCallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build();
    private static final AppleApiService sAppleService = sAppleRetrofit.create(AppleApiService.class);


    /**
     * Top 25 songs for a country, with no genre.
     */
    public static List<Music> getCharts(final String countryCode) {
        return getCharts(countryCode, DEFAULT_LIMIT);
    }

    public static List<Music> getCharts(final String countryCode, final Long limit) {
        return getCharts(countryCode, null, limit);
    }

    /**
     * The genre endpoint is used only when genre is non-null. A missing feed or entry list gives
     * an empty list, while interruption, failure or timeout give null, so callers can tell "no
     * songs" from "call failed".
     */
    public static List<Music> getCharts(final String countryCode, final Long genre, final Long limit) {
        try {
            ListenableFuture<AppleChart> result = (genre != null) ? sAppleService.getChartsForGenre(countryCode, genre, limit) : sAppleService.getCharts(countryCode, limit);
            AppleChart chart = result.get(NETWORK_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            ArrayList<Music> songs = new ArrayList<>();

            if (chart != null && chart.feed != null && chart.feed.entry != null) {
                for (Song song : chart.feed.entry) {
                    //Try to convert url to 400x400
                    String artwork = (song.images != null && !song.images.isEmpty()) ? song.images.get(0).label : null;
                    artwork = (artwork != null) ? artwork.replaceAll(SIZE_REGEX, SIZE_TARGET) : "";

                    //Try to find preview url
                    String streamUrl = "";
                    // Takes the href of the first link whose im:assetType is "preview"; with no
                    // such link streamUrl stays empty, and a preview link without href sets it to
                    // null.
                    if (song.links != null) {
                        for (Link link : song.links) {
                            if (link.attributes != null) {
                                String assetType = link.attributes.get("im:assetType");
                                if (assetType != null && assetType.equals("preview")) {
                                    String href = link.attributes.get("href");
                                    streamUrl = href;
                                    break;
                                }
                            }
                        }
                    }

                    Music music = new Music();
                    music.setId(song.id.attributes.value);
                    music.setName(song.name.label);
                    music.setArtist(song.artist.label);
                    music.setImageUrl(artwork);
                    // The stored country is the one requested, not a value from the feed.
                    music.setCountryCode(countryCode);
                    music.setStreamUrl(streamUrl);
                    songs.add(music);
                }
            }
            return songs;
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            // Restores the interrupt flag, since catching InterruptedException clears it.
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Looks up one track by store id in the given country and maps the first result. There is no
     * fallback, so no results or a failed call return null.
     */
    public static Music getSongInfo(final Long id, final String countryCode) {
        try {
            ListenableFuture<AppleSearch> result = sAppleService.search(countryCode, id);
            AppleSearch search = result.get(NETWORK_TIMEOUT_SECONDS, TimeUnit.SECONDS);

            if (search != null && search.results != null && !search.results.isEmpty()) {
                AppleSearchResult albumResult = search.results.get(0);
                String imageUrl = (albumResult.artwork != null) ? albumResult.artwork.replaceAll(SIZE_REGEX, SIZE_TARGET) : "";
                Music music = new Music();
                music.setId(albumResult.trackId);
                music.setName(albumResult.trackName);
                music.setArtist(albumResult.artistName);
                music.setImageUrl(imageUrl);
                music.setCountryCode(countryCode);
                music.setStreamUrl(albumResult.previewUrl);
                return music;
            }
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Searches by free text; the endpoint asks for a single music track, which is mapped the same
     * way as the id lookup.
     */
    public static Music getSongInfo(final String name, final String countryCode) {
        try {
            ListenableFuture<AppleSearch> result = sAppleService.search(name, countryCode);
            AppleSearch search = result.get(NETWORK_TIMEOUT_SECONDS, TimeUnit.SECONDS);

            if (search != null && search.results != null && !search.results.isEmpty()) {
                AppleSearchResult albumResult = search.results.get(0);
                String imageUrl = (albumResult.artwork != null) ? albumResult.artwork.replaceAll(SIZE_REGEX, SIZE_TARGET) : "";
                Music music = new Music();
                music.setId(albumResult.trackId);
                music.setName(albumResult.trackName);
                music.setArtist(albumResult.artistName);
                music.setImageUrl(imageUrl);
                music.setCountryCode(countryCode);
                music.setStreamUrl(albumResult.previewUrl);
                return music;
            }
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            e.printStackTrace();
        }

        return null;
    }

    ///////////////////////////////
    // App's CALLS
    ///////////////////////////////
    interface AppleApiService {

        /**
         * The limit and genre go into path segments, e.g. country "us" with limit 25 gives
         * us/rss/topsongs/limit=25/json.
         */
        @GET("{country}/rss/topsongs/limit={limit}/json")
        ListenableFuture<AppleChart> getCharts(@Path("country") String country, @Path("limit") Long limit);

        @GET("{country}/rss/topsongs/limit={limit}/genre={genre}/json")
        ListenableFuture<AppleChart> getChartsForGenre(@Path("country") String country, @Path("genre") Long genre, @Path("limit") Long limit);

        /**
         * Becomes {country}/lookup?id=<id>; this overload differs from the search one by its Long
         * parameter.
         */
        @GET("{country}/lookup")
        ListenableFuture<AppleSearch> search(@Path("country") String country, @Query("id") Long id);

        /**
         * Fixed query parameters pick music tracks and cap results at one; term and country are
         * added as further query parameters.
         */
        @GET("search?media=music&entity=musicTrack&limit=1")
        ListenableFuture<AppleSearch> search(@Query("term") String term, @Query("country") String country);

    }

    ///////////////////////////////
    // APPLE API CLASSES
    ///////////////////////////////

    static class AppleChart {

        /**
         * Root of the chart JSON; feed.entry holds the songs, and each level is null-checked
         * before use.
         */
        @SerializedName("feed")
        protected Feed feed;

        private AppleChart() {}
    }

    static class Feed {

        @SerializedName("entry")
        protected List<Song> entry;

        private Feed() {}
    }


    static class Id {

        @SerializedName("attributes")
        protected IdAttributes attributes;

        private Id() {}
    }

    static class IdAttributes {

        /**
         * The store's track id, read from the entry's id.attributes["im:id"].
         */
        @SerializedName("im:id")
        protected Long value;

        private IdAttributes() {}
    }


    static class Label {

        /**
         * Text value used for song name, artist and image URL.
         */
        @SerializedName("label")
        protected String label;

        @SerializedName("attributes")
        protected HashMap<String, String> attributes;

        private Label() {}
    }

    static class Link {

        /**
         * Read for the im:assetType and href attributes when searching for the preview link.
         */
        @SerializedName("attributes")
        protected HashMap<String, String> attributes;

        private Link() {}
    }

    static class Song {

        @SerializedName("id")
        protected Id id;


        @SerializedName("im:name")
        protected Label name;

        @SerializedName("im:image")
        protected List<Label> images;

        @SerializedName("im:artist")
        protected Label artist;

        @SerializedName("link")
        protected List<Link> links;

        private Song() {}
    }

    static class AppleSearchResult {

        @SerializedName("artistName")
        protected String artistName;

        @SerializedName("trackName")
        protected String trackName;

        @SerializedName("trackId")
        protected Long trackId;

        /**
         * Only the artworkUrl60 field is mapped; its size segment is rewritten to 400x400b.
         */
        @SerializedName("artworkUrl60")
        protected String artwork;

        @SerializedName("previewUrl")
        protected String previewUrl;

        private AppleSearchResult() {}
    }


    static class AppleSearch {

        @SerializedName("results")
        protected List<AppleSearchResult> results;

        private AppleSearch() {}
    }
}
