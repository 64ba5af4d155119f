/*
 * Keeps a home-screen widget in step with playback. A broadcast carries a title, a subtitle,
 * artwork bytes, a has-playable flag and a PlaybackState value, and these are unpacked into
 * instance fields. The same broadcast then reaches onUpdate, which rebuilds the whole widget
 * layout from those fields. With nothing playable, the widget shows the app name and a placeholder
 * and hides the play button. Otherwise it shows the artwork, the texts and a play, pause or
 * loading control. Every rebuild also wires the play button to a play/stop command for the media
 * service and the widget body to the main activity.
 */
package com.garlano.ituner.widget;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.session.PlaybackState;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.activities.BottomBarMainActivity;
import com.garlano.ituner.media.service.MediaServiceCommandHelper;
import com.garlano.itunerlib.R;

public class MyTunerWidgetProvider extends AppWidgetProvider implements ServiceConnection {

    /**
     * Extra keys a sender puts on the ACTION_APPWIDGET_UPDATE broadcast; onReceive reads each one
     * back under the same key.
     */
    public static final String EXTRA_TITLE = "MyTunerWidgetProvider.mTitle";
    public static final String EXTRA_SUBTITLE = "MyTunerWidgetProvider.mSubitle";
    public static final String EXTRA_IMAGE = "MyTunerWidgetProvider.mImage";
    public static final String EXTRA_HAS_PLAYABLE = "MyTunerWidgetProvider.hasPlayable";
    public static final String EXTRA_PLAYER_STATE = "MyTunerWidgetProvider.mPlayerState";


    /**
     * Request codes passed to PendingIntent; with FLAG_CANCEL_CURRENT, an existing PendingIntent
     * with the same code and a matching intent is cancelled and replaced on each rebuild.
     */
    private static final int REQUEST_CODE_WIDGET_OPEN_ACTIVITY = 6;
    private static final int REQUEST_CODE_WIDGET_PLAY_STOP = 7;
    private static final int REQUEST_CODE_WIDGET_FAVORITE = 8;

