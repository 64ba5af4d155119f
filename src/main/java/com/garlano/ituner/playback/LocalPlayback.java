/*
 * Implements Playback for on-device audio by forwarding each call to MediaService.sService,
 * guarding every call against a missing service and, for most calls, against a missing player or
 * current playable. getState derives a PlaybackStateCompat value from the service's flags instead
 * of storing one. An audio-focus listener records the focus level and, when a player exists,
 * configurePlayerState pauses playback or sets the volume to duck or normal. A noisy-audio
 * receiver stops playback when headphones are disconnected. Cast-only operations such as
 * setSource, setStreamType and stopCasting do nothing here.
 */
package com.garlano.ituner.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import com.garlano.ituner.media.service.MediaService;
import com.garlano.mytuner.dataprovider.db.objects.Playable;

/**
 * A Playback that delegates local media playback to {@link MediaService}.
 */
public final class LocalPlayback implements Playback {

    // The volume we set the media player to when we lose audio focus, but are allowed to reduce
    // the volume instead of stopping playback.
    public static final float VOLUME_DUCK = 0.2f;
    // The volume we set the media player when we have audio focus.
    public static final float VOLUME_NORMAL = 1.0f;

    // we don't have audio focus, and can't duck (play at a low volume)
    private static final int AUDIO_NO_FOCUS_NO_DUCK = 0;
    // we don't have focus, but can duck (play at a low volume)
    private static final int AUDIO_NO_FOCUS_CAN_DUCK = 1;
    // we have full audio focus
    private static final int AUDIO_FOCUSED = 2;
    /**
     * 1 hour
     */
    private static final int _1_HOUR = 3600;
    /**
     * 10 hours
     */
    private static final int _10_HOURS = 36000;
    /**
     * 100 hours
     */
    private static final int _100_HOURS = _10_HOURS * 10;
    /**
     * The hour constants above are not referenced by the shown methods; _100_HOURS works out to
     * 360000.
     */
    private static final String TAG = "LocalPlayback";
    private final IntentFilter mAudioNoisyIntentFilter =
            new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    private final BroadcastReceiver mAudioNoisyReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The stop depends on isPlaying, which reports the service's own playing
                    // state.
                    if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                        Log.d(TAG, "Headphones disconnected.");

                        // Stop the playback

