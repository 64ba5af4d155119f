/*
 * Plays an item on a Cast receiver through one of two paths behind a single listener.
 * setDataSource releases any previous local ffmpeg player and stops the remote player. Seekable,
 * non-bundled items are then loaded on the receiver by URL directly. Bundled or non-seekable items
 * are opened in FFmpegMediaPlayer instead, and CastTask fetches that player's server address and
 * has the receiver load it once the local player is prepared. Both paths report onPrepared only
 * after the receiver accepts the load, and report onCompletion on failure or when the receiver
 * finishes. Duration, position and state queries prefer the remote player, seeking prefers the
 * local one, and start, stop and reset act on both. The caller passes in the GoogleApiClient on
 * each call.
 */
package com.garlano.ituner.media;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.garlano.ituner.MyApplication;
import com.garlano.mytuner.dataprovider.db.objects.BundledMusic;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.images.WebImage;

import java.io.IOException;

import wseemann.media.FFmpegMediaPlayer;

public class ChromecastMediaPlayer  {

    /**
     * Log tag built from the class name.
     */
    private static final String TAG = ChromecastMediaPlayer.class.getSimpleName();

    /**
     * FFmpeg events are forwarded here with this wrapper as the source; the remote path only ever
     * reports onPrepared and onCompletion.
     */
    public interface MediaPlayerListener {
        void onPrepared(ChromecastMediaPlayer player);
        void onCompletion(ChromecastMediaPlayer player);
        void onError(ChromecastMediaPlayer player, int what, int extra);
        void onInfo(ChromecastMediaPlayer player, int what, int extra);
        void onBufferingUpdate(ChromecastMediaPlayer player, int percent);
        void onSeekComplete(ChromecastMediaPlayer player);
    }

    /**
     * setDataSource and the load callbacks call the listener without a null check, so set it
     * before loading anything.
     */
    public void setMediaListener(MediaPlayerListener mediaListener) {
        this.mListener = mediaListener;
    }

    /**
     * volatile because CastTask.doInBackground reads it on a worker thread while the main thread
     * may release or replace it.
     */
    private volatile FFmpegMediaPlayer mFfmpegMediaPlayer;
    /**
     * Created lazily on the first cast load and kept afterwards: release, reset and stop only stop
     * it. So once it exists, duration, position and isPlaying always come from the receiver.
     */
    private RemoteMediaPlayer mRemoteMediaPlayer;

    private MediaPlayerListener mListener;

