/*
 * Runs the background player as a MediaBrowserServiceCompat that owns the MediaSession, the audio
 * player, audio focus, wake and Wi-Fi locks, the notification, the widget feed and the car browse
 * tree. Start intents whose action is CMD carry commands, and most of them go to the current
 * Playback (local or cast). PlaybackServiceCallback methods such as onPlaybackStateUpdated mirror
 * state back into the session and mPlayerState. open either plays a file descriptor or queues
 * streams in mItemsToPlay; playNext walks them, DetermineActionTask turns playlist URLs into
 * entries, and onMusicRetrieverPrepared issues play-next again until onPrepared starts playback.
 */
package com.garlano.ituner.media.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.media.MediaRouter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.application.activities.AlarmActivity;
import com.garlano.ituner.application.activities.SplashActivity;
import com.garlano.ituner.auto.PackageValidator;
import com.garlano.ituner.billing.BillingManager;
import com.garlano.ituner.location.MytunerLocationManager;
import com.garlano.ituner.media.MediaNotificationManager;
import com.garlano.ituner.media.MediaPlayer;
import com.garlano.ituner.media.SettingsContentObserver;
import com.garlano.ituner.playback.CastPlayback;
import com.garlano.ituner.playback.LocalPlayback;
import com.garlano.ituner.playback.Playback;
import com.garlano.ituner.playback.PlaybackManager;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.AutoHelpers;
import com.garlano.ituner.utils.BadgesHelpers;
import com.garlano.ituner.utils.ReachabilityTestTask;
import com.garlano.ituner.utils.TTSManager;
import com.garlano.ituner.utils.TvHelper;
import com.garlano.ituner.utils.Utils;
import com.garlano.ituner.utils.WearHelper;
import com.garlano.ituner.wear.WearListenerService;
import com.garlano.ituner.widget.MyTunerWidgetProvider;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.api.GetSongInfoTask;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.AppSongEvent;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.db.objects.CustomRadio;
import com.garlano.mytuner.dataprovider.db.objects.Genre;
import com.garlano.mytuner.dataprovider.db.objects.Music;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;
import com.garlano.mytuner.dataprovider.db.objects.PodcastEpisode;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.db.objects.StreamWrapper;
import com.garlano.mytuner.dataprovider.db.objects.URLWrapper;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectedEntity;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.garlano.player.playlist.Playlist;
import com.garlano.player.playlist.PlaylistEntry;
import com.garlano.player.utils.DetermineActionTask;
import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.spotify.android.appremote.api.ConnectionParams;
import com.spotify.android.appremote.api.Connector;
import com.spotify.android.appremote.api.SpotifyAppRemote;
import com.spotify.protocol.client.Subscription;
import com.spotify.protocol.types.PlayerState;
import com.spotify.protocol.types.Track;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Queue;
import java.util.Random;

import wseemann.media.FFmpegMediaPlayer;

public class MediaService extends MediaBrowserServiceCompat implements MediaPlayer.MediaPlayerListener, PlaybackManager.PlaybackServiceCallback, GetSongInfoTask.MetadataRetrieverPreparedListener, DetermineActionTask.MusicRetrieverPreparedListener {
    /**
     * TRACK_ENDED is also used as a message code that onUnbind looks for on mMediaplayerHandler
     * before deciding whether to stop.
     */
    public static final int SERVER_DIED = 3;
    public static final int TRACK_ENDED = 1;
    /**
     * These public 0 to 3 codes are separate from mPlayerState, which holds PlaybackStateCompat
     * values; for example PlaybackStateCompat.STATE_PLAYING is 3, the same number as
     * PLAYER_STATE_PAUSED here, so the two sets must not be mixed.
     */
    public static final int PLAYER_STATE_STOPED = 0;
    public static final int PLAYER_STATE_LOADING = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    /**
     * Preference file shared by SavePlayableStatus, SavePlayableFlag, LoadPlayableStatus and
     * RemovePlayableStatus to resume a seekable playable at the position where it was paused.
     */
    public static final String PLAYER_PREFS = "PLAYER_PREFS";
    public static final String PREF_PLAYABLE_FLAG = "PREF_PLAYABLE_FLAG";
    /**
     * Playable object id the saved position belongs to; LoadPlayableStatus seeks only when it
     * equals the current playable's id.
     */
    public static final String PREF_PLAYABLE_ID = "PREF_PLAYABLE_ID";
    /**
     * Extra key for podcast episodes, because every episode of one podcast can share the playable
     * id and only the episode id tells them apart.
     */
    public static final String PREF_PLAYABLE_EPISODE_ID = "PREF_PLAYABLE_EPISODE_ID";
    /**
     * Saved player position in milliseconds; LoadPlayableStatus seeks only when it is greater than
     * zero.
     */
    public static final String PREF_PLAYABLE_POSITION = "PREF_PLAYABLE_POSITION";
    public static final String WAKELOCK_ID = "myTunerWakelock";
    /**
     * Used both as the intent action that marks a command intent and as the extra key holding the
     * command name, as createPendingIntent shows.
     */
    public static final String CMD = "NOTIFICATION_COMMAND";
    /**
     * Handled in onStartCommand only while the player is stopped, so it never interrupts something
     * already playing or paused.
     */
    public static final String CMD_OPEN_LAST_RADIO = "OPEN_LAST_RADIO";
    private static final String TAG = "MediaService";
    // Commands accepted by onStartCommand
    static final String CMD_CLOSE = "CLOSE";
    static final String CMD_STOP = "STOP";
    static final String CMD_PLAY_STOP = "PLAY_STOP";
    static final String CMD_PLAY = "PLAY";
    static final String CMD_PLAY_SUGGESTED = "PLAY_SUGGESTED";
    static final String CMD_PLAY_THIS = "PLAY_THIS";
    static final String CMD_ALARM = "ALARM";
    static final String CMD_PLAY_PAUSE = "PLAY_PAUSE";
    static final String CMD_PLAY_NEXT = "PLAY_NEXT";
    static final String CMD_FAVORITE = "FAVORITE";
    /**
     * For CMD_PLAY_THIS this extra holds the radio, song or podcast id passed to OpenFromID.
     */
    static final String CMD_EXTRA_ITEM_ID = "EXTRA_ITEM_ID";
    /**
     * Read in CMD_PLAY_THIS as the episode id that OpenFromID matches against the fetched episode
     * list; -1 when absent.
     */
    static final String CMD_EXTRA_ITEM_EPISODE_ID = "EXTRA_ITEM_PARENT_ID";
    static final String CMD_EXTRA_ITEM_TYPE = "EXTRA_ITEM_TYPE";
    /**
     * Tag of the caller, passed on as the fromString argument of open or stop and into analytics.
     */
    static final String CMD_EXTRA_FROM = "EXTRA_FROM";
    static final String CMD_EXTRA_APP_FROM = "EXTRA_APP_FROM";
    static final String CMD_EXTRA_SPOTIFY_ID = "CMD_EXTRA_SPOTIFY_ID";
    /**
     * Key in mSessionExtras that holds the cast device's friendly name while a cast session is
     * live; onSessionEnded removes it again.
     */
    public static final String EXTRA_CONNECTED_CAST = "com.garlano.ituner.CAST_NAME";
    static final String CMD_STOP_CASTING = "CMD_STOP_CASTING";
    static final String CMD_RADIO_FROM_INTENT = "INTENT_RADIO";
    static final String CMD_UNAVAILABLE = "UNAVAILABLE";
    /**
     * Scheme prefixes that getValidUrls swaps in to build alternative URLs for one stream.
     */
    private static final String HTTP = "http://";
    private static final String MMS = "mms://";
    private static final String MMSH = "mmsh://";
    private static final String MMST = "mmst://";
    private static final String ENTRY_ACTIVITY = "com.garlano.ituner.ENTRY_ACTIVITY";
    /**
     * Root handed to callers the PackageValidator rejects; MenuAsyncTask matches none of its
     * branches for it and returns an empty list, so such callers can connect but see nothing.
     */
    private static final String MEDIA_ID_EMPTY_ROOT = "__EMPTY_ROOT__";
    /**
     * Root for allowed callers; MenuAsyncTask expands it into the category folders below.
     */
    private static final String MEDIA_ROOT_ID = "__ROOT__";
    private static final String MEDIA_FAVORITES_ID = "__FAVORITES__";
    private static final String MEDIA_RECENTS_ID = "__RECENTS__";
    private static final String MEDIA_TOPS_ID = "__TOPS__";
    /**
     * Folder whose children come from the device location; it stays empty without a location fix.
     */
    private static final String MEDIA_NEAR_ME_ID = "__NEAR_ME__";
    private static final String MEDIA_PODCASTS_ID = "__PODCASTS__";
    /**
     * Podcast folder ids are this prefix plus the podcast object id, and the same strings are the
     * keys of sPodcastCache.
     */
    private static final String MEDIA_ITEM_PODCAST_PREFIX = "podcast:";
    /**
     * Episode ids are this prefix plus the episode's index in sPodcastEpisodesCache, for example
     * "podcast_episode:3" for the fourth episode, and playFromMediaId decodes them back into that
     * index.
     */
    private static final String MEDIA_ITEM_PODCAST_EPISODE_PREFIX = "podcast_episode:";
    /**
     * Foreground notification id used by updateNotification; onCreate and onStartCommand post
     * MediaNotificationManager's notification under a different id.
     */
    private static final int MEDIASERVICE_ID = 2;
    // Delay stopSelf by using a handler.
    private static final int STOP_DELAY = 30000;
    /**
     * Delay used by gotoIdleState before the DelayedStopHandler checks whether the service can
     * stop.
     */
    private static final int IDLE_DELAY = 30000;
    // Messages handled by MediaPlayerHandler
    private static final int FOCUSCHANGE = 4;
    /**
     * FADEDOWN lowers the volume by 0.05 every 10 ms down to a floor of 0.1; FADEUP raises it by
     * 0.01 every 10 ms up to 1.0, so the rise is about five times slower than the drop.
     */
    private static final int FADEDOWN = 5;
    private static final int FADEUP = 6;
    /**
     * Extras put on every playable browse item by createPlayableMediaItem and read back in
     * onPlayFromMediaId to rebuild the queue the item came from.
     */
    private static final String MEDIA_ITEM_EXTRA_PARENT_ID = "MediaService.MEDIA_ITEM_EXTRA_PARENT_ID";
    private static final String MEDIA_ITEM_EXTRA_QUEUE_POSITION = "MediaService.MEDIA_ITEM_EXTRA_QUEUE_POSITION";
    /**
     * Milliseconds setTimeoutHandler waits after a resolved URL is set; if the player is still not
     * playing by then, play-next moves on to the next URL.
     */
    private static final int TIMEOUT = 30000;
    private static final String WIFILOCK_ID = "myTunerWifilock";
    /**
     * Redirect URI passed to ConnectionParams in loginInSpotify.
     */
    private static final String SPOTIFY_REDIRECT_URI = "com.yourdomain.yourapp://callback";
    /**
     * LIMIT_MSG is polled every 100 ms by mNonFreeMusicHandler while something is playing.
     */
    private static final int LIMIT_MSG = 1;
    private static final long LIMIT_MSG_DELAY = 100;
    /**
     * If the network returns within 60 seconds of dropping during playback, a radio is reopened.
     */
    private static final long RECONNECTION_TIMEOUT_SECONDS = 60;
    /**
     * Thresholds in seconds for listening-time rewards: 3600 s is 1 hour, 36000 s is 10 hours and
     * 360000 s is 100 hours.
     */
    private static final int _1_HOUR = 3600;
    private static final int _10_HOURS = 36000;
    private static final int _100_HOURS = 360000;
    // Used to look up podcasts by ID
    private static final HashMap<String, Podcast> sPodcastCache = new HashMap<>();
    // Used to populate the podcast episode queue
    private static final List<PodcastEpisode> sPodcastEpisodesCache = new ArrayList<>();
    /**
     * Set in onCreate; other classes and the session callbacks reach the running service through
     * this static field.
     */
    public static MediaService sService;
    /**
     * Static, so the playable is shared through getmCurrentPlayable with code that has no service
     * instance; only open and openTest assign it.
     */
    private static Playable mCurrentPlayable = null;
    /**
     * Passed unchanged to AppSongEvent.report in onInfo and stop.
     */
    public static boolean mIncreasedVolume = false;
    /**
     * Registered on Settings.System in onCreate and unregistered in onDestroy.
     */
    public SettingsContentObserver mSettingsContentObserver;
    private AudioManager mAudioManager;
    /**
     * Set in onPrepared from the player's duration, or -1 when the player is already gone;
     * getDuration returns it.
     */
    private int mCurrentDuration = 0;
    // Holds a PlaybackStateCompat state
    private int mPlayerState = PlaybackStateCompat.STATE_STOPPED;
    private MediaPlayer mMediaPlayer;
    private Bitmap mCurrentImage;
    /**
     * MediaPlayerHandler created in onCreate; audio focus changes are posted to it so they are
     * handled in order with the volume fade steps.
     */
    private Handler mMediaplayerHandler;
    // Dummy media player used to play a sound if Radio is no playable
    private android.media.MediaPlayer mPlayer = null;

    private CountDownTimer counternoPlayable;

    private MediaSessionCompat mMediaSession;
    /**
     * Owns the current Playback and builds the PlaybackStateCompat pushed to the session; the cast
     * listener switches it between local and cast playback.
     */
    private PlaybackManager mPlaybackManager;
    // used to track if the user that is currently browsing is allowed to do so.
    private PackageValidator mPackageValidator;
    /**
     * Set by the receiver from registerCarConnectionReceiver when the car reports media_connected.
     */
    private boolean mIsConnectedToCar;
    private BroadcastReceiver mCarConnectionReceiver;
    /**
     * Index into mCurrentQueue of the item now playing, -1 when no queue position is known; the
     * skip callbacks and getAvailableActions check it against the queue size.
     */
    private long mCurrentQueuePosition = -1;
    /**
     * Queue built by getQueue for the browse folder the last item was started from; may be null or
     * empty.
     */
    private List<MediaSessionCompat.QueueItem> mCurrentQueue;
    /**
     * True when the last playFromMediaId started a podcast episode from the cache, false when it
     * started a radio.
     */
    private boolean mQueueReportPosition;
    /**
     * Session callbacks that map transport controls onto this service: play reopens the current
     * playable, pause and stop both stop, and the skip actions move through mCurrentQueue by
     * mCurrentQueuePosition.
     */
    private final MediaSessionCompat.Callback mMediaSessionCallback = new MediaSessionCompat.Callback() {

        @Override
        public void onPlay() {
            // Reopens the current playable from the start rather than resuming; open stops what is
            // playing first and returns without playing when the playable is null.
            MediaService.this.open(mCurrentPlayable, "", "CARPLAY");
        }

        @Override
        public void onSeekTo(long position) {
            // Goes through sService; seekTo returns -1 without touching anything when no player
            // exists.
            MediaService.sService.seekTo((int) position);
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            // Without extras the parent is null and the position -1; getQueue then returns an
            // empty list, so the skip callbacks have nothing to move through.
            String parentId = extras != null ? extras.getString(MEDIA_ITEM_EXTRA_PARENT_ID) : null;
            mCurrentQueuePosition = extras != null ? extras.getLong(MEDIA_ITEM_EXTRA_QUEUE_POSITION) : -1;
            // For an unknown parent id getQueue returns null, and that null is what the session
            // receives as its queue.
            mCurrentQueue = getQueue(MediaService.this, parentId);

            mMediaSession.setQueue(mCurrentQueue);
            mMediaSession.setQueueTitle("Current Queue");

            MediaService.this.playFromMediaId(mediaId);
        }

        @Override
        public void onPlayFromSearch(String query, Bundle extras) {
            // An empty voice query falls back to the last radio through the same command path the
            // notification uses.
            if (TextUtils.isEmpty(query)) {
                MediaServiceCommandHelper.issueOpenLastRadioCommand(MediaService.this);
                return;
            }

            // Search needs a default country to scope it; without one the request is silently
            // ignored.
            Country country = Preferences.getDefaultCountry();
            if (country == null) {
                return;
            }

            DaoSession session = MyApplication.getInstance().getDaoSession();

            // Searches radios of the default country by the spoken text and opens the first match,
            // if any.
            List<Radio> matches = Radio.searchForString(session, query, country.getId());

            Radio firstItem = matches != null && !matches.isEmpty() ? matches.get(0) : null;

            if (MediaService.sService != null && firstItem != null) {
                MediaService.sService.open(firstItem, "ANDROID_AUTO", "CARPLAY");
            }
        }

        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            return super.onMediaButtonEvent(mediaButtonEvent);
        }

        @Override
        public void onSkipToNext() {
            // Next is allowed only from positions 0 to size-2; for a queue of 5, position 3 moves
            // to 4 but position 4 does nothing.
            if (mCurrentQueue == null || mCurrentQueue.isEmpty()) return;
            if (mCurrentQueuePosition < 0 || mCurrentQueuePosition >= mCurrentQueue.size() - 1)
                return;
            mCurrentQueuePosition++;

            String media_id = mCurrentQueue.get((int) mCurrentQueuePosition).getDescription().getMediaId();

            MediaService.this.playFromMediaId(media_id);
        }

        @Override
        public void onSkipToPrevious() {
            if (mCurrentQueue == null || mCurrentQueue.isEmpty()) return;
            // Previous is allowed only from positions 1 to size-1; position 0 or an unset -1 does
            // nothing.
            if (mCurrentQueuePosition <= 0 || mCurrentQueuePosition >= mCurrentQueue.size())
                return;
            mCurrentQueuePosition--;

            String media_id = mCurrentQueue.get((int) mCurrentQueuePosition).getDescription().getMediaId();

            MediaService.this.playFromMediaId(media_id);
        }