                        if (isPlaying()) {

                            stop(true, "");
                        }
                    }
                }
            };
    private final Context mContext;
    private final AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    Log.d(TAG, "onAudioFocusChange. focusChange=" + focusChange);
                    // Both transient and permanent loss map to the same no-duck state, so both
                    // pause. Any other code leaves the state as it was but still reapplies it
                    // below.
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                            mCurrentAudioFocusState = AUDIO_FOCUSED;
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            // Audio focus was lost, but it's possible to duck (i.e.: play quietly)
                            mCurrentAudioFocusState = AUDIO_NO_FOCUS_CAN_DUCK;
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            // Lost audio focus, but will gain it back (shortly)
                            mCurrentAudioFocusState = AUDIO_NO_FOCUS_NO_DUCK;
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS:
                            mCurrentAudioFocusState = AUDIO_NO_FOCUS_NO_DUCK;
                            break;
                    }

                    // Reapplying the focus state needs a player, because ducking sets the volume
                    // on it.
                    if (MediaService.sService != null && MediaService.sService.getmMediaPlayer() != null)
                        configurePlayerState();
                }
            };
    /**
     * Starts as no focus, so the first focus callback decides whether audio is paused or played at
     * full or ducked volume.
     */
    private int mCurrentAudioFocusState = AUDIO_NO_FOCUS_NO_DUCK;
    private String mCurrentMediaId;
    private boolean mPlayOnFocusGain;
    private boolean mAudioNoisyReceiverRegistered;
    private Callback mCallback;
    private long mStartedAt, mStopedAt;

    public LocalPlayback(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Example: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK sets the volume to 0.2, and a later
     * AUDIOFOCUS_GAIN restores 1.0. The no-focus case goes through pause(), which acts only when
     * the service has a current playable.
     */
    private void configurePlayerState() {
        Log.d(TAG, "configurePlayerState. mCurrentAudioFocusState=" + mCurrentAudioFocusState);
        if (mCurrentAudioFocusState == AUDIO_NO_FOCUS_NO_DUCK) {
            // We don't have audio focus and can't duck, so we have to pause
            pause();
        } else {

            if (mCurrentAudioFocusState == AUDIO_NO_FOCUS_CAN_DUCK) {
                // We're permitted to play, but only if we 'duck', ie: play softly
                if (MediaService.sService != null && MediaService.sService.getmMediaPlayer() != null) {
                    MediaService.sService.getmMediaPlayer().setVolume(VOLUME_DUCK);

                }
            } else {
                if (MediaService.sService != null && MediaService.sService.getmMediaPlayer() != null) {
                    MediaService.sService.getmMediaPlayer().setVolume(VOLUME_NORMAL);
                }

            }

            // Clear the resume-on-focus-gain flag.
            if (mPlayOnFocusGain) {
                mPlayOnFocusGain = false;
            }
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void stop(boolean notifyListeners, String from) {
        // notifyListeners is not used. Only the caller's origin label is passed on, and the stop
        // happens only when there is a current playable.
        if (MediaService.sService != null && MediaService.sService.getCurrentPlayable() != null) {
            MediaService.sService.stop(from);
        }
    }

    @Override
    public boolean isConnected() {
        // Local output is always reported as connected.
        return true;
    }

    @Override
    public boolean isPlaying() {
        // Reflects the service's player state.
        return MediaService.sService != null && MediaService.sService.isPlaying();
    }

    @Override
    public int getState() {
        if (MediaService.sService != null) {
            // The order of the checks sets precedence. A pause caused by a transient focus loss
            // still reports PLAYING, and paused wins over stopped and loading. Without a service,
            // or when no flag is set, STATE_NONE is returned.
            if (MediaService.sService.isPlaying() || MediaService.sService.isPausedByTransientLossOfFocus()) {
                return PlaybackStateCompat.STATE_PLAYING;
            } else if (MediaService.sService.isPaused()) {
                return PlaybackStateCompat.STATE_PAUSED;
            } else  if (MediaService.sService.isStoped()) {
                return PlaybackStateCompat.STATE_STOPPED;
            } else if (MediaService.sService.isLoading()) {
                return PlaybackStateCompat.STATE_BUFFERING;
            }
        }
        return PlaybackStateCompat.STATE_NONE;
    }

    @Override
    public int getCurrentStreamPosition() {
        if (MediaService.sService != null && MediaService.sService.getmMediaPlayer() != null) {
            return (int) MediaService.sService.getmMediaPlayer().getCurrentPosition();
        }
        // -1 stands for no player to ask.
        return -1;

    }

    @Override
    public void updateLastKnownStreamPosition() {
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
    }

    @Override
    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    @Override
    public void stopCasting(boolean disconnect) {
    }

    @Override
    public void favorite() {

    }

    @Override
    public void play() {
        if (MediaService.sService != null && MediaService.sService.getCurrentPlayable() != null) {
            MediaService.sService.play();
        }
    }

    @Override
    public void playNext() {
        if (MediaService.sService != null && MediaService.sService.getCurrentPlayable() != null) {
            MediaService.sService.playNext();
        }
    }

    @Override
    public void pause() {
        if (MediaService.sService != null && MediaService.sService.getCurrentPlayable() != null) {
            MediaService.sService.pause("");
        }

    }

    @Override
    public void setSource(String source) {

    }

    @Override
    public int seekTo(int positionInS) {
        Log.d(TAG, "seekTo called with " + positionInS);
        if (MediaService.sService != null && MediaService.sService.getmMediaPlayer() != null) {
            return MediaService.sService.getmMediaPlayer().seekTo(positionInS);
        }
        // Returns the player's own seek result, or -1 when there is no service or player.
        return -1;
    }

    @Override
    public void setStreamType(String streamType) {
    }

    @Override
    public void open(Playable playable, String from) {
        if (MediaService.sService != null) {
            // Unlike the cast variant, this opens the playable it was given, passing an empty
            // third argument.
            MediaService.sService.open(playable, from, "");
        }
    }

}