    private FFmpegMediaPlayer.OnPreparedListener    mOnPreparedListener  = new FFmpegMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(FFmpegMediaPlayer player) {
            if (mListener != null) {
                mListener.onPrepared(ChromecastMediaPlayer.this);
            }
        }
    };

    /**
     * Like the other ffmpeg listeners, it is attached only in CastTask.onPostExecute, so events
     * flow only for the restream path once an address was obtained.
     */
    private final FFmpegMediaPlayer.OnCompletionListener mOnCompletionListener = new FFmpegMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(FFmpegMediaPlayer player) {
            if (mListener != null) {
                mListener.onCompletion(ChromecastMediaPlayer.this);
            }
        }
    };

    private final FFmpegMediaPlayer.OnErrorListener mOnErrorListener = new FFmpegMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(FFmpegMediaPlayer player, int what, int extra) {
            // Forwards the error and returns false, leaving further handling to the ffmpeg player.
            if (mListener != null) {
                mListener.onError(ChromecastMediaPlayer.this, what, extra);
            }

            return false;
        }
    };

    private final FFmpegMediaPlayer.OnInfoListener mOnInfoListener = new FFmpegMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(FFmpegMediaPlayer player, int what, int extra) {
            if (mListener != null) {
                mListener.onInfo(ChromecastMediaPlayer.this, what, extra);
            }

            return false;
        }
    };

    private final FFmpegMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new FFmpegMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(FFmpegMediaPlayer player, int percent) {
            if (mListener != null) {
                mListener.onBufferingUpdate(ChromecastMediaPlayer.this, percent);
            }
        }
    };

    private final FFmpegMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new FFmpegMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(FFmpegMediaPlayer player) {
            if (mListener != null) {
                mListener.onSeekComplete(ChromecastMediaPlayer.this);
            }
        }
    };

    /**
     * Only an idle state with reason FINISHED becomes onCompletion; idle states caused by cancel,
     * interruption or error are not reported to the listener.
     */
    private final RemoteMediaPlayer.OnStatusUpdatedListener mOnStatusUpdatedListener = new RemoteMediaPlayer.OnStatusUpdatedListener() {
        @Override
        public void onStatusUpdated() {
            if (mListener != null && mRemoteMediaPlayer != null && mRemoteMediaPlayer.getMediaStatus() != null) {
                MediaStatus status = mRemoteMediaPlayer.getMediaStatus();
                boolean isIdle = (status.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE);
                if (isIdle && (status.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED)) {
                    mListener.onCompletion(ChromecastMediaPlayer.this);
                }
            }
        }
    };

    /**
     * The local player is freed and nulled, while the remote player is only stopped and kept for
     * reuse. Without a client the remote stop is skipped, and an IllegalStateException from stop
     * is only logged.
     */
    public void release(GoogleApiClient googleApiClient) {
        if (mFfmpegMediaPlayer != null) {
            mFfmpegMediaPlayer.release();
            mFfmpegMediaPlayer = null;
        }

        if (mRemoteMediaPlayer != null && googleApiClient != null) {
            try {
                mRemoteMediaPlayer.stop(googleApiClient);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike release, keeps the ffmpeg instance, so a later query still reaches it.
     */
    public void reset(GoogleApiClient googleApiClient) {
        if (mFfmpegMediaPlayer != null) {
            mFfmpegMediaPlayer.reset();
        }

        if (mRemoteMediaPlayer != null && googleApiClient != null) {
            try {
                mRemoteMediaPlayer.stop(googleApiClient);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void setDataSource(final GoogleApiClient googleApiClient, final String url, final Playable playable) {
        final Context c = MyApplication.getInstance().getApplicationContext();

        // Without a client nothing can be cast, so the item is reported as finished right away.
        if (googleApiClient == null) {
            mListener.onCompletion(ChromecastMediaPlayer.this);
            return;
        }

        // Catches the IOException that the ffmpeg setDataSource call can throw.
        try {
            // Release ffmpeg
            if (mFfmpegMediaPlayer != null) {
                mFfmpegMediaPlayer.release();
                mFfmpegMediaPlayer = null;
            }

            // Reset chromecast
            if (mRemoteMediaPlayer != null) {
                try {
                    mRemoteMediaPlayer.stop(googleApiClient);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            // A bundled track or any non-seekable item goes through the local ffmpeg restream; a
            // seekable, non-bundled item is handed to the receiver by URL.
            if (playable instanceof BundledMusic || !playable.isSeekable()) {
                mFfmpegMediaPlayer = new FFmpegMediaPlayer();
                if (mFfmpegMediaPlayer != null) {
                    mFfmpegMediaPlayer.reset();
                    mFfmpegMediaPlayer.setDataSource(url, true);
                }

                // The local player is not prepared yet; CastTask fetches its server address in the
                // background and continues on the main thread.
                CastTask task = new CastTask(googleApiClient, c, playable);
                task.execute();
            } else {
                // Created once; the status listener is attached here so finished playback turns
                // into onCompletion.
                if (mRemoteMediaPlayer == null) {
                    mRemoteMediaPlayer = new RemoteMediaPlayer();
                    mRemoteMediaPlayer.setOnStatusUpdatedListener(mOnStatusUpdatedListener);
                }

                try {
                    // Registers the remote player as the message receiver for its namespace, so
                    // receiver status messages reach it and trigger mOnStatusUpdatedListener.
                    Cast.CastApi.setMessageReceivedCallbacks(googleApiClient, mRemoteMediaPlayer.getNamespace(), mRemoteMediaPlayer);

                    MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
                    mediaMetadata.putString(MediaMetadata.KEY_TITLE, playable.getTitle(c).toString());
                    mediaMetadata.putString(MediaMetadata.KEY_ARTIST, playable.getSubTitle(c).toString());
                    mediaMetadata.addImage(new WebImage(Uri.parse(playable.getImageURL(true, 600))));

                    // Both paths send the same content type and the buffered stream type.
                    MediaInfo mediaInfo = new MediaInfo.Builder(url)
                            .setContentType("audio/wav")
                            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                            .setMetadata(mediaMetadata)
                            .build();

                    // Loads with autoplay true, so the receiver starts playing by itself once
                    // loading succeeds.
                    PendingResult<RemoteMediaPlayer.MediaChannelResult> pendingResult = mRemoteMediaPlayer.load(googleApiClient, mediaInfo, true);

                    // A failed load is reported as onCompletion rather than onError.
                    final ResultCallback<RemoteMediaPlayer.MediaChannelResult> callback = new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
                        @Override
                        public void onResult(RemoteMediaPlayer.MediaChannelResult mediaChannelResult) {
                            if (mediaChannelResult.getStatus().isSuccess()) {
                                Log.d(TAG,"Media loaded successfully");
                                mListener.onPrepared(ChromecastMediaPlayer.this);
                            } else {
                                mListener.onCompletion(ChromecastMediaPlayer.this);
                            }
                        }
                    };

                    pendingResult.setResultCallback(callback);
                } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                    Log.e(e.getClass().getName(), e.getMessage());
                    mListener.onCompletion(ChromecastMediaPlayer.this);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            mListener.onCompletion(ChromecastMediaPlayer.this);
        }
    }

    public int getDuration() {
        if (mRemoteMediaPlayer != null) {
            // Stream duration in milliseconds, cast to int; -1 is returned only when neither
            // player exists.
            return (int) mRemoteMediaPlayer.getStreamDuration();
        }

        if (mFfmpegMediaPlayer != null) {
            return mFfmpegMediaPlayer.getDuration();
        }

        return -1;
    }

    public int getCurrentPosition() {
        if (mRemoteMediaPlayer != null) {
            // Approximate position estimated by the remote player, cast to int.
            return (int) mRemoteMediaPlayer.getApproximateStreamPosition();
        }

        if (mFfmpegMediaPlayer != null) {
            return mFfmpegMediaPlayer.getCurrentPosition();
        }

        return -1;
    }

    public int seekTo(final GoogleApiClient googleApiClient, final int msec) {
        // FFmpeg comes first here, unlike the query methods. The return value is the requested
        // msec, not a confirmed position.
        if (mFfmpegMediaPlayer != null) {
            mFfmpegMediaPlayer.seekTo((int)msec);
            return msec;
        }

        if (mRemoteMediaPlayer != null && googleApiClient != null) {
            try {
                // The returned PendingResult is not awaited, so the seek may still be in flight
                // when msec is returned; -1 means it was rejected, or there was no player or
                // client.
                mRemoteMediaPlayer.seek(googleApiClient, msec);
            } catch (IllegalStateException e) {
                return -1;
            }

            return msec;
        }

        return -1;
    }

    public boolean isPlaying() {
        if (mRemoteMediaPlayer != null) {
            MediaStatus status = mRemoteMediaPlayer.getMediaStatus();
            // Buffering or paused counts as not playing, and a missing status gives false.
            return status != null && (status.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING);
        }

        if (mFfmpegMediaPlayer != null) {
            return mFfmpegMediaPlayer.isPlaying();
        }

        return false;
    }

    public void start(GoogleApiClient googleApiClient) {
        // On the restream path both calls run, starting the local player and resuming the
        // receiver.
        if (mFfmpegMediaPlayer != null) {
            mFfmpegMediaPlayer.start();
        }

        if (mRemoteMediaPlayer != null && googleApiClient != null) {
            try {
                mRemoteMediaPlayer.play(googleApiClient);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void stop(GoogleApiClient googleApiClient) {
        if (mFfmpegMediaPlayer != null) {
            // Resets rather than releases, matching reset; the instance stays until release or the
            // next setDataSource.
            mFfmpegMediaPlayer.reset();
        }

        if (mRemoteMediaPlayer != null && googleApiClient != null) {
            try {
                mRemoteMediaPlayer.stop(googleApiClient);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    // Get underlying ffmpeg player
    public FFmpegMediaPlayer getPlayer() {
        // Null before the first restream item, after release, and after setDataSource switches to
        // a direct item.
        return mFfmpegMediaPlayer;
    }


    /**
     * Inner class, so it reads and writes the outer player fields; onPostExecute runs on the main
     * thread.
     */
    public class CastTask extends AsyncTask<Void, Void, String> {

        final GoogleApiClient googleApiClient;
        final Context context;
        final Playable playable;

        public CastTask(GoogleApiClient googleApiClient, Context c, Playable playable) {
            this.googleApiClient = googleApiClient;
            this.context = c;
            this.playable = playable;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Reads the volatile field once, so the null check and the call use the same instance.
            FFmpegMediaPlayer player = mFfmpegMediaPlayer;
            // Null if the player was released before the task ran.
            return player != null ? player.getServerAddress() : null;
        }

        @Override
        protected void onPostExecute(final String serverAddress) {
            // A null or empty address reports onCompletion at the bottom instead of casting.
            if (serverAddress != null && !serverAddress.isEmpty()) {
                Log.e("ChromecastMediaPlayer", "Restreaming at " + serverAddress);

                try {
                    if (mRemoteMediaPlayer == null) {
                        mRemoteMediaPlayer = new RemoteMediaPlayer();
                        mRemoteMediaPlayer.setOnStatusUpdatedListener(mOnStatusUpdatedListener);
                    }

                    Cast.CastApi.setMessageReceivedCallbacks(googleApiClient, mRemoteMediaPlayer.getNamespace(), mRemoteMediaPlayer);

                    MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
                    mediaMetadata.putString(MediaMetadata.KEY_TITLE, playable.getTitle(context).toString());
                    mediaMetadata.putString(MediaMetadata.KEY_ARTIST, playable.getSubTitle(context).toString());
                    mediaMetadata.addImage(new WebImage(Uri.parse(playable.getImageURL(true, 600))));

                    final MediaInfo mediaInfo = new MediaInfo.Builder(serverAddress)
                            .setContentType("audio/wav")
                            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                            .setMetadata(mediaMetadata)
                            .build();

                    // The field is read again here; if it was released since doInBackground, the
                    // exception is caught below and reported as onCompletion.
                    mFfmpegMediaPlayer.setOnCompletionListener(mOnCompletionListener);
                    mFfmpegMediaPlayer.setOnErrorListener(mOnErrorListener);
                    mFfmpegMediaPlayer.setOnInfoListener(mOnInfoListener);
                    mFfmpegMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
                    mFfmpegMediaPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
                    // The receiver is given the address only after the local player has prepared
                    // and started, so the local player is already running when the receiver loads
                    // it.
                    mFfmpegMediaPlayer.setOnPreparedListener(new FFmpegMediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(FFmpegMediaPlayer player) {
                            player.start();

                            // Uses the remote player held in the field when preparation completes.
                            PendingResult<RemoteMediaPlayer.MediaChannelResult> pendingResult = mRemoteMediaPlayer.load(googleApiClient, mediaInfo, true);

                            final ResultCallback<RemoteMediaPlayer.MediaChannelResult> callback = new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
                                @Override
                                public void onResult(RemoteMediaPlayer.MediaChannelResult mediaChannelResult) {
                                    // Success here, not the local preparation, is what triggers
                                    // the listener's onPrepared.
                                    if (mediaChannelResult.getStatus().isSuccess()) {
                                        Log.d(TAG,"Chromecast: media loaded successfully");

                                        mListener.onPrepared(ChromecastMediaPlayer.this);
                                    } else {
                                        Log.d(TAG,"Chromecast: failed to load media");
                                        mListener.onCompletion(ChromecastMediaPlayer.this);
                                    }
                                }
                            };

                            pendingResult.setResultCallback(callback);
                        }
                    });

                    // Returns at once; the rest of the flow continues in the onPrepared callback
                    // above.
                    mFfmpegMediaPlayer.prepareAsync();
                } catch (Exception e) {
                    Log.e("ChromecastMediaPlayer", e.getMessage(), e);
                    mListener.onCompletion(ChromecastMediaPlayer.this);
                }
            } else {
                mListener.onCompletion(ChromecastMediaPlayer.this);
            }
        }
    }
}
