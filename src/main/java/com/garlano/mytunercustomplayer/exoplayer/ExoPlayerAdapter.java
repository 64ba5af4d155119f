/*
 * Implements the AbstractMediaPlayer contract on top of a SimpleExoPlayer, turning the player's
 * state, metadata and audio-session callbacks into the interface's listener calls. Callers store a
 * URI with setDataSource; prepareAsync then attaches three private listener objects and builds a
 * DASH, SmoothStreaming, HLS or progressive source chosen from that URI, while start and pause
 * only toggle playWhenReady. The isPreparing flag, shared between the adapter and its event
 * listener, decides whether a READY state is reported as onPrepared or as onPlayPauseChanged.
 * reset stops the player and detaches the listeners so it can be prepared again, while release
 * cuts the listeners' back-references and frees the player for good.
 */
package com.garlano.mytunercustomplayer.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.garlano.mytunercustomplayer.AbstractMediaPlayer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioListener;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;

import java.io.FileDescriptor;

public class ExoPlayerAdapter implements AbstractMediaPlayer {

    private static final String TAG = ExoPlayerAdapter.class.getSimpleName();
    /**
     * Sent as the User-Agent header by every HTTP data source built in buildMediaSourceFromUri.
     */
    private static final String USER_AGENT = "MyTuner-ExoPlayerAdapter";

    private SimpleExoPlayer exoPlayer;
    private String dataSource;
    /**
     * Latest ICY stream title, written by the metadata listener and cleared to empty on prepare,
     * reset and the IDLE or ENDED states; getIcyMetadataString maps a missing title to empty, so
     * it is not set to null.
     */
    private String icyMetadata = "";

    private OnPreparedListener onPrepared;
    private OnPlayPauseListener onPlayPause;
    private OnCompletionListener onCompletion;
    private OnSeekCompleteListener onSeek;
    private OnErrorListener onError;
    private OnMetadataListener onMetadata;
    private OnAudioSessionListener onAudioSession;
    private Context context;
    /**
     * True from prepareAsync until the player next reaches READY, ENDED or IDLE; it lets the event
     * listener tell the end of a prepare apart from later READY reports.
     */
    private boolean isPreparing;

    private ExoPlayerEventListener playerListener;
    private ExoPlayerMetadataListener metadataListener;
    private ExoPlayerAudioListener audioListener;

    /**
     * The player is built at once, so the context must be usable at construction; no listener is
     * attached until prepareAsync.
     */
    public ExoPlayerAdapter(Context context) {
        this.context = context;
        this.isPreparing = false;
        this.initializePlayer();
    }

    private void initializePlayer() {
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this.context);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        this.exoPlayer = new SimpleExoPlayer.Builder(this.context, renderersFactory)
                .setTrackSelector(trackSelector).setLoadControl(loadControl).build();
        // The ExoPlayer this adapter was written for (2.11) only warned when called off the
        // thread that made it, as the players' callers do; 2.14 throws unless told not to.
        this.exoPlayer.setThrowsWhenUsingWrongThread(false);
        this.playerListener = new ExoPlayerEventListener(this);
        this.metadataListener = new ExoPlayerMetadataListener(this);
        this.audioListener = new ExoPlayerAudioListener(this);