        @Override
        public void onSkipToQueueItem(long queueId) {
            if (mCurrentQueue == null) return;
            // Queue ids from getQueue are 0, 1, 2 and so on, so a queue id is also the list index.
            if (queueId >= mCurrentQueue.size()) return;
            mCurrentQueuePosition = (int) queueId;

            String media_id = mCurrentQueue.get((int) mCurrentQueuePosition).getDescription().getMediaId();

            MediaService.this.playFromMediaId(media_id);
        }

        @Override
        public void onPause() {
            // Pause is mapped to a full stop, so the next play opens the stream again from the
            // beginning.
            MediaService.this.stop("ANDROID_AUTO");
        }

        @Override
        public void onStop() {
            stop("ANDROID_AUTO");
            // Releases the Spotify App Remote obtained in loginInSpotify, if there is one.
            if (isConnectedToSpotify()) {
                SpotifyAppRemote.CONNECTOR.disconnect(mSpotifyAppRemote);
            }
        }

        @Override
        public void onCustomAction(String action, Bundle extras) {
            if (action == null) return;
            switch (action) {
                // The only custom action handled; unknown actions are ignored.
                case "com.garlano.ituner.CUSTOM_ACTION_FAVORITE": {
                    toggleCurrentPlayableAsFavorite();
                    break;
                }
            }
        }
    };

    /**
     * Kept so the cast listener can add or remove EXTRA_CONNECTED_CAST and push the whole bundle
     * back to the session each time.
     */
    private Bundle mSessionExtras;
    /**
     * At most one determine task runs; playNext cancels the previous one before starting a new
     * one.
     */
    private DetermineActionTask mDetermineActionTask;
    /**
     * Unresolved URLs already handed to DetermineActionTask during this attempt; playNext skips
     * them so a playlist pointing back to itself cannot loop, and stop and pause clear the list.
     */
    private final List<String> mProcessedUrls = new ArrayList<>();
    /**
     * The latest browse load; onLoadChildren cancels it when a new request arrives.
     */
    private MenuAsyncTask mMenuAsyncTask;
    private ConnectionParams spotifyConnectionParams;
    private DelayedStopHandler mDelayedStopHandler;
    /**
     * The current local or cast Playback; most commands go through it instead of calling open,
     * play or stop here directly.
     */
    private Playback mPlayback;
    // Retrieve current song infos task
    private GetSongInfoTask mGetSongInfoTask;
    /**
     * Set when focus is lost for a short while during playback; it allows resuming on regain,
     * keeps audio focus held in stop and pause, and prevents both the delayed stop and the stop in
     * onUnbind.
     */
    private boolean mPausedByTransientLossOfFocus = false;
    /**
     * Last image URL requested; fetchCurrentImage returns early when the URL has not changed so
     * the same image is not loaded again on every event.
     */
    private String mCurrentImageUrl;
    /**
     * True after onRebind and false after onUnbind; DelayedStopHandler does not stop the service
     * while it is true.
     */
    private boolean mServiceInUse = false;
    /**
     * Set by stop and pause when they are asked to remove the notification, and reset to false by
     * every open.
     */
    private boolean mRemoveNotification = false;
    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, so a local target
     * could be collected before the image arrives.
     */
    private final Target mCurrentImageTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Keeps a private immutable ARGB_8888 copy and recycles the previous copy, so the
            // bitmap Picasso hands over is never recycled here.
            if (!bitmap.equals(mCurrentImage)) {
                if (mCurrentImage != null) {
                    mCurrentImage.recycle();
                }

                mCurrentImage = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            }

            // mEventReceiver reacts to this event by pushing the new art to the session, wear and
            // widget.
            EventsHelper.sendEvent(MediaService.this, "com.garlano.mytuner.events.PLAYER_CURRENT_IMAGE_CHANGED");
        }

        @Override
        public void onBitmapFailed(Drawable placeHolderDrawable) {
            // On failure the image is cleared, so the notification and widget fall back to the
            // launcher icon.
            if (mCurrentImage != null) {
                mCurrentImage.recycle();
            }

            mCurrentImage = null;

            EventsHelper.sendEvent(MediaService.this, "com.garlano.mytuner.events.PLAYER_CURRENT_IMAGE_CHANGED");
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };
    private Music mCurrentMusic;
    // Events reactions
    private final BroadcastReceiver mEventReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            switch (action) {
                case "com.garlano.mytuner.events.PLAYER_PLAYABLE_CHANGED":
                case "com.garlano.mytuner.events.PLAYER_METADATA_CHANGED":
                case "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED":
                case "com.garlano.mytuner.events.USER_SELECTED_UPDATE": {
                    // The image load returns at once when the URL is unchanged, so these frequent
                    // events cost little.
                    fetchCurrentImage();
                    mPlaybackManager.updatePlaybackState2();
                    // For seekable playables a state change saves or restores the position; for
                    // example a podcast paused at 125000 ms saves 125000, and when the same
                    // episode reaches PLAYING again it seeks back there and then clears the saved
                    // state.
                    if (Objects.equals(action, "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED") && getCurrentPlayable() != null
                            && getCurrentPlayable().isSeekable()) {
                        if (mPlayerState == PlaybackStateCompat.STATE_PLAYING) {
                            LoadPlayableStatus();
                            RemovePlayableStatus();
                        } else if (mPlayerState == PlaybackStateCompat.STATE_PAUSED || mPlayerState == PlaybackStateCompat.STATE_STOPPED) {
                            SavePlayableStatus();
                        }
                    }

                    WearListenerService.syncMetadata(MediaService.this);
                    updateWidget(true);

                    break;
                }
                case "com.garlano.mytuner.events.PLAYER_CURRENT_IMAGE_CHANGED": {
                    mPlaybackManager.updatePlaybackState2();
                    WearListenerService.syncMetadata(MediaService.this);
                    updateWidget(true);
                    break;
                }
                // A route change during playback or loading opens the current playable again, so
                // the stream restarts on the newly selected route.
                case "com.garlano.mytuner.events.CHROMECAST_ROUTE_SELECTION_CHANGED":
                    if (isPlaying() || isLoading()) {
                        playCurrentPlayable("ROUTE_TO_CHROMECAST", "CHROMECAST");
                    }
                    break;
                case "com.garlano.mytuner.events.PREF_EQUALIZER_PRESET_CHANGED": {
                    if (mMediaPlayer != null) {
                        // The preset is read from a string preference with "-1" as the default and
                        // parsed into a short before it is applied.
                        Short equalizer_preset = Short.parseShort(Preferences.getStringSetting(R.string.pref_key_eq, "-1"));
                        mMediaPlayer.setEqualizerPreset(equalizer_preset);
                    }
                    break;
                }
                case "com.garlano.myalarm.events.DISABLE_REMOTECLIENT": {
                    break;
                }
                // Car media status is only logged here; registerCarConnectionReceiver is what
                // reacts to it.
                case "com.google.android.gms.car.media.STATUS": {
                    String status = intent.getStringExtra("media_connection_status");
                    Log.e(TAG, "isConnectedToCar: " + ("media_connected".equals(status)));
                    break;
                }
            }
        }
    };
    // Gets notified when audio focus change
    private final AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focus) {
            mMediaplayerHandler.obtainMessage(FOCUSCHANGE, focus, 0).sendToTarget();
        }
    };
    /**
     * The stream being tried for the current playable; null until playNext takes one from
     * mItemsToPlay.
     */
    private StreamWrapper mCurrentStream;
    /**
     * Seconds since the epoch when play started and when playback last stopped or paused;
     * updatePlayTimePreference turns the difference into listening time and resets both to zero.
     */
    private long mStartedAt;
    private long mStopedAt;
    /**
     * Created on first use by setTimeoutHandler on the thread that calls it.
     */
    private Handler mTimeoutHandler;
    /**
     * Both locks are not reference-counted, so the single release in stop or pause undoes any
     * number of acquires from repeated open calls.
     */
    private PowerManager.WakeLock mWakeLock;
    private WifiManager.WifiLock mWifiLock;

    /**
     * Switches the PlaybackManager between local and cast playback as cast sessions start and end,
     * and keeps the device name in the session extras.
     */
    class CastSessionManagerListener implements SessionManagerListener<CastSession> {

        private CastSessionManagerListener() {
        }

        @Override
        public void onSessionEnded(CastSession session, int error) {
            Log.d(TAG, "onSessionEnded");

            // Removes the device name, replaces the playback with a new LocalPlayback and detaches
            // the session from the media router before switching, passing false where
            // onSessionStarted passes true.
            mSessionExtras.remove(EXTRA_CONNECTED_CAST);
            mMediaSession.setExtras(mSessionExtras);

            mPlayback = new LocalPlayback(MediaService.this);
            mMediaRouter.setMediaSessionCompat(null);
            mPlaybackManager.switchToPlayback(mPlayback, false);
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            // Stores the device's friendly name for controllers, then attaches the session to the
            // router and moves playback onto a new CastPlayback.
            mSessionExtras.putString(EXTRA_CONNECTED_CAST, session.getCastDevice().getFriendlyName());
            mMediaSession.setExtras(mSessionExtras);

            mPlayback = new CastPlayback(MediaService.this);
            mMediaRouter.setMediaSessionCompat(mMediaSession);
            mPlaybackManager.switchToPlayback(mPlayback, true);
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionStarting(CastSession session) {
        }

        @Override
        public void onSessionEnding(CastSession session) {
            // Asks the current playback to record its last known stream position while the cast
            // session still exists.
            mPlaybackManager.getPlayback().updateLastKnownStreamPosition();
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
        }
    }

    /**
     * Null on TV devices, when Google Play services is not available, or when getting the cast
     * context throws.
     */
    private SessionManager mCastSessionManager;
    private SessionManagerListener<CastSession> mCastSessionManagerListener;
    // Recieve reconnection events to restart playable
    private long mWasPlayingWhenConnectionDropAt;
    /**
     * Records when the connection drops during playback and reopens a radio when the connection
     * comes back soon enough.
     */
    private final BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                // Example: a drop at t=1000 s while playing stores 1000; a reconnection at 1040
                // gives 40 < 60 and reopens the radio, while one at 1100 gives 100 and does not. A
                // drop while not playing stores 0, so the difference is always too large.
                if (Utils.getCurrentTimeInSeconds() - mWasPlayingWhenConnectionDropAt < RECONNECTION_TIMEOUT_SECONDS) {
                    if (mCurrentPlayable instanceof Radio) {
                        open(mCurrentPlayable, "NETWORK_RECONNECTION", "");
                    }
                    mWasPlayingWhenConnectionDropAt = 0;
                }
                return;
            }
            // Reached only when there is no connected network; playing at that moment arms the
            // reconnection window.
            mWasPlayingWhenConnectionDropAt = isPlaying() ? Utils.getCurrentTimeInSeconds() : 0;
        }
    };
    /**
     * Binder whose getService returns this instance.
     */
    private Binder mBinder = new Binder();
    private RemoteControlClientCompat mRemoteControlClientCompat;
    /**
     * Singleton obtained in onCreate; the cast listener attaches the session to it while casting.
     */
    private MediaRouter mMediaRouter;
    /**
     * Checked URL of the resolved stream now set on the player, handed to Playback.setSource; open
     * clears it.
     */
    private String mCastStreamSource;
    /**
     * Last accepted ICY metadata string and when it arrived; both go to AppSongEvent.report when
     * the song changes or playback stops.
     */
    private String mCurrentMetadataString;
    private Date mCurrentMetadataSetAt;
    /**
     * FIFO of streams for the current playable; playNext takes the head whenever there is no
     * current stream or the current one failed.
     */
    private final Queue<StreamWrapper> mItemsToPlay = new LinkedList<>();
    private SpotifyAppRemote mSpotifyAppRemote;
    private String spotifyClientId;
    private MediaNotificationManager mMediaNotificationManager;

    // Handler for check if should stop non-free radio
    private final Handler mNonFreeMusicHandler = new Handler() {
        public void handleMessage(Message msg) {
            // In the free app, once the current playable reports its limit is reached at the
            // current position, a purchase flow and a toast are started and the next playable is
            // opened.
            if (msg.what == LIMIT_MSG && AppSettingsManager.getInstance().isFree() && mCurrentPlayable != null && mCurrentPlayable.testReachedLimit(getCurrentPosition())) {
                BillingManager.getInstance().purchaseInapp("pro_upgrade");
                Utils.showToast(MediaService.this, getString(R.string.TRANS_OFFLINE_SONGS_LIMIT_REACHED), Toast.LENGTH_LONG);
                Playable next_playable = mCurrentPlayable.getNextPlayable(MyApplication.getInstance().getDaoSession());
                open(next_playable, "NEXT_PLAYABLE", "");
            }
            // Re-queued on every message, whether or not the limit was hit.
            queueNextLimitMessage();
        }
    };

    public static Playable getmCurrentPlayable() {
        return mCurrentPlayable;
    }

    public static List<PodcastEpisode> getsPodcastEpisodesCache() {
        return sPodcastEpisodesCache;
    }

    public static HashMap<String, Podcast> getsPodcastCache() {
        return sPodcastCache;
    }

    /**
     * Favorites limited to radio entries, turned into playables.
     */
    private static List<Playable> getFavorites(DaoSession daoSession) {
        return convertUserSelectedListToPlayable(daoSession, UserSelectedEntity.getAll(daoSession, UserSelectedEntity.SUBTYPE_FAVORITE, new int[]{UserSelectedEntity.TYPE_RADIO}));
    }

    private static List<Playable> getRecent(DaoSession daoSession) {
        return convertUserSelectedListToPlayable(daoSession, UserSelectedEntity.getAll(daoSession, UserSelectedEntity.SUBTYPE_RECENT, new int[]{UserSelectedEntity.TYPE_RADIO}));
    }

    /**
     * Returns the top 20 radios of the default country, or the top 20 of the state nearest the
     * device when the app is not a country radio app; null without a default country.
     */
    private static List<Radio> getTops(DaoSession daoSession) {
        Double latitude = MytunerLocationManager.getLatitude();
        Double longitude = MytunerLocationManager.getLongitude();
        Country country = Preferences.getDefaultCountry();
        if (country != null) {
            if (AppSettingsManager.getInstance().isCountryRadioApp()) {
                return Radio.getTopForCountry(daoSession, country.getId(), 20);
            } else {
                return Radio.getTopForNearestState(daoSession, country.getId(), latitude, longitude, 20);
            }
        }
        return null;
    }

    /**
     * Up to 20 radios nearest the device; null when either coordinate is missing.
     */
    private static List<Radio> getNearMe(DaoSession daoSession) {
        Double latitude = MytunerLocationManager.getLatitude();
        Double longitude = MytunerLocationManager.getLongitude();
        if (latitude != null && longitude != null) {
            return Radio.getClosest(daoSession, latitude, longitude, 20);
        }
        return null;
    }

    /**
     * Looks up the podcast cached under the folder id and fetches its episodes from the API on the
     * calling thread; a successful fetch replaces the episode cache, and null comes back when the
     * podcast is not cached yet, for example before the podcasts folder was listed.
     */
    private static List<PodcastEpisode> getPodcastEpisodes(String mediaId) {
        Podcast podcast;
        synchronized (sPodcastCache) {
            podcast = sPodcastCache.get(mediaId);
        }

        if (podcast != null) {
            List<PodcastEpisode> episodes = API.getPodcastEpisodes(podcast);
            if (episodes != null) {
                synchronized (sPodcastEpisodesCache) {
                    sPodcastEpisodesCache.clear();
                    sPodcastEpisodesCache.addAll(episodes);
                }
            }
            return episodes;
        }

        return null;
    }

    /**
     * Never returns null; entities that do not resolve to a Playable are dropped.
     */
    private static List<Playable> convertUserSelectedListToPlayable(DaoSession daoSession, List<UserSelectedEntity> entities) {
        List<Playable> toPlay = new ArrayList<>();
        if (entities != null) {
            for (UserSelectedEntity entity : entities) {

                UserSelectable item = entity.getObject(daoSession);
                if (item instanceof Playable) {
                    toPlay.add((Playable) item);
                }
            }
        }
        return toPlay;
    }

    /**
     * Podcast list for the default country code, fetched from the API on the calling thread.
     */
    private static List<Podcast> getPodcasts() {
        return API.getPodcasts(Preferences.getDefaultCountryCode(), null);
    }

    /**
     * Browsable folder item whose title comes from a string resource.
     */
    private static MediaBrowserCompat.MediaItem createRootMenuItem(Context context, String mediaId, int titleResource) {
        String title = context.getString(titleResource);
        MediaDescriptionCompat description = new MediaDescriptionCompat.Builder()
                .setMediaId(mediaId)
                .setTitle(title)
                .build();
        return new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE);
    }

    /**
     * Example: the third episode listed under "podcast:42" gets media id "podcast_episode:2" with
     * parent "podcast:42" and position 2, while a radio's media id is its object id; the parent
     * and position let onPlayFromMediaId rebuild the same queue.
     */
    private static MediaBrowserCompat.MediaItem createPlayableMediaItem(Context context, Playable playable, String parentId, long position) {
        Bundle extras = new Bundle();
        extras.putString(MEDIA_ITEM_EXTRA_PARENT_ID, parentId);
        extras.putLong(MEDIA_ITEM_EXTRA_QUEUE_POSITION, position);

        String media_id = playable instanceof PodcastEpisode ? MEDIA_ITEM_PODCAST_EPISODE_PREFIX + position : String.valueOf(playable.getObjectId());

        MediaDescriptionCompat description = new MediaDescriptionCompat.Builder()
                .setMediaId(media_id)
                .setTitle(playable.getTitle(context))
                .setSubtitle(playable.getSubTitle(context))
                .setIconUri(Uri.parse(playable.getImageURL(false)))
                .setExtras(extras)
                .build();
        return new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
    }

    /**
     * Folder id "podcast:" plus the object id; MenuAsyncTask uses it as the sPodcastCache key.
     */
    private static MediaBrowserCompat.MediaItem createPodcastMenuItem(Context context, Podcast podcast) {
        MediaDescriptionCompat description = new MediaDescriptionCompat.Builder()
                .setMediaId(MEDIA_ITEM_PODCAST_PREFIX + podcast.getObjectId())
                .setTitle(podcast.getTitle(context))
                .setSubtitle(podcast.getSubTitle(context))
                .setIconUri(Uri.parse(podcast.getImageURL(false)))
                .build();
        return new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE);
    }

    /**
     * Returns the service's own copy of the art, or null before any image has loaded or after a
     * load failed.
     */
    public Bitmap getCurrentImage() {
        if (mCurrentImage != null) {
            return mCurrentImage;
        } else {
            return null;
        }
    }

    /**
     * Handles volume fades and audio focus on its own thread; mCurrentVolume persists between
     * messages so a fade continues from where the last one stopped.
     */
    static class MediaPlayerHandler extends Handler {
        private final MediaService mService;
        private float mCurrentVolume = 1.0f;

        public MediaPlayerHandler(MediaService service) {
            mService = service;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FADEDOWN:
                    if (mService.mMediaPlayer != null) {
                        // Starting from 1.0, about 18 steps of 10 ms reach the 0.1 floor; from
                        // there a fade up takes about 90 steps, roughly 900 ms.
                        mCurrentVolume -= .05f;
                        if (mCurrentVolume > .1f) {
                            sendEmptyMessageDelayed(FADEDOWN, 10);
                        } else {
                            mCurrentVolume = .1f;
                        }
                        mService.mMediaPlayer.setVolume(mCurrentVolume);
                    }
                    break;
                case FADEUP:
                    if (mService.mMediaPlayer != null) {
                        mCurrentVolume += .01f;
                        if (mCurrentVolume < 1.0f) {
                            sendEmptyMessageDelayed(FADEUP, 10);
                        } else {
                            mCurrentVolume = 1.0f;
                        }
                        mService.mMediaPlayer.setVolume(mCurrentVolume);
                    }
                    break;
                case FOCUSCHANGE: {
                    // handle audio focus events received from AudioManager
                    switch (msg.arg1) {
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                        case AudioManager.AUDIOFOCUS_GAIN:
                            // Only resume if you were playing before
                            if (mService.mPausedByTransientLossOfFocus) {
                                // A pausable playable is resumed in place; one that had to be
                                // stopped is opened again from the start.
                                if (mService.isPaused()) {
                                    mService.play();
                                } else {
                                    mService.playCurrentPlayable("RECOVER_FOCUS", "");
                                }
                            }
                            // Cancels any pending duck and fades back to full volume, then clears
                            // the flag so a later gain does not resume again.
                            removeMessages(FADEDOWN);
                            sendEmptyMessage(FADEUP);
                            mService.mPausedByTransientLossOfFocus = false;
                            break;
                        // Only a loss during playback sets the flag; if nothing was playing, it
                        // stops without the flag, so regaining focus resumes nothing.
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            if (mService.isPlaying()) {
                                mService.mPausedByTransientLossOfFocus = true;
                                if (mCurrentPlayable != null && mCurrentPlayable.isPausable()) {
                                    mService.pause("LOST_FOCUS");
                                } else {
                                    mService.stop("LOST_FOCUS");
                                }
                            } else {
                                mService.stop("LOST_FOCUS");
                            }
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            // Lower the volume instead of stopping
                            removeMessages(FADEUP);
                            sendEmptyMessage(FADEDOWN);
                            break;
                        // On a permanent loss the flag is cleared and focus is abandoned. A later
                        // gain therefore does not resume playback.
                        case AudioManager.AUDIOFOCUS_LOSS:
                            mService.mPausedByTransientLossOfFocus = false;
                            if (mService.isPlaying()) {
                                if (mCurrentPlayable != null && mCurrentPlayable.isPausable()) {
                                    mService.pause("LOST_FOCUS");
                                } else {
                                    mService.stop("LOST_FOCUS");
                                }
                            } else {
                                mService.stop("LOST_FOCUS");
                            }
                            // Focus is given up for good; play requests it again on the next
                            // start.
                            mService.mAudioManager.abandonAudioFocus(mService.mAudioFocusListener);
                            break;
                        default:
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * The database is copied to "ituner.db" at the external storage root only when that root is
     * writable. Any exception is logged.
     */
    public void getSQLite() {
        try {
            File sd = Environment.getExternalStorageDirectory();

            if (sd.canWrite()) {
                // Source path is the app's private database named "ituner" under
                // /data/data/<package>/databases; nothing is copied when it does not exist.
                String currentDB = "/data/data/" + getPackageName() + "/databases/ituner";
                File currentDBFile = new File(currentDB);
                File backupDB = new File(sd, "ituner.db");

                if (currentDBFile.exists()) {
                    FileChannel src = new FileInputStream(currentDBFile).getChannel();
                    FileChannel dst = null;
                    try {
                        dst = new FileOutputStream(backupDB).getChannel();
                        // Copies the whole file, from byte 0 for src.size() bytes, overwriting any
                        // earlier copy.
                        dst.transferFrom(src, 0, src.size());
                    } finally {
                        // Both channels are closed even when the transfer throws; the exception is
                        // then logged by the outer catch.
                        src.close();
                        if (dst != null) dst.close();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Database copy failed", e);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, final int percent) {
        // Forwards the buffering percent, for example 45, as an extra of PLAYER_BUFFER_CHANGED.
        EventsHelper.sendEvent(this, "com.garlano.mytuner.events.PLAYER_BUFFER_CHANGED", "com.garlano.mytuner.events.PLAYER_BUFFER_CHANGED.BUFFERING", percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Radio has ended. So technically is always a success.
        DaoSession session = MyApplication.getInstance().getDaoSession();
        // For a radio with nothing left to try, the stream counts as played, success is reported
        // and the next playable is opened.
        if (mCurrentPlayable instanceof Radio) {

            if (!hasNextStream()) {
                if (mCurrentStream != null) mCurrentStream.setDidPlay(true);
                // Report radio success
                reportSuccess(mCurrentPlayable, mCurrentStream, getCurrentPosition());

                // Next playable
                Playable next_playable = mCurrentPlayable.getNextPlayable(session);
                // Open next Playable
                mPlayback.open(next_playable, "NEXT_PLAYABLE");
            } else {
                // Otherwise the stream is marked as not having played and a play-next command
                // tries the next stream or URL.
                if (mCurrentStream != null) mCurrentStream.setDidPlay(false);

                // Open next Stream
                MediaServiceCommandHelper.issuePlayNextCommand(this);
            }
        } else {
            // Mark as played
            if (mCurrentStream != null) mCurrentStream.setDidPlay(true);

            // Non-radio items are stopped before the next one in their list is opened.
            mPlayback.stop(true, "NEXT_PLAYABLE");

            // Music / Podcast - play next item on queue
            if (mCurrentPlayable != null) {
                Playable next_playable = mCurrentPlayable.getNextPlayable(session);
                // Open next Playable
                mPlayback.open(next_playable, "NEXT_PLAYABLE");
            }
        }
    }

    @Override
    public void onCreate() {
        Log.d("MP", "MediaService onCreate");
        super.onCreate();
        // Set first so callbacks that run during the rest of setup can already reach the service.
        MediaService.sService = this;
        spotifyConnectionParams = null;
        mSpotifyAppRemote = null;
        mPackageValidator = new PackageValidator(this);

        mSettingsContentObserver = new SettingsContentObserver(this, new Handler());
        this.getApplicationContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, mSettingsContentObserver);
        AnalyticsManager.getInstance().onServiceCreate(this);

        // Create a new MediaSession.
        mMediaSession = new MediaSessionCompat(this, "MediaService");
        setSessionToken(mMediaSession.getSessionToken());

        // Playback starts local; the cast listener swaps in CastPlayback when a session starts.
        mPlayback = new LocalPlayback(this);
        mPlaybackManager = new PlaybackManager(this, MediaService.this.getResources(),
                mPlayback, this, mMediaSession);

        // mSession needs to be (re)configured since mPlaybackManager may have
        // changed the Callback during construction.
        mMediaSession.setCallback(mPlaybackManager.getMediaSessionCallback());

        // The session takes media buttons and transport controls and is made active at once.
        mMediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        if (!mMediaSession.isActive()) {
            mMediaSession.setActive(true);
        }

        Context context = getApplicationContext();
        // Tapping the session in system UI opens SplashActivity.
        PendingIntent pi = PendingIntent.getActivity(context, 99 /*request code*/,
                new Intent(context, SplashActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        mMediaSession.setSessionActivity(pi);

        // Setup handler for stopping radio after idle time, when the system has asked it to be stopped.
        mMediaplayerHandler = new MediaPlayerHandler(this);
        mDelayedStopHandler = new DelayedStopHandler(this);
        // Setup player to manage audio focus.
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Enable our Media Transport Control buttons (Rewind, Play/Pause, Fast Forward)
        mSessionExtras = new Bundle();
        // Reserves the car and wear slots so their controls keep a fixed layout.
        AutoHelpers.setSlotReservationFlags(mSessionExtras, true, true, true);
        WearHelper.setSlotReservationFlags(mSessionExtras, /* queue */false, /* info */false);
        WearHelper.setUseBackgroundFromTheme(mSessionExtras, true);
        mMediaSession.setExtras(mSessionExtras);

        // Publishes an initial playback state so controllers have something to show before
        // anything plays.
        mPlaybackManager.updatePlaybackState2();

        try {
            mMediaNotificationManager = new MediaNotificationManager(this);
        } catch (RemoteException e) {
            // Creation fails outright when the notification manager cannot be built.
            throw new IllegalStateException("Could not create a MediaNotificationManager", e);
        }


        GoogleApiAvailability googleApi = GoogleApiAvailability.getInstance();
        int resultCode = googleApi.isGooglePlayServicesAvailable(this);
        boolean serviceAvailable = resultCode == ConnectionResult.SUCCESS;

        // Cast is set up only off TV and with Google Play services available; errors are printed
        // and leave the cast fields null.
        if (!TvHelper.isTvUiMode(this) && serviceAvailable) {
            try {
                mCastSessionManager = CastContext.getSharedInstance(this).getSessionManager();
                mCastSessionManagerListener = new MediaService.CastSessionManagerListener();
                mCastSessionManager.addSessionManagerListener(mCastSessionManagerListener, CastSession.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // mMediaRouter is a singleton - so we don't need to release it.
        mMediaRouter = MediaRouter.getInstance(getApplicationContext());

        // One receiver handles all app events; several of the registered actions have no case in
        // mEventReceiver and are ignored there.
        EventsHelper.registerReceiver(this, mEventReceiver, "com.garlano.mytuner.events.PLAYER_CURRENT_IMAGE_CHANGED", "com.garlano.mytuner.events.PLAYER_METADATA_CHANGED",
                "com.garlano.mytuner.events.PLAYER_PLAYABLE_CHANGED", "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED",
                "com.garlano.mytuner.events.PLAYER_CURRENT_IMAGE_CHANGED", "com.garlano.mytuner.events.CHROMECAST_ROUTE_SELECTION_CHANGED",
                "com.garlano.mytuner.events.PREF_EQUALIZER_PRESET_CHANGED",
                "com.garlano.myalarm.events.TTS_TITLE_READ_FINISH", "com.garlano.myalarm.events.GET_WEATHER",
                "com.garlano.myalarm.events.UPDATE_SLEEPTIMERSTATE", "com.garlano.myalarm.events.UPDATE_SLEEPTIMER",
                "com.garlano.mytuner.events.STOP_NOPLAYABLE_LISTENER", "com.garlano.mytuner.events.PREF_DEFAULT_COUNTRY_CHANGED",
                "com.garlano.myalarm.events.DEFAULT_HEADLINES_COUNTRY_CHANGED", "com.garlano.myalarm.events.NO_NETWORK",
                "com.garlano.myalarm.events.DISABLE_REMOTECLIENT", "com.garlano.mytuner.events.USER_SELECTED_UPDATE",
                "com.google.android.gms.car.media.STATUS");

        // Reopens a radio when the network comes back shortly after dropping.
        EventsHelper.registerNetworkConnectivityListener(this, mNetworkStateReceiver);

        // Service stays on notification
        onNotificationRequired();

        // From Android O a service started with startForegroundService must call startForeground
        // soon after, so the notification is shown right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(412, mMediaNotificationManager.getNotification());
        }
    }

    @Override
    public void onDestroy() {

        // Sets only the flag; the id and position were stored earlier by SavePlayableStatus when
        // playback paused or stopped.
        if (getCurrentPlayable() != null && getCurrentPlayable().isSeekable()) {
            SavePlayableFlag();
        }

        // The stop request goes through PlaybackManager before receivers are unregistered and the
        // player is released.
        mPlaybackManager.handleStopRequest(null);

        this.getApplicationContext().getContentResolver().unregisterContentObserver(mSettingsContentObserver);
        EventsHelper.unregisterReceiver(this, mEventReceiver);
        EventsHelper.unregisterNetworkConnectivityListener(this, mNetworkStateReceiver);
        EventsHelper.unregisterReceiver(this, mCarConnectionReceiver);
        if (mMediaNotificationManager != null) {
            mMediaNotificationManager.stopNotification();
        }

        // The player is released before the session, and messages still pending on both handlers
        // are dropped so none fires after destruction.
        destroyPlayer();
        mPausedByTransientLossOfFocus = false;
        mAudioManager.abandonAudioFocus(mAudioFocusListener);
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        mMediaplayerHandler.removeCallbacksAndMessages(null);
        mMediaSession.release();

        AnalyticsManager.getInstance().onServiceDestroy(this);
        Log.d("MP", "MediaService.onDestroy");
        super.onDestroy();
    }

    /**
     * Called when media player encounters an error.
     *
     * @param mp    media player being used.
     * @param what  type of error that has ocurred.
     * @param extra code specific to the error type.
     */
    @Override
    public void onError(MediaPlayer mp, int what, int extra) {
        // Example: what=1 and extra=-1004 give "MediaService - error: 1 - type: -1004".
        String message = String.format(Locale.US, "%s - error: %d - type: %d", TAG, what, extra);
        Log.e(TAG, message);

        // On devices the Utils check flags, a logcat dump and the error are sent to Crashlytics.
        if (Utils.isAffectedSamsungDevice()) {
            Crashlytics.log(Log.ERROR, TAG, Utils.getLogcatDump());
            Exception e = new Exception(message);
            Crashlytics.logException(e);
        }

        // Radio errors are handled by determine
        if (mCurrentPlayable instanceof Radio) {
            return;
        }

        // Non-radio errors are shown by broadcasting PLAYER_ERROR_OCCURRENCE with a translated
        // message.
        reportErrorToUser();
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // To ensure you are not allowing any arbitrary app to browse your app's contents, you
        // need to check the origin:
        if (!mPackageValidator.isCallerAllowed(this, clientPackageName, clientUid)) {
            // If the request comes from an untrusted package, return an empty browser root.
            // If you return null, then the media browser will not be able to connect and
            // no further calls will be made to other media browsing methods.
            Log.i(TAG, "OnGetRoot: Browsing NOT ALLOWED for unknown caller. "
                    + "Returning empty browser root so all apps can use MediaController."
                    + clientPackageName);

            return new BrowserRoot(MEDIA_ID_EMPTY_ROOT, null);
        }

        // Allowed callers get the real root, which MenuAsyncTask expands into the category
        // folders.
        return new BrowserRoot(MEDIA_ROOT_ID, null);
    }

    /**
     * Called to indicate info or warning.
     *
     * @param mp    media player being used.
     * @param what  type of info or warning.
     * @param extra an extra code, specific to the info. Typically implementation dependant.
     */
    @Override
    public void onInfo(MediaPlayer mp, int what, int extra) {
        if (mp == null) return;

        // Only ICY metadata updates are handled; other info codes are ignored.
        if (what == FFmpegMediaPlayer.MEDIA_INFO_METADATA_UPDATE) {
            FFmpegMediaPlayer fFmpegMediaPlayer = mp.getPlayer();
            String metadata = fFmpegMediaPlayer != null ? fFmpegMediaPlayer.getIcyMetadata() : "";
            // A non-empty metadata string marks the current stream as one that carries metadata.
            if (mCurrentStream != null && metadata != null && !metadata.isEmpty()) {
                mCurrentStream.setHasMetadata(true);
            }

            // Acts only when the string changes; a repeated string does nothing.
            if (metadata != null && !metadata.equals(mCurrentMetadataString)) {

                // Report song statistics
                boolean shouldIgnoreMetadata = false;
                if (mCurrentPlayable instanceof Radio) {
                    // Reports the song that is ending, using the previous metadata string, with
                    // false where stop passes true.
                    AppSongEvent.report(MyApplication.getInstance().getDaoSession(), mCurrentPlayable.getObjectId(),
                            mCurrentMusic != null ? mCurrentMusic.getId() : 0, mCurrentMetadataString, false, mIncreasedVolume, mCurrentMetadataSetAt);
                    shouldIgnoreMetadata = ((Radio) mCurrentPlayable).getIgnoreMetadata();
                }

                // Some radios have the information of the current song into their metadata.
                // We need to ignore that as (or if) much as possible.
                if (!shouldIgnoreMetadata) {
                    // Accepted metadata is stored with its time and starts a song lookup through
                    // updateMetadata.
                    mCurrentMetadataString = metadata;
                    mCurrentMetadataSetAt = Utils.getCurrentDate();
                    updateMetadata(mCurrentMetadataString);
                }
            }
        }
    }

    /**
     * Called to get information about the children of a media item.
     * <p>
     * Implementations must call {@link Result#sendResult result.sendResult}
     * with the list of children. If loading the children will be an expensive operation that should
     * be performed on another thread, {@link Result#detach result.detach} may be called before
     * returning from this function, and then {@link Result#sendResult result.sendResult}
     * called when the loading is complete.
     *
     * @param parentId The id of the parent media item whose children are to be
     *                 queried.
     * @param result   The Result to send the list of children to.
     */
    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        // A newer request cancels the older task; its onCancelled still answers its own Result, so
        // no detached Result is left unanswered.
        if (mMenuAsyncTask != null) {
            mMenuAsyncTask.cancel(true);
            mMenuAsyncTask = null;
        }

        // detach must be called before returning because the result is sent later, from
        // onPostExecute or onCancelled.
        result.detach();
        mMenuAsyncTask = new MenuAsyncTask(this, result);
        mMenuAsyncTask.execute(parentId);
    }

    /**
     * Starts a playable from scratch; synchronized with playNext, stop and the other locked
     * methods so concurrent commands cannot interleave the reset and setup.
     */
    public void open(Playable playable, String fromString, String source) {
        synchronized (this) {
            AnalyticsManager.getInstance().reportEvent("MEDIA", "OPENING", "", 0);

            // Clears the cast source so an old stream URL is not handed to the next cast.
            mCastStreamSource = null;

            // Stops whatever is playing through the current Playback before any checks, so a
            // rejected or null playable still leaves playback stopped.
            mPlayback.stop(true, "NEXT_PLAYABLE");
            MyApplication.getInstance().registerStopPlaying();

            if (!AppSettingsManager.getInstance().isGeolocationPermited(playable)) {
                reportGeolocationErrorToUser();
                return;
            }

            if (playable == null) {
                return;
            }

            DaoSession session = MyApplication.getInstance().getDaoSession();

            // Episodes and songs complete badges; a radio already in recents but not a favorite
            // triggers the engagement event instead.
            if (playable instanceof PodcastEpisode) {
                BadgesHelpers.setTaskCompleted(R.string.badge_podcast);
                AnalyticsManager.getInstance().reportEvent(AnalyticsManager.Network.Firebase, "LISTENED_TO_PODCAST", "", "", 0);
            } else if (playable instanceof Music) {
                BadgesHelpers.setTaskCompleted(R.string.badge_song);
            } else if (UserSelectedEntity.isRecent(session, playable) && !UserSelectedEntity.isFavorite(session, playable)) {
                Bundle extra = new Bundle();
                extra.putSerializable("com.garlano.mytuner.events.SHOW_ENGAGEMENT_MULTIPLE_PLAY_EXTRA_PLAYABLE", playable);
                EventsHelper.sendEvent(this, "com.garlano.mytuner.events.SHOW_ENGAGEMENT_MULTIPLE_PLAY", extra);
            }

            // Locks are created once and acquired without a timeout; stop and pause release them.
            if (mWakeLock == null) {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_ID);
                mWakeLock.setReferenceCounted(false);
            }
            mWakeLock.acquire();

            if (mWifiLock == null) {
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                mWifiLock = wifiManager.createWifiLock(WIFILOCK_ID);
                mWifiLock.setReferenceCounted(false);
            }
            mWifiLock.acquire();

            Crashlytics.setString("PLAYABLE_TYPE", playable.getClass().getSimpleName());
            Crashlytics.setString("PLAYABLE_NAME", playable.getTitle(this).toString());
            Crashlytics.setLong("PLAYABLE_ID", playable.getObjectId());

            // A new player wrapper for each open, with this service as the listener for prepared,
            // completion, error, info and buffering callbacks.
            mMediaPlayer = new MediaPlayer();

            mMediaPlayer.setListener(this);

            mRemoveNotification = false;

            // Set current playable
            mCurrentPlayable = playable;

            // Disarms network reconnection and forgets the stream of the previous playable.
            mWasPlayingWhenConnectionDropAt = 0;
            mCurrentStream = null;

            // The playable and, when it has one, its song are added to recents.
            UserSelectedEntity.createRecent(this, session, mCurrentPlayable);
            mCurrentMusic = mCurrentPlayable.getMusic();

            if (mCurrentMusic != null) {
                UserSelectedEntity.createRecent(this, session, mCurrentMusic);
            }

            // Update current start date for playable
            mCurrentPlayable.setStartDateToNow();
            if (source != null) {
                mCurrentPlayable.setSource(source);
            }

            // BUFFERING keeps isLoading true until onPrepared starts playback.
            mPlayerState = PlaybackStateCompat.STATE_BUFFERING;

            // Mark the Playable has currently playing
            EventsHelper.sendEvent(this, "com.garlano.mytuner.events.PLAYER_PLAYABLE_CHANGED");

            int selected_entity_type = mCurrentPlayable.getSelectedEntityType();
            // For the selected-entity types listed here nothing is loaded; open ends after the
            // playable-changed event.
            if (selected_entity_type != 7
                    && selected_entity_type != 8
                    && selected_entity_type != 9
                    && selected_entity_type != 11
                    && selected_entity_type != 12) {

                FileDescriptor fd = mCurrentPlayable.getFileDescriptor(this, AppSettingsManager.getInstance().getExpansionVersion());
                long offset = mCurrentPlayable.getFileDescriptorOffset();
                long length = mCurrentPlayable.getFileDescriptorLength();

                // A local file with a valid offset and length is played directly unless the
                // request came from cast, and pending streams are dropped.
                if (fd != null && offset != -1 && length != -1 && !fromString.equals("Cast")) {
                    mItemsToPlay.clear(); // Ignore fall back source and clear nexts.
                    playFileDescriptor(fd, offset, length, mCurrentPlayable.isSeekable());

                    // Mark the Radio as currently playing
                    EventsHelper.sendEvent(this, "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED");

                } else {
                    // If the stream is offline, then the getUrls is empty.
                    if (mCurrentPlayable instanceof Radio && ((Radio) mCurrentPlayable).getStatus().equals("UNAVAILABLE")) {
                        MediaServiceCommandHelper.issueUnavailableCommand(this, "");
                        return;
                    }

                    // All streams are queued and the first play-next command starts walking them.
                    List<StreamWrapper> streams = mCurrentPlayable.getUrls();
                    if (streams != null && !streams.isEmpty()) {
                        mItemsToPlay.clear();
                        mItemsToPlay.addAll(streams);

                        // The reachability check only shows a toast when the network is
                        // unreachable; it does not stop the play-next chain.
                        ReachabilityTestTask reachabilityTask = new ReachabilityTestTask(new ReachabilityTestTask.ReachabilityListener() {
                            public void onTrue() {
                            }

                            public void onFalse() {
                                Utils.showToast(MediaService.this, getString(R.string.TRANS_NETWORK_ERROR));

                            }
                        });
                        reachabilityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        // Send message
                        MediaServiceCommandHelper.issuePlayNextCommand(this);

                    } else {
                        // With no streams there is nothing to play, so playback is stopped.
                        mPlayback.stop(true, "NOTHING_ELSE_TO_PLAY");
                    }
                }
            }
        }
    }

    /**
     * Picks the remembered radio, or else the top radio of the default country, or else the
     * overall top radio; a remembered id whose radio no longer exists opens nothing.
     */
    public void openLastRadio() {
        Country country = Preferences.getDefaultCountry();
        long previous_radio_id = Preferences.getLongSetting(R.string.pref_key_other_previous_radio_id, -1);
        DaoSession session = MyApplication.getInstance().getDaoSession();
        Radio radio = null;
        if (previous_radio_id != -1) {
            radio = Radio.get(session, previous_radio_id);
        } else if (country != null) {
            List<Radio> radios = Radio.getTopForCountry(session, country.getId(), 1);
            radios = (radios == null || radios.isEmpty()) ? Radio.getTop(session, 1) : radios;
            radio = radios != null && !radios.isEmpty() ? radios.get(0) : null;
        }
        if (radio != null) {
            open(radio, "LAST_RADIO", "");
        }
    }

    /**
     * Same lookup as openLastRadio but opened through Playback, then stopped straight away when
     * pause is true, so the radio is loaded but silent.
     */
    public void openLastRadioInitial(boolean pause) {
        Country country = Preferences.getDefaultCountry();
        long previous_radio_id = Preferences.getLongSetting(R.string.pref_key_other_previous_radio_id, -1);
        DaoSession session = MyApplication.getInstance().getDaoSession();
        Radio radio = null;
        if (previous_radio_id != -1) {
            radio = Radio.get(session, previous_radio_id);
        } else if (country != null) {
            List<Radio> radios = Radio.getTopForCountry(session, country.getId(), 1);
            radios = (radios == null || radios.isEmpty()) ? Radio.getTop(session, 1) : radios;
            radio = radios != null && !radios.isEmpty() ? radios.get(0) : null;
        }
        if (radio != null) {
            mPlayback.open(radio, "LAST_RADIO");

            if (pause) {
                mPlayback.stop(true, "");
            }
        }
    }

    /**
     * Variant of open for trying out playables: it calls stop directly, always sets the source,
     * skips recents, the entity-type check and the unavailable check, and uses getTestUrls for a
     * CustomRadio.
     */
    public void openTest(Playable playable, String source) {
        synchronized (this) {
            AnalyticsManager.getInstance().reportEvent("MEDIA", "OPENING", source != null ? source : "", 0);

            stop("NEXT_PLAYABLE");
            MyApplication.getInstance().registerStopPlaying();

            if (!AppSettingsManager.getInstance().isGeolocationPermited(playable)) {
                reportGeolocationErrorToUser();
                return;
            }

            if (playable == null) {
                return;
            }

            DaoSession session = MyApplication.getInstance().getDaoSession();

            if (playable instanceof PodcastEpisode) {
                BadgesHelpers.setTaskCompleted(R.string.badge_podcast);
                AnalyticsManager.getInstance().reportEvent(AnalyticsManager.Network.Firebase, "LISTENED_TO_PODCAST", "", "", 0);
            } else if (playable instanceof Music) {
                BadgesHelpers.setTaskCompleted(R.string.badge_song);
            } else if (UserSelectedEntity.isRecent(session, playable) && !UserSelectedEntity.isFavorite(session, playable)) {
                Bundle extra = new Bundle();
                extra.putSerializable("com.garlano.mytuner.events.SHOW_ENGAGEMENT_MULTIPLE_PLAY_EXTRA_PLAYABLE", playable);
                EventsHelper.sendEvent(this, "com.garlano.mytuner.events.SHOW_ENGAGEMENT_MULTIPLE_PLAY", extra);
            }

            if (mWakeLock == null) {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_ID);
                mWakeLock.setReferenceCounted(false);
            }
            mWakeLock.acquire();

            if (mWifiLock == null) {
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                mWifiLock = wifiManager.createWifiLock(WIFILOCK_ID);
                mWifiLock.setReferenceCounted(false);
            }
            mWifiLock.acquire();

            Crashlytics.setString("PLAYABLE_TYPE", playable.getClass().getSimpleName());
            Crashlytics.setString("PLAYABLE_NAME", playable.getTitle(this).toString());
            Crashlytics.setLong("PLAYABLE_ID", playable.getObjectId());

            mMediaPlayer = new MediaPlayer();

            mMediaPlayer.setListener(this);

            mRemoveNotification = false;

            // Set current playable
            mCurrentPlayable = playable;

            mWasPlayingWhenConnectionDropAt = 0;
            mCurrentStream = null;

            // Update current start date for playable
            mCurrentPlayable.setStartDateToNow();
            mCurrentPlayable.setSource(source);

            mPlayerState = PlaybackStateCompat.STATE_BUFFERING;

            // Sends playstate before playable-changed, the reverse of what open sends.
            EventsHelper.sendEvent(this, "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED");

            EventsHelper.sendEvent(this, "com.garlano.mytuner.events.PLAYER_PLAYABLE_CHANGED");

            FileDescriptor fd = mCurrentPlayable.getFileDescriptor(this, AppSettingsManager.getInstance().getExpansionVersion());
            long offset = mCurrentPlayable.getFileDescriptorOffset();
            long length = mCurrentPlayable.getFileDescriptorLength();

            if (fd != null && offset != -1 && length != -1) {
                mItemsToPlay.clear(); // Ignore fall back source and clear nexts.
                playFileDescriptor(fd, offset, length, mCurrentPlayable.isSeekable());

            } else {
                List<StreamWrapper> urls;
                if (mCurrentPlayable instanceof CustomRadio)
                    urls = ((CustomRadio) mCurrentPlayable).getTestUrls();
                else urls = mCurrentPlayable.getUrls();

                if (urls != null && !urls.isEmpty()) {
                    mItemsToPlay.clear();
                    mItemsToPlay.addAll(urls);

                    ReachabilityTestTask reachabilityTask = new ReachabilityTestTask(new ReachabilityTestTask.ReachabilityListener() {
                        public void onTrue() {
                        }

                        public void onFalse() {
                            Utils.showToast(MediaService.this, getString(R.string.TRANS_NETWORK_ERROR));

                        }
                    });
                    reachabilityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    MediaServiceCommandHelper.issuePlayNextCommand(this);

                } else {
                    stop("NOTHING_ELSE_TO_PLAY");
                }
            }
        }
    }

    /**
     * Light pause: pauses the player and marks PAUSED, sending the event only when the state
     * actually changes; locks and queues stay as they are.
     */
    public void pause(String source) {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            if (mPlayerState != PlaybackStateCompat.STATE_PAUSED) {
                mPlayerState = PlaybackStateCompat.STATE_PAUSED;
                MyApplication.getInstance().registerStopPlaying();
                EventsHelper.sendEvent(this, "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED");
            }
        }
    }

    /**
     * Pauses playback and releases the locks, optionally marking the notification for removal.
     */
    public synchronized void pause(boolean removeNotification, String source) {

        if (!mPausedByTransientLossOfFocus)
            if (mAudioManager != null) mAudioManager.abandonAudioFocus(mAudioFocusListener);

        stopTimer();
        stopTimeoutHandler();

        mItemsToPlay.clear();
        mProcessedUrls.clear();


        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }

        // With a current playable, PAUSED is set and broadcast by the next block whatever the
        // previous state was.
        if (mPlayerState != PlaybackStateCompat.STATE_STOPPED) {
            mPlayerState = PlaybackStateCompat.STATE_PAUSED;
            EventsHelper.sendEvent(this, "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED");
        }

        if (mCurrentPlayable != null) {
            mPlayerState = PlaybackStateCompat.STATE_PAUSED;
            EventsHelper.sendEvent(this, "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED");
        }

        if (removeNotification) mRemoveNotification = true;

        mStopedAt = Utils.getCurrentTimeInSeconds();
        MyApplication.getInstance().registerStopPlaying();

        updatePlayTimePreference();

        mNonFreeMusicHandler.removeCallbacksAndMessages(null);
        // Release both locks.
        if (mWakeLock != null && mWakeLock.isHeld()) mWakeLock.release();

        if (mWifiLock != null && mWifiLock.isHeld()) mWifiLock.release();

        AnalyticsManager.getInstance().reportEvent("MEDIA", "STOPPED", source, 0);
    }

    /**
     * Resumes or starts the current player; does nothing when no player exists.
     */
    public void play() {
        if (mMediaPlayer != null) {
            stopTimeoutHandler();

            // Focus is requested on every start so focus changes reach mAudioFocusListener.
            mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

            if (mCurrentPlayable instanceof Radio) {
                // Remembers the radio for openLastRadio and the CMD_OPEN_LAST_RADIO command.
                Preferences.setLongSetting(R.string.pref_key_other_previous_radio_id, mCurrentPlayable.getObjectId());
            }

            mMediaPlayer.start();

            if (mPlayerState != PlaybackStateCompat.STATE_PLAYING) {
                mPlayerState = PlaybackStateCompat.STATE_PLAYING;
            }

            mStartedAt = Utils.getCurrentTimeInSeconds();

            MyApplication.getInstance().registerStartPlaying();

            // Counts successful starts for the rating prompt, for example 4 becomes 5, then asks
            // the UI to consider showing it.
            int successful_plays = Preferences.getIntSetting(R.string.pref_key_other_rater_successfull_plays, 0) + 1;
            Preferences.setIntSetting(R.string.pref_key_other_rater_successfull_plays, successful_plays);
            EventsHelper.sendEvent(this, "com.garlano.mytuner.events.SHOW_RATER");

            EventsHelper.sendEvent(this, "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED");

            AnalyticsManager.getInstance().reportEvent("MEDIA", "STARTED", mCurrentPlayable != null ? mCurrentPlayable.getClass().getSimpleName() : "Unknown", 0);
        }
    }

    /**
     * Reopens the current playable through Playback, with the given source stored on it first.
     */
    public void playCurrentPlayable(String fromString, String source) {
        if (mCurrentPlayable != null) {
            mCurrentPlayable.setSource(source);
        }
        mPlayback.open(mCurrentPlayable, fromString);
    }

    public void playFileDescriptor(FileDescriptor fd, long offset, long length, boolean seekable) {
        // Expects the player created by open; seekable tells the player whether seeking is
        // allowed.
        mMediaPlayer.setDataSource(fd, offset, length, seekable);
    }

    /**
     * Advances to the next thing to try for the current playable: a resolved URL, an unresolved
     * URL to resolve, or the next stream. Each failure issues another play-next command instead of
     * looping here.
     */
    public void playNext() {
        // Cancels the previous URL's timeout; a new one is armed only when a resolved URL is set.
        stopTimeoutHandler();

        synchronized (this) {

            // After stop the player is null, so a late play-next command only stops again.
            if (mItemsToPlay == null || mMediaPlayer == null) {
                stop(false, "NOTHING_ELSE_TO_PLAY");
                return;
            }

            if (hasNextStream()) {

                // poll returns null on an empty queue, setStartDateToNow then throws, and the
                // catch leaves mCurrentStream null, which leads to the error branch below.
                if (mCurrentStream == null || mCurrentStream.didFail()) {
                    try {
                        mCurrentStream = mItemsToPlay.poll();

                        // Set start date to now for the current stream
                        mCurrentStream.setStartDateToNow();
                    } catch (Exception e) {
                        mCurrentStream = null;
                    }
                }

                if (mCurrentStream != null && mCurrentStream.hasResolved()) {
                    Log.e(TAG, "currentStream.hasResolved()");

                    URLWrapper nextUrl = mCurrentStream.getNextResolved();
                    // If that url did not play, and has more urls to try.
                    if (nextUrl.didPlay() || !nextUrl.hasNext()) {
                        mCurrentStream.removeNextResolved();
                        MediaServiceCommandHelper.issuePlayNextCommand(this);

                        return;
                    }

                    // Each pass takes the next variant, for example the mmsh form after the http
                    // form from getValidUrls.
                    String nextResolvedUrl = nextUrl.getNextURL();
                    Log.e(TAG, "nextUrl: " + nextResolvedUrl);

                    mMediaPlayer.setDataSource(nextResolvedUrl, mCurrentPlayable);

                    // Chomecast uses this
                    mCastStreamSource = Utils.checkUrl(nextResolvedUrl);
                    mPlayback.setSource(mCastStreamSource);

                    setTimeoutHandler();
                } else if (mCurrentStream != null && mCurrentStream.hasUnresolved()) {
                    Log.e(TAG, "currentStream.hasUnresolved()");
                    // Get the next stream
                    try {
                        URLWrapper nextUrl = mCurrentStream.getNextUnresolved();
                        // The URL is removed before it is checked, so a failure here cannot retry
                        // it forever.
                        mCurrentStream.removeNextUnresolved();
                        String nextUnresolvedUrl = nextUrl.getNextURL();

                        // A null URL, or one already handed to the determine task, ends this pass.
                        // A further play-next command moves on to what remains.
                        if (nextUnresolvedUrl == null || mProcessedUrls.contains(nextUnresolvedUrl)) {
                            MediaServiceCommandHelper.issuePlayNextCommand(this);
                            return;
                        }

                        // Mark as delivered
                        mProcessedUrls.add(nextUnresolvedUrl);

                        Log.e(TAG, "processed url: " + nextUnresolvedUrl);
                        // Determine the stream status
                        // On determine check, we will know if it is producing audio.
                        // Can be connected but without audio.
                        if (mDetermineActionTask != null) {
                            mDetermineActionTask.cancel(true);
                            mDetermineActionTask = null;
                        }

                        mDetermineActionTask = new DetermineActionTask(this);
                        mDetermineActionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, nextUnresolvedUrl);

                        EventsHelper.sendEvent(this, "com.garlano.mytuner.events.PLAYER_PLAY_SUCCESS", "com.garlano.mytuner.events.PLAYER_SUCCESS_URL", nextUnresolvedUrl);
                    } catch (EmptyStackException e) {
                        // Report error and skip to the next stream ( if any )
                        reportError(mCurrentStream, "The stream could not play", false, false);
                        // Open next stream
                        MediaServiceCommandHelper.issuePlayNextCommand(this);
                    }
                } else {
                    // Report error and skip to the next stream ( if any )
                    reportError(mCurrentStream, "The stream could not play", false, false);
                    // Open next stream
                    MediaServiceCommandHelper.issuePlayNextCommand(this);
                }
            } else {
                // Nothing left to try: playback stops, the error is reported and shown to the
                // user, and the rating prompt is told an error happened.
                stop(false, "NOTHING_ELSE_TO_PLAY");

                reportError(mCurrentStream, "The radio could not play", true, true);


                Preferences.setBooleanSetting(R.string.pref_key_other_rater_errors, true);
            }
        }
    }

    /**
     * Plays the bundled station_not_available.mp3 once, then issues the suggested command, which
     * opens a related radio; if the asset cannot be read, nothing plays and no suggestion follows.
     */
    public void playUnavailableSound() {
        final AssetManager am = getAssets();
        if (mPlayer != null) mPlayer.release();
        mPlayer = new android.media.MediaPlayer();
        try {
            AssetFileDescriptor afd = am.openFd("station_not_available.mp3");
            try {
                mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
            mPlayer.prepare();
            mPlayer.start();
            mPlayer.setLooping(false);
            mPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(android.media.MediaPlayer mp) {
                    MediaServiceCommandHelper.issueSuggestedCommand(MediaService.this, "");
                }
            });
        } catch (IOException e) {
        }
    }

    /**
     * Seeks to the position specified.
     *
     * @param msec The offset in milliseconds from the start to seek to
     */
    public int seekTo(int msec) {
        // Returns -1 when no player exists; otherwise whatever the player's seekTo returns.
        return mMediaPlayer == null ? -1 : mMediaPlayer.seekTo(msec);
    }

    public String getSpotifyClientId() {
        return spotifyClientId;
    }

    public void setSpotifyClientId(String spotifyClientId) {
        this.spotifyClientId = spotifyClientId;
    }

    /**
     * The Spotify controls go through mSpotifyAppRemote, which is set only after loginInSpotify
     * connects.
     */
    public void spotifyNext() {
        mSpotifyAppRemote.getPlayerApi().skipNext();
    }

    public void spotifyPause() {
        mSpotifyAppRemote.getPlayerApi().pause();
    }

    public void spotifyPlay(String id) {
    }

    public void spotifyPrevious() {
        mSpotifyAppRemote.getPlayerApi().skipPrevious();
    }

    public void spotifyResume() {
        mSpotifyAppRemote.getPlayerApi().resume();
    }

    public void spotifySeekTo(long msec) {
        mSpotifyAppRemote.getPlayerApi().seekTo(msec);
    }

    public synchronized void stop(String source) {
        // Same as the full stop, keeping the notification.
        stop(false, source);
    }

    /**
     * Full stop: reports the last song and the stream result, clears queues and metadata, releases
     * the player and locks, updates listening time and broadcasts the new state.
     */
    public synchronized void stop(boolean removeNotification, String source) {

        // Focus is kept while stopped by a transient loss, so the focus gain can still arrive and
        // resume playback.
        if (!mPausedByTransientLossOfFocus)
            if (mAudioManager != null) mAudioManager.abandonAudioFocus(mAudioFocusListener);

        if (mCurrentPlayable instanceof Radio) {
            // The current song is reported as ended with true, unlike the false used in onInfo
            // when the song changes.
            AppSongEvent.report(MyApplication.getInstance().getDaoSession(), mCurrentPlayable.getObjectId(),
                    mCurrentMusic != null ? mCurrentMusic.getId() : 0, mCurrentMetadataString, true, mIncreasedVolume, mCurrentMetadataSetAt);
        } else if (mCurrentPlayable instanceof Music) {
            AppSongEvent.report(MyApplication.getInstance().getDaoSession(), mCurrentPlayable.getObjectId(),
                    mCurrentMusic != null ? mCurrentMusic.getId() : 0, mCurrentMetadataString, true, mIncreasedVolume, mCurrentMetadataSetAt);
        }

        // Success is reported only when stopping from PLAYING, before the player is released and
        // the position is lost.
        if (isPlaying()) {
            reportSuccess(mCurrentPlayable, mCurrentStream, getCurrentPosition());
        }

        stopTimer();
        stopTimeoutHandler();

        mItemsToPlay.clear();
        mProcessedUrls.clear();

        mCurrentMetadataString = null;
        mCurrentMusic = null;

        destroyPlayer();

        if (mPlayerState != PlaybackStateCompat.STATE_STOPPED) {
            mPlayerState = PlaybackStateCompat.STATE_STOPPED;
            EventsHelper.sendEvent(this, "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED");
        }

        if (mCurrentPlayable != null) {
            // Extra cleanup by playable kind: text to speech is shut down, and microphone and
            // alarm sounds stop the dummy player.
            if (mCurrentPlayable.getSelectedEntityType() == UserSelectedEntity.TYPE_TTS) {
                TTSManager.getInstance().onDestroy();
            } else if (mCurrentPlayable.getSelectedEntityType() == UserSelectedEntity.TYPE_MIC) {
                if (mPlayer != null && (mPlayer.isLooping() || mPlayer.isPlaying())) mPlayer.stop();
            } else if (mCurrentPlayable.getSelectedEntityType() == UserSelectedEntity.TYPE_ALARM_SOUND) {
                if (mPlayer != null && (mPlayer.isLooping() || mPlayer.isPlaying())) mPlayer.stop();
            }
        }

        if (removeNotification) mRemoveNotification = true;

        mStopedAt = Utils.getCurrentTimeInSeconds();
        MyApplication.getInstance().registerStopPlaying();

        updatePlayTimePreference();

        mNonFreeMusicHandler.removeCallbacksAndMessages(null);
        // Release both locks.
        if (mWakeLock != null && mWakeLock.isHeld()) mWakeLock.release();

        if (mWifiLock != null && mWifiLock.isHeld()) mWifiLock.release();

        AnalyticsManager.getInstance().reportEvent("MEDIA", "STOPPED", source, 0);

        EventsHelper.sendEvent(this, "com.garlano.myalarm.events.PERMISSION_AFTER_ALARM_PLAYABLE_DISABLE");
    }

    /**
     * Toggles the song identified from metadata when there is one; otherwise a playable that is
     * itself a song is toggled.
     */
    public void toggleCurrentMusicAsFavorite() {
        if (mCurrentMusic != null) {
            UserSelectedEntity.toggleAsFavoriteAndSync(this, MyApplication.getInstance().getDaoSession(), AppSettingsManager.getInstance().getAppCodename(), mCurrentMusic);
            AnalyticsManager.getInstance().reportEvent(AnalyticsManager.Network.Firebase, "ADDED_FAVORITE", "", "", 0);
        } else if (mCurrentPlayable instanceof Music) {
            toggleCurrentPlayableAsFavorite();
        }
    }

    public boolean isCurrentPlayableFavorite() {
        return UserSelectedEntity.isFavorite(MyApplication.getInstance().getDaoSession(), mCurrentPlayable);
    }

    /**
     * Falls back to the playable itself only when it is a song; a radio without an identified song
     * is never reported as a favorite song.
     */
    public boolean isCurrentMusicFavorite() {
        if (mCurrentMusic != null) {
            return UserSelectedEntity.isFavorite(MyApplication.getInstance().getDaoSession(), mCurrentMusic);
        } else return mCurrentPlayable instanceof Music && isCurrentPlayableFavorite();
    }

    public void toggleCurrentPlayableAsFavorite() {
        UserSelectedEntity.toggleAsFavoriteAndSync(this, MyApplication.getInstance().getDaoSession(), AppSettingsManager.getInstance().getAppCodename(), mCurrentPlayable);
        AnalyticsManager.getInstance().reportEvent(AnalyticsManager.Network.Firebase, "ADDED_FAVORITE", "", "", 0);
        WearListenerService.syncMetadata(this);
    }

    public StreamWrapper getmCurrentStream() {
        return mCurrentStream;
    }

    public boolean isPausedByTransientLossOfFocus() {
        return mPausedByTransientLossOfFocus;
    }

    public void setmPlayerState(int mPlayerState) {
        this.mPlayerState = mPlayerState;
    }

    public void setmCurrentQueue(List<MediaSessionCompat.QueueItem> mCurrentQueue) {
        this.mCurrentQueue = mCurrentQueue;
    }

    public List<MediaSessionCompat.QueueItem> getmCurrentQueue() {
        return mCurrentQueue;
    }

    public long getmCurrentQueuePosition() {
        return mCurrentQueuePosition;
    }

    public void setmCurrentQueuePosition(long mCurrentQueuePosition) {
        this.mCurrentQueuePosition = mCurrentQueuePosition;
    }

    public boolean ismQueueReportPosition() {
        return mQueueReportPosition;
    }

    public void setmQueueReportPosition(boolean mQueueReportPosition) {
        this.mQueueReportPosition = mQueueReportPosition;
    }

    /**
     * Drops the old song, cancels any lookup still running and starts a new one on the thread
     * pool; the result arrives in onMetadataRetrieverPrepared.
     */
    private void updateMetadata(String metadata) {
        mCurrentMusic = null;

        if (mGetSongInfoTask != null) {
            mGetSongInfoTask.cancel(true);
            mGetSongInfoTask = null;
        }

        if (metadata != null && !metadata.isEmpty()) {
            mGetSongInfoTask = new GetSongInfoTask(Preferences.getDefaultCountryCode(), MediaService.this);
            mGetSongInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, metadata);
        }

        // Broadcast at once so views show the raw metadata before the lookup finishes.
        EventsHelper.sendEvent(this, "com.garlano.mytuner.events.PLAYER_METADATA_CHANGED");
    }

    /**
     * Releases the player and detaches the listener so no more callbacks reach the service; the
     * dummy player is only stopped and kept.
     */
    private synchronized void destroyPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer.setListener(null);
            mMediaPlayer = null;
        }

        if (mPlayer != null) mPlayer.stop();
    }

    private Notification buildExpandedView(Notification n) {
        RemoteViews expandedView = new RemoteViews(getPackageName(), R.layout.notification_small);

        setupContentView(expandedView);

        n.contentView = expandedView;

        // The big view is added on Jelly Bean and later, except in the alarm app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !AppSettingsManager.getInstance().isAlarmApp()) {
            RemoteViews bigView = new RemoteViews(getPackageName(), R.layout.notification_expanded);

            setupExpandedContentView(bigView);

            n.bigContentView = bigView;
        }

        return n;
    }

    /**
     * Loads art at size 400, preferring the identified song over the playable, into
     * mCurrentImageTarget; without any URL the app icon is loaded.
     */
    private void fetchCurrentImage() {

        String imageUrl = "";
        if (mCurrentMusic != null) {
            imageUrl = mCurrentMusic.getImageURL(true, 400);
        } else if (mCurrentPlayable != null) {
            imageUrl = mCurrentPlayable.getImageURL(true, 400);
        }

        if (imageUrl != null && !imageUrl.isEmpty()) {
            if (imageUrl.equals(mCurrentImageUrl)) {
                return;
            }

            mCurrentImageUrl = imageUrl;

            String resName = mCurrentImageUrl;
            // The URL may name a drawable resource: id 0 means it does not, so it is loaded over
            // the network; otherwise a cached PNG of that name under external files images/ is
            // used when present, else the resource itself.
            int id = getResources().getIdentifier(resName, null, getPackageName());
            if (id == 0) {
                Picasso.with(MediaService.this).load(imageUrl).into(mCurrentImageTarget);
            } else {
                String file_name = mCurrentImageUrl + ".png";
                File file = new File(getExternalFilesDir("") + "/images/" + file_name);
                if (file.exists()) {
                    Picasso.with(MediaService.this).load(file).into(mCurrentImageTarget);
                } else {
                    Picasso.with(MediaService.this).load(id).into(mCurrentImageTarget);
                }
            }

        } else {
            // mCurrentImageUrl is not changed here, so the next URL is still compared against the
            // last real one.
            Picasso.with(MediaService.this).load(AppSettingsManager.getInstance().isAlarmApp() ? R.drawable.myalarm_notification_icon : R.mipmap.ic_launcher).into(mCurrentImageTarget);
        }
    }

    /**
     * Builds the compact and expanded views and puts the service in the foreground with them under
     * MEDIASERVICE_ID.
     */
    private void updateNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(AppSettingsManager.getInstance().isAlarmApp() ? R.drawable.myalarm_notification_icon : R.drawable.ic_status)
                .setColor(getResources().getColor(R.color.white))
                .setContentTitle(getCurrentTitle())
                .setContentText(getCurrentSubtitle())
                .setWhen(0);

        Intent intent = new Intent("com.garlano.ituner.NOTIFICATION_LAUNCH_ACTIVITY");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentPendingIntent = PendingIntent.getActivity(this, 98, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentPendingIntent);

        startForeground(MEDIASERVICE_ID, buildExpandedView(builder.build()));
    }

    private void updatePlayTimePreference() {
        // Update play time counters
        if (mStopedAt != 0 && mStartedAt != 0 && mStopedAt > mStartedAt) {

            long stored_listen_time = Preferences.getLongSetting(R.string.pref_key_other_played_time, 0);
            // Example: stored 35900 s plus a session from 1000 to 1200 gives 36100 s, which
            // crosses 36000 and fires the 10-hour goal once, since the stored value was below it.
            long listen_time = mStopedAt - mStartedAt + stored_listen_time;

            // The one-hour badge is set again on every count once the total reaches 3600 s.
            if (listen_time >= _1_HOUR) BadgesHelpers.setTaskCompleted(R.string.badge_one_hour);
            if (stored_listen_time < _10_HOURS && listen_time >= _10_HOURS) {
                AnalyticsManager.getInstance().reportGoalReached("LISTENED_TO_10H", 5, R.string.pref_key_goal_listened_10_h);
                AnalyticsManager.getInstance().reportEvent(AnalyticsManager.Network.Firebase, "LISTENED_TO_10H", "", "", 0);
                AppEventsLogger logger = AppEventsLogger.newLogger(this);
                logger.logEvent("LISTENED_TO_10H", null);
            }

            if (stored_listen_time < _100_HOURS && listen_time >= _100_HOURS) {
                AnalyticsManager.getInstance().reportGoalReached("LISTENED_TO_100H", 6, R.string.pref_key_goal_listened_100_h);
                AnalyticsManager.getInstance().reportEvent(AnalyticsManager.Network.Firebase, "LISTENED_TO_100H", "", "", 0);
                AppEventsLogger logger = AppEventsLogger.newLogger(this);
                logger.logEvent("LISTENED_TO_100H", null);
            }

            Preferences.setLongSetting(R.string.pref_key_other_played_time, listen_time);

            // The per-session total grows by the same difference, kept under its own preference
            // key.
            long stored_session_listen_time = Preferences.getLongSetting(R.string.pref_key_other_session_played_time, 0);
            long session_listen_time = stored_session_listen_time + (mStopedAt - mStartedAt);
            Preferences.setLongSetting(R.string.pref_key_other_session_played_time, session_listen_time);

            mStartedAt = 0;
            mStopedAt = 0;
        }
    }

    /**
     * Pushes title, subtitle and artwork, falling back to the launcher icon, to the remote control
     * client.
     */
    private void updateRemoteControls() {

        RemoteControlClientCompat.MetadataEditorCompat metadataEditor = mRemoteControlClientCompat.editMetadata(true);

        Bitmap artwork = getCurrentImage();
        if (artwork != null) {
            metadataEditor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, artwork);
        } else {
            Bitmap defaultArtwork = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            metadataEditor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, defaultArtwork);
        }

        metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, getCurrentTitle());

        metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, getCurrentSubtitle());

        metadataEditor.apply();
    }

    /**
     * When the car reports media_connected, the current playback is stopped with its notification
     * removed.
     */
    private void registerCarConnectionReceiver() {
        IntentFilter filter = new IntentFilter("com.google.android.gms.car.media.STATUS");
        mCarConnectionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String connectionEvent = intent.getStringExtra("media_connection_status");
                mIsConnectedToCar = "media_connected".equals(connectionEvent);
                if (mIsConnectedToCar) {
                    mPlayback.stop(true, "");
                }

                Log.i(TAG, "Connection event to Android Auto: " +
                        connectionEvent + " isConnectedToCar=" + mIsConnectedToCar);

            }
        };

        registerReceiver(mCarConnectionReceiver, filter);
    }

    private void unregisterCarConnectionReceiver() {
        unregisterReceiver(mCarConnectionReceiver);
    }

    /**
     * Removes any pending limit message before queueing a new one, so only one poll is ever
     * waiting.
     */
    private void queueNextLimitMessage() {
        Message msg = mNonFreeMusicHandler.obtainMessage(LIMIT_MSG);
        mNonFreeMusicHandler.removeMessages(LIMIT_MSG);
        mNonFreeMusicHandler.sendMessageDelayed(msg, LIMIT_MSG_DELAY);
    }

    @Override
    public int onStartCommand(Intent startIntent, int flags, int startId) {
        // From Android O a service started with startForegroundService must call startForeground
        // soon after, and every start command may be such a start.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(412, mMediaNotificationManager.getNotification());
        }

        // Any command cancels a pending idle stop; a new one is queued at the end of this method.
        mDelayedStopHandler.removeCallbacksAndMessages(null);

        // Parse intent...
        if (startIntent != null) {

            // Get intent actions
            String action = startIntent.getAction();

            // Media session commands
            if (action != null && action.equals(CMD)) {

                String command = startIntent.getStringExtra(CMD);
                String from = startIntent.getStringExtra(CMD_EXTRA_FROM);
                String app_from = startIntent.getStringExtra(CMD_EXTRA_APP_FROM);
                String spotifyId = startIntent.getStringExtra(CMD_EXTRA_SPOTIFY_ID);

                switch (command) {
                    // Ignored when already stopped or paused; a playing pausable item is paused,
                    // anything else is stopped.
                    case CMD_STOP:
                        if (mPlayerState == PlaybackStateCompat.STATE_STOPPED || mPlayerState == PlaybackStateCompat.STATE_PAUSED)
                            break;
                        if (mCurrentPlayable != null && mCurrentPlayable.isPausable() && isPlaying())
                            mPlayback.pause();
                        else mPlayback.stop(false, from);
                        onPlaybackStop();
                        break;
                    // Toggle: paused resumes, stopped reopens the current playable, and any other
                    // state pauses or stops, without the playing check CMD_STOP uses.
                    case CMD_PLAY_STOP:

                        if (mPlayerState == PlaybackStateCompat.STATE_STOPPED || mPlayerState == PlaybackStateCompat.STATE_PAUSED) {


                            if (mPlayerState == PlaybackStateCompat.STATE_PAUSED) {
                                mPlayback.play();
                                onPlaybackStart();
                            } else {
                                playCurrentPlayable(from, app_from);
                                onPlaybackStart();
                            }

                        } else {
                            if (mCurrentPlayable != null && mCurrentPlayable.isPausable())
                                mPlayback.pause();
                            else mPlayback.stop(false, from);
                            onPlaybackStop();
                        }

                        break;

                    // Paused resumes; otherwise the current playable is reopened, or the last
                    // radio when there is none.
                    case CMD_PLAY:
                        if (mPlayerState == PlaybackStateCompat.STATE_PAUSED) {
                            mPlayback.play();
                            onPlaybackStart();
                        } else if (mCurrentPlayable != null) {
                            playCurrentPlayable(from, app_from);
                            onPlaybackStart();
                        } else {
                            openLastRadio();
                            onPlaybackStart();
                        }
                        break;
                    case CMD_OPEN_LAST_RADIO:
                        if (isStoped()) {
                            openLastRadio();
                            onPlaybackStart();
                        }

                        break;
                    case CMD_PLAY_PAUSE:
                        if (mPlayerState == PlaybackStateCompat.STATE_STOPPED || mPlayerState == PlaybackStateCompat.STATE_PAUSED) {
                            if (mPlayerState == PlaybackStateCompat.STATE_PAUSED) {
                                mPlayback.play();
                                onPlaybackStart();
                            } else {
                                playCurrentPlayable(from, app_from);
                                onPlaybackStart();
                            }
                        } else {
                            if (mCurrentPlayable != null && mCurrentPlayable.isPausable())
                                mPlayback.pause();
                            else mPlayback.stop(false, from);
                            onPlaybackStop();
                        }
                        break;
                    // Suggestions come only from a radio; other playables ignore the command.
                    case CMD_PLAY_SUGGESTED:
                        if (mCurrentPlayable != null && mCurrentPlayable instanceof Radio) {
                            playSuggestedRadio((Radio) mCurrentPlayable);
                        }
                        break;
                    case CMD_PLAY_NEXT:
                        // Each play-next command goes through Playback, which is how the stream
                        // chain from playNext keeps moving.
                        mPlayback.playNext();
                        onPlaybackStart();
                        break;
                    case CMD_CLOSE:
                        // Stops and removes the notification.
                        mPlayback.stop(true, from);
                        break;
                    case CMD_FAVORITE:
                        toggleCurrentPlayableAsFavorite();
                        break;
                    case CMD_PLAY_THIS:
                        // Needs both the id and the type; an id of -1 read back is rejected by
                        // OpenFromID.
                        if (startIntent.hasExtra(CMD_EXTRA_ITEM_ID) && startIntent.hasExtra(CMD_EXTRA_ITEM_TYPE)) {
                            long item_id = startIntent.getLongExtra(CMD_EXTRA_ITEM_ID, -1);
                            long item_parent_id = startIntent.getLongExtra(CMD_EXTRA_ITEM_EPISODE_ID, -1);
                            String item_type = startIntent.getStringExtra(CMD_EXTRA_ITEM_TYPE);

                            OpenFromID(item_id, item_parent_id, item_type, from, app_from);
                        }
                        break;
                    // Ignored when already stopped or paused; otherwise it stops or pauses and
                    // plays the unavailable sound, which in turn opens a suggested radio.
                    case CMD_UNAVAILABLE:
                        if (mPlayerState == PlaybackStateCompat.STATE_STOPPED || mPlayerState == PlaybackStateCompat.STATE_PAUSED)
                            break;

                        if (mCurrentPlayable != null && mCurrentPlayable.isPausable() && isPlaying())
                            mPlayback.pause();
                        else mPlayback.stop(false, from);
                        onPlaybackStop();
                        playUnavailableSound();

                        break;
                    case CMD_ALARM:
                        // Starts audio only when nothing plays and the car UI is not active; "0"
                        // means the last radio.
                        if (!isPlaying() && !AutoHelpers.isCarUiMode(this)) {
                            String alarm_radio = Preferences.getStringSetting(R.string.pref_key_alarm_radio, "0");
                            if (alarm_radio.equals("0")) {
                                openLastRadio();
                            } else {
                                // The id is tried as a Radio and then as a CustomRadio; if both
                                // exist, the custom radio opened second replaces the radio.
                                long id = Long.parseLong(alarm_radio);
                                DaoSession session = MyApplication.getInstance().getDaoSession();
                                Radio radio = Radio.get(session, id);
                                if (radio != null) {
                                    open(radio, "ALARM", "SLEEP_TIMER");
                                }
                                CustomRadio customRadio = CustomRadio.get(session, id);
                                if (customRadio != null) {
                                    open(customRadio, "ALARM", "SLEEP_TIMER");
                                }
                            }
                        }
                        // The alarm screen is launched whether or not audio was started.
                        Intent alarmIntent = new Intent(this, AlarmActivity.class);
                        alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(alarmIntent);
                        break;
                    case CMD_RADIO_FROM_INTENT: {
                        // A deep link that carries a radio id opens that radio through Playback.
                        long radio_id = startIntent.getLongExtra("intent_radio_id", -1);
                        if (radio_id != -1) {
                            DaoSession session = MyApplication.getInstance().getDaoSession();
                            Radio radio = Radio.get(session, radio_id);

                            // May be deeplink.
                            mPlayback.open(radio, "DEEP_LINK");
                            onPlaybackStart();
                        }

                        break;
                    }
                    default:
                        break;
                }
            }
        }

        // Every start intent is offered to MediaButtonReceiver, which forwards media-button
        // intents to the session.
        MediaButtonReceiver.handleIntent(mMediaSession, startIntent);

        // Reset the delay handler to enqueue a message to stop the service if
        // nothing is playing.
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        // Go idle in STOP_DELAY ms
        Message msg = mDelayedStopHandler.obtainMessage();
        mDelayedStopHandler.sendMessageDelayed(msg, STOP_DELAY);

        // START_STICKY lets the system restart the service after it is killed, with a null intent,
        // which the null check above handles.
        return START_STICKY;
    }

    /**
     * When the app task is swiped away, the notification is removed, the widget shows no playable
     * and the service asks to stop.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        if (mMediaNotificationManager != null) {
            mMediaNotificationManager.stopNotification();
        }

        updateWidget(false);

        stopSelf();
    }

    @Override
    public boolean onUnbind(Intent intent) {

        // Marks the service as unbound so DelayedStopHandler may stop it later.
        mServiceInUse = false;

        Log.d(this.getClass().getSimpleName(), "service unbound!");

        // Keeps running while playing, paused by a transient focus loss, with streams still
        // queued, or with TRACK_ENDED pending; otherwise playback stops and the notification is
        // removed.
        if (isPlaying() || mPausedByTransientLossOfFocus) {
            Log.e(this.getClass().getSimpleName(), "not stoping self! isPlaying() || mPausedByTransientLossOfFocus");
            return true;
        } else if ((mItemsToPlay != null && !mItemsToPlay.isEmpty()) || mMediaplayerHandler.hasMessages(TRACK_ENDED)) {
            Log.e(this.getClass().getSimpleName(), "not stoping self! (mItemsToPlay != null && !mItemsToPlay.isEmpty()) || mMediaplayerHandler.hasMessages(TRACK_ENDED)");
            return true;
        }

        Log.d(this.getClass().getSimpleName(), "stoping self!");

        stop(true, "SERVICE_UNBOUND");

        return true; // If returning true, onRebind gets called.
    }

    @Override
    public void onPlaybackStart() {
        // Reactivates the session and cancels any pending idle stop before making the service
        // started.
        mMediaSession.setActive(true);

        mDelayedStopHandler.removeCallbacksAndMessages(null);

        // The service needs to continue running even after the bound client (usually a
        // MediaController) disconnects, otherwise the music playback will stop.
        // Calling startService(Intent) will keep the service running until it is explicitly killed.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getApplicationContext().startForegroundService(new Intent(getApplicationContext(), MediaService.class));
        } else {
            getApplicationContext().startService(new Intent(getApplicationContext(), MediaService.class));
        }
    }

    @Override
    public void onPlaybackStateUpdated(PlaybackStateCompat newState) {
        // The PlaybackManager's state is copied into mPlayerState, which is how isPlaying,
        // isPaused and the rest follow the local or cast playback.
        mMediaSession.setPlaybackState(newState);
        mPlayerState = newState.getState();
    }

    @Override
    public void onPlaybackStop() {
        // Only when neither playing nor loading: the session goes inactive, an idle stop is queued
        // and the foreground state is dropped while the notification stays.
        if (!isPlaying() && !isLoading()) {
            // Take the mediaSession out of the started state
            mMediaSession.setActive(false);

            // Reset the delayed stop handler, so after STOP_DELAY it will be executed again,
            // potentially stopping the service.
            mDelayedStopHandler.removeCallbacksAndMessages(null);
            mDelayedStopHandler.sendEmptyMessageDelayed(0, STOP_DELAY);

            stopForeground(false);
        }
    }

    @Override
    public void onNotificationRequired() {
        if (mMediaNotificationManager != null) {
            mMediaNotificationManager.startNotification();
        }
    }

    @Override
    public void onRebind(Intent intent) {
        // A returning client cancels the idle stop and gets the current state broadcast again.
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        mServiceInUse = true;
        EventsHelper.sendEvent(this, "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED");
    }

    /**
     * Called when the media file is ready for playback.
     *
     * @param mp the MediaPlayer that is ready for playback
     */
    @Override
    public void onPrepared(MediaPlayer mp) {

        if (mCurrentStream != null) {

            // Add current stream playing successfully
            mCurrentStream.setDidPlay(true);

            // Set current stream start date to the moment of the first play.
            mCurrentStream.setPlayDateToNow();

            // Remove current source resolved if didPlay, as it has already played and reported
            mCurrentStream.removeNextResolved();

        }

        if (mCurrentPlayable != null) {
            mCurrentPlayable.setPlayDateToNow();
        }

        // -1 when the player was released before this callback ran.
        mCurrentDuration = mMediaPlayer != null ? mMediaPlayer.getDuration() : -1;

        // Playback starts through the current Playback, and the free-app limit poll begins.
        mPlayback.play();

        queueNextLimitMessage();
    }

    /**
     * These predicates compare mPlayerState with PlaybackStateCompat values, so they reflect
     * whatever onPlaybackStateUpdated last copied in.
     */
    public boolean isLoading() {
        return mPlayerState == PlaybackStateCompat.STATE_BUFFERING;
    }

    public boolean isStoped() {
        return mPlayerState == PlaybackStateCompat.STATE_STOPPED;
    }

    public int getPlayerState() {
        return mPlayerState;
    }

    public boolean isPlaying() {
        return mPlayerState == PlaybackStateCompat.STATE_PLAYING;
    }

    public boolean isPaused() {
        return mPlayerState == PlaybackStateCompat.STATE_PAUSED;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    public String getCurrentMetadataString() {
        return mCurrentMetadataString;
    }

    public Music getCurrentMusic() {
        return mCurrentMusic;
    }

    public Music getmCurrentMusic() {
        return mCurrentMusic;
    }

    /**
     * The identified song's title takes priority over the playable's; empty when neither exists.
     */
    public String getCurrentTitle() {

        String title = "";

        if (mCurrentMusic != null) {
            title = mCurrentMusic.getTitle(this).toString();
        } else if (mCurrentPlayable != null) {
            title = mCurrentPlayable.getTitle(this).toString();
        }

        return title;
    }

    /**
     * Same priority as getCurrentTitle; empty when neither exists.
     */
    public String getCurrentSubtitle() {
        String subtitle = "";

        if (mCurrentMusic != null) {
            subtitle = mCurrentMusic.getSubTitle(this).toString();
        } else if (mCurrentPlayable != null) {
            // An alarm sound keeps a ringtone uri as subtitle
            if (mCurrentPlayable.getSelectedEntityType() == UserSelectedEntity.TYPE_ALARM_SOUND)
                subtitle = RingtoneManager.getRingtone(this, Uri.parse(mCurrentPlayable.getSubTitle(this).toString())).getTitle(this);
            else subtitle = mCurrentPlayable.getSubTitle(this).toString();
        }

        return subtitle;
    }

    /**
     * True while streams are queued, or when the queue is empty but the current stream has not
     * failed; for example an empty queue with a healthy current stream still counts as having a
     * next stream.
     */
    private boolean hasNextStream() {
        if (mItemsToPlay.isEmpty()) {
            if (mCurrentStream != null && !mCurrentStream.didFail()) {
                return true;
            }
            return false;
        }

        return true;
    }

    /**
     * Only checks that a remote was obtained; the connection itself is not tested.
     */
    public boolean isConnectedToSpotify() {
        return (mSpotifyAppRemote != null);
    }

    /**
     * Needs setSpotifyClientId first, since the client id goes into ConnectionParams; the auth
     * view may be shown.
     */
    public void loginInSpotify() {
        spotifyConnectionParams = new ConnectionParams.Builder(spotifyClientId)
                .setRedirectUri(SPOTIFY_REDIRECT_URI)
                .showAuthView(true)
                .build();

        SpotifyAppRemote.CONNECTOR.connect(this, spotifyConnectionParams, new Connector.ConnectionListener() {

            @Override
            public void onConnected(SpotifyAppRemote spotifyAppRemote) {

                // The remote is stored and player state is subscribed to; events are only logged.
                mSpotifyAppRemote = spotifyAppRemote;
                Log.d("SPOTIFY-CONNECTOR", "Connected! Yay!");

                // Now you can start interacting with App Remote
                mSpotifyAppRemote.getPlayerApi()
                        .subscribeToPlayerState()
                        .setEventCallback(new Subscription.EventCallback<PlayerState>() {

                            @Override
                            public void onEvent(PlayerState playerState) {

                                // Something playing on the local spotify connect player
                                final Track track = playerState.track;
                                if (track != null) {
                                    Log.d("MainActivity", track.name + " by " + track.artist.name);
                                }


                            }
                        });

            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.e("SPOTIFY-CONNECTOR", throwable.getMessage(), throwable);
                // A failed connection leaves no remote, so isConnectedToSpotify returns false.
                mSpotifyAppRemote = null;
            }
        });
    }

    /**
     * Seeks to the saved position only when the flag is set and the saved id matches; for an
     * episode the episode id must match too, since episodes of one podcast can share the object
     * id.
     */
    void LoadPlayableStatus() {
        SharedPreferences prefs = getSharedPreferences(PLAYER_PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(PREF_PLAYABLE_FLAG, false) && prefs.getLong(PREF_PLAYABLE_ID, -1) == getCurrentPlayable().getObjectId()) {
            if (getCurrentPlayable() instanceof PodcastEpisode
                    && prefs.getLong(PREF_PLAYABLE_EPISODE_ID, -1) != ((PodcastEpisode) getCurrentPlayable()).getEpisodeId()) {
                return;
            }
            int position = prefs.getInt(PREF_PLAYABLE_POSITION, -1);
            if (position > 0) {
                getmMediaPlayer().seekTo(position);
            }
        }
    }

    /**
     * Removes the flag, id and position, so LoadPlayableStatus will not seek again until a new
     * save.
     */
    void RemovePlayableStatus() {
        SharedPreferences.Editor editor = getSharedPreferences(PLAYER_PREFS, Context.MODE_PRIVATE).edit();
        editor.remove(PREF_PLAYABLE_FLAG);
        editor.remove(PREF_PLAYABLE_ID);
        editor.remove(PREF_PLAYABLE_POSITION);
        editor.apply();
    }

    /**
     * Sets only the flag, so a position saved earlier still resumes; errors are printed and
     * ignored.
     */
    void SavePlayableFlag() {
        try {
            SharedPreferences.Editor editor = getSharedPreferences(PLAYER_PREFS, Context.MODE_PRIVATE).edit();
            editor.putBoolean(PREF_PLAYABLE_FLAG, true);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves flag, position, id and, for episodes, the episode id; nothing is saved without a
     * player and a playable.
     */
    void SavePlayableStatus() {
        try {
            if (getmMediaPlayer() != null && getCurrentPlayable() != null) {
                SharedPreferences.Editor editor = getSharedPreferences(PLAYER_PREFS, Context.MODE_PRIVATE).edit();
                editor.putBoolean(PREF_PLAYABLE_FLAG, true);
                editor.putInt(PREF_PLAYABLE_POSITION, getmMediaPlayer().getCurrentPosition());
                editor.putLong(PREF_PLAYABLE_ID, getCurrentPlayable().getObjectId());
                if (getCurrentPlayable() instanceof PodcastEpisode) {
                    editor.putLong(PREF_PLAYABLE_EPISODE_ID, ((PodcastEpisode) getCurrentPlayable()).getEpisodeId());
                }
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void OpenFromID(long PlayableID, long PlayableEpisodeID, String openTypeName, String fromString, String source) {
        Log.d("MP", "ID: " + PlayableID + " | episodeID: " + PlayableEpisodeID + " | TYPE: " + openTypeName);
        // Negative ids are ignored before the type is checked.
        if (PlayableID < 0) return;
        switch (openTypeName) {
            case "RADIO": {
                DaoSession session = MyApplication.getInstance().getDaoSession();
                Radio radio = Radio.get(session, PlayableID);
                if (radio != null) {
                    radio.setSource(source);
                    mPlayback.open(radio, fromString);
                    onPlaybackStart();
                }
                break;
            }
            case "PODCAST_EPISODE": {
                final long podcastId = PlayableID;
                final long episodeId = PlayableEpisodeID;
                final String episodeFrom = fromString;
                final String episodeSource = source;
                // The episode list is fetched off the main thread, and the episode is opened back
                // on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DaoSession session = MyApplication.getInstance().getDaoSession();
                        Podcast podcast = Podcast.get(session, podcastId);
                        PodcastEpisode episode = null;
                        List<PodcastEpisode> episodes = API.getPodcastEpisodes(podcast);
                        if (episodes != null) {
                            for (int i = 0; i < episodes.size(); i++) {
                                if (episodeId == episodes.get(i).getEpisodeId()) {
                                    episode = episodes.get(i);
                                    // Example: an episode found at index 2 gets index 1 as its
                                    // next item and index 3 as its previous item; the first and
                                    // last entries lack one neighbour.
                                    int next = i - 1;
                                    if (next >= 0) {
                                        episode.setNextPlayable(episodes.get(next));
                                    }
                                    int previous = i + 1;
                                    if (previous < episodes.size()) {
                                        episode.setPreviousPlayable(episodes.get(previous));
                                    }
                                    break;
                                }
                            }
                        }

                        final PodcastEpisode found = episode;
                        // When the episode id is not in the list, nothing is opened.
                        if (found != null) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    found.setSource(episodeSource);
                                    mPlayback.open(found, episodeFrom);
                                    onPlaybackStart();
                                }
                            });
                        }
                    }
                }).start();
                break;
            }
            case "SONG": {
                DaoSession session = MyApplication.getInstance().getDaoSession();
                Music song = Music.get(session, PlayableID);
                if (song != null) {
                    song.setSource(source);
                    mPlayback.open(song, fromString);
                    onPlaybackStart();
                }
                break;
            }
            default:
                //Failure
                Log.d("MP", "Error DATA TYPE not recognized");
                break;
        }
    }

    /**
     * Opens a browse item: episode ids index into the episode cache, other ids are read as radio
     * ids; nothing happens while sService is null.
     */
    private void playFromMediaId(String mediaId) {
        if (sService != null) {
            if (mediaId.startsWith(MEDIA_ITEM_PODCAST_EPISODE_PREFIX)) {
                mQueueReportPosition = true;
                // Example: "podcast_episode:4" gives the text after the colon, "4", so index 4; an
                // index outside the cache opens nothing.
                int position = Integer.parseInt(mediaId.substring(mediaId.indexOf(":") + 1));
                PodcastEpisode episode = null;
                synchronized (sPodcastEpisodesCache) {
                    if (position >= 0 && position < sPodcastEpisodesCache.size()) {
                        episode = sPodcastEpisodesCache.get(position);
                    }
                }
                if (episode != null) {
                    sService.open(episode, "ANDROID_AUTO", "CARPLAY");
                }
                return;
            }
            mQueueReportPosition = false;
            Radio radio = Radio.get(MyApplication.getInstance().getDaoSession(), Long.parseLong(mediaId));
            sService.open(radio, "ANDROID_AUTO", "CARPLAY");
        }
    }

    /**
     * Opens a random radio among up to five related radios that are not unavailable; nothing opens
     * when none remain.
     */
    private void playSuggestedRadio(Radio radio) {

        // Find a related radios
        List<Radio> radios = Radio.getRelated(MyApplication.getInstance().getDaoSession(), radio.getId(), radio.getCountry(), 5);

        int i = 0;
        // Removes in place and advances the index only when an item is kept; for example [A
        // unavailable, B, C unavailable] becomes [B].
        while (i < radios.size()) {
            if (radios.get(i).isStatusUnavailable()) radios.remove(i);
            else i++;
        }
        // Check if radios has returned and select a random one
        if (radios.size() > 0) {
            radio = radios.get(new Random(System.currentTimeMillis()).nextInt(radios.size()));
            // Play radio
            open(radio, "", "SUGGESTION");
        }
    }

    // Current media actions
    public long getAvailableActions() {
        long actions = PlaybackStateCompat.ACTION_PLAY_PAUSE |
                PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH |
                PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID;

        if (MediaService.sService.isPlaying()) {
            actions = actions | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE;
        } else {
            actions = actions | PlaybackStateCompat.ACTION_PLAY;
        }

        if (AutoHelpers.isCarUiMode(this)) {
            // Car queue example: size 5 at position 0 allows only next, at position 4 only
            // previous, and at position 2 both.
            if (mCurrentQueue != null && !mCurrentQueue.isEmpty() && mCurrentQueuePosition > 0 && mCurrentQueuePosition < mCurrentQueue.size()) {
                actions = actions | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_QUEUE_ITEM;
            }
            if (mCurrentQueue != null && !mCurrentQueue.isEmpty() && mCurrentQueuePosition >= 0 && mCurrentQueuePosition < mCurrentQueue.size() - 1) {
                actions = actions | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_QUEUE_ITEM;
            }
        } else if (!AppSettingsManager.getInstance().isFree()) {
            if (mPlaybackManager != null) {
                boolean is_radio = mCurrentPlayable instanceof Radio;

                if (is_radio) {
                    // Radios can skip forward while fewer than 50 radios are in the history, and
                    // back when the history is not empty.
                    actions = actions | (mPlaybackManager.getmPreviousRadios().size() < 50 ? PlaybackStateCompat.ACTION_SKIP_TO_NEXT : 0);
                    actions = actions | (!mPlaybackManager.getmPreviousRadios().isEmpty() ? PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS : 0);
                } else {
                    DaoSession dao = MyApplication.getInstance().getDaoSession();
                    // Other items can skip when a next or previous playable exists in the
                    // database.
                    boolean has_next = mCurrentPlayable != null && mCurrentPlayable.getNextPlayable(dao) != null;
                    actions = actions | (has_next ? PlaybackStateCompat.ACTION_SKIP_TO_NEXT : 0);
                    boolean has_previous = mCurrentPlayable != null && mCurrentPlayable.getPreviousPlayable(dao) != null;
                    actions = actions | (has_previous ? PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS : 0);
                }
            }
        }

        return actions;
    }

    /**
     * Keywords are the playable's title and subtitle, the identified song's title and subtitle,
     * and, for radios, the radio's genre names.
     */
    public List<String> getAdKeywords() {

        List<String> keywords = new ArrayList<>();

        if (mCurrentPlayable != null) {
            // Title
            keywords.add(mCurrentPlayable.getTitle(MediaService.this).toString());
            // Subtitle
            keywords.add(mCurrentPlayable.getSubTitle(MediaService.this).toString());
        }

        if (mCurrentMusic != null) {
            // Title
            keywords.add(mCurrentMusic.getTitle(MediaService.this).toString());
            // Subtitle
            keywords.add(mCurrentMusic.getSubTitle(MediaService.this).toString());
        }

        if (mCurrentPlayable instanceof Radio) {
            DaoSession session = MyApplication.getInstance().getDaoSession();
            List<Genre> genres = Genre.getAllForRadio(session, mCurrentPlayable.getObjectId());
            if (genres != null) {
                for (Genre genre : genres) {
                    keywords.add(genre.getName());
                }
            }
        }

        return keywords;
    }


    public String getCurrentPlayableID() {

        if (mCurrentPlayable != null) {
            return "" + mCurrentPlayable.getObjectId();
        }

        // "-1" stands for no playable.
        return "-1";
    }

    public Playback getmPlayback() {
        return mPlayback;
    }

    public MediaPlayer getmMediaPlayer() {
        return mMediaPlayer;
    }

    public String getmCastStreamSource() {
        return mCastStreamSource;
    }

    public int getCurrentPosition() {
        // -1 when no player exists.
        return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : -1;
    }

    /**
     * Only one timeout is ever pending because stopTimeoutHandler clears the handler first; after
     * 30 s a player that is not playing gets a play-next command.
     */
    private void setTimeoutHandler() {

        if (mTimeoutHandler == null) mTimeoutHandler = new Handler();

        stopTimeoutHandler();

        mTimeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                    MediaServiceCommandHelper.issuePlayNextCommand(MediaService.this);
                }
            }
        }, TIMEOUT);
    }

    private void stopTimeoutHandler() {
        if (mTimeoutHandler != null) mTimeoutHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Queues the idle stop check and leaves the foreground, removing the notification.
     */
    private void gotoIdleState() {
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        Message msg = mDelayedStopHandler.obtainMessage();
        mDelayedStopHandler.sendMessageDelayed(msg, IDLE_DELAY);
        stopForeground(true);
    }

    // Called when the media is done loading
    @Override
    public void onMusicRetrieverPrepared(Playlist playlist) {

        // With no current stream the entries are dropped, but the play-next below still runs so
        // the chain continues.
        if (playlist != null && mItemsToPlay != null) {
            if (mCurrentStream == null) return;

            List<PlaylistEntry> entries = playlist.getPlaylistEntries();
            List<String> unresolvedEntries = new ArrayList<>();

            // Example: entries [a resolved, b, c] are walked as c, b, a; the unresolved [c, b] are
            // reversed back to [b, c] and added b then c, while resolved items are added
            // last-entry-first.
            Collections.reverse(entries);

            // Add playlist entries to urls to play
            for (PlaylistEntry entry : entries) {

                // An entry counts as resolved when it has a "playable" field; its "uri" then
                // becomes a wrapper with scheme variants from getValidUrls.
                boolean is_resolved = entry.get("playable") != null;
                String resolved_uri = entry.get("uri");
                String entry_meta = entry.get("title");
                // A non-empty title replaces the metadata string, so after the reversed walk the
                // earliest entry with a title wins.
                if (entry_meta != null && !entry_meta.isEmpty()) {
                    mCurrentMetadataString = entry_meta;
                }

                if (is_resolved) {
                    URLWrapper urlWrapper = getValidUrls(resolved_uri);
                    mCurrentStream.addResolved(urlWrapper);
                } else {
                    unresolvedEntries.add(resolved_uri);
                }
            }

            Collections.reverse(unresolvedEntries);
            for (String unresolvedUri : unresolvedEntries) {
                URLWrapper urlWrapper = new URLWrapper(unresolvedUri);
                mCurrentStream.addUnresolved(urlWrapper);
            }
        }

        // Always issues play-next, even with a null playlist, so playNext tries whatever was added
        // or moves on.
        MediaServiceCommandHelper.issuePlayNextCommand(MediaService.this);
    }

    public URLWrapper getValidUrls(String originalUrl) {
        boolean tryHttp = true;
        boolean tryMms = true;
        boolean tryMmsH = true;
        boolean tryMmsT = true;

        List<String> urls = new ArrayList<>();

        // http pattern - "(?i)" is for case insensitive matching
        String httpPattern = String.format("(?i)%s", HTTP);
        String mmsPattern = String.format("(?i)%s", MMS);

        String tempUrl;
        // http://, mms://
        if (originalUrl.toLowerCase(Locale.US).startsWith(HTTP)) {
            if (tryHttp) {
                tempUrl = originalUrl.replaceFirst(httpPattern, HTTP);
                urls.add(tempUrl);
            }
            if (tryMms) {
                tempUrl = originalUrl.replaceFirst(httpPattern, MMSH);
                urls.add(tempUrl);
            }
            if (tryMmsT) {
                tempUrl = originalUrl.replaceFirst(httpPattern, MMST);
                urls.add(tempUrl);
            }
        } else if (originalUrl.toLowerCase(Locale.US).startsWith(MMS)) {
            if (tryMmsH) {
                tempUrl = originalUrl.replaceFirst(mmsPattern, MMSH);
                urls.add(tempUrl);
            }
            if (tryMmsT) {
                tempUrl = originalUrl.replaceFirst(mmsPattern, MMST);
                urls.add(tempUrl);
            }
            if (tryHttp) {
                tempUrl = originalUrl.replaceFirst(mmsPattern, HTTP);
                urls.add(tempUrl);
            }

        } else {
            urls.add(originalUrl); // Unknown types are just played trusting that they will.
        }

        Log.d(TAG, "getValidUrls original: " + originalUrl);
        for (String url : urls) {
            Log.d(TAG, "getValidUrls(): " + url);
        }

        return new URLWrapper(urls);
    }

    /**
     * A song identified from metadata, or null when none was found; a found song is added to
     * recents, and the broadcast refetches art for it.
     */
    @Override
    public void onMetadataRetrieverPrepared(Music music) {
        mCurrentMusic = music;

        if (mCurrentMusic != null) {
            UserSelectedEntity.createRecent(this, MyApplication.getInstance().getDaoSession(), music);
        }

        EventsHelper.sendEvent(this, "com.garlano.mytuner.events.PLAYER_METADATA_CHANGED");
    }

    /**
     * show_to_user broadcasts a user-facing error and sends logs on flagged devices; the database
     * and analytics reports below run only with a network.
     */
    private void reportError(StreamWrapper streamWrapper, String description, boolean show, boolean show_to_user) {

        if (show_to_user) {
            reportErrorToUser();

            if (Utils.isAffectedSamsungDevice()) {
                String message = String.format(Locale.US, "%s - %s", TAG, description);
                Log.d(TAG, Utils.getLogcatDump() + " - " + message);
                Crashlytics.log(Log.ERROR, TAG, Utils.getLogcatDump());
                Exception e = new Exception(message);
                Crashlytics.logException(e);
            }
        }

        // Report error only if there is internet.
        if (!MyApplication.getInstance().isNetworkAvailable()) return;
        DaoSession session = MyApplication.getInstance().getDaoSession();

        // For radios, only a stream marked as failed is reported to the database with the station
        // name; show also sends an analytics event.
        if (mCurrentPlayable instanceof Radio) {
            if (streamWrapper != null && streamWrapper.didFail()) {
                String station_name = mCurrentPlayable.getTitle(this).toString();
                streamWrapper.reportError(session, description, station_name);
            }

            if (streamWrapper != null && show) {
                String currentPlayablePreId = mCurrentPlayable != null ? mCurrentPlayable.toString() : "NO_PLAYABLE";
                AnalyticsManager.getInstance().reportEvent("ERROR", description, currentPlayablePreId, 0);
            }

        } else if (mCurrentPlayable instanceof PodcastEpisode) {
            ((PodcastEpisode) mCurrentPlayable).reportError(session);
        }

    }

    /**
     * A radio stream is reported only when it actually played; podcast episodes report success
     * with the playback position.
     */
    private void reportSuccess(Playable playable, StreamWrapper streamWrapper, int position) {
        // Report radio success
        DaoSession session = MyApplication.getInstance().getDaoSession();
        if (playable instanceof Radio) {
            String currentPlayablePreId = playable.toString();

            if (streamWrapper != null && streamWrapper.didPlay()) {
                streamWrapper.reportSuccess(session);
                AnalyticsManager.getInstance().reportEvent("SUCCESS", "radio did play", currentPlayablePreId, 0);
            }
        } else if (playable instanceof PodcastEpisode) {
            ((PodcastEpisode) playable).reportSuccess(session, position);
        }
    }

    private void reportErrorToUser() {
        EventsHelper.sendEvent(MediaService.this, "com.garlano.mytuner.events.PLAYER_ERROR_OCCURRENCE", "com.garlano.mytuner.events.PLAYER_ERROR_OCCURRENCE.MESSAGE", getString(R.string.TRANS_PLAYER_ERROR));
    }

    private void reportGeolocationErrorToUser() {
        EventsHelper.sendEvent(MediaService.this, "com.garlano.mytuner.events.PLAYER_ERROR_OCCURRENCE", "com.garlano.mytuner.events.PLAYER_ERROR_OCCURRENCE.MESSAGE", getString(R.string.TRANS_PLAYER_LOCATION_ERROR));
    }

    /**
     * The different request codes keep the play/pause and close PendingIntents apart, since
     * intents that differ only in extras would otherwise match; FLAG_CANCEL_CURRENT replaces any
     * earlier one.
     */
    private PendingIntent createPendingIntent(int code, String cmd) {
        Intent intent = new Intent(this, MediaService.class);
        intent.setAction(CMD);
        intent.putExtra(CMD, cmd);
        intent.putExtra(CMD_EXTRA_FROM, "NOTIFICATION");

        return PendingIntent.getService(this, code, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }


    /**
     * Fills the compact notification: art or app icon, title, subtitle, and a pause button, a
     * spinner or a play button by state; without a playable a placeholder text is shown.
     */
    private void setupContentView(RemoteViews contentView) {
        if (mCurrentPlayable != null) {
            Bitmap current_image = getCurrentImage();
            if (current_image != null) {
                contentView.setImageViewBitmap(R.id.coverart, current_image);
            } else {
                contentView.setImageViewResource(R.id.coverart, AppSettingsManager.getInstance().isAlarmApp() ? R.drawable.myalarm_notification_icon : R.mipmap.ic_launcher);
            }

            String station_name = getCurrentTitle();
            contentView.setTextViewText(R.id.title, station_name);

            String station_genre = getCurrentSubtitle();
            contentView.setTextViewText(R.id.subtitle, station_genre);

            if (isPlaying()) {
                contentView.setImageViewResource(R.id.play_pause, R.drawable.ic_media_pause_dark);
                contentView.setViewVisibility(R.id.play_pause, View.VISIBLE);
                contentView.setViewVisibility(R.id.pb_loading, View.GONE);
            } else if (isLoading()) {
                contentView.setViewVisibility(R.id.play_pause, View.GONE);
                contentView.setViewVisibility(R.id.pb_loading, View.VISIBLE);
            } else {
                contentView.setImageViewResource(R.id.play_pause, R.drawable.ic_media_play_dark);
                contentView.setViewVisibility(R.id.play_pause, View.VISIBLE);
                contentView.setViewVisibility(R.id.pb_loading, View.GONE);
            }
        } else {
            contentView.setImageViewResource(R.id.coverart, AppSettingsManager.getInstance().isAlarmApp() ? R.drawable.myalarm_notification_icon : R.mipmap.ic_launcher);
            contentView.setTextViewText(R.id.title, getString(R.string.app_name));
            contentView.setTextViewText(R.id.subtitle, "Nothing to play right now");
            contentView.setViewVisibility(R.id.pb_loading, View.GONE);
            contentView.setViewVisibility(R.id.play_pause, View.GONE);
        }

        // Both buttons send commands back to this service, CMD_PLAY_STOP to toggle and CMD_CLOSE
        // to stop and remove the notification.
        contentView.setOnClickPendingIntent(R.id.play_pause, createPendingIntent(97, CMD_PLAY_STOP));
        contentView.setOnClickPendingIntent(R.id.close, createPendingIntent(96, CMD_CLOSE));
    }

    /**
     * Same as setupContentView for the expanded layout, except the fallback art is the launcher
     * icon even in the alarm app.
     */
    private void setupExpandedContentView(RemoteViews contentView) {
        if (mCurrentPlayable != null) {
            Bitmap current_image = getCurrentImage();
            if (current_image != null) {
                contentView.setImageViewBitmap(R.id.coverart, current_image);
            } else {
                contentView.setImageViewResource(R.id.coverart, R.mipmap.ic_launcher);
            }

            String station_name = getCurrentTitle();
            contentView.setTextViewText(R.id.title, station_name);

            String station_genre = getCurrentSubtitle();
            contentView.setTextViewText(R.id.subtitle, station_genre);

            if (isPlaying()) {
                contentView.setImageViewResource(R.id.play_pause, R.drawable.ic_media_pause_dark);
                contentView.setViewVisibility(R.id.play_pause, View.VISIBLE);
                contentView.setViewVisibility(R.id.pb_loading, View.GONE);
            } else if (isLoading()) {
                contentView.setViewVisibility(R.id.play_pause, View.GONE);
                contentView.setViewVisibility(R.id.pb_loading, View.VISIBLE);
            } else {
                contentView.setImageViewResource(R.id.play_pause, R.drawable.ic_media_play_dark);
                contentView.setViewVisibility(R.id.play_pause, View.VISIBLE);
                contentView.setViewVisibility(R.id.pb_loading, View.GONE);
            }
        } else {
            contentView.setImageViewResource(R.id.coverart, R.mipmap.ic_launcher);
            contentView.setTextViewText(R.id.title, getString(R.string.app_name));
            contentView.setTextViewText(R.id.subtitle, "Nothing to play right now");
            contentView.setViewVisibility(R.id.pb_loading, View.GONE);
            contentView.setViewVisibility(R.id.play_pause, View.GONE);
        }

        contentView.setOnClickPendingIntent(R.id.play_pause, createPendingIntent(97, CMD_PLAY_STOP));
        contentView.setOnClickPendingIntent(R.id.close, createPendingIntent(96, CMD_CLOSE));
    }

    private void stopTimer() {
        final NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification posted under id 3.
        notificationManager.cancel(3);
    }

    /**
     * Sends the widget title, subtitle, art as PNG bytes and player state; nothing is sent when no
     * widget ids are returned.
     */
    private void updateWidget(boolean hasPlayable) {
        ComponentName appWidgetName = new ComponentName(getApplicationContext(), MyTunerWidgetProvider.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        int[] ids = appWidgetManager.getAppWidgetIds(appWidgetName);
        if (ids != null) {
            byte[] imageBytes = new byte[0];
            Bitmap currentImage = getCurrentImage();
            if (currentImage != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect on the bytes.
                currentImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
                imageBytes = stream.toByteArray();
            }

            Intent updateIntent = new Intent(getApplicationContext(), MyTunerWidgetProvider.class);
            updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            updateIntent.putExtra("MyTunerWidgetProvider.mTitle", getCurrentTitle());
            updateIntent.putExtra("MyTunerWidgetProvider.mSubitle", getCurrentSubtitle());
            updateIntent.putExtra("MyTunerWidgetProvider.hasPlayable", hasPlayable ? mCurrentPlayable != null : null);
            updateIntent.putExtra("MyTunerWidgetProvider.mImage", imageBytes);
            updateIntent.putExtra("MyTunerWidgetProvider.mPlayerState", mPlayerState);

            getApplicationContext().sendBroadcast(updateIntent);
        }
    }

    public Playable getCurrentPlayable() {
        return mCurrentPlayable;
    }

    public int getDuration() {
        return mCurrentDuration;
    }

    /**
     * Builds session queue items whose media ids match the browse item ids and whose queue ids are
     * 0 to n-1; returns null for an unknown folder or a failed list, and an empty list for a null
     * folder.
     */
    public List<MediaSessionCompat.QueueItem> getQueue(Context context, String media_id) {
        // Get objectsToShare into a List
        List<? extends Playable> objectsToShare = null;
        List<MediaSessionCompat.QueueItem> items = new ArrayList<>();

        DaoSession session = MyApplication.getInstance().getDaoSession();

        if (media_id != null) {
            if (MEDIA_FAVORITES_ID.equals(media_id)) {
                objectsToShare = getFavorites(session);
            } else if (MEDIA_RECENTS_ID.equals(media_id)) {
                objectsToShare = getRecent(session);
            } else if (MEDIA_TOPS_ID.equals(media_id)) {
                objectsToShare = getTops(session);
            } else if (MEDIA_NEAR_ME_ID.equals(media_id)) {
                objectsToShare = getNearMe(session);
            } else if (media_id.startsWith(MEDIA_ITEM_PODCAST_PREFIX)) {
                objectsToShare = getPodcastEpisodes(media_id);
            }

            if (objectsToShare == null) return null;
        }

        if (objectsToShare != null) {
            int position = 0;
            for (Playable playable : objectsToShare) {
                String queue_position = playable instanceof PodcastEpisode ? MEDIA_ITEM_PODCAST_EPISODE_PREFIX + position : String.valueOf(playable.getObjectId());

                MediaMetadataCompat queueItem = new MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, queue_position)
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, playable.getImageURL(false))
                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, playable.getTitle(context).toString())
                        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, playable.getSubTitle(context).toString())
                        .build();

                MediaSessionCompat.QueueItem item = new MediaSessionCompat.QueueItem(queueItem.getDescription(), position++);
                items.add(item);
            }
        }

        return items;
    }

    public class Binder extends android.os.Binder {
        public MediaService getService() {
            return MediaService.this;
        }
    }

    /**
     * Any message makes it stop the service unless something is playing, paused by a transient
     * focus loss, bound, or the app is the alarm app.
     */
    static class DelayedStopHandler extends Handler {
        private final MediaService mMediaService;
        private TextToSpeech mTTS;

        public DelayedStopHandler(MediaService service, TextToSpeech tts) {
            super();
            mMediaService = service;
            mTTS = tts;
        }

        public DelayedStopHandler(MediaService service) {
            super();
            mMediaService = service;
        }

        @Override
        public void handleMessage(Message msg) {
            // Do not stop self if player is playing or being used
            if (!mMediaService.isPlaying() && !mMediaService.mPausedByTransientLossOfFocus && !mMediaService.mServiceInUse && !AppSettingsManager.getInstance().isAlarmApp()) {

                Log.e(getClass().getName(), "Message received: " + msg.toString());
                Log.e(getClass().getName(), "DelayedStopHandler stoping self!");

                // Stop the service
                mMediaService.stopSelf();
            }
        }
    }

    /**
     * Loads browse children on a background thread; the context is held weakly and the detached
     * Result strongly until it is answered.
     */
    static class MenuAsyncTask extends AsyncTask<String, Void, List<MediaBrowserCompat.MediaItem>> {

        private final WeakReference<Context> mContext;
        private final Result<List<MediaBrowserCompat.MediaItem>> mResult;

        private MenuAsyncTask(Context context, Result<List<MediaBrowserCompat.MediaItem>> result) {
            mContext = new WeakReference<>(context);
            mResult = result;
        }

        @Override
        protected List<MediaBrowserCompat.MediaItem> doInBackground(String... parents) {

            DaoSession session = MyApplication.getInstance().getDaoSession();

            List<? extends Playable> objectsToShare = null;

            List<MediaBrowserCompat.MediaItem> results = new ArrayList<>();

            // A missing parent id gives an empty list.
            String mediaId = parents != null && parents.length > 0 ? parents[0] : null;
            if (mediaId == null) {
                return results;
            }

            int position = 0;

            if (MEDIA_ROOT_ID.equals(mediaId)) {
                // Default App
                if (AppSettingsManager.getInstance().isCountryRadioApp()) {
                    results.add(createRootMenuItem(mContext.get(), MEDIA_TOPS_ID, R.string.TRANS_HOME_HEADER_TOP));
                    results.add(createRootMenuItem(mContext.get(), MEDIA_FAVORITES_ID, R.string.TRANS_HOME_HEADER_FAVORITES));
                    results.add(createRootMenuItem(mContext.get(), MEDIA_PODCASTS_ID, R.string.TRANS_DRAWER_ROW_PODCASTS));

                } else {
                    results.add(createRootMenuItem(mContext.get(), MEDIA_FAVORITES_ID, R.string.TRANS_HOME_HEADER_FAVORITES));
                    results.add(createRootMenuItem(mContext.get(), MEDIA_RECENTS_ID, R.string.TRANS_HOME_HEADER_RECENTS));
                    results.add(createRootMenuItem(mContext.get(), MEDIA_TOPS_ID, R.string.TRANS_HOME_HEADER_TOP));
                    results.add(createRootMenuItem(mContext.get(), MEDIA_NEAR_ME_ID, R.string.TRANS_HOME_HEADER_NEAR_ME));
                    results.add(createRootMenuItem(mContext.get(), MEDIA_PODCASTS_ID, R.string.TRANS_DRAWER_ROW_PODCASTS));
                }
            } else {
                // Respond to source selection
                if (MEDIA_FAVORITES_ID.equals(mediaId)) {
                    objectsToShare = getFavorites(session);
                } else if (MEDIA_RECENTS_ID.equals(mediaId)) {
                    objectsToShare = getRecent(session);
                } else if (MEDIA_NEAR_ME_ID.equals(mediaId)) {
                    objectsToShare = getNearMe(session);
                } else if (MEDIA_TOPS_ID.equals(mediaId)) {
                    objectsToShare = getTops(session);
                } else if (MEDIA_PODCASTS_ID.equals(mediaId)) {
                    // Listing podcasts rebuilds sPodcastCache under its lock, keyed by each item's
                    // media id.
                    List<Podcast> podcasts = getPodcasts();
                    if (podcasts != null) {
                        synchronized (sPodcastCache) {
                            sPodcastCache.clear();

                            for (Podcast podcast : podcasts) {
                                MediaBrowserCompat.MediaItem mediaItem = createPodcastMenuItem(mContext.get(), podcast);
                                results.add(mediaItem);

                                // Cache sPodcastCache by item ID
                                sPodcastCache.put(mediaItem.getDescription().getMediaId(), podcast);
                            }
                        }
                    }
                } else if (mediaId.startsWith(MEDIA_ITEM_PODCAST_PREFIX)) {
                    objectsToShare = getPodcastEpisodes(mediaId);
                }

                // Items are numbered from 0; that number becomes the queue position in the item's
                // extras.
                if (objectsToShare != null) {
                    for (Playable playable : objectsToShare) {

                        MediaBrowserCompat.MediaItem mediaItem = createPlayableMediaItem(mContext.get(), playable, mediaId, position++);
                        results.add(mediaItem);
                    }
                }
            }
            return results;
        }

        @Override
        protected void onPostExecute(List<MediaBrowserCompat.MediaItem> mediaItems) {
            if (mResult != null) {
                mResult.sendResult(mediaItems);
            }
        }

        /**
         * Sends an empty list when the task was cancelled with no result, so the detached Result
         * is still answered.
         */
        @Override
        protected void onCancelled(List<MediaBrowserCompat.MediaItem> mediaItems) {
            if (mResult != null) {
                mResult.sendResult(mediaItems != null ? mediaItems : new ArrayList<MediaBrowserCompat.MediaItem>());
            }
        }
    }
}