    /**
     * Widget state written by onReceive and read by updateWidget; the start values give the
     * "nothing to play" view when a rebuild runs before any update broadcast has set them.
     */
    private String mTitle = "";
    private String mSubtitle = "";
    private Bitmap mImage;
    private boolean mHasPlayable = false;
    private int mPlayerState = PlaybackState.STATE_STOPPED;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The system passes the ids of placed widgets, but updateWidget ignores them and pushes
        // one RemoteViews to every instance of this provider.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        updateWidget(context);
    }

    @Override
    public void onEnabled(Context context) {
        // Runs when the first instance is added, so it is drawn at once from whatever the fields
        // hold.
        super.onEnabled(context);
        updateWidget(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The fields must be set before super.onReceive, because for this action the base class
        // dispatches to onUpdate, which renders from them; missing extras become null strings,
        // false and STATE_STOPPED.
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equalsIgnoreCase(intent.getAction())) {
            mTitle = intent.getStringExtra(EXTRA_TITLE);
            mSubtitle = intent.getStringExtra(EXTRA_SUBTITLE);
            mHasPlayable = intent.getBooleanExtra(EXTRA_HAS_PLAYABLE, false);
            mPlayerState = intent.getIntExtra(EXTRA_PLAYER_STATE, PlaybackState.STATE_STOPPED);
            byte[] imageBytes = intent.getByteArrayExtra(EXTRA_IMAGE);
            // The previous bitmap is recycled before decoding the new one; if no bytes were sent,
            // decoding runs out of memory or decodeByteArray returns null for bytes it cannot
            // read, the field ends up null and the launcher icon is shown.
            if (imageBytes != null) {
                if (mImage != null) {
                    mImage.recycle();
                }
                try {
                    mImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                } catch (OutOfMemoryError e) {
                    mImage = null;
                }
            } else {
                mImage = null;
            }
        }

        super.onReceive(context, intent);
    }

    private void updateWidget(Context context) {

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

        if (mHasPlayable) {
            if (mImage != null) {
                rv.setImageViewBitmap(R.id.iv_artwork, mImage);
            } else {
                rv.setImageViewResource(R.id.iv_artwork, R.mipmap.ic_launcher);
            }
            // A null title or subtitle leaves that text view as the layout defines it rather than
            // clearing it.
            if (mTitle != null)
                rv.setTextViewText(R.id.tv_title, mTitle);
            if (mSubtitle != null)
                rv.setTextViewText(R.id.tv_subtitle, mSubtitle);
            // STATE_PLAYING shows the pause icon, and STATE_BUFFERING swaps the button for the
            // progress bar; any other state, for example STATE_PAUSED, falls to the default and
            // shows the play icon.
            switch (mPlayerState) {
                case PlaybackState.STATE_PLAYING:
                    rv.setImageViewResource(R.id.btn_play_pause, R.drawable.mytuner_vec_pause);
                    rv.setViewVisibility(R.id.btn_play_pause, View.VISIBLE);
                    rv.setViewVisibility(R.id.pb_loading, View.GONE);
                    break;
                case PlaybackState.STATE_BUFFERING:
                    rv.setImageViewResource(R.id.btn_play_pause, R.drawable.mytuner_vec_player_animation);
                    rv.setViewVisibility(R.id.btn_play_pause, View.GONE);
                    rv.setViewVisibility(R.id.pb_loading, View.VISIBLE);
                    break;
                case PlaybackState.STATE_STOPPED:
                default:
                    rv.setImageViewResource(R.id.btn_play_pause, R.drawable.mytuner_vec_play);
                    rv.setViewVisibility(R.id.btn_play_pause, View.VISIBLE);
                    rv.setViewVisibility(R.id.pb_loading, View.GONE);
                    break;
            }
        } else {

            // No playable item: a fixed placeholder, the app name and a fixed subtitle, with both
            // the play control and the progress bar hidden so only the root can be tapped.
            rv.setImageViewResource(R.id.iv_artwork, R.drawable.mytuner_vec_placeholder_stations_compat);
            rv.setTextViewText(R.id.tv_title, context.getString(R.string.app_name));
            rv.setTextViewText(R.id.tv_subtitle, "Nothing to play right now");
            rv.setViewVisibility(R.id.pb_loading, View.GONE);
            rv.setViewVisibility(R.id.btn_play_pause, View.GONE);
        }

        // Click handlers are set on every rebuild because updateAppWidget with a full RemoteViews
        // replaces the whole layout description, handlers included.
        rv.setOnClickPendingIntent(R.id.btn_play_pause, createServicePendingIntent(context));
        rv.setOnClickPendingIntent(R.id.widget_view_root, createActivityPendingIntent(context));

        // Addressing the provider by ComponentName updates every widget instance of this class at
        // once.
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName widget = new ComponentName(context, MyTunerWidgetProvider.class);
        manager.updateAppWidget(widget, rv);
    }

    private PendingIntent createServicePendingIntent(Context context) {
        // The service intent comes from MediaServiceCommandHelper with "WIDGET" as its second
        // argument; FLAG_CANCEL_CURRENT drops any earlier matching PendingIntent so the newest
        // intent is the one delivered.
        return PendingIntent.getService(context, REQUEST_CODE_WIDGET_PLAY_STOP, MediaServiceCommandHelper.getIntentForPlayStopCommand(context, "WIDGET"), PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private PendingIntent createActivityPendingIntent(Context context) {

        // Opens BottomBarMainActivity; FLAG_ACTIVITY_NEW_TASK is needed because the launch comes
        // from outside any activity task.
        if (MyApplication.getInstance().isTablet()) {
            return PendingIntent.getActivity(context, REQUEST_CODE_WIDGET_OPEN_ACTIVITY,
                    new Intent(context, BottomBarMainActivity.class).addFlags
                            (Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            return PendingIntent.getActivity(context, REQUEST_CODE_WIDGET_OPEN_ACTIVITY,
                    new Intent(context, BottomBarMainActivity.class).addFlags
                            (Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_CANCEL_CURRENT);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    private boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
