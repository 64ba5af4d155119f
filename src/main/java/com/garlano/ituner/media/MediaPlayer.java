/*
 * Routes playback through one of two local players behind a single API. Each setDataSource call
 * first releases any previous native or FFmpeg player and its equalizer. It then builds a native
 * Android player for seekable sources or an FFmpeg player otherwise, starts asynchronous
 * preparation and attaches an equalizer set from the stored preset preference. Events from the
 * active player reach one MediaPlayerListener through forwarding listeners that give this wrapper
 * as the source. Playback calls and getters go to whichever player field is non-null, checking
 * FFmpeg first, and do nothing or return -1 when neither exists. The listener must be set before
 * setDataSource, because a failure before preparation is reported synchronously inside that call.
 */
package com.garlano.ituner.media;

import android.media.audiofx.Equalizer;
import android.util.Log;

import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.Playable;

import java.io.FileDescriptor;
import java.net.URI;
import java.net.URL;

import wseemann.media.FFmpegMediaPlayer;

public class MediaPlayer {

    /**
     * Cleared by stop and read by isInitialized.
     */
    private boolean mInitialized = false;

    /**
     * After setDataSource returns, at most one of these two is held, since both are released
     * before a new one is created; the source's seekability decides which.
     */
    private FFmpegMediaPlayer mFfmpegMediaPlayer;
    private android.media.MediaPlayer mNativeMediaPlayer;
    /**
     * Consulted only by isPlaying and getPlayer.
     */
    private ChromecastMediaPlayer mChromecastMediaPlayer;

    /**
     * Bound to the audio session of the player created in setDataSource and rebuilt with each new
     * source; it is disabled and released whenever that player is torn down.
     */
    private Equalizer mEqualizer;

    /**
     * May be null; every forwarder checks it at call time, so events arriving while none is set
     * are dropped.
     */
    private MediaPlayerListener mListener;

    /*
     * FFmpeg MediaPlayer listeners
     */

