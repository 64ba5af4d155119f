package com.garlano.ituner.tv.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.media.service.MediaServiceCommandHelper;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;

/**
 * The TV player, opened from a played tile or the title's artwork: what the player service plays,
 * kept up to date from its events, with a play/stop button.
 */
public class TVPlayerActivity extends Activity {

    private TextView mTvTitle;
    private TextView mTvSubtitle;
    private Button mBtnPlayStop;

    private final BroadcastReceiver mEventsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updatePlayerUI();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(getResources().getColor(R.color.mytuner_main_color));
        mTvTitle = new TextView(this);
        mTvTitle.setTextColor(0xFFFFFFFF);
        mTvTitle.setTextSize(28);
        root.addView(mTvTitle);
        mTvSubtitle = new TextView(this);
        mTvSubtitle.setTextColor(0xFFFFFFFF);
        root.addView(mTvSubtitle);
        mBtnPlayStop = new Button(this);
        mBtnPlayStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaServiceCommandHelper.issuePlayStopCommand(TVPlayerActivity.this, "ANDROID_TV", "TV");
            }
        });
        root.addView(mBtnPlayStop);
        setContentView(root);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventsHelper.registerReceiver(this, mEventsReceiver,
                "com.garlano.mytuner.events.PLAYER_PLAYABLE_CHANGED",
                "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED",
                "com.garlano.mytuner.events.PLAYER_METADATA_CHANGED");
        updatePlayerUI();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventsHelper.unregisterReceiver(this, mEventsReceiver);
    }

    private void updatePlayerUI() {
        MediaService service = MediaService.sService;
        Playable current = service != null ? service.getCurrentPlayable() : null;
        mTvTitle.setText(current != null ? current.getTitle(this) : "");
        String metadata = service != null ? service.getCurrentMetadataString() : null;
        mTvSubtitle.setText(metadata != null && !metadata.isEmpty() ? metadata : current != null ? current.getSubTitle(this) : "");
        boolean playing = service != null && !service.isStoped() && !service.isPaused();
        mBtnPlayStop.setText(playing ? "Stop" : "Play");
    }
}
