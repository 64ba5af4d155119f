/*
 * Shows the station or track playing when an alarm fires, over the lock screen, and lets the user
 * dismiss, snooze or keep listening. updateViews reads the current playable, music and metadata
 * from the running MediaService and fills in the cover, blurred background, title and subtitle. It
 * runs in onStart and again whenever one of the player events registered there arrives. Dismiss
 * and snooze both stop playback, snooze also reschedules through AlarmScheduler, and keep-playing
 * only closes the screen.
 */
package com.garlano.ituner.application.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.media.service.MediaServiceCommandHelper;
import com.garlano.ituner.utils.AlarmScheduler;
import com.garlano.ituner.utils.picasso.transformations.BlurTransformation;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.Music;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.squareup.picasso.Picasso;

public class AlarmActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private TextView mTvSubtitle;
    private ImageView mIvIcon;
    private ImageView mIvBlurredBg;

    /**
     * Any registered player event triggers a full refresh; the intent's contents are not read.
     */
    private final BroadcastReceiver mEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateViews();
        }
    };

    private void updateViews() {

        // Both sources stay null when the service is not running, which leads to the placeholder
        // image and the welcome title.
        Playable current = null;
        if (MediaService.sService != null) {
            current = MediaService.sService.getCurrentPlayable();
        }

        Music scCurrentPlayable = null;
        if (MediaService.sService != null) {
            scCurrentPlayable = MediaService.sService.getCurrentMusic();
        }

        // select most suitable cover image
        String coverWC = null;
        if (scCurrentPlayable != null) {
            coverWC = scCurrentPlayable.getImage();
        }
        String coverPUB = null;
        if (current != null) {
            coverPUB = current.getImageURL(true);
        }
        String coverURL = null;
        // The music image wins over the playable's image, and an empty string counts as absent.
        if (coverWC != null && !coverWC.isEmpty()) {
            coverURL = coverWC;
        } else if (coverPUB != null && !coverPUB.isEmpty()) {
            coverURL = coverPUB;
        }
        if (coverURL != null && !coverURL.isEmpty()) {
            Picasso.with(this).load(coverURL).into(mIvIcon);
            // Note: there is no default error/fallback image
            Picasso.with(this).load(coverURL).transform(new BlurTransformation(mIvBlurredBg.getWidth(), mIvBlurredBg.getHeight(), 10)).into(mIvBlurredBg);
        } else {
            // Without a cover only the icon is reset; the blurred background keeps whatever it
            // showed before.
            mIvIcon.setImageResource(R.drawable.mytuner_vec_placeholder_stations);
        }

        CharSequence title = current != null ? current.getTitle(this) : null;
        if (mTvTitle != null) {
            // With no current playable or a null title, the title falls back to a welcome line
            // built from the app name.
            mTvTitle.setText(title == null ? String.format("Welcome to %s!", getString(R.string.app_name)) : title);
        }

        CharSequence subTitle = current != null ? current.getSubTitle(this) : null;
        String metadata = null;
        if (MediaService.sService != null) {
            metadata = MediaService.sService.getCurrentMetadataString();
        }
        // Non-empty stream metadata takes priority over the playable's subtitle; with neither, the
        // subtitle is cleared.
        if (metadata == null || metadata.isEmpty()) {
            if (mTvSubtitle != null) {
                mTvSubtitle.setText(subTitle != null ? subTitle : "");
            }
        } else {
            if (mTvSubtitle != null) {
                mTvSubtitle.setText(metadata);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_dismiss_alarm) {
            MediaServiceCommandHelper.issueStopCommand(this, "");
            finish();
        } else if (viewId == R.id.btn_keep_playing) {
            finish();
        } else {
            // Of the three buttons given this listener, only snooze reaches this branch: it stops
            // playback, then schedules the snooze.
            MediaServiceCommandHelper.issueStopCommand(this, "");
            AlarmScheduler.snoozeAlarm(this);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        // These flags let the alarm screen turn the screen on, show over the lock screen and keep
        // the screen on while it is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvSubtitle = (TextView) findViewById(R.id.tv_subtitle);
        mIvIcon = (ImageView) findViewById(R.id.iv_icon);
        mIvBlurredBg = (ImageView) findViewById(R.id.iv_sp_blurred_bg);
        findViewById(R.id.btn_dismiss_alarm).setOnClickListener(this);
        findViewById(R.id.btn_snooze_alarm).setOnClickListener(this);
        findViewById(R.id.btn_keep_playing).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventsHelper.registerReceiver(this, mEventReceiver,
                "com.garlano.mytuner.events.EVENT_PLAYER_UPDATE_RELATED",
                "com.garlano.mytuner.events.PLAYER_PLAYABLE_CHANGED",
                "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED",
                "com.garlano.mytuner.events.PLAYER_CURRENT_IMAGE_CHANGED",
                "com.garlano.mytuner.events.PLAYER_METADATA_CHANGED"
        );
        // Refreshes at once, since events sent before registration were not received.
        updateViews();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering here pairs with onStart, so no refresh runs while the activity is hidden.
        EventsHelper.unregisterReceiver(this, mEventReceiver);
    }

}