    private final FFmpegMediaPlayer.OnPreparedListener mOnPreparedListener = new FFmpegMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(FFmpegMediaPlayer mediaPlayer) {
            // Forwards with this wrapper rather than the FFmpeg instance as the source, so clients
            // only ever receive this MediaPlayer.
            if (mListener != null) {
                mListener.onPrepared(MediaPlayer.this);
            }
        }
    };

    private final FFmpegMediaPlayer.OnCompletionListener mOnCompletionListener = new FFmpegMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(FFmpegMediaPlayer mediaPlayer) {
            if (mListener != null) {
                mListener.onCompletion(MediaPlayer.this);
            }
        }
    };

    private final FFmpegMediaPlayer.OnErrorListener mOnErrorListener = new FFmpegMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(FFmpegMediaPlayer mediaPlayer, int what, int extra) {
            if (mListener != null) {
                mListener.onError(MediaPlayer.this, what, extra);
            }

            return false;
        }
    };

    private final FFmpegMediaPlayer.OnInfoListener mOnInfoListener = new FFmpegMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(FFmpegMediaPlayer mediaPlayer, int what, int extra) {
            if (mListener != null) {
                mListener.onInfo(MediaPlayer.this, what, extra);
            }

            return false;
        }
    };

    private final FFmpegMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new FFmpegMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(FFmpegMediaPlayer mediaPlayer, int percent) {
            if (mListener != null) {
                mListener.onBufferingUpdate(MediaPlayer.this, percent);
            }
        }
    };

    private final FFmpegMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new FFmpegMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(FFmpegMediaPlayer mediaPlayer) {
            if (mListener != null) {
                mListener.onSeekComplete(MediaPlayer.this);
            }
        }
    };

    /*
     * Native MediaPlayer listeners
     */

    private final android.media.MediaPlayer.OnPreparedListener mNativeOnPreparedListener = new android.media.MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(android.media.MediaPlayer mediaPlayer) {
            // Android calls the completion listener after any error the error listener leaves
            // unhandled, and the forwarder below always returns false; attaching completion only
            // now keeps a failed preparation from also reporting completion.
            mNativeMediaPlayer.setOnCompletionListener(mNativeOnCompletionListener);

            if (mListener != null) {
                mListener.onPrepared(MediaPlayer.this);
            }
        }
    };

    private final android.media.MediaPlayer.OnCompletionListener mNativeOnCompletionListener = new android.media.MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(android.media.MediaPlayer mediaPlayer) {
            if (mListener != null) {
                mListener.onCompletion(MediaPlayer.this);
            }
        }
    };

    private final android.media.MediaPlayer.OnErrorListener mNativeOnErrorListener = new android.media.MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(android.media.MediaPlayer mediaPlayer, int what, int extra) {
            if (mListener != null) {
                mListener.onError(MediaPlayer.this, what, extra);
            }

            // Returning false marks the error unhandled, so a native player that was already
            // prepared also reports onCompletion afterwards.
            return false;
        }
    };

    private final android.media.MediaPlayer.OnInfoListener mNativeOnInfoListener = new android.media.MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(android.media.MediaPlayer mediaPlayer, int what, int extra) {
            if (mListener != null) {
                mListener.onInfo(MediaPlayer.this, what, extra);
            }

            return false;
        }
    };

    private final android.media.MediaPlayer.OnBufferingUpdateListener mNativeOnBufferingUpdateListener = new android.media.MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(android.media.MediaPlayer mediaPlayer, int percent) {
            if (mListener != null) {
                mListener.onBufferingUpdate(MediaPlayer.this, percent);
            }
        }
    };

    private final android.media.MediaPlayer.OnSeekCompleteListener mNativeOnSeekCompleteListener = new android.media.MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(android.media.MediaPlayer mediaPlayer) {
            if (mListener != null) {
                mListener.onSeekComplete(MediaPlayer.this);
            }
        }
    };

    /*
     * Chromecast MediaPlayer listener
     */

    private ChromecastMediaPlayer.MediaPlayerListener mChromecastMediaPlayerListener = new ChromecastMediaPlayer.MediaPlayerListener() {
        @Override
        public void onBufferingUpdate(ChromecastMediaPlayer chromecastMediaPlayer, int percent) {
            // Relays the cast player's callbacks to mListener in the same way as the local-player
            // forwarders.
            if (mListener != null) {
                mListener.onBufferingUpdate(MediaPlayer.this, percent);
            }
        }

        @Override
        public void onCompletion(ChromecastMediaPlayer chromecastMediaPlayer) {
            if (mListener != null) {
                mListener.onCompletion(MediaPlayer.this);
            }
        }

        @Override
        public void onError(ChromecastMediaPlayer chromecastMediaPlayer, int what, int extra) {
            if (mListener != null) {
                mListener.onError(MediaPlayer.this, what, extra);
            }
        }

        @Override
        public void onInfo(ChromecastMediaPlayer chromecastMediaPlayer, int what, int extra) {
            if (mListener != null) {
                mListener.onInfo(MediaPlayer.this, what, extra);
            }
        }

        @Override
        public void onPrepared(ChromecastMediaPlayer chromecastMediaPlayer) {
            if (mListener != null) {
                mListener.onPrepared(MediaPlayer.this);
            }
        }

        @Override
        public void onSeekComplete(ChromecastMediaPlayer chromecastMediaPlayer) {
            if (mListener != null) {
                mListener.onSeekComplete(MediaPlayer.this);
            }
        }

    };

    /**
     * Prefers the FFmpeg player; -1 means no local player exists, including when only the cast
     * player is set.
     */
    public int getAudioSessionId() {
        if( mFfmpegMediaPlayer != null ) {
            return mFfmpegMediaPlayer.getAudioSessionId();
        }

        if( mNativeMediaPlayer != null ) {
            return mNativeMediaPlayer.getAudioSessionId();
        }

        return -1;
    }

    /**
     * Milliseconds from the local player, or -1 with none, so callers must treat a negative value
     * as unknown.
     */
    public int getCurrentPosition() {
        if( mFfmpegMediaPlayer != null ) {
            return mFfmpegMediaPlayer.getCurrentPosition();
        }

        if( mNativeMediaPlayer != null ) {
            return mNativeMediaPlayer.getCurrentPosition();
        }

        return -1;
    }

    /**
     * Same fallback order and -1 sentinel as getCurrentPosition.
     */
    public int getDuration() {
        if( mFfmpegMediaPlayer != null ) {
            return mFfmpegMediaPlayer.getDuration();
        }

        if( mNativeMediaPlayer != null ) {
            return mNativeMediaPlayer.getDuration();
        }

        return -1;
    }

    /**
     * Returns the cast player's inner FFmpeg instance when one exists, otherwise the local FFmpeg
     * player, which is null while a native player is active.
     */
    public FFmpegMediaPlayer getPlayer() {
        if( mChromecastMediaPlayer != null ) {
            return mChromecastMediaPlayer.getPlayer();
        }

        return mFfmpegMediaPlayer;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    /**
     * Unlike the other getters this also asks the cast player, and it returns false when no player
     * exists.
     */
    public boolean isPlaying() {
        if( mFfmpegMediaPlayer != null ) {
            return mFfmpegMediaPlayer.isPlaying();
        }

        if( mNativeMediaPlayer != null ) {
            return mNativeMediaPlayer.isPlaying();
        }

        if( mChromecastMediaPlayer != null ) {
            return mChromecastMediaPlayer.isPlaying();
        }

        return false;
    }

    /**
     * Calls every non-null player; with none loaded it does nothing.
     */
    public void pause() {
        if( mFfmpegMediaPlayer != null ) {
            mFfmpegMediaPlayer.pause();
        }

        if( mNativeMediaPlayer != null ) {
            mNativeMediaPlayer.pause();
        }
    }

    public void release() {
        // The work runs on a new thread, so this method returns before anything is released and
        // the fields may still be non-null right after the call.
        new Thread( new Runnable() {
            @Override
            public void run() {
                // Resetting first also clears mInitialized before the players are released.
                stop();

                if( mFfmpegMediaPlayer != null ) {
                    mFfmpegMediaPlayer.release(); mFfmpegMediaPlayer = null;
                }

                if( mNativeMediaPlayer != null ) {
                    mNativeMediaPlayer.release(); mNativeMediaPlayer = null;
                }

                if( mEqualizer != null ) {
                    // Disabled before release, in the same order as the teardown in setDataSource.
                    mEqualizer.setEnabled( false ); mEqualizer.release(); mEqualizer = null;
                }
            }
        } ).start();
    }

    /**
     * Unlike stop, this leaves mInitialized unchanged.
     */
    public void reset() {
        if( mFfmpegMediaPlayer != null ) {
            mFfmpegMediaPlayer.reset();
        }

        if( mNativeMediaPlayer != null ) {
            mNativeMediaPlayer.reset();
        }
    }

    /**
     * Returns the requested position, not the one reached; the seek finishes later and is
     * signalled through onSeekComplete. -1 means no local player.
     */
    public int seekTo(int msec) {
        if( mFfmpegMediaPlayer != null ) {
            mFfmpegMediaPlayer.seekTo( msec );

            return msec;
        }

        if( mNativeMediaPlayer != null ) {
            mNativeMediaPlayer.seekTo( msec );

            return msec;
        }

        return -1;
    }

    /**
     * Applies only to the current player; a player created by a later setDataSource starts with
     * its own session.
     */
    public void setAudioSessionId(int sessionId) {
        if( mFfmpegMediaPlayer != null ) {
            mFfmpegMediaPlayer.setAudioSessionId( sessionId );
        }

        if( mNativeMediaPlayer != null ) {
            mNativeMediaPlayer.setAudioSessionId( sessionId );
        }
    }

    /**
     * Loads a region of a file: offset and length select the bytes of fd, and seekable chooses the
     * native player (true) or FFmpeg (false). Returns once preparation has begun; onPrepared or
     * onError follows through mListener.
     */
    public void setDataSource(FileDescriptor fd, long offset, long length, boolean seekable) {
        // Old players and the equalizer are torn down first so that only one engine holds the
        // output.
        if( mFfmpegMediaPlayer != null ) {
            mFfmpegMediaPlayer.reset();
            mFfmpegMediaPlayer.release();
            mFfmpegMediaPlayer = null;
        }

        if( mNativeMediaPlayer != null ) {
            mNativeMediaPlayer.reset();
            // Listeners are cleared before release, so the old player's callbacks cannot reach
            // mListener and be taken for events of the new source.
            mNativeMediaPlayer.setOnPreparedListener( null );
            mNativeMediaPlayer.setOnCompletionListener( null );
            mNativeMediaPlayer.setOnErrorListener( null );
            mNativeMediaPlayer.setOnInfoListener( null );
            mNativeMediaPlayer.setOnBufferingUpdateListener( null );
            mNativeMediaPlayer.setOnSeekCompleteListener( null );
            mNativeMediaPlayer.release();
            mNativeMediaPlayer = null;
        }

        if( mEqualizer != null ) {
            mEqualizer.setEnabled( false );
            mEqualizer.release();
            mEqualizer = null;
        }

        if( seekable ) {
            // No completion listener is set here; the prepared forwarder attaches it.
            mNativeMediaPlayer = new android.media.MediaPlayer();
            mNativeMediaPlayer.reset();
            mNativeMediaPlayer.setOnPreparedListener( mNativeOnPreparedListener );
            mNativeMediaPlayer.setOnErrorListener( mNativeOnErrorListener );
            mNativeMediaPlayer.setOnInfoListener( mNativeOnInfoListener );
            mNativeMediaPlayer.setOnBufferingUpdateListener( mNativeOnBufferingUpdateListener );
            mNativeMediaPlayer.setOnSeekCompleteListener( mNativeOnSeekCompleteListener );

            // An exception before preparation starts, from the data source, goes through the error
            // listener, as such a player calls nothing back. One from the equalizer or a non-numeric
            // preference is only logged. The new player stays assigned even if it was never prepared.
            boolean preparing = false;
            try {
                mNativeMediaPlayer.setDataSource(fd, offset, length);
                mNativeMediaPlayer.prepareAsync();
                preparing = true;

                // Created only after prepareAsync has been issued, on the new player's session
                // with priority 0.
                mEqualizer = new Equalizer( 0, mNativeMediaPlayer.getAudioSessionId() );

                // The preference holds a preset index as text. For "2", preset 2 is applied and
                // enabled; for "-1" or a missing setting, the equalizer stays disabled.
                short preset = Short.parseShort( Preferences.getStringSetting( R.string.pref_key_eq, "-1" ) );

                if( preset != (short)-1 ) {
                    mEqualizer.usePreset( preset );
                    mEqualizer.setEnabled( true );
                } else {
                    mEqualizer.setEnabled( false );
                }
            } catch( Exception e ) {
                Log.e( e.getClass().getName(), e.getMessage() );
                if( !preparing ) {
                    // Synthesises an unknown/IO error through the same forwarder, so mListener
                    // receives it with this wrapper as the source, as if the player had failed
                    // asynchronously.
                    mNativeOnErrorListener.onError( mNativeMediaPlayer, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, android.media.MediaPlayer.MEDIA_ERROR_IO );
                }
            }

            return;
        }

        // Non-seekable sources go to FFmpeg, which unlike the native branch gets its completion
        // listener at once.
        mFfmpegMediaPlayer = new FFmpegMediaPlayer();
        mFfmpegMediaPlayer.reset();
        mFfmpegMediaPlayer.setOnPreparedListener( mOnPreparedListener );
        mFfmpegMediaPlayer.setOnCompletionListener( mOnCompletionListener );
        mFfmpegMediaPlayer.setOnErrorListener( mOnErrorListener );
        mFfmpegMediaPlayer.setOnInfoListener( mOnInfoListener );
        mFfmpegMediaPlayer.setOnBufferingUpdateListener( mOnBufferingUpdateListener );
        mFfmpegMediaPlayer.setOnSeekCompleteListener( mOnSeekCompleteListener );

        // Same error handling as the native branch: only a failure before preparation reaches
        // mListener, while equalizer or preference failures are only logged.
        boolean preparing = false;
        try {
            mFfmpegMediaPlayer.setDataSource(fd, offset, length);
            mFfmpegMediaPlayer.prepareAsync();
            preparing = true;

            // Here the equalizer attaches to the FFmpeg player's audio track session, not to the
            // getAudioSessionId value that the native branch uses.
            mEqualizer = new Equalizer( 0, mFfmpegMediaPlayer.getAudioTrackSessionId() );

            short preset = Short.parseShort( Preferences.getStringSetting( R.string.pref_key_eq, "-1" ) );

            if( preset != (short)-1 ) {
                mEqualizer.usePreset( preset );
                mEqualizer.setEnabled( true );
            } else {
                mEqualizer.setEnabled( false );
            }
        } catch( Exception e ) {
            Log.e( e.getClass().getName(), e.getMessage() );
            if( !preparing ) {
                mOnErrorListener.onError( mFfmpegMediaPlayer, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, android.media.MediaPlayer.MEDIA_ERROR_IO );
            }
        }
    }

    /**
     * Same teardown and engine choice as the descriptor overload, but the source is a path or URL
     * and seekability comes from playable; a null playable throws only after the old players have
     * been released.
     */
    public void setDataSource(String path, Playable playable) {
        if( mFfmpegMediaPlayer != null ) {
            mFfmpegMediaPlayer.reset();
            mFfmpegMediaPlayer.release();
            mFfmpegMediaPlayer = null;
        }

        if( mNativeMediaPlayer != null ) {
            mNativeMediaPlayer.reset();
            mNativeMediaPlayer.setOnPreparedListener( null );
            mNativeMediaPlayer.setOnCompletionListener( null );
            mNativeMediaPlayer.setOnErrorListener( null );
            mNativeMediaPlayer.setOnInfoListener( null );
            mNativeMediaPlayer.setOnBufferingUpdateListener( null );
            mNativeMediaPlayer.setOnSeekCompleteListener( null );
            mNativeMediaPlayer.release();
            mNativeMediaPlayer = null;
        }

        if( mEqualizer != null ) {
            mEqualizer.setEnabled( false );
            mEqualizer.release();
            mEqualizer = null;
        }

        if( playable.isSeekable() ) {
            mNativeMediaPlayer = new android.media.MediaPlayer();
            mNativeMediaPlayer.reset();
            mNativeMediaPlayer.setOnPreparedListener( mNativeOnPreparedListener );
            mNativeMediaPlayer.setOnErrorListener( mNativeOnErrorListener );
            mNativeMediaPlayer.setOnInfoListener( mNativeOnInfoListener );
            mNativeMediaPlayer.setOnBufferingUpdateListener( mNativeOnBufferingUpdateListener );
            mNativeMediaPlayer.setOnSeekCompleteListener( mNativeOnSeekCompleteListener );

            boolean preparing = false;
            try {
                URL url = new URL( path );
                URI uri = new URI( url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef() );

                mNativeMediaPlayer.setDataSource( uri.toURL().toString() );
                mNativeMediaPlayer.prepareAsync();
                preparing = true;

                mEqualizer = new Equalizer( 0, mNativeMediaPlayer.getAudioSessionId() );

                short preset = Short.parseShort( Preferences.getStringSetting( R.string.pref_key_eq, "-1" ) );

                if( preset != (short)-1 ) {
                    mEqualizer.usePreset( preset );
                    mEqualizer.setEnabled( true );
                } else {
                    mEqualizer.setEnabled( false );
                }
            } catch( Exception e ) {
                Log.e( e.getClass().getName(), e.getMessage() );
                if( !preparing ) {
                    mNativeOnErrorListener.onError( mNativeMediaPlayer, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, android.media.MediaPlayer.MEDIA_ERROR_IO );
                }
            }

            return;
        }

        // The FFmpeg branch passes the path unchanged, without rebuilding the URL.
        mFfmpegMediaPlayer = new FFmpegMediaPlayer();
        mFfmpegMediaPlayer.reset();
        mFfmpegMediaPlayer.setOnPreparedListener( mOnPreparedListener );
        mFfmpegMediaPlayer.setOnCompletionListener( mOnCompletionListener );
        mFfmpegMediaPlayer.setOnErrorListener( mOnErrorListener );
        mFfmpegMediaPlayer.setOnInfoListener( mOnInfoListener );
        mFfmpegMediaPlayer.setOnBufferingUpdateListener( mOnBufferingUpdateListener );
        mFfmpegMediaPlayer.setOnSeekCompleteListener( mOnSeekCompleteListener );

        boolean preparing = false;
        try {
            mFfmpegMediaPlayer.setDataSource( path );
            mFfmpegMediaPlayer.prepareAsync();
            preparing = true;

            mEqualizer = new Equalizer( 0, mFfmpegMediaPlayer.getAudioTrackSessionId() );

            short preset = Short.parseShort( Preferences.getStringSetting( R.string.pref_key_eq, "-1" ) );

            if( preset != (short)-1 ) {
                mEqualizer.usePreset( preset );
                mEqualizer.setEnabled( true );
            } else {
                mEqualizer.setEnabled( false );
            }
        } catch( Exception e ) {
            Log.e( e.getClass().getName(), e.getMessage() );
            if( !preparing ) {
                mOnErrorListener.onError( mFfmpegMediaPlayer, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, android.media.MediaPlayer.MEDIA_ERROR_IO );
            }
        }
    }

    /**
     * Changes only the current source's equalizer and stores nothing, so the next setDataSource
     * rereads the preference. -1 disables it, and with no player loaded the call does nothing.
     * Equalizer exceptions are printed, not thrown.
     */
    public void setEqualizerPreset(short preset) {
        if( mEqualizer != null ) {
            try {
                if (preset != (short)-1) {
                    mEqualizer.usePreset( preset );
                    mEqualizer.setEnabled( true );
                } else {
                    mEqualizer.setEnabled( false );
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Read at event time, so a replacement takes effect from the next callback, and null drops all
     * events.
     */
    public void setListener(MediaPlayerListener listener) {
        mListener = listener;
    }

    /**
     * Applies the same level to the left and right channels.
     */
    public void setVolume(float volume) {
        if( mFfmpegMediaPlayer != null ) {
            mFfmpegMediaPlayer.setVolume( volume, volume );
        }

        if( mNativeMediaPlayer != null ) {
            mNativeMediaPlayer.setVolume( volume, volume );
        }
    }

    /**
     * Starts whichever local player exists; it belongs after onPrepared for the current source.
     */
    public void start() {
        if( mFfmpegMediaPlayer != null ) {
            mFfmpegMediaPlayer.start();
        }

        if( mNativeMediaPlayer != null ) {
            mNativeMediaPlayer.start();
        }
    }

    /**
     * Uses reset rather than stop, which returns the player to its idle state, so a new
     * setDataSource is needed before start can play again; the player object itself is kept.
     */
    public void stop() {
        if( mFfmpegMediaPlayer != null ) {
            mFfmpegMediaPlayer.reset(); mInitialized = false;
        }

        if( mNativeMediaPlayer != null ) {
            mNativeMediaPlayer.reset(); mInitialized = false;
        }
    }

    /**
     * Each callback carries this wrapper, never the underlying engine. The what and extra values
     * come unchanged from the engine, or are MEDIA_ERROR_UNKNOWN and MEDIA_ERROR_IO when
     * setDataSource fails before preparing.
     */
    public interface MediaPlayerListener {
        public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent);

        public void onCompletion(MediaPlayer mediaPlayer);

        public void onError(MediaPlayer mediaPlayer, int what, int extra);

        public void onInfo(MediaPlayer mediaPlayer, int what, int extra);

        public void onPrepared(MediaPlayer mediaPlayer);

        public void onSeekComplete(MediaPlayer mediaPlayer);
    }

}
