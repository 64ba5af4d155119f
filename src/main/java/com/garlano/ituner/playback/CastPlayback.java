/*
 * Plays the service's current stream on a Cast receiver through the RemoteMediaClient of the Cast
 * session that is current at construction, taking the stream URL and the current Playable from
 * MediaService.sService. play, pause and seekTo go through loadMedia, which turns the playable
 * into MediaMetadataCompat and then into a Cast MediaInfo via toCastMediaMetadata, sending the
 * media id as itemId custom data. After start() registers this object as a listener, receiver
 * updates arrive in onStatusUpdated and onMetadataUpdated. Those map Cast player states to
 * PlaybackStateCompat values and read the itemId back. mCurrentPosition keeps the last known
 * position and is the start position of the next load.
 */
package com.garlano.ituner.playback;

import android.content.Context;
import android.net.Uri;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.StreamWrapper;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.google.android.gms.common.internal.Preconditions;

import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An implementation of Playback that talks to Cast.
 */
public class CastPlayback implements Playback, RemoteMediaClient.Listener 
{
    /**
     * Key under which the local media id travels in the LOAD custom data; setMetadataFromRemote
     * reads the same key back from the receiver.
     */
    private static final String TAG = "CastPlayback";
    private static final String MIME_TYPE_AUDIO_MPEG = "audio/mpeg";
    private static final String MIME_TYPE_AUDIO_WAV = "audio/wav";
    private static final String MIME_TYPE_AUDIO_MP4 = "audio/mp4";
    private static final String ITEM_ID = "itemId";

    private final Context mContext;
    private final Context mAppContext;
    public String mStreamSource;
    public String mStreamType;
    /**
     * Not read or written by the methods shown here.
     */
    private Queue<StreamWrapper> mItemsToPlay = new LinkedList<>();
    private String currentStreamURL;
    private String mCurrentMediaId;
    /**
     * Last known position in milliseconds; loadMedia uses it as the start position and
     * getCurrentStreamPosition returns it while disconnected.
     */
    private int mCurrentPosition;
    private Callback mCallback;
    private final RemoteMediaClient mRemoteMediaClient;
    /**
     * Holds the PlaybackStateCompat value that getState reports; updatePlaybackState, play and
     * stop write it, and setState may overwrite it from outside.
     */
    private int mPlaybackState;

    /**
     * A Cast session must already be current, because the remote client is read once here and kept
     * for the object's lifetime.
     */
    public CastPlayback(Context context) {
        mAppContext = context.getApplicationContext();
        mContext = context;
        mRemoteMediaClient = CastContext.getSharedInstance(mAppContext).getSessionManager()
                .getCurrentCastSession().getRemoteMediaClient();
    }

    public static String getMimeType(String url) {
        String type = null;
        try {
            String extension = url.substring(url.lastIndexOf(".") + 1, url.length());
            Log.i("extension", "ext : " + extension);
            if (extension != null) {
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                type = mime.getMimeTypeFromExtension(extension);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    @Override
    public void start() {
        // Registers for receiver callbacks; no state or metadata updates arrive until this has
        // run.
        mRemoteMediaClient.addListener(this);
    }


    @Override
    public void stop(boolean notifyListeners, String from) {
        // The service's own playback is stopped before the receiver, but only when it has a
        // current playable.
        if (MediaService.sService != null && MediaService.sService.getCurrentPlayable() != null) {
            MediaService.sService.stop("");
        }
        // The position is reset only when a remote session was actually stopped. Without one,
        // mCurrentPosition keeps its value.
        if (mRemoteMediaClient.hasMediaSession()) {
            mRemoteMediaClient.stop();
            mCurrentPosition = 0;
        }
        // The state becomes stopped and is reported to listeners when asked.
        mPlaybackState = PlaybackStateCompat.STATE_STOPPED;
        if (notifyListeners && mCallback != null) {
            mCallback.onPlaybackStatusChanged(mPlaybackState);
        }
    }

    @Override
    public boolean isConnected() {
        // The session is looked up again on each call rather than taken from the stored client, so
        // this reflects disconnects that happen after construction.
        CastSession castSession = CastContext.getSharedInstance(mAppContext)
                .getSessionManager().getCurrentCastSession();
        return (castSession != null) && castSession.isConnected();
    }

    @Override
    public boolean isPlaying() {
        return isConnected() && mRemoteMediaClient.isPlaying();
    }

    @Override
    public int getState() {
        return mPlaybackState;
    }

    @Override
    public int getCurrentStreamPosition() {
        // While disconnected, the remote position cannot be read, so the last saved value is
        // returned instead.
        if (!isConnected()) {
            return mCurrentPosition;
        }
        return (int) mRemoteMediaClient.getApproximateStreamPosition();
    }

    @Override
    public void updateLastKnownStreamPosition() {
        // When connected this copies the receiver's approximate position into mCurrentPosition.
        // When disconnected it writes back the value already held.
        mCurrentPosition = (int) getCurrentStreamPosition();
    }

    @Override
    public void setCurrentMediaId(String mediaId) {
        mCurrentMediaId = mediaId;
    }

    @Override
    public String getCurrentMediaId() {
        return mCurrentMediaId;
    }

    @Override
    public void setState(int state) {
        this.mPlaybackState = state;
    }

    @Override
    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    @Override
    public void stopCasting(boolean disconnect) {
        // The disconnect argument is not consulted. endCurrentSession(true) ends the session and
        // also asks the receiver to stop casting.
        if (mRemoteMediaClient != null) {
            mRemoteMediaClient.stop();
            CastContext.getSharedInstance(mAppContext).getSessionManager().endCurrentSession(true);
        }
    }

    /**
     * Loads the current playable's stream on the Cast receiver. This method constructs and sends a
     * new LOAD request to the Cast receiver with the current media id as custom data.
     */
    private void loadMedia(boolean autoPlay) throws JSONException {
        MediaMetadataCompat mediaMetadata = null;
        Playable playable = null;
        if (MediaService.sService != null) {
            playable = MediaService.sService.getCurrentPlayable();
        }
        // With a current playable, the metadata carries its object id, a 600-size image URL, its
        // title, its subtitle and the service's duration.
        if (playable != null) {
            mediaMetadata = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, String.valueOf(playable.getObjectId()))
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, playable.getImageURL(true, 600))
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, playable.getTitle(mContext).toString())
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, playable.getSubTitle(mContext).toString())
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, MediaService.sService.getDuration())

