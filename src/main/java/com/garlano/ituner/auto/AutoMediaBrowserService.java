/*
 * Serves a browsable media tree. onGetRoot gives allowed callers the real root and gives others an
 * empty root, and onLoadChildren runs a MenuAsyncTask that builds the children of a parent id off
 * the main thread. The root lists five browsable categories. Favorites, recents, near-me and top
 * radios come from the local database, while podcasts and their episodes come from API calls.
 * Podcasts loaded for the podcasts category go into a static cache keyed by media id, and a
 * podcast must be in that cache before its episodes can be listed or queued. getQueue rebuilds the
 * same lists as queue items whose ids match the browse item ids, and the running instance is
 * published through sAutoService together with queue state accessors.
 */
package com.garlano.ituner.auto;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v7.media.MediaRouter;
import android.util.Log;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.location.MytunerLocationManager;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;
import com.garlano.mytuner.dataprovider.db.objects.PodcastEpisode;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectedEntity;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AutoMediaBrowserService extends MediaBrowserServiceCompat implements ServiceConnection {

    private static final String TAG = "AutoMediaBrowserService";

    /**
     * Fixed ids of the browse tree nodes. doInBackground and getQueue choose their branch by
     * comparing a parent id with these strings.
     */
    private static final String MEDIA_ROOT_ID = "__ROOT__";
    private static final String MEDIA_EMPTY_ROOT_ID = "__EMPTY_ROOT__";
    private static final String MEDIA_NEAR_ME_ID = "__NEAR_ME__";
    private static final String MEDIA_TOPS_ID = "__TOPS__";
    private static final String MEDIA_FAVORITES_ID = "__FAVORITES__";
    private static final String MEDIA_RECENTS_ID = "__RECENTS__";
    private static final String MEDIA_PODCASTS_ID = "__PODCASTS__";


    /**
     * A podcast item id is this prefix plus the podcast object id, and a parent id with this
     * prefix selects episode listing. An episode id is the second prefix plus the episode's index
     * in its list, not an object id; for example, the fourth episode is podcast_episode:3.
     */
    private static final String MEDIA_ITEM_PODCAST_PREFIX = "podcast:";
    private static final String MEDIA_ITEM_PODCAST_EPISODE_PREFIX = "podcast_episode:";
    /**
     * Keys of the extras on each playable item, holding its parent id and its index within that
     * parent's list.
     */
    private static final String MEDIA_ITEM_EXTRA_PARENT_ID = "AutoMediaBrowserService.MEDIA_ITEM_EXTRA_PARENT_ID";
    private static final String MEDIA_ITEM_EXTRA_QUEUE_POSITION = "AutoMediaBrowserService.MEDIA_ITEM_EXTRA_QUEUE_POSITION";

    private Utils.ServiceToken mServiceToken;

    private PackageValidator mPackageValidator;
    private MediaSessionCompat mMediaSession;
    private MediaRouter mMediaRouter;

    /**
     * Queue state stored on this instance and only read or written through the public accessors
     * below. The position starts at -1 until a value is set.
     */
    private boolean mQueueReportPosition;
    private long mCurrentQueuePosition = -1;
    private List<MediaSessionCompat.QueueItem> mCurrentQueue;

    private MenuAsyncTask mMenuAsyncTask;

    /**
     * Static caches shared by all instances and tasks. The episode list holds the last episodes
     * fetched successfully. The podcast map links each podcast item id to the Podcast loaded for
     * the podcasts category, and getPodcastEpisodes uses it to resolve an id.
     */
    private final static List<PodcastEpisode> sPodcastEpisodesCache = new ArrayList<>();
    private final static HashMap<String, Podcast> sPodcastCache = new HashMap<>();
    public static AutoMediaBrowserService sAutoService;

    @Override
    public void onCreate() {
        super.onCreate();
        // Exposes the running instance through a static field; it is assigned here and cleared
        // in onDestroy.
        sAutoService = this;
        mPackageValidator = new PackageValidator(this);
    }

    @Override
    public void onDestroy() {
        // Clears the static reference only if it still points to this instance, so a newer
        // instance that has already set it stays published.
        if (sAutoService == this) {
            sAutoService = null;
        }
        EventsHelper.unregisterReceiver(this, mEventReceiver);
        if (mServiceToken != null) {
            Utils.unbindFromService(mServiceToken);
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        // Rejected callers get the empty root rather than null, so they can still connect. Loading
        // the empty root's children gives an empty list because no branch in doInBackground
        // matches its id.
        if (!mPackageValidator.isCallerAllowed(this, clientPackageName, clientUid)) {
            Log.i(TAG, "OnGetRoot: Browsing NOT ALLOWED for unknown caller. "
                    + "Returning empty browser root so all apps can use MediaController."
                    + clientPackageName);
            return new BrowserRoot(MEDIA_EMPTY_ROOT_ID, null);
        }
        return new BrowserRoot(MEDIA_ROOT_ID, null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        // Only one menu task is kept: a new load cancels the previous task. That task's
        // onCancelled still sends a result, empty or partial, so the earlier request is answered.
        if (mMenuAsyncTask != null) {
            mMenuAsyncTask.cancel(true);
            mMenuAsyncTask = null;
        }

        // detach() must come before returning without a result, because the result is sent later
        // from onPostExecute or onCancelled.
        result.detach();
        mMenuAsyncTask = new MenuAsyncTask(this, result);
        mMenuAsyncTask.execute(parentId);
    }

    /**
     * Builds the child list for one parent id in doInBackground and sends it through the detached
     * Result on the main thread. The service is held only through a WeakReference, so a pending
     * task does not keep it reachable.
     */
    static class MenuAsyncTask extends AsyncTask<String, Void, List<MediaBrowserCompat.MediaItem>> {
        private final WeakReference<Context> mContext;
        private final Result<List<MediaBrowserCompat.MediaItem>> mResult;

        public MenuAsyncTask(Context context, Result<List<MediaBrowserCompat.MediaItem>> result) {
            mContext = new WeakReference<Context>(context);
            mResult = result;
        }

        @Override
        protected List<MediaBrowserCompat.MediaItem> doInBackground(String... params) {
            DaoSession session = MyApplication.getInstance().getDaoSession();
            List<MediaBrowserCompat.MediaItem> menuItems = new ArrayList<>();
            // A missing or null parent id gives an empty list rather than an error.
            String parentId = params != null && params.length > 0 ? params[0] : null;
            if (parentId == null) {
                return menuItems;
            }
            // The root gets five browsable items in a fixed order: favorites, recents, top, near
            // me, podcasts.
            if (MEDIA_ROOT_ID.equals(parentId)) {
                menuItems.add(createRootMenuItem(mContext.get(), MEDIA_FAVORITES_ID, R.string.TRANS_HOME_HEADER_FAVORITES));
                menuItems.add(createRootMenuItem(mContext.get(), MEDIA_RECENTS_ID, R.string.TRANS_HOME_HEADER_RECENTS));
                menuItems.add(createRootMenuItem(mContext.get(), MEDIA_TOPS_ID, R.string.TRANS_HOME_HEADER_TOP));
                menuItems.add(createRootMenuItem(mContext.get(), MEDIA_NEAR_ME_ID, R.string.TRANS_HOME_HEADER_NEAR_ME));
                menuItems.add(createRootMenuItem(mContext.get(), MEDIA_PODCASTS_ID, R.string.TRANS_DRAWER_ROW_PODCASTS));
            } else if (MEDIA_FAVORITES_ID.equals(parentId)) {
                // i is the item's index in this list and becomes its queue position, the same
                // index getQueue assigns to the same parent's items.
                int i = 0;
                List<Playable> playables = getFavorites(session);
                if (playables != null) {
                    Iterator<Playable> it = playables.iterator();
                    while (it.hasNext()) {
                        menuItems.add(createPlayableMediaItem(mContext.get(), it.next(), parentId, i++));
                    }
                }
            } else if (MEDIA_RECENTS_ID.equals(parentId)) {
                int i = 0;
                List<Playable> playables = getRecent(session);
                if (playables != null) {
                    Iterator<Playable> it = playables.iterator();
                    while (it.hasNext()) {
                        menuItems.add(createPlayableMediaItem(mContext.get(), it.next(), parentId, i++));
                    }
                }
            } else if (MEDIA_NEAR_ME_ID.equals(parentId)) {
                int i = 0;
                List<Radio> radios = getNearMe(session);
                // getNearMe returns null without both coordinates, and getTops returns null
                // without a default country; the null check then leaves the list empty.
                if (radios != null) {
                    Iterator<Radio> it = radios.iterator();
                    while (it.hasNext()) {
                        menuItems.add(createPlayableMediaItem(mContext.get(), it.next(), parentId, i++));
                    }
                }
            } else if (MEDIA_TOPS_ID.equals(parentId)) {
                int i = 0;
                List<Radio> radios = getTops(session);
                if (radios != null) {
                    Iterator<Radio> it = radios.iterator();
                    while (it.hasNext()) {
                        menuItems.add(createPlayableMediaItem(mContext.get(), it.next(), parentId, i++));
                    }
                }
            } else if (MEDIA_PODCASTS_ID.equals(parentId)) {
                // Each load of this category replaces the podcast cache, so episode lookups work
                // only for podcasts in the latest list. If the API returns null, the previous
                // cache is kept.
                List<Podcast> podcasts = getPodcasts();
                if (podcasts != null) {
                    sPodcastCache.clear();
                    for (Podcast podcast : podcasts) {
                        MediaBrowserCompat.MediaItem mediaItem = createPodcastMenuItem(mContext.get(), podcast);
                        menuItems.add(mediaItem);
                        // Keyed by the item's media id, which is the parent id that comes back
                        // when this podcast is opened.
                        sPodcastCache.put(mediaItem.getDescription().getMediaId(), podcast);
                    }
                }
            } else if (parentId.startsWith(MEDIA_ITEM_PODCAST_PREFIX)) {
                int i = 0;
                List<PodcastEpisode> episodes = getPodcastEpisodes(parentId);
                if (episodes != null) {
                    Iterator<PodcastEpisode> it = episodes.iterator();
                    while (it.hasNext()) {
                        menuItems.add(createPlayableMediaItem(mContext.get(), it.next(), parentId, i++));
                    }
                }
            }
            return menuItems;
        }

        @Override
        protected void onPostExecute(List<MediaBrowserCompat.MediaItem> items) {
            // Runs on the main thread and answers the request detached in onLoadChildren.
            if (mResult != null) {
                mResult.sendResult(items);
            }
        }

        @Override
        protected void onCancelled(List<MediaBrowserCompat.MediaItem> items) {
            if (mResult != null) {
                // A cancelled task still answers its request, with an empty list when
                // doInBackground produced nothing.
                mResult.sendResult(items != null ? items : new ArrayList<MediaBrowserCompat.MediaItem>());
            }
        }
    }

    /**
     * Resolves each stored selection to its object through the session and keeps only Playable
     * objects, dropping the rest. A null input gives an empty list, so the result is never null.
     */
    private static List<Playable> convertUserSelectedListToPlayable(DaoSession session, List<UserSelectedEntity> list) {
        List<Playable> playables = new ArrayList<>();
        if (list != null) {
            for (UserSelectedEntity userSelected : list) {
                UserSelectable object = userSelected.getObject(session);
                if (object instanceof Playable) {
                    playables.add((Playable) object);
                }
            }
        }
        return playables;
    }

    /**
     * Asks only for radio-type recent selections, so favorites and recents never contain podcast
     * episodes.
     */
    private static List<Playable> getRecent(DaoSession session) {
        return convertUserSelectedListToPlayable(session, UserSelectedEntity.getAll(session, UserSelectedEntity.SUBTYPE_RECENT, new int[]{UserSelectedEntity.TYPE_RADIO}));
    }

    /**
     * Same as getRecent, for the favorite subtype.
     */
    private static List<Playable> getFavorites(DaoSession session) {
        return convertUserSelectedListToPlayable(session, UserSelectedEntity.getAll(session, UserSelectedEntity.SUBTYPE_FAVORITE, new int[]{UserSelectedEntity.TYPE_RADIO}));
    }


    /**
     * Returns null when either coordinate is unknown. doInBackground shows this as an empty list,
     * and getQueue as no queue.
     */
    private static List<Radio> getNearMe(DaoSession session) {
        List<Radio> radios = null;
        Double latitude = MytunerLocationManager.getLatitude();
        Double longitude = MytunerLocationManager.getLongitude();
        if (latitude != null && longitude != null) {
            radios = Radio.getClosest(session, latitude, longitude, 20);
        }
        return radios;

    }

    /**
     * Needs only a default country. The coordinates are passed on as they are, possibly null.
     */
    private static List<Radio> getTops(DaoSession session) {
        List<Radio> radios = null;
        Double latitude = MytunerLocationManager.getLatitude();
        Double longitude = MytunerLocationManager.getLongitude();
        Country country = Preferences.getDefaultCountry();
        if (country != null) {
            radios = Radio.getTopForNearestState(session, country.getId(), latitude, longitude, 20);
        }
        return radios;
    }

    /**
     * Podcasts come from the API for the default country code, unlike the radio lists, which come
     * from the database session.
     */
    private static List<Podcast> getPodcasts() {
        return API.getPodcasts(Preferences.getDefaultCountryCode(), null);
    }

    /**
     * mediaId is a podcast item id as stored in sPodcastCache, and a cache miss returns null. A
     * successful fetch replaces sPodcastEpisodesCache with the new episodes, while a null fetch
     * leaves it unchanged.
     */
    private static List<PodcastEpisode> getPodcastEpisodes(String mediaId) {
        Podcast podcast = sPodcastCache.get(mediaId);
        if (podcast != null) {
            List<PodcastEpisode> podcastEpisodes = API.getPodcastEpisodes(podcast);
            if (podcastEpisodes != null) {
                sPodcastEpisodesCache.clear();
                sPodcastEpisodesCache.addAll(podcastEpisodes);
            }
            return podcastEpisodes;
        }
        return null;
    }

    /**
     * Category node: the flag value 1 is FLAG_BROWSABLE, and the title is read from a string
     * resource, which needs a context.
     */
    private static MediaBrowserCompat.MediaItem createRootMenuItem(Context context, String mediaId, int titleResId) {
        String title = context.getString(titleResId);
        return new MediaBrowserCompat.MediaItem(new MediaDescriptionCompat.Builder().setMediaId(mediaId).setTitle(title).build(), 1);
    }

    /**
     * Browsable, so selecting a podcast loads its episodes under the podcast-prefixed id built
     * here.
     */
    private static MediaBrowserCompat.MediaItem createPodcastMenuItem(Context context, Podcast podcast) {
        return new MediaBrowserCompat.MediaItem(new MediaDescriptionCompat.Builder()
                .setMediaId(MEDIA_ITEM_PODCAST_PREFIX + podcast.getObjectId())
                .setTitle(podcast.getTitle(context))
                .setSubtitle(podcast.getSubTitle(context))
                .setIconUri(Uri.parse(podcast.getImageURL(true)))
                .build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE);
    }

    /**
     * Leaf item that carries its parent id and queue position in extras. Episodes get a
     * position-based id that getQueue rebuilds from its own index; other playables use their
     * object id as text. For example, the third episode under a podcast becomes podcast_episode:2
     * with queue position 2.
     */
    private static MediaBrowserCompat.MediaItem createPlayableMediaItem(Context context, Playable playable, String parentId, long queuePosition) {
        Bundle extras = new Bundle();
        extras.putString(MEDIA_ITEM_EXTRA_PARENT_ID, parentId);
        extras.putLong(MEDIA_ITEM_EXTRA_QUEUE_POSITION, queuePosition);
        String mediaId = playable instanceof PodcastEpisode ? MEDIA_ITEM_PODCAST_EPISODE_PREFIX + queuePosition : String.valueOf(playable.getObjectId());
        MediaDescriptionCompat mediaDescription = new MediaDescriptionCompat.Builder().setMediaId(mediaId).setTitle(playable.getTitle(context)).setSubtitle(playable.getSubTitle(context)).setIconUri(Uri.parse(playable.getImageURL(true))).setExtras(extras).build();
        return new MediaBrowserCompat.MediaItem(mediaDescription, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
    }

    /**
     * Rebuilds the list behind a browse parent and turns it into queue items whose media ids and
     * queue ids mirror createPlayableMediaItem, so the item at index i of a list has queue id i.
     * Returns null for the root, the podcasts category, a null or unknown parent, or a source that
     * returned null. Favorites and recents always give a list, possibly empty. A podcast parent
     * fetches its episodes again and needs the podcast in sPodcastCache.
     */
    public List<MediaSessionCompat.QueueItem> getQueue(Context context, String parentId) {
        DaoSession session = MyApplication.getInstance().getDaoSession();
        List playables = null;
        if (MEDIA_FAVORITES_ID.equals(parentId)) {
            playables = getFavorites(session);
        } else if (MEDIA_RECENTS_ID.equals(parentId)) {
            playables = getRecent(session);
        } else if (MEDIA_TOPS_ID.equals(parentId)) {
            playables = getTops(session);
        } else if (MEDIA_NEAR_ME_ID.equals(parentId)) {
            playables = getNearMe(session);
        } else if (parentId != null && parentId.startsWith(MEDIA_ITEM_PODCAST_PREFIX)) {
            playables = getPodcastEpisodes(parentId);
        }
        if (playables == null) {
            return null;
        }

        List<MediaSessionCompat.QueueItem> queue = new ArrayList<>();
        int i = 0;
        for (Playable playable : (List<Playable>) playables) {
            String mediaId = playable instanceof PodcastEpisode ? MEDIA_ITEM_PODCAST_EPISODE_PREFIX + i : String.valueOf(playable.getObjectId());
            // Album art uses getImageURL(false), while browse items use getImageURL(true).
            MediaMetadataCompat metaData = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, playable.getImageURL(false))
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, playable.getTitle(context).toString())
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, playable.getSubTitle(context).toString())
                    .build();
            // The queue id is the same index i that the browse item carries as its queue position.
            queue.add(new MediaSessionCompat.QueueItem(metaData.getDescription(), i));
            i++;
        }
        return queue;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    /**
     * START_STICKY asks the system to re-create the service after it is killed while started.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * Plain accessors for the queue state; the class itself reads these fields nowhere else.
     */
    public boolean ismQueueReportPosition() {
        return mQueueReportPosition;
    }

    public void setmQueueReportPosition(boolean mQueueReportPosition) {
        this.mQueueReportPosition = mQueueReportPosition;
    }

    public long getmCurrentQueuePosition() {
        return mCurrentQueuePosition;
    }

    public void setmCurrentQueuePosition(long mCurrentQueuePosition) {
        this.mCurrentQueuePosition = mCurrentQueuePosition;
    }

    public List<MediaSessionCompat.QueueItem> getmCurrentQueue() {
        return mCurrentQueue;
    }

    public void setmCurrentQueue(List<MediaSessionCompat.QueueItem> mCurrentQueue) {
        this.mCurrentQueue = mCurrentQueue;
    }

    /**
     * Switches on the broadcast action and ignores a null intent or action. The player and
     * selection events are matched but take no action. Only the car media status is handled: it
     * logs whether its connection status extra equals media_connected.
     */
    private final BroadcastReceiver mEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent != null ? intent.getAction() : null;
            if (action != null) {
                switch (action) {
                    case "com.garlano.mytuner.events.PLAYER_METADATA_CHANGED":
                        break;
                    case "com.garlano.mytuner.events.PLAYER_CURRENT_IMAGE_CHANGED":
                        break;
                    case "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED":
                        break;
                    case "com.garlano.mytuner.events.PLAYER_PLAYABLE_CHANGED":
                        break;
                    case "com.garlano.mytuner.events.USER_SELECTED_UPDATE":
                        break;
                    case "com.google.android.gms.car.media.STATUS":
                        Log.e(TAG, "isConnectedToCar: " + ("media_connected".equals(intent.getStringExtra("media_connection_status"))));
                        break;
                }
            }
        }
    };

    /**
     * Draws the bitmap onto a new ARGB_8888 bitmap of the same size through an SRC_ATOP color
     * filter. With an opaque color, every pixel takes that color and keeps its own alpha. The
     * input is recycled, so callers must not use it afterwards, and a null bitmap throws.
     */
    public static Bitmap tintImage(Bitmap bitmap, int color) {
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        Bitmap bitmapResult = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapResult);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        bitmap.recycle();
        return bitmapResult;
    }
}
