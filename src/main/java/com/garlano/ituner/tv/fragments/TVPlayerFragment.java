/*
 * Shows the player service's current item, its live metadata and a play/stop button on a TV
 * screen, built in code without a layout file. Between onStart and onStop a receiver listens for
 * three player events and redraws through updatePlayerUI, which reads the service's static
 * instance directly. onStart also redraws once, so the screen is right before any event arrives.
 * The button only sends a play/stop command; its label changes when the resulting play-state event
 * comes back.
 */
package com.garlano.ituner.tv.fragments;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.media.service.MediaServiceCommandHelper;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;

import java.util.Stack;

/**
 * The TV player: what the player service plays, kept up to date from its events, with a play/stop
 * button. The remote's next/previous keys (MediaButtonIntentReceiver) walk the stations through
 * mPreviousRadios, the stations visited this way.
 */
public class TVPlayerFragment extends Fragment {

    /**
     * Being static, the stack lasts as long as the process and is shared by every instance of this
     * fragment, not rebuilt with each screen.
     */
    public static final Stack<Radio> mPreviousRadios = new Stack<>();

    private TextView mTvTitle;
    private TextView mTvSubtitle;
    private Button mBtnPlayStop;

    /**
     * Every event, whatever its action, triggers a full redraw rather than an update of one field.
     */
    private final BroadcastReceiver mEventsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updatePlayerUI();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(context.getResources().getColor(R.color.mytuner_main_color));
        mTvTitle = new TextView(context);
        mTvTitle.setTextColor(0xFFFFFFFF);
        mTvTitle.setTextSize(28);
        root.addView(mTvTitle);
        mTvSubtitle = new TextView(context);
        mTvSubtitle.setTextColor(0xFFFFFFFF);
        root.addView(mTvSubtitle);
        mBtnPlayStop = new Button(context);
        mBtnPlayStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is not toggled here; it follows the service through the play-state
                // event.
                MediaServiceCommandHelper.issuePlayStopCommand(getActivity(), "ANDROID_TV", "TV");
            }
        });
        root.addView(mBtnPlayStop);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventsHelper.registerReceiver(getActivity(), mEventsReceiver,
                "com.garlano.mytuner.events.PLAYER_PLAYABLE_CHANGED",
                "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED",
                "com.garlano.mytuner.events.PLAYER_METADATA_CHANGED");
        // Redraws now, because events sent while the fragment was stopped were not received.
        updatePlayerUI();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so updatePlayerUI never runs on a stopped
        // fragment.
        EventsHelper.unregisterReceiver(getActivity(), mEventsReceiver);
    }

    private void updatePlayerUI() {
        // sService is null when the service is not running; every read below then falls back to
        // empty text and "Play".
        MediaService service = MediaService.sService;
        Playable current = service != null ? service.getCurrentPlayable() : null;
        mTvTitle.setText(current != null ? current.getTitle(getActivity()) : "");
        String metadata = service != null ? service.getCurrentMetadataString() : null;
        // Non-empty stream metadata wins over the item's own subtitle; an empty metadata string
        // falls back to the subtitle, and with no item at all the line is empty.
        mTvSubtitle.setText(metadata != null && !metadata.isEmpty() ? metadata : current != null ? current.getSubTitle(getActivity()) : "");
        // Playing means the service exists and is neither stopped nor paused, so a paused stream
        // shows "Play".
        boolean playing = service != null && !service.isStoped() && !service.isPaused();
        mBtnPlayStop.setText(playing ? "Stop" : "Play");
    }
}