                    .build();
        } else {
            // Without a playable, a placeholder with id "0" and the welcome title is built, so the
            // id comparison below still has a value.
            mediaMetadata = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "0")
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, mContext.getString(R.string.TRANS_WELCOME))
                    .build();
        }

        // Both branches set a media id. A different built id becomes current and the start
        // position is reset here, before it is read below.
        if (mediaMetadata.getDescription().getMediaId() != null
                && !TextUtils.equals(mediaMetadata.getDescription().getMediaId(), mCurrentMediaId)) {
            mCurrentMediaId = mediaMetadata.getDescription().getMediaId();
            mCurrentPosition = 0;
        }
        // The stream URL is refreshed from the service. With an empty or null URL nothing is sent,
        // but the id and position changes above have already been applied.
        if (MediaService.sService != null)
            currentStreamURL = MediaService.sService.getmCastStreamSource();
        if (currentStreamURL == null || currentStreamURL.isEmpty())
            return;

        JSONObject customData = new JSONObject();
        customData.put(ITEM_ID, mCurrentMediaId);
        MediaInfo media = toCastMediaMetadata(mediaMetadata);
        RemoteMediaClient remoteMediaClient = mRemoteMediaClient;
        // Example: after pause saved 42000 for the same id, playback resumes at 42000 ms; a new id
        // was reset to 0 above, so it starts from the beginning.
        long position = mCurrentPosition;
        MediaLoadOptions options = new MediaLoadOptions.Builder()
                .setAutoplay(autoPlay)
                .setPlayPosition(position)
                .setCustomData(customData)
                .build();
        // Throws IllegalStateException when called off the main thread, so every caller of play,
        // pause and seekTo must run there.
        Preconditions.checkMainThread("Must be called from the main thread.");
        remoteMediaClient.load(media, options);
    }

    private void setMetadataFromRemote() {
        // Sync: We get the customData from the remote media information and update the local
        // metadata with it. If the data is specifying a different id, we know that the CastPlayback
        // needs to be updated and notify the callback.
        try {
            MediaInfo mediaInfo = mRemoteMediaClient.getMediaInfo();
            if (mediaInfo == null) {
                return;
            }
            JSONObject customData = mediaInfo.getCustomData();
            if (customData == null || !customData.has(ITEM_ID)) {
                return;
            }
            // getString can throw JSONException, which is caught below and only logged.
            String remoteMediaId = customData.getString(ITEM_ID);
            if (!TextUtils.equals(mCurrentMediaId, remoteMediaId)) {
                // The callback is told the id the receiver is actually playing, and the position
                // is then resampled for that item.
                mCurrentMediaId = remoteMediaId;
                if (mCallback != null) {
                    mCallback.setCurrentMediaId(remoteMediaId);
                }
                updateLastKnownStreamPosition();
            }
        } catch (JSONException e) {
            Log.e(TAG, e + "Exception processing update metadata");
        }
    }

    /**
     * Converts local metadata into a Cast music-track MediaInfo for currentStreamURL. Title and
     * subtitle fall back to empty strings. The album artist and album keys are not set by
     * loadMedia, so they are passed through as null here.
     */
    private MediaInfo toCastMediaMetadata(MediaMetadataCompat mediaMetadata) {

        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);

        metadata.putString(MediaMetadata.KEY_TITLE,
                mediaMetadata.getDescription().getTitle() == null ? ""
                        : mediaMetadata.getDescription().getTitle().toString());
        metadata.putString(MediaMetadata.KEY_SUBTITLE,
                mediaMetadata.getDescription().getSubtitle() == null ? ""
                        : mediaMetadata.getDescription().getSubtitle().toString());
        metadata.putString(MediaMetadata.KEY_ALBUM_ARTIST,
                mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST));
        metadata.putString(MediaMetadata.KEY_ALBUM_TITLE,
                mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM));
        // The album art URI is used as an encoded path, so it is kept as given rather than parsed
        // into scheme and host.
        WebImage image = new WebImage(
                new Uri.Builder().encodedPath(
                        mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI))
                        .build());
        // The same image is added twice.
        metadata.addImage(image);
        metadata.addImage(image);

        // The content type is fixed whatever the stream's extension, and the stream is always
        // declared buffered.
        String contentType = "audio/mp4";

        return new MediaInfo.Builder(currentStreamURL)
                .setContentType(contentType)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setMetadata(metadata)
                .build();
    }

    /**
     * Maps the receiver's player state. PLAYING and PAUSED update the service and the playing
     * counters, resync the media id, notify the callback and broadcast the change. BUFFERING does
     * the same but skips the resync. IDLE leaves mPlaybackState unchanged and only calls
     * onCompletion when the reason is FINISHED.
     */
    private void updatePlaybackState() {
        int status = mRemoteMediaClient.getPlayerState();
        int idleReason = mRemoteMediaClient.getIdleReason();

        // Convert the remote playback states to media playback states.
        Log.d(TAG, "onRemoteMediaPlayerStatusUpdated " + String.valueOf(status));

        // Copies the static service reference once, so every branch below uses the same instance.
        MediaService service = MediaService.sService != null ? MediaService.sService : null;

        switch (status) {
            case MediaStatus.PLAYER_STATE_PLAYING:
                mPlaybackState = PlaybackStateCompat.STATE_PLAYING;
                MyApplication.getInstance().registerStartPlaying();
                if (service != null) {
                    service.setmPlayerState(mPlaybackState);
                }
                setMetadataFromRemote();
                if (mCallback != null) {
                    mCallback.onPlaybackStatusChanged(mPlaybackState);
                }
                EventsHelper.sendEvent(mContext, "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED");
                break;
            case MediaStatus.PLAYER_STATE_PAUSED:
                mPlaybackState = PlaybackStateCompat.STATE_PAUSED;
                MyApplication.getInstance().registerStopPlaying();
                if (service != null) {
                    service.setmPlayerState(mPlaybackState);
                }
                setMetadataFromRemote();
                if (mCallback != null) {
                    mCallback.onPlaybackStatusChanged(mPlaybackState);
                }
                EventsHelper.sendEvent(mContext, "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED");
                break;
            case MediaStatus.PLAYER_STATE_IDLE:
                if (idleReason == MediaStatus.IDLE_REASON_FINISHED) {
                    Log.d("IdleReason", "finished");
                    if (mCallback != null) {
                        mCallback.onCompletion();
                    }
                } else if (idleReason == MediaStatus.IDLE_REASON_CANCELED) {
                    Log.d("IdleReason", "canceled");
                } else if (idleReason == MediaStatus.IDLE_REASON_INTERRUPTED) {
                    Log.d("IdleReason", "interrupted");
                } else if (idleReason == MediaStatus.IDLE_REASON_ERROR) {
                    Log.d("IdleReason", "error");
                } else if (idleReason == MediaStatus.IDLE_REASON_NONE) {
                    Log.d("IdleReason", "none");
                }
                break;
            case MediaStatus.PLAYER_STATE_BUFFERING:
                mPlaybackState = PlaybackStateCompat.STATE_BUFFERING;
                // Buffering is counted as not playing for the application's counters.
                MyApplication.getInstance().registerStopPlaying();
                if (service != null) {
                    service.setmPlayerState(mPlaybackState);
                }
                if (mCallback != null) {
                    mCallback.onPlaybackStatusChanged(mPlaybackState);
                }
                EventsHelper.sendEvent(mContext, "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED");
                break;
            default:
                Log.d(TAG, "State default : " + String.valueOf(status));
                break;
        }
    }


    //region Events implementation
    // RemoteMediaClient.Listener
    @Override
    public void onAdBreakStatusUpdated() {
    }

    @Override
    public void onMetadataUpdated() {
        Log.d(TAG, "RemoteMediaClient.onMetadataUpdated");
        // Keeps mCurrentMediaId in step when the receiver changes item on its own.
        setMetadataFromRemote();
    }

    @Override
    public void onPreloadStatusUpdated() {
        Log.d(TAG, "RemoteMediaClient.onPreloadStatusUpdated");
    }

    @Override
    public void onQueueStatusUpdated() {
        Log.d(TAG, "RemoteMediaClient.onQueueStatusUpdated");
    }

    @Override
    public void onSendingRemoteMediaRequest() {
        Log.d(TAG, "RemoteMediaClient.onSendingRemoteMediaRequest");
    }

    @Override
    public void onStatusUpdated() {
        Log.d(TAG, "RemoteMediaClient.onStatusUpdated");
        // Every receiver status change is routed to the state mapping above.
        updatePlaybackState();
    }
    //endregion

    //region Implementing Playback methods
    @Override
    public void favorite() {

    }

    @Override
    public void play() {
        // The URL is checked here as well as in loadMedia, so buffering is only announced when a
        // load is about to be sent.
        if (MediaService.sService != null)
            currentStreamURL = MediaService.sService.getmCastStreamSource();
        try {
            if (currentStreamURL != null && !currentStreamURL.isEmpty()) {
                loadMedia(true);
                // Buffering is set locally once the request is sent; the receiver's next status
                // update through updatePlaybackState replaces it.
                mPlaybackState = PlaybackStateCompat.STATE_BUFFERING;
                if (mCallback != null) {
                    mCallback.onPlaybackStatusChanged(mPlaybackState);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "Exception loading media " + String.valueOf(e), null);
            if (mCallback != null) {
                mCallback.onError(e.getMessage());
            }
        }
        // The play-state event is broadcast even when nothing was loaded.
        EventsHelper.sendEvent(mContext, "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED");
    }

    @Override
    public void playNext() {
        if (MediaService.sService != null && MediaService.sService.getCurrentPlayable() != null) {
            MediaService.sService.playNext();
        }
    }

    @Override
    public void pause() {

        try {
            // With an active session, the position is saved right after the pause request so a
            // later loadMedia can resume from it. Without a session, the current stream is loaded
            // paused at mCurrentPosition.
            if (mRemoteMediaClient.hasMediaSession()) {
                mRemoteMediaClient.pause();
                mCurrentPosition = (int) mRemoteMediaClient.getApproximateStreamPosition();
            } else {
                if (MediaService.sService != null)
                    currentStreamURL = MediaService.sService.getmCastStreamSource();
                if (currentStreamURL != null && !currentStreamURL.isEmpty())
                    loadMedia(false);
            }

        } catch (JSONException e) {
            Log.e(TAG, e + "Exception pausing cast playback");
            if (mCallback != null) {
                mCallback.onError(e.getMessage());
            }
        }
    }

    @Override
    public void setSource(String source) {
        mStreamSource = source;
    }

    @Override
    public int seekTo(int position) {
        Log.d(TAG, "seekTo called with " + position);
        // A player present on the service takes precedence, and its seek result is returned
        // without touching the receiver.
        if (MediaService.sService != null && MediaService.sService.getmMediaPlayer() != null) {
            return MediaService.sService.getmMediaPlayer().seekTo(position);
        }
        // With no media id yet, the position is only stored for the next load.
        if (mCurrentMediaId == null) {
            mCurrentPosition = position;
            return mCurrentPosition;
        }

        try {
            // Without a session, the item is loaded paused at the new position and that position
            // is returned. With a session, the seek is sent and the method falls through to return
            // -1.
            if (!mRemoteMediaClient.hasMediaSession()) {
                mCurrentPosition = position;
                loadMedia(false);
                return mCurrentPosition;
            } else {
                mRemoteMediaClient.seek(position);
                // Save position so it can be used if we need to call loadMedia()
                mCurrentPosition = position;
            }
        } catch (JSONException e) {
            Log.e(TAG, e + "Exception pausing cast playback");
            if (mCallback != null) {
                mCallback.onError(e.getMessage());
            }
        }
        return -1;
    }

    @Override
    public void setStreamType(String streamType) {
        mStreamType = streamType;
    }

    @Override
    public void open(Playable playable, String from) {
        // The playable argument is ignored. The service's current playable is reopened with the
        // Cast source labels, and only when one exists.
        if (MediaService.sService != null && MediaService.sService.getCurrentPlayable() != null) {
            MediaService.sService.open(MediaService.sService.getCurrentPlayable(),
                    "Cast", "CHROMECAST");
        }
    }
    //endregion


}
