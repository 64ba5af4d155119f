/*
 * Car-screen player controls: the title and subtitle text plus play, stop, rewind, fast-forward,
 * previous and next buttons, all acting on the static MediaService.sService instance. onStart
 * refreshes the buttons and titles and then registers mEventReceiver; state, metadata, buffer and
 * car-playlist events refresh the buttons, titles and buffering text, while the prev and next
 * events open a neighbouring playable chosen by CarPlaylistManager. Holding rewind or fast-forward
 * starts a repeating seek: queueNextSeek posts a delayed message, CarPlayerHandler calls seek, and
 * a successful seek queues the next step. Views are bound in onActivityCreated, so every update
 * method checks for null views or a null service.
 */
package com.garlano.ituner.application.fragments.car;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.media.service.MediaServiceCommandHelper;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;

import java.util.Locale;

public class CarPlayerFragment extends Fragment {
    // Handler message values
    private static final int SEEK_BACK = 1;
    /**
     * SEEK_BACK and SEEK_FRONT are used both as Handler message codes and as the direction
     * argument to seek.
     */
    private static final int SEEK_FRONT = 2;
    /**
     * Delay in milliseconds between repeated seek steps while a seek button is held.
     */
    private static final int SEEK_DELAY = 100;
    // Seek step in milliseconds
    private static final int SEEK_DELTA = 2000;

    private TextView mTvTitle, mTvSubtitle;
    private ImageButton mIbPlay, mIbStop, mIbRewind, mIbFastForward, mIbPrevious, mIbNext;

    /**
     * Created at field initialisation with the no-argument Handler constructor, so messages run on
     * the looper of the thread that builds the fragment.
     */
    private final CarPlayerHandler mHandler = new CarPlayerHandler(this);

