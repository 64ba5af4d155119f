/*
 * Answers messages from a paired wearable and sends data back to it as Wearable data items.
 * onMessageReceived picks a branch by the message path. List, image and play requests are each
 * handed to a Runnable on a new thread. Play, stop and favorite commands go straight to
 * MediaServiceCommandHelper, and crash reports from the watch are forwarded to Crashlytics. Each
 * sync Runnable builds its own GoogleApiClient, connects with a blocking call and a timeout,
 * writes one data item and disconnects. The Runnables share the static MediaService.sService and
 * the application's DaoSession, and syncMetadata is the public entry that pushes the now-playing
 * state.
 */
package com.garlano.ituner.wear;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.location.MytunerLocationManager;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.media.service.MediaServiceCommandHelper;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.picasso.transformations.CircleImageTransformation;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.api.AppleSongsAPI;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.db.objects.Music;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;
import com.garlano.mytuner.dataprovider.db.objects.PodcastEpisode;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectedEntity;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.ResultCallbacks;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a WearableListenerService, the platform calls onMessageReceived for messages addressed to
 * this app; every branch that touches the network or the database moves that work onto a new
 * thread.
 */
public class WearListenerService extends WearableListenerService {

    /**
     * Log tag shared by the result callbacks of all the sync Runnables.
     */
    private static final String TAG = WearListenerService.class.getSimpleName();
    /**
     * Edge length in pixels for images sent to the watch: the image sync resizes into a 200 x 200
     * box, and list items pass it to getImageURL as the requested size.
     */
    private static final int IMAGE_SIZE = 200;
    /**
     * Upper bound for each blockingConnect; if the connection is not made within 5000 ms, the
     * Runnable returns without sending anything.
     */
    private static final int CONNECTION_TIMEOUT_MS = 5000;

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);

        // Commands and play requests use the application context from this singleton, while the
        // sync branches use the service's own getApplicationContext().
        MyApplication application = MyApplication.getInstance();
        Context context = application.getApplicationContext();

        // Paths are compared ignoring case but must otherwise match exactly: REQUEST and IMAGE
        // have no trailing slash, while every other path ends in "/". A path that matches no
        // branch is ignored.
        if ("/mytunerwear/MESSAGE/REQUEST".equalsIgnoreCase(messageEvent.getPath())) {
            // The payload bytes are decoded with the platform default charset into the list type,
            // for example "FAVORITES" or "PODCAST_EPISODES:17".
            String listType = new String(messageEvent.getData());
            syncListType(getApplicationContext(), listType);
        } else if ("/mytunerwear/MESSAGE/IMAGE".equalsIgnoreCase(messageEvent.getPath())) {
            // The payload is the image URL in Base64 text; it is passed on undecoded, because
            // SyncImageRunnable both decodes it and uses it as part of the data item path.
            String urlPath = new String(messageEvent.getData());
            syncImage(getApplicationContext(), urlPath);
        } else if ("/mytunerwear/MESSAGE/OPENAPP/".equalsIgnoreCase(messageEvent.getPath())) {
            PackageManager pm = getPackageManager();
            // Resolves this app's own launcher intent and starts it only if some activity can
            // handle it.
            Intent launchIntent = pm.getLaunchIntentForPackage(getPackageName());
            if(launchIntent.resolveActivity(pm) != null){
                startActivity(launchIntent);
            }
        } else if ("/mytunerwear/MESSAGE/PLAYITEM/".equalsIgnoreCase(messageEvent.getPath())) {
            String jsonUri = new String(messageEvent.getData());
            // The payload is a JSON object that PlayItemRunnable parses on its own thread.
            playItem(context, jsonUri);
        } else if ("/mytunerwear/MESSAGE/STARTPLAYING/".equalsIgnoreCase(messageEvent.getPath())) {
            // Toggles play and stop on the media service, tagging the request with the wear source
            // strings that PlayItemRunnable also passes to open().
            MediaServiceCommandHelper.issuePlayStopCommand(context, "ANDROID_WEAR", "WEAR");
        } else if ("/mytunerwear/MESSAGE/STOPPLAYING/".equalsIgnoreCase(messageEvent.getPath())) {
            MediaServiceCommandHelper.issueStopCommand(context, "ANDROID_WEAR");
        } else if ("/mytunerwear/MESSAGE/TOGGLEFAVORITE/".equalsIgnoreCase(messageEvent.getPath())) {
            MediaServiceCommandHelper.issueToggleFavoriteCommand(context);
        } else if ("/mytunerwear/MESSAGE/ERROR/".equalsIgnoreCase(messageEvent.getPath())) {
            // The error payload is a serialized DataMap holding the Java-serialized throwable
            // under "exception" and device build strings under the other keys.
            DataMap dm = DataMap.fromByteArray(messageEvent.getData());
            if (dm != null) {
                // If the map has no "exception" entry, the stream setup or read fails and the
                // IOException handler below catches it.
                ByteArrayInputStream bis = new ByteArrayInputStream(dm.getByteArray("exception"));
                try {
                    // Resolves only the classes of a serialized Throwable: the throwables, their stack
                    // traces and lists of suppressed throwables; any other class ends the read.
                    ObjectInputStream ois = new ObjectInputStream(bis) {
                        @Override
                        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                            // The class is resolved first and checked afterwards, so a rejected
                            // class is only loaded and is never instantiated by this stream.
                            Class<?> cl = super.resolveClass(desc);
                            // Example: an IllegalStateException passes the isAssignableFrom test,
                            // while a HashMap anywhere in the stream fails every test and raises
                            // InvalidClassException.
                            if (Throwable.class.isAssignableFrom(cl) || cl == StackTraceElement.class
                                    || cl == StackTraceElement[].class || cl == ArrayList.class
                                    || cl == Collections.emptyList().getClass()) {
                                return cl;
                            }
                            throw new InvalidClassException(desc.getName(), "not part of a Throwable");
                        }
                    };
                    // Any rejection or unknown class surfaces here as IOException or
                    // ClassNotFoundException, so the report is dropped and no Crashlytics key is
                    // set.
                    Throwable throwable = (Throwable) ois.readObject();

                    // The custom keys are set before logException so they are already in place
                    // when the exception is recorded; they describe the watch, not the phone.
                    Crashlytics.setBool("wear_exception", true);
                    Crashlytics.setString("board", dm.getString("board"));
                    Crashlytics.setString("fingerprint", dm.getString("fingerprint"));
                    Crashlytics.setString("model", dm.getString("model"));
                    Crashlytics.setString("manufacturer", dm.getString("manufacturer"));
                    Crashlytics.setString("product", dm.getString("product"));

                    // Records the watch's throwable as a non-fatal exception for this app.
                    Crashlytics.logException(throwable);
                } catch (IOException | ClassNotFoundException e) {
                    // Failures are only printed; the watch receives no reply either way.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Public entry used to push the current playback state; each call starts a new thread, so
     * rapid calls run in parallel and the last put to complete wins.
     */
    public static void syncMetadata(final Context context) {
        new Thread(new SyncMetadataRunnable(context)).start();
    }

    /**
     * The list type string is passed through unchanged; it selects the data source and also names
     * the data item path.
     */
    private static void syncListType(final Context context, final String type) {
        new Thread(new SyncListTypeRunnable(context, type)).start();
    }

    /**
     * Same thread-per-request pattern; the string is still Base64 text at this point.
     */
    private void syncImage(final Context context, final String urlBase64) {
        new Thread(new SyncImageRunnable(context, urlBase64)).start();
    }

    /**
     * Parsing and any lookups for the requested item run off the listener thread.
     */
    private static void playItem(final Context context, final String message) {
        new Thread(new PlayItemRunnable(context, message)).start();
    }

    /**
     * Runnable that starts playback of one item chosen on the watch. Example:
     * {"id":42,"type":"RADIO"} leads to issueStartRadioFromIntentCommand(context, 42).
     */
    static class PlayItemRunnable implements Runnable {

        private final Context mContext;
        private final String mMessage;

        public PlayItemRunnable(final Context context, final String message) {
            mContext = context;
            mMessage = message;
        }

        @Override
        public void run() {
            try {
                // getLong and getString throw JSONException when "id" or "type" is missing;
                // optString then yields "" and optLong yields 0 for the optional keys.
                JSONObject object = new JSONObject(mMessage);
                long itemId = object.getLong("id");
                String itemType = object.getString("type");
                String countryCode = object.optString("country_code");
                long podcastId = object.optLong("podcast_id");

                // The type strings match those written by SyncListTypeRunnable; "PODCAST" and any
                // unknown type match no branch and do nothing.
                if ("RADIO".equals(itemType)) {
                    MediaServiceCommandHelper.issueStartRadioFromIntentCommand(mContext, itemId);
                } else if ("PODCAST_EPISODE".equals(itemType)) {
                    // The service is started first, but the episode is opened only if
                    // MediaService.sService is non-null when it is checked below.
                    MediaServiceCommandHelper.startService(mContext);
                    final DaoSession session = MyApplication.getInstance().getDaoSession();
                    List<PodcastEpisode> list = null;
                    // Finds the parent podcast in the local database by podcast_id; if it is
                    // missing, list stays null and nothing is played.
                    final Podcast podcast = Podcast.get(session, podcastId);
                    if (podcast != null) {
                        list = API.getPodcastEpisodes(podcast);
                    }
                    if (list != null && MediaService.sService != null) {
                        for (PodcastEpisode episode : list) {
                            // Opens the first episode whose mId equals the requested id; if none
                            // matches, the loop ends without playing.
                            if (episode.mId == itemId) {
                                MediaService.sService.open(episode, "ANDROID_WEAR", "WEAR");
                                break;
                            }
                        }
                    }
                } else if ("SONG".equals(itemType)) {
                    MediaServiceCommandHelper.startService(mContext);
                    // Looks up the song by id and country code; the code is "" when the message
                    // omitted it.
                    Music music = AppleSongsAPI.getSongInfo(itemId, countryCode);
                    if (music != null && MediaService.sService != null) {
                        MediaService.sService.open(music, "ANDROID_WEAR", "WEAR");
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing required key ends the request; it is only printed.
                e.printStackTrace();
            }
        }
    }

    /**
     * Runnable that publishes the current title, subtitle, artwork, player state and favorite flag
     * to one fixed data item path.
     */
    static class SyncMetadataRunnable implements Runnable {

        private final Context mContext;

        SyncMetadataRunnable(Context context) {
            mContext = context;
        }

        @Override
        public void run() {
            // Each run owns a fresh client, which it disconnects once the put has been queued.
            final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(mContext)
                    .addApi(Wearable.API)
                    .build();

            // If connecting fails, the run ends here and no metadata is sent.
            if (!googleApiClient.blockingConnect(CONNECTION_TIMEOUT_MS, TimeUnit.MILLISECONDS).isSuccess()) {
                return;
            }

            final Playable playable;
            final Music music;
            // Reads the static field once, so every later call uses the same instance even if
            // sService changes meanwhile.
            final MediaService mediaService = MediaService.sService;

            // Both values stay null when no media service is running.
            playable = mediaService != null ? mediaService.getCurrentPlayable() : null;
            music = mediaService != null ? mediaService.getCurrentMusic() : null;
            final boolean isFavorite = UserSelectedEntity.isFavorite(
                    MyApplication.getInstance().getDaoSession(), playable);
            // With no running service, nothing is sent.
            if (mediaService != null) {
                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                final Bitmap artBitmap = mediaService.getCurrentImage();

                // Metadata is published only when artwork exists and is not recycled; otherwise no
                // update reaches the watch. PNG is lossless, so the quality value of 100 does not
                // change the output.
                if (artBitmap != null && !artBitmap.isRecycled()) {
                    artBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    final Asset asset = Asset.createFromBytes(byteArrayOutputStream.toByteArray());

                    // The path is fixed, so each sync replaces the same data item instead of
                    // adding a new one.
                    PutDataMapRequest dataMapRequest = PutDataMapRequest.create("/mytunerwear/com.garlano.mytunerwear/CURRENT_METADATA/");
                    final DataMap map = dataMapRequest.getDataMap();
                    map.putAsset("com.garlano.mytunerwear.extra.metadata.image", asset);
                    // Raw player state integer from MediaService, sent as-is for the watch to
                    // interpret.
                    map.putInt("com.garlano.mytunerwear.extra.metadata.playing", mediaService.getPlayerState());
                    map.putBoolean("com.garlano.mytunerwear.extra.metadata.isfavorite", isFavorite);

                    if (playable != null) {
                        // Example: with music whose artist is "A" and title "T", the subtitle
                        // becomes "A - T" while the title still comes from the playable; without
                        // music, the playable's own subtitle is used.
                        if (music != null) {
                            map.putString("com.garlano.mytunerwear.extra.metadata.title",
                                    playable.getTitle(mContext).toString());
                            map.putString("com.garlano.mytunerwear.extra.metadata.subtitle",
                                    music.getArtist() + " - " + music.getTitle(mContext));
                        } else {
                            map.putString("com.garlano.mytunerwear.extra.metadata.title",
                                    playable.getTitle(mContext).toString());
                            map.putString("com.garlano.mytunerwear.extra.metadata.subtitle",
                                    playable.getSubTitle(mContext).toString());
                        }
                    } else {
                        // With nothing playing, empty strings are sent so that both fields are
                        // still present.
                        map.putString("com.garlano.mytunerwear.extra.metadata.title", "");
                        map.putString("com.garlano.mytunerwear.extra.metadata.subtitle", "");
                    }

                    // The put is asynchronous; the callback only logs the outcome, and both
                    // outcomes are logged at error level.
                    PutDataRequest request = dataMapRequest.asPutDataRequest();
                    PendingResult<DataApi.DataItemResult> pendingResult =
                            Wearable.DataApi.putDataItem(googleApiClient, request);

                    pendingResult.setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
                        @Override
                        public void onResult(DataApi.DataItemResult dataItemResult) {
                            if (dataItemResult.getStatus().isSuccess()) {
                                Log.e(TAG, "syncMetadata() success - "
                                        + dataItemResult.getStatus().getStatusCode() + " - "
                                        + dataItemResult.getStatus().getStatusMessage());
                            } else {
                                Log.e(TAG, "syncMetadata() error - "
                                        + dataItemResult.getStatus().getStatusCode() + " - "
                                        + dataItemResult.getStatus().getStatusMessage());
                            }
                        }
                    });
                }
            }
            // Disconnects right after queuing the put, without waiting for the callback; this line
            // is also reached when nothing was sent.
            googleApiClient.disconnect();
        }
    }

    /**
     * Runnable that downloads one image, crops it to a circle and publishes it under a path
     * derived from the Base64 URL it was given.
     */
    static class SyncImageRunnable implements Runnable {

        private final Context mContext;
        private final String mUrlBase64;

        public SyncImageRunnable(Context context, String urlBase64) {
            mContext = context;
            mUrlBase64 = urlBase64;
        }

        @Override
        public void run() {
            // A separate client per image lets several image requests run side by side.
            final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(mContext)
                    .addApi(Wearable.API)
                    .build();

            // If connecting fails, no image is sent and the watch receives no reply.
            if (!googleApiClient.blockingConnect(CONNECTION_TIMEOUT_MS, TimeUnit.MILLISECONDS).isSuccess()) {
                return;
            }

            try {
                // Convert the Base64 image url path to byte[]
                byte[] urlDecoded = Base64.decode(mUrlBase64, Base64.DEFAULT);
                // Convert the byte[] to the original url in a UTF-8 String
                String url = new String(urlDecoded, "UTF-8");
                // Get the Bitmap for the processed image
                Bitmap rawBitmapImage = Picasso.with(mContext)
                        .load(url)
                        .resize(IMAGE_SIZE, IMAGE_SIZE)
                        .centerInside()
                        .transform(new CircleImageTransformation())
                        .get();
                // Compress the Bitmap with the best quality possible
                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Picasso's get() is a blocking call, which is why this work runs on its own
                // thread rather than on the listener thread.
                rawBitmapImage.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                // Recycle the rawBitmap and clean its bytes
                rawBitmapImage.recycle();
                // Turn the image compressed byte array into an Asset using the buffer data previously created
                final Asset asset = Asset.createFromBytes(byteArrayOutputStream.toByteArray());
                // Create the base path used to put the Data Item in the node
                String basePath = String.format(Locale.US, "/mytunerwear/com.garlano.mytunerwear/IMAGES/%s/", mUrlBase64);
                // Create the request to send the image to the wearable
                PutDataMapRequest dataMapRequest = PutDataMapRequest.create(basePath);
                // The path embeds the Base64 text unchanged, so each distinct URL gets its own
                // item and a repeated request overwrites it.
                dataMapRequest.getDataMap().putAsset("com.garlano.mytunerwear.extra.image.asset", asset);
                // The current time makes every put different, so the data layer reports a change
                // even when the same image is sent again.
                dataMapRequest.getDataMap().putLong("com.garlano.mytunerwear.extra.list.timestamp", System.currentTimeMillis());

                PutDataRequest request = dataMapRequest.asPutDataRequest();
                PendingResult<DataApi.DataItemResult> pendingResult =
                        Wearable.DataApi.putDataItem(googleApiClient, request);

                pendingResult.setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
                    @Override
                    public void onResult(DataApi.DataItemResult dataItemResult) {
                        if (dataItemResult.getStatus().isSuccess()) {
                            Log.e(TAG, "syncMetadata() success - "
                                    + dataItemResult.getStatus().getStatusCode() + " - "
                                    + dataItemResult.getStatus().getStatusMessage());
                        } else {
                            Log.e(TAG, "syncMetadata() error - "
                                    + dataItemResult.getStatus().getStatusCode() + " - "
                                    + dataItemResult.getStatus().getStatusMessage());
                        }

                        // Here the client is disconnected inside the callback, so it stays
                        // connected until the put has finished.
                        googleApiClient.disconnect();
                    }
                });
            } catch (IOException e) {
                // An IOException from the charset or from Picasso skips the put; since no callback
                // will run, the client is disconnected here instead.
                e.printStackTrace();
                googleApiClient.disconnect();
            }
        }

    }

    /**
     * Runnable that builds one list requested by the watch and publishes it as a single data item
     * whose entries are nested DataMaps.
     */
    public static class SyncListTypeRunnable implements Runnable {

        private final Context mContext;
        private final String mListType;

        public SyncListTypeRunnable(Context context, String listType) {
            mContext = context;
            mListType = listType;
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public void run() {
            final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(mContext)
                    .addApi(Wearable.API)
                    .build();

            // If connecting fails, the run ends and the watch receives no list.
            if (!googleApiClient.blockingConnect(CONNECTION_TIMEOUT_MS, TimeUnit.MILLISECONDS).isSuccess()) {
                return;
            }

            DaoSession session = MyApplication.getInstance().getDaoSession();
            // Every list source except favorites depends on the default country, as the check
            // below shows.
            Country country = Preferences.getDefaultCountry();

            List<NavigationEntityItem> objectList = new ArrayList<>();

            // Without a default country nothing is sent, not even an empty list.
            if (country == null) {
                googleApiClient.disconnect();
                return;
            }

            // A null type matches no branch, so an empty list is published under a path containing
            // "null".
            if (mListType != null) {
                // Prefix matching lets a type carry a suffix. "PODCASTS" and "PODCAST_EPISODES"
                // differ at their eighth character, so neither one matches the other's branch.
                if (mListType.startsWith("FAVORITES")) {
                    List<UserSelectedEntity> favoritesList = UserSelectedEntity.getAll(
                            session, 0, new int[]{0, 1});
                    if (favoritesList != null) {
                        for (UserSelectedEntity entity : favoritesList) {
                            // Each favorite is resolved to its stored object; results of types not
                            // handled in the loop below are skipped there.
                            objectList.add(entity.getObject(session));
                        }
                    }
                } else if (mListType.startsWith("TOP_STATIONS")) {
                    // The current coordinates are passed straight to the radio query together with
                    // the country id.
                    Double latitude = MytunerLocationManager.getLatitude();
                    Double longitude = MytunerLocationManager.getLongitude();
                    List<Radio> topRadios = Radio.getTopForNearestState(session, country.getId(),
                            latitude, longitude, 15);
                    if (topRadios != null) {
                        objectList.addAll(topRadios);
                    }
                } else if (mListType.startsWith("PODCASTS")) {
                    // Podcasts are requested by the country code, with null as the second
                    // argument.
                    List<Podcast> list = API.getPodcasts(country.getCode(), null);
                    if (list != null) {
                        objectList.addAll(list);
                    }
                } else if (mListType.startsWith("PODCAST_EPISODES")) {
                    try {
                        // Example: "PODCAST_EPISODES:17" splits into two parts and gives podcast
                        // 17. Without a colon, parseLong(null) throws NumberFormatException, which
                        // is caught, and the list stays empty.
                        String[] parts = mListType.split(":");
                        final Podcast podcast = Podcast.get(session,
                                Long.parseLong(parts.length > 1 ? parts[1] : null));
                        List<PodcastEpisode> episodeList = API.getPodcastEpisodes(podcast);
                        if (episodeList != null) {
                            objectList.addAll(episodeList);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else if (mListType.startsWith("TOP_SONGS")) {
                    // Charts are requested by the country code, with 15L as the second argument.
                    List<Music> list = AppleSongsAPI.getCharts(country.getCode(), 15L);
                    if (list != null) {
                        objectList.addAll(list);
                    }
                }
            }

            // Create the final data map for the list
            final String basePath = String.format(Locale.US, "/mytunerwear/com.garlano.mytunerwear/DATA/%s/", mListType);
            // The path holds the full type string, so "PODCAST_EPISODES:17" and
            // "PODCAST_EPISODES:18" are kept as separate data items.
            final PutDataMapRequest dataMapRequest = PutDataMapRequest.create(basePath);
            DataMap listDataMap = dataMapRequest.getDataMap();

            // Set the creation time, so it always sync
            listDataMap.putLong("com.garlano.mytunerwear.extra.list.timestamp", System.currentTimeMillis());

            // Setup it for each list model
            for (int i = 0; i < objectList.size(); i++) {
                // The index i is stored as "ord" because the nested entries are stored under
                // string keys and carry no order of their own; skipped items still use up an
                // index, so ord values can have gaps.
                NavigationEntityItem item = objectList.get(i);
                DataMap dataMap;

                // An item matching none of the four types, including null, adds no entry.
                if (item instanceof Radio) {
                    Radio itemObject = (Radio) item;
                    dataMap = new DataMap();
                    dataMap.putLong("com.garlano.mytunerwear.extra.object.id", itemObject.getId());
                    dataMap.putInt("com.garlano.mytunerwear.extra.object.ord", i);
                    dataMap.putString("com.garlano.mytunerwear.extra.object.type", "RADIO");
                    dataMap.putString("com.garlano.mytunerwear.extra.object.title", itemObject.getTitle(mContext).toString());
                    dataMap.putString("com.garlano.mytunerwear.extra.object.subtitle", itemObject.getSubTitle(mContext).toString());
                    dataMap.putString("com.garlano.mytunerwear.extra.object.image_url", item.getImageURL(true, IMAGE_SIZE));
                    // Radios and podcasts are keyed by their id, so two items with the same id
                    // leave only the later one.
                    listDataMap.putDataMap(Long.toString(itemObject.getId()), dataMap);
                } else if (item instanceof Podcast) {
                    Podcast itemObject = (Podcast) item;
                    dataMap = new DataMap();
                    dataMap.putLong("com.garlano.mytunerwear.extra.object.id", itemObject.getId());
                    dataMap.putInt("com.garlano.mytunerwear.extra.object.ord", i);
                    dataMap.putString("com.garlano.mytunerwear.extra.object.type", "PODCAST");
                    dataMap.putString("com.garlano.mytunerwear.extra.object.title", itemObject.getTitle(mContext).toString());
                    dataMap.putString("com.garlano.mytunerwear.extra.object.subtitle", itemObject.getSubTitle(mContext).toString());
                    dataMap.putString("com.garlano.mytunerwear.extra.object.image_url", item.getImageURL(true, IMAGE_SIZE));
                    listDataMap.putDataMap(Long.toString(itemObject.getId()), dataMap);
                } else if (item instanceof PodcastEpisode) {
                    PodcastEpisode itemObject = (PodcastEpisode) item;
                    dataMap = new DataMap();
                    // Episodes use the mId field for their id and are keyed by the index, so
                    // entries never overwrite one another.
                    dataMap.putLong("com.garlano.mytunerwear.extra.object.id", itemObject.mId);
                    dataMap.putInt("com.garlano.mytunerwear.extra.object.ord", i);
                    dataMap.putString("com.garlano.mytunerwear.extra.object.type", "PODCAST_EPISODE");
                    dataMap.putString("com.garlano.mytunerwear.extra.object.title", itemObject.getTitle(mContext).toString());
                    dataMap.putString("com.garlano.mytunerwear.extra.object.subtitle", itemObject.getSubTitle(mContext).toString());
                    dataMap.putString("com.garlano.mytunerwear.extra.object.image_url", item.getImageURL(true, IMAGE_SIZE));
                    // Carries the parent podcast's id, which PlayItemRunnable needs as podcast_id
                    // to look the episode up again.
                    dataMap.putLong("com.garlano.mytunerwear.extra.object.podcast_id", itemObject.getPodcast().getId());
                    listDataMap.putDataMap(Long.toString(i), dataMap);
                } else if (item instanceof Music) {
                    Music itemObject = (Music) item;
                    dataMap = new DataMap();
                    dataMap.putLong("com.garlano.mytunerwear.extra.object.id", itemObject.getId());
                    dataMap.putInt("com.garlano.mytunerwear.extra.object.ord", i);
                    dataMap.putString("com.garlano.mytunerwear.extra.object.type", "SONG");
                    dataMap.putString("com.garlano.mytunerwear.extra.object.title", itemObject.getTitle(mContext).toString());
                    dataMap.putString("com.garlano.mytunerwear.extra.object.subtitle", itemObject.getSubTitle(mContext).toString());
                    dataMap.putString("com.garlano.mytunerwear.extra.object.image_url", item.getImageURL(true, IMAGE_SIZE));
                    // Songs carry their country code, which PlayItemRunnable passes to
                    // getSongInfo.
                    dataMap.putString("com.garlano.mytunerwear.extra.object.country_code", itemObject.getCountryCode());
                    listDataMap.putDataMap(Long.toString(i), dataMap);
                }
            }

            PutDataRequest request = dataMapRequest.asPutDataRequest();
            PendingResult<DataApi.DataItemResult> pendingResult =
                    Wearable.DataApi.putDataItem(googleApiClient, request);

            // ResultCallbacks splits the outcome into success and failure; both are only logged.
            pendingResult.setResultCallback(new ResultCallbacks<DataApi.DataItemResult>() {
                @Override
                public void onSuccess(DataApi.DataItemResult dataItemResult) {
                    Log.e(TAG, "Successfully sent list for type " + mListType);
                }

                @Override
                public void onFailure(Status status) {
                    Log.e(TAG, "Failed to send list for type " + mListType);
                }
            });

            // Disconnects right after queuing the put, without waiting for the callbacks.
            googleApiClient.disconnect();
        }
    }


    /**
     * Maps an item to the same type strings the list entries use, and returns null for any other
     * type or for null.
     */
    private static String getItemType(NavigationEntityItem item) {
        if (item instanceof Radio) {
            return "RADIO";
        } else if (item instanceof Podcast) {
            return "PODCAST";
        } else if (item instanceof PodcastEpisode) {
            return "PODCAST_EPISODE";
        } else if (item instanceof Music) {
            return "SONG";
        }
        return null;
    }

}