        // Starts paused, so prepareAsync only loads the stream and sound waits for start().
        this.exoPlayer.setPlayWhenReady(false);
    }

    @Override
    public void release() {
        // Listeners are detached and their back-references cut before the player is released, so a
        // callback already queued reaches a listener whose adapter is null and returns without
        // touching this object. The listener fields are null afterwards, so the adapter must not
        // be prepared again.
        this.destroyListeners();
        this.resetExternalListeners();
        this.exoPlayer.release();
    }

    @Override
    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void setDataSource(FileDescriptor fileDescriptor, long offset, long length) {
        // not supported
    }

    @Override
    public void setDataSource(String url, String userAgent, String refererUrl, String cookie, Integer timeOut) {
        // not supported
    }

    @Override
    public void prepareAsync() {
        // Set before prepare so the READY state this prepare reaches is reported through
        // onPrepared; the old title is cleared first so getIcyMetadata does not return the
        // previous stream's title.
        this.isPreparing = true;
        this.resetMetadata();
        // Listeners are attached here rather than in the constructor and removed in reset, so a
        // reset player emits no callbacks.
        this.registerListeners();

        Uri uri = Uri.parse(this.dataSource);
        MediaSource mediaSource = buildMediaSourceFromUri(uri);
        // Both false arguments are resetPosition and resetState, so ExoPlayer keeps its current
        // position and state instead of resetting them.
        this.exoPlayer.prepare(mediaSource, false, false);
    }

    @Override
    public void start() {
        // Only sets playWhenReady; if the player is still buffering, sound begins once it reaches
        // READY, and the event listener reports that as a play/pause change.
        this.exoPlayer.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        this.exoPlayer.setPlayWhenReady(false);
    }

    @Override
    public void reset() {
        // stop(true) also drops the media source, so prepareAsync must be called again before
        // start has any effect.
        this.exoPlayer.stop(true);
        this.resetMetadata();
        this.unregisterListeners();
    }

    @Override
    public void seekTo(long timeInMs) {
        this.exoPlayer.seekTo(timeInMs);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // ExoPlayer takes a single volume, so only leftVolume is applied, where 0 is silent and 1
        // is full volume.
        this.exoPlayer.setVolume(leftVolume);
    }

    @Override
    public boolean isPlaying() {
        // Buffering with playWhenReady true counts as not playing, as does a paused player in
        // READY.
        return this.exoPlayer.getPlaybackState() == SimpleExoPlayer.STATE_READY && this.exoPlayer.getPlayWhenReady();
    }

    @Override
    public long getDuration() {
        // ExoPlayer returns C.TIME_UNSET when the duration is unknown, as for a live stream, and
        // that value is passed on unchanged.
        return this.exoPlayer.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return this.exoPlayer.getCurrentPosition();
    }

    @Override
    public int getAudioSessionId() {
        // Always 0; the session ExoPlayer really uses is exposed through getAudioTrackSessionId
        // and onAudioSessionId.
        return 0;
    }

    @Override
    public void setAudioSessionId(int sessionId) {
        // not supported
    }

    @Override
    public int getAudioTrackSessionId() {
        return this.exoPlayer.getAudioSessionId();
    }

    @Override
    public String getIcyMetadata() {
        return this.icyMetadata;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener bufferingListener) {
        // not supported
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        this.onPrepared = listener;
    }

    @Override
    public void setOnPlayPauseListener(OnPlayPauseListener listener) {
        this.onPlayPause = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener completionListener) {
        this.onCompletion = completionListener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener errorListener) {
        this.onError = errorListener;
    }

    @Override
    public void setOnMetadataListener(OnMetadataListener metadataListener) {
        this.onMetadata = metadataListener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener seekCompleteListener) {
        this.onSeek = seekCompleteListener;
    }

    @Override
    public void setOnAudioSessionListener(OnAudioSessionListener audioSessionListener) {
        this.onAudioSession = audioSessionListener;
    }

    private void resetMetadata() {
        this.icyMetadata = "";
    }

    /**
     * Clears the prepared, completion, seek, error and metadata callbacks; the play/pause and
     * audio-session callbacks stay as they were set.
     */
    private void resetExternalListeners() {
        this.onPrepared = null;
        this.onCompletion = null;
        this.onSeek = null;
        this.onError = null;
        this.onMetadata = null;
    }

    private void registerListeners() {
        this.exoPlayer.addListener(playerListener);
        this.exoPlayer.addMetadataOutput(metadataListener);
        this.exoPlayer.addAudioListener(audioListener);
    }

    private void unregisterListeners() {
        this.exoPlayer.removeListener(playerListener);
        this.exoPlayer.removeMetadataOutput(metadataListener);
        this.exoPlayer.removeAudioListener(audioListener);
        this.resetMetadata();
    }

    /**
     * Unlike unregisterListeners, this also nulls each listener's adapter reference and the
     * adapter's own field, so it can run only once, from release.
     */
    private void destroyListeners() {
        this.exoPlayer.removeListener(playerListener);
        this.playerListener.onDestroy();
        this.playerListener = null;

        this.exoPlayer.removeMetadataOutput(metadataListener);
        this.metadataListener.onDestroy();
        this.metadataListener = null;

        this.exoPlayer.removeAudioListener(audioListener);
        this.audioListener.onDestroy();
        this.audioListener = null;
    }

    /**
     * Util.inferContentType goes by the URI's file extension: a path ending in .m3u8 gives
     * TYPE_HLS, .mpd gives TYPE_DASH, .ism gives TYPE_SS, and a stream URL without such an
     * extension gives TYPE_OTHER and is read progressively.
     */
    private static MediaSource buildMediaSourceFromUri(Uri uri) {
        MediaSource out;

        DataSource.Factory dataSourceFactory = new DefaultHttpDataSourceFactory(USER_AGENT);
        int type = Util.inferContentType(uri);
        LoadErrorHandlingPolicy loadErrorHandlingPolicy =
                getErrorHandlingPolicy();

        // Pick the media source matching the stream type inferred from the URI
        switch (type) {
            case C.TYPE_DASH:
                DashMediaSource.Factory dashMediaSourceFactory =
                        new DashMediaSource.Factory(dataSourceFactory);
                out = dashMediaSourceFactory
                        .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                        .createMediaSource(uri);
                break;

            case C.TYPE_SS:
                SsMediaSource.Factory ssMediaSourceFactory =
                        new SsMediaSource.Factory(dataSourceFactory);
                out = ssMediaSourceFactory
                        .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                        .createMediaSource(uri);
                break;

            case C.TYPE_HLS:
                HlsMediaSource.Factory hlsMediaSourceFactory =
                        new HlsMediaSource.Factory(dataSourceFactory);
                out = hlsMediaSourceFactory
                        .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                        .createMediaSource(uri);
                break;

            case C.TYPE_OTHER:
                ProgressiveMediaSource.Factory progressiveMediaSourceFactory =
                        new ProgressiveMediaSource.Factory(dataSourceFactory);
                out = progressiveMediaSourceFactory
                        .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                        .createMediaSource(uri);
                break;

            // Reached only if inferContentType returns a type outside these four; the exception
            // propagates out of prepareAsync.
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
        return out;
    }

    private static LoadErrorHandlingPolicy getErrorHandlingPolicy() {
        // The argument is the minimum loadable retry count, set to 1 instead of the library
        // default before a failing load is reported to onPlayerError.
        return new DefaultLoadErrorHandlingPolicy(1);
    }

    /**
     * Holds a back-reference to the adapter that onDestroy nulls, so callbacks arriving after
     * release do nothing.
     */
    private static class ExoPlayerEventListener implements Player.EventListener {

        private final String TAG = ExoPlayerEventListener.class.getSimpleName();
        private ExoPlayerAdapter adapter;

        ExoPlayerEventListener(ExoPlayerAdapter adapter) {
            this.adapter = adapter;
        }

        public void onDestroy() {
            this.adapter = null;
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (this.adapter == null) return;

            // The title is kept while buffering or ready and cleared on IDLE and ENDED, so a
            // stalled stream keeps its last title but a stopped or finished one does not.
            if (playbackState != SimpleExoPlayer.STATE_BUFFERING && playbackState != SimpleExoPlayer.STATE_READY) {
                this.adapter.resetMetadata();
            }
            switch (playbackState) {
                case SimpleExoPlayer.STATE_ENDED:
                    this.adapter.isPreparing = false;
                    if (this.adapter.onCompletion != null) {
                        this.adapter.onCompletion.onCompletion();
                    }
                    break;
                // ExoPlayer reports the state again whenever playWhenReady changes; for example
                // prepareAsync, then BUFFERING, then READY fires onPrepared and clears
                // isPreparing, and a later start() or pause() while READY fires onPlayPauseChanged
                // instead.
                case SimpleExoPlayer.STATE_READY:
                    if (this.adapter.isPreparing) {
                        this.adapter.isPreparing = false;
                        if (this.adapter.onPrepared != null) {
                            this.adapter.onPrepared.onPrepared();
                        }
                    } else {
                        if (this.adapter.onPlayPause != null) {
                            this.adapter.onPlayPause.onPlayPauseChanged();
                        }
                    }
                    break;
                case SimpleExoPlayer.STATE_BUFFERING:
                    break;
                // IDLE follows a failed prepare or a stop; clearing isPreparing keeps a later
                // READY from being taken for the end of a prepare until prepareAsync sets it
                // again.
                case SimpleExoPlayer.STATE_IDLE:
                    this.adapter.isPreparing = false;
                    this.adapter.exoPlayer.getPlayerError();
                    break;
                default:
                    // unknown state
            }
        }

        @Override
        public void onSeekProcessed() {
            if (this.adapter != null && this.adapter.onSeek != null) {
                this.adapter.onSeek.onSeekComplete();
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Logging happens even after onDestroy, since only the callback below checks the
            // adapter; error types not listed here are not logged.
            switch (error.type) {
                case ExoPlaybackException.TYPE_SOURCE:
                    Log.e(TAG, "TYPE_SOURCE", error);
                    break;

                case ExoPlaybackException.TYPE_RENDERER:
                    Log.e(TAG, "TYPE_RENDERER", error);
                    break;

                case ExoPlaybackException.TYPE_UNEXPECTED:
                    Log.e(TAG, "TYPE_UNEXPECTED", error);
                    break;

                case ExoPlaybackException.TYPE_REMOTE:
                    Log.e(TAG, "TYPE_REMOTE", error);
                    break;
            }

            // The what and extra codes are always 0 here, so listeners learn only that an error
            // happened, and their boolean result is ignored.
            if (this.adapter != null && this.adapter.onError != null) {
                this.adapter.onError.onError(0, 0);
            }
        }
    }

    /**
     * Turns ExoPlayer timed metadata into the adapter's icyMetadata string and the onMetadata
     * callback.
     */
    private static class ExoPlayerMetadataListener implements MetadataOutput {

        private ExoPlayerAdapter adapter;

        ExoPlayerMetadataListener(ExoPlayerAdapter adapter) {
            this.adapter = adapter;
        }

        void onDestroy() {
            this.adapter = null;
        }

        @Override
        public void onMetadata(Metadata metadata) {
            // An update without an ICY entry yields an empty string, which overwrites the previous
            // title and is passed to the listener.
            String icyMetadataString = getIcyMetadataString(metadata);
            if (this.adapter != null) {
                this.adapter.icyMetadata = icyMetadataString;
                if (this.adapter.onMetadata != null) {
                    this.adapter.onMetadata.onMetadataUpdate(icyMetadataString);
                }
            }
        }

        /**
         * Scans every entry and keeps the title of the last IcyInfo: entries IcyInfo "A" then
         * IcyInfo "B" give "B", while an IcyInfo with a null title, or no IcyInfo at all, gives an
         * empty string. Other entries are logged with the outer class's TAG and otherwise ignored.
         */
        private static String getIcyMetadataString(Metadata metadata) {
            String out = null;
            for (int i = 0; i < metadata.length(); i++) {
                Metadata.Entry entry = metadata.get(i);
                if (entry instanceof IcyInfo) {
                    IcyInfo icyInfo = (IcyInfo) entry;
                    out = icyInfo.title;
                } else {
                    Log.w(TAG, "Unrecognized metadata format from ExoPlayer => " + entry.getClass().getName());
                }
            }
            if (out == null) {
                out = "";
            }
            return out;
        }
    }

    /**
     * Forwards ExoPlayer's audio session id, which getAudioSessionId does not report, to
     * onAudioSession.
     */
    private static class ExoPlayerAudioListener implements AudioListener {

        private ExoPlayerAdapter adapter;

        ExoPlayerAudioListener(ExoPlayerAdapter adapter) {
            this.adapter = adapter;
        }

        void onDestroy() {
            this.adapter = null;
        }

        @Override
        public void onAudioSessionIdChanged(int sessionId) {
            if (this.adapter != null && this.adapter.onAudioSession != null) {
                this.adapter.onAudioSession.onAudioSessionId(sessionId);
            }
        }
    }
}
