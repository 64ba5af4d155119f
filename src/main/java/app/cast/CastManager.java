/*
 * Wraps a Google Cast session for audio playback. The constructor obtains the shared CastContext,
 * getRemoteMediaClient finds the client of the current session, and buildMediaInfo with
 * getMimeType turns a MediaItem into a load request. The callback field is registered on a client
 * by LoadTask and turns receiver status updates into Listener calls. The loading flag is shared
 * with the load and result classes: LoadTask sets it, and a successful load result or an idle or
 * unknown status clears it. While it is set, paused updates are not passed to the listener.
 */
package app.cast;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;

import state.StateStore;

public final class CastManager {
    public static final int UNSET = 0;
    /**
     * Checked by getRemoteMediaClient before it touches castContext; true only when the
     * constructor obtained a non-null shared instance.
     */
    public boolean castInitialized;
    public CastContext castContext;
    /**
     * Looks up the current session's client again on every update instead of keeping the client it
     * was registered on, so updates are dropped once there is no session.
     */
    public RemoteMediaClient.Callback callback = new RemoteMediaClient.Callback() {
        @Override
        public final void onStatusUpdated() {
            MediaStatus mediaStatus;
            RemoteMediaClient remoteMediaClient = CastManager.this.getRemoteMediaClient();
            // An update is dropped when no listener is set, no session client exists, or the
            // client has no status yet.
            if (CastManager.this.listener != null && remoteMediaClient != null && remoteMediaClient.getMediaStatus() != null) {
                mediaStatus = remoteMediaClient.getMediaStatus();
                int unset = CastManager.UNSET;
                StringBuilder builder = new StringBuilder("onStatusUpdated() => ");
                String stateName = null;
                if (mediaStatus != null) {
                    int playerState = mediaStatus.getPlayerState();
                    if (playerState == MediaStatus.PLAYER_STATE_UNKNOWN) {
                        stateName = "PLAYER_STATE_UNKNOWN";
                    } else if (playerState == MediaStatus.PLAYER_STATE_IDLE) {
                        stateName = "PLAYER_STATE_IDLE";
                    } else if (playerState == MediaStatus.PLAYER_STATE_PLAYING) {
                        stateName = "PLAYER_STATE_PLAYING";
                    } else if (playerState == MediaStatus.PLAYER_STATE_PAUSED) {
                        stateName = "PLAYER_STATE_PAUSED";
                    } else if (playerState == MediaStatus.PLAYER_STATE_BUFFERING) {
                        stateName = "PLAYER_STATE_BUFFERING";
                    } else if (playerState != MediaStatus.PLAYER_STATE_LOADING) {
                        stateName = "UNKNOWN";
                    } else {
                        stateName = "PLAYER_STATE_LOADING";
                    }
                }
                builder.append(stateName);
                Log.d("f", builder.toString());
                // The state is read again and dispatched. PLAYING reports a playback change,
                // PAUSED does so only outside a load, and BUFFERING reports buffering. IDLE ends
                // the load and checks the idle reason, UNKNOWN only ends the load, and LOADING
                // reports nothing.
                int playerState = mediaStatus.getPlayerState();
                if (playerState != MediaStatus.PLAYER_STATE_UNKNOWN) {
                    if (playerState != MediaStatus.PLAYER_STATE_IDLE) {
                        if (playerState != MediaStatus.PLAYER_STATE_PLAYING) {
                            if (playerState != MediaStatus.PLAYER_STATE_PAUSED) {
                                if (playerState == MediaStatus.PLAYER_STATE_BUFFERING) {
                                    Listener listener = CastManager.this.listener;
                                    if (listener != null) {
                                        listener.onBuffering();
                                    }
                                }
                            } else if (!CastManager.this.loading) {
                                Listener listener = CastManager.this.listener;
                                if (listener != null) {
                                    listener.onPlaybackStateChanged();
                                }
                            }
                        } else {
                            Listener listener = CastManager.this.listener;
                            if (listener != null) {
                                listener.onPlaybackStateChanged();
                            }
                        }
                    } else {
                        CastManager castManager = CastManager.this;
                        // Every idle state ends the loading phase, whatever the reason, before the
                        // reason is checked.
                        castManager.loading = false;
                        int idleReason = mediaStatus.getIdleReason();
                        if (idleReason != MediaStatus.IDLE_REASON_FINISHED) {
                            // A canceled idle state, such as the one after a stop() call, is
                            // neither logged nor reported to the listener.
                            if (idleReason != MediaStatus.IDLE_REASON_CANCELED) {
                                if (idleReason != MediaStatus.IDLE_REASON_ERROR) {
                                    Log.d("f", "idleReason() unknown => " + idleReason);
                                } else {
                                    Log.d("f", "idleReason() => IDLE_REASON_ERROR");
                                    Listener listener = castManager.listener;
                                    if (listener != null) {
                                        // The receiver error carries no code here, so 0 is passed,
                                        // the same value LoadTask reports for local load failures.
                                        listener.onError(0);
                                    }
                                }
                            }
                        } else {
                            Log.d("f", "idleReason() => IDLE_REASON_FINISHED");
                            Listener listener = castManager.listener;
                            if (listener != null) {
                                listener.onFinished();
                            }
                        }
                    }
                } else {
                    // An unknown player state also clears loading, without notifying the listener.
                    CastManager.this.loading = false;
                }
            }
        }
    };
    public Listener listener;
    public boolean loading;
    public final StateStore state = new StateStore(0);