    /**
     * The framework re-creates fragments through this no-argument constructor.
     */
    public CarPlayerFragment() { /* Required */ }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car_player, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Get view references
        View view = getView();
        if (view != null) {
            mTvTitle = (TextView) view.findViewById(R.id.tv_metadata_title);
            mTvSubtitle = (TextView) view.findViewById(R.id.tv_metadata_subtitle);
            mIbPlay = (ImageButton) view.findViewById(R.id.ib_car_play);
            if(mIbPlay != null) {
                mIbPlay.setOnClickListener(mOnClickListener);
            }
            mIbStop = (ImageButton) view.findViewById(R.id.ib_car_stop);
            if(mIbStop != null) {
                mIbStop.setOnClickListener(mOnClickListener);
            }
            mIbRewind = (ImageButton) view.findViewById(R.id.ib_car_rewind);
            if(mIbRewind != null) {
                // Rewind and fast-forward use a touch listener rather than a click listener, since
                // seeking repeats for as long as the button is held.
                mIbRewind.setOnTouchListener(mOnTouchListener);
            }
            mIbFastForward = (ImageButton) view.findViewById(R.id.ib_car_fast_forward);
            if(mIbFastForward != null) {
                mIbFastForward.setOnTouchListener(mOnTouchListener);
            }
            mIbPrevious = (ImageButton) view.findViewById(R.id.ib_car_previous);
            if(mIbPrevious != null) {
                mIbPrevious.setOnClickListener(mOnClickListener);
            }
            mIbNext = (ImageButton) view.findViewById(R.id.ib_car_next);
            if(mIbNext != null) {
                mIbNext.setOnClickListener(mOnClickListener);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshing before registering shows any state change that happened while the fragment
        // was stopped and no broadcasts were received.
        updateButtons();
        updatePlayerTitles();
        EventsHelper.registerReceiver(getContext(), mEventReceiver,
                "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED",
                "com.garlano.mytuner.events.PLAYER_METADATA_CHANGED",
                "com.garlano.mytuner.events.PLAYER_BUFFER_CHANGED",
                "com.garlano.mytuner.events.USER_SELECTED_UPDATE",
                "com.garlano.mytuner.events.CAR_PLAYLIST_CHANGED",
                "com.garlano.mytuner.events.CAR_PLAY_PREV",
                "com.garlano.mytuner.events.CAR_PLAY_NEXT");
    }

    @Override
    public void onStop() {
        super.onStop();
        EventsHelper.unregisterReceiver(getContext(), mEventReceiver);
    }

    /**
     * Posts one delayed seek step, but only while the player is in state 3. The message is
     * obtained before removeMessages, so it is not yet queued and cannot be removed by it; at most
     * one pending message per direction remains.
     */
    private void queueNextSeek(int direction) {
        MediaService mediaService = MediaService.sService;
        if (mediaService == null) return;

        final int state = mediaService.getPlayerState();
        // 3: playing
        if (state == 3) {
            Message msg = mHandler.obtainMessage(direction);
            mHandler.removeMessages(direction);
            mHandler.sendMessageDelayed(msg, SEEK_DELAY);
        }
    }

    /**
     * Moves the position by SEEK_DELTA and returns true only if the new position stayed inside the
     * track. Example with a 60000 ms track: at 10000, fast-forward seeks to 12000 and returns
     * true; at 59000 it clamps to 60000 and returns false; at 1500, rewind clamps to 0 and returns
     * false, which ends the loop.
     */
    private boolean seek(int direction) {
        MediaService mediaService = MediaService.sService;
        if (mediaService == null) return false;

        final int state = mediaService.getPlayerState();
        if (state != 3) {
            return false;
        }

        int duration = mediaService.getDuration();
        int multiplier = direction == SEEK_FRONT ? 1 : -1;
        int position = mediaService.getCurrentPosition() + (SEEK_DELTA * multiplier);

        if (position < 0) {
            mediaService.seekTo(0);
            return false;
        } else if (position <= duration) {
            mediaService.seekTo(position);
            return true;
        } else {
            mediaService.seekTo(duration);
            return false;
        }
    }

    private void updateButtons() {
        MediaService mediaService = MediaService.sService;
        if (mediaService == null) return;

        final int state = mediaService.getPlayerState();

        // Play/Stop buttons
        if (mIbStop != null && mIbPlay != null) {
            // Stop is shown in states 3 and 6 and play in every other state; the two buttons swap
            // visibility rather than one being hidden for good.
            if (state == 3 || state == 6) {
                mIbStop.setVisibility(View.VISIBLE);
                mIbPlay.setVisibility(View.INVISIBLE);
            } else {
                mIbStop.setVisibility(View.INVISIBLE);
                mIbPlay.setVisibility(View.VISIBLE);
            }
        }

        // RW/FF buttons, only for seekable playables while playing
        Playable playable = mediaService.getCurrentPlayable();
        if (mIbRewind != null && mIbFastForward != null && playable != null) {
            final int flags = playable.getPlayerTypeFlags();
            // Both conditions are needed, so rewind and fast-forward hide again as soon as
            // playback leaves state 3 or the playable lacks flag bit 1.
            if (state == 3 && (flags & 1) == 1) {
                mIbRewind.setVisibility(View.VISIBLE);
                mIbFastForward.setVisibility(View.VISIBLE);
            } else {
                mIbRewind.setVisibility(View.INVISIBLE);
                mIbFastForward.setVisibility(View.INVISIBLE);
            }
        }

        // Next/Previous buttons
        if (mIbNext != null) {
            // hasNext runs the full getNext lookup, which may go through the playable's DAO-backed
            // getter when it is not in the car playlist.
            final boolean enabled = playable != null && CarPlaylistManager.getInstance().hasNext(playable);
            mIbNext.setEnabled(enabled);
            mIbNext.setAlpha(enabled ? 1f : 0.2f);
        }
        if (mIbPrevious != null) {
            final boolean enabled = playable != null && CarPlaylistManager.getInstance().hasPrevious(playable);
            mIbPrevious.setEnabled(enabled);
            mIbPrevious.setAlpha(enabled ? 1f : 0.2f);
        }
    }

    /**
     * percentage is -1 when the event carried no buffering extra; -1 and 100 both mean that no
     * percentage is shown.
     */
    private void updatePlayerProgress(int percentage) {
        // getActivity and getString need the fragment to be attached, so detached calls are
        // dropped.
        if (!isAdded()) return;
        MediaService mediaService = MediaService.sService;
        if (mediaService == null) return;

        Playable playable = mediaService.getCurrentPlayable();
        if (playable == null) return;

        final int flags = playable.getPlayerTypeFlags();

        if (mTvSubtitle != null) {
            // Show position in the track if it is possible
            if ((flags & 1) == 1 && mediaService.isPlaying()) {
                // The service reports milliseconds, and the time strings are built from whole
                // seconds.
                final String pos = Utils.makeTimeString(getActivity(), mediaService.getCurrentPosition() / 1000);
                final String dur = Utils.makeTimeString(getActivity(), mediaService.getDuration() / 1000);
                // Display buffering (in case of slow connection) unless it is -1 or 100
                if (percentage != -1 && percentage != 100) {
                    // Example: percentage 40 gives "position / duration (40%)", built from the two
                    // time strings.
                    mTvSubtitle.setText(String.format("%s / %s (%s%%)", pos, dur, String.valueOf(percentage)));
                } else {
                    mTvSubtitle.setText(String.format("%s / %s", pos, dur));
                }
            } else if ((mediaService.isPlaying() || mediaService.isLoading()) && percentage != 100 && percentage != -1) {
                final String text = String.format(Locale.US, "%s (%s%%)", getString(R.string.TRANS_GENERAL_LOADING), percentage);
                mTvSubtitle.setText(text);
            } else if (mediaService.isLoading()) {
                mTvSubtitle.setText(getString(R.string.TRANS_GENERAL_LOADING));
            } else {
                // With no progress to show, the subtitle goes back to the metadata or subtitle
                // text.
                updatePlayerTitles();
            }
        }
    }

    private void updatePlayerTitles() {
        MediaService mediaService = MediaService.sService;
        if (mediaService == null) return;
        Playable playable = mediaService.getCurrentPlayable();

        CharSequence title = (playable != null) ? playable.getTitle(getContext()) : "";
        // The title is rewritten only when it differs, so repeated events do not reset the view
        // for the same playable.
        if (mTvTitle != null && !mTvTitle.getText().equals(title)) {
            mTvTitle.setText(title);
            mTvTitle.setSelected(true);
        }

        final String metadata = mediaService.getCurrentMetadataString();
        CharSequence subTitle = (playable != null) ? playable.getSubTitle(getContext()) : "";
        if(mTvSubtitle != null) {
            // Stream metadata from the service takes precedence over the playable's own subtitle.
            if(metadata != null) {
                mTvSubtitle.setText(metadata);
            } else  {
                mTvSubtitle.setText(subTitle);
            }
        }
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MediaService mediaService = MediaService.sService;
            if (mediaService == null) {
                return;
            }

            int id = v.getId();
            if (id == R.id.ib_car_play) {
                // Play and stop send the same play/stop command with the same two tags;
                // updateButtons decides which of the two buttons is visible.
                MediaServiceCommandHelper.issuePlayStopCommand(getContext(), "JLR", "MYSPIN");
            } else if (id == R.id.ib_car_stop) {
                MediaServiceCommandHelper.issuePlayStopCommand(getContext(), "JLR", "MYSPIN");
            } else if (id == R.id.ib_car_previous) {
                goToPrevious();
            } else if (id == R.id.ib_car_next) {
                goToNext();
            }
        }
    };