    /**
     * Receives events from the status callback and from the load and seek result callbacks.
     */
    public interface Listener {
        void onLoaded();

        void onSeekCompleted();

        void onFinished();

        void onPlaybackStateChanged();

        void onBuffering();

        void onError(int code);
    }

    /**
     * One stream to cast. A mediaType of 0 makes LoadTask request a live stream and any other
     * value a buffered one; a null mediaType makes the load fail with error 0.
     */
    public static final class MediaItem {
        public String artist;
        public String imageUrl;
        public Integer mediaType;
        public String streamUrl;
        public String title;

        public MediaItem(String streamUrl, String title, String artist, String imageUrl, Integer mediaType) {
            this.streamUrl = streamUrl;
            this.title = title;
            this.artist = artist;
            this.imageUrl = imageUrl;
            this.mediaType = mediaType;
        }
    }

    /**
     * The initialized argument is overwritten in both branches, so castInitialized only shows
     * whether the shared CastContext was obtained. An exception from getSharedInstance is caught
     * and leaves casting disabled instead of failing construction.
     */
    public CastManager(Context context, Boolean initialized) {
        context.getApplicationContext();
        this.castInitialized = initialized.booleanValue();
        this.loading = false;
        try {
            this.castContext = CastContext.getSharedInstance();
            this.castInitialized = this.castContext != null;
            Log.d("f", "Cast context is initialized");
        } catch (Exception e) {
            this.castInitialized = false;
            Log.e("f", "Error initializing GoogleCastManager (google services is probably being updated)");
        }
    }

    /**
     * The metadata is always tagged as a music track with a title, an artist and one image, and
     * live selects STREAM_TYPE_LIVE over STREAM_TYPE_BUFFERED. A streamUrl ending in .mpd gets
     * application/dash+xml. One ending in .m3u8 maps to error and makes this method throw, so
     * callers must handle the exception.
     */
    public static MediaInfo buildMediaInfo(MediaItem mediaItem, boolean live) throws Exception {
        String title = mediaItem.title;
        String artist = mediaItem.artist;
        Uri imageUri = Uri.parse(mediaItem.imageUrl);
        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, title);
        mediaMetadata.putString(MediaMetadata.KEY_ARTIST, artist);
        mediaMetadata.addImage(new WebImage(imageUri));
        String streamUrl = mediaItem.streamUrl;
        Log.d("f", new StringBuilder("Cast stream: ").append(streamUrl).append("\nMime type: ").append(getMimeType(streamUrl)).toString());
        if (!getMimeType(streamUrl).equals("error")) {
            return new MediaInfo.Builder(streamUrl).setContentType(getMimeType(streamUrl)).setStreamType(live ? MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_BUFFERED).setMetadata(mediaMetadata).build();
        }
        throw new Exception("Trying to play unsupported format");
    }

    public static String getMimeType(String url) {
        String path = Uri.parse(url).buildUpon().clearQuery().toString();
        if (path.endsWith(".mpd")) {
            return "application/dash+xml";
        }
        if (path.endsWith(".m3u8")) {
            return "error";
        }
        // String.matches must match the whole string. Paths ending in .ism or .isml, optionally
        // followed by /manifest and a parenthesised suffix, are treated as Smooth Streaming.
        if (path.matches(".*\\.ism(l)?(/manifest(\\(.+\\))?)?")) {
            return "application/vnd.ms-sstr+xml";
        }
        return path.endsWith(".mp3") ? "audio/mp3" : path.endsWith(".aac") ? "audio/mp4" : "audio/wav";
    }

    /**
     * Returns null when casting is disabled or there is no current session, so every caller must
     * check the result for null.
     */
    public final RemoteMediaClient getRemoteMediaClient() {
        CastSession castSession = null;
        if (this.castInitialized) {
            castSession = this.castContext.getSessionManager().getCurrentCastSession();
        }
        if (castSession != null) {
            return castSession.getRemoteMediaClient();
        }
        return null;
    }

    /**
     * Always posts, even when called on the main thread, so the runnable runs after the caller
     * returns and never inline.
     */
    public final void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