    private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int action = event.getAction();
            final int id = v.getId();

            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    if (id == R.id.ib_car_rewind) {
                        // Pending seeks of both directions are cleared first, so pressing one
                        // button stops a loop started by the other.
                        mHandler.removeCallbacksAndMessages(null);
                        queueNextSeek(SEEK_BACK);
                    } else if (id == R.id.ib_car_fast_forward) {
                        mHandler.removeCallbacksAndMessages(null);
                        queueNextSeek(SEEK_FRONT);
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    if (id == R.id.ib_car_rewind || id == R.id.ib_car_fast_forward) {
                        // Releasing or cancelling the touch clears the queue, which ends the seek
                        // loop started on ACTION_DOWN.
                        mHandler.removeCallbacksAndMessages(null);
                    }
                    break;
                }
            }

            // Consuming every event is what keeps ACTION_UP and ACTION_CANCEL arriving at this
            // listener after ACTION_DOWN.
            return true;
        }
    };

    /**
     * Shared by the next button and the CAR_PLAY_NEXT broadcast; a null current playable makes
     * getNext return null, so nothing is opened.
     */
    public void goToNext() {
        MediaService mediaService = MediaService.sService;
        if (mediaService == null) {
            return;
        }

        Playable playable = mediaService.getCurrentPlayable();
        Playable next = CarPlaylistManager.getInstance().getNext(playable);
        if (next != null) {
            mediaService.open(next, "JLR", "CARPLAY");
        }
    }

    /**
     * Mirror of goToNext, using CarPlaylistManager.getPrevious; nothing is opened when no previous
     * playable is found.
     */
    public void goToPrevious() {
        MediaService mediaService = MediaService.sService;
        if (mediaService == null) {
            return;
        }

        Playable playable = mediaService.getCurrentPlayable();
        Playable previous = CarPlaylistManager.getInstance().getPrevious(playable);
        if (previous != null) {
            mediaService.open(previous, "JLR", "CARPLAY");
        }
    }

    private final BroadcastReceiver mEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action == null) {
                return;
            }

            switch (action) {
                case "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED":
                case "com.garlano.mytuner.events.PLAYER_METADATA_CHANGED":
                case "com.garlano.mytuner.events.PLAYER_BUFFER_CHANGED":
                case "com.garlano.mytuner.events.CAR_PLAYLIST_CHANGED": {
                    updateButtons();
                    updatePlayerTitles();
                    // Read for every event in this group; events without the extra yield -1, which
                    // updatePlayerProgress treats as no buffering percentage.
                    final int buffering = intent.getIntExtra("com.garlano.mytuner.events.PLAYER_BUFFER_CHANGED.BUFFERING", -1);
                    updatePlayerProgress(buffering);
                    break;
                }
                case "com.garlano.mytuner.events.CAR_PLAY_PREV": {
                    goToPrevious();
                    break;
                }
                case "com.garlano.mytuner.events.CAR_PLAY_NEXT": {
                    goToNext();
                    break;
                }
            }
        }
    };

    /**
     * Each SEEK message performs one step and, if that step succeeded, queues the next. The loop
     * ends when seek returns false, when the player leaves state 3, or when ACTION_UP or
     * ACTION_CANCEL clears the queue.
     */
    static class CarPlayerHandler extends Handler {
        /**
         * Holds the fragment directly, so queued seek messages call into it for as long as they
         * stay in the queue.
         */
        private final CarPlayerFragment mCarPlayerFragment;

        public CarPlayerHandler(CarPlayerFragment carPlayerFragment) {
            mCarPlayerFragment = carPlayerFragment;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEEK_FRONT:
                case SEEK_BACK: {
                    // A failed or clamped seek does not requeue, which ends the held-button loop.
                    if (mCarPlayerFragment.seek(msg.what)) {
                        mCarPlayerFragment.queueNextSeek(msg.what);
                    }
                    break;
                }
            }
        }
    }
}
