package com.garlano.ituner.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.garlano.ituner.LegacyTestProcess;
import com.garlano.ituner.MyApplication;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.Radio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widget shows the station the player service plays, and its button stops and restarts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.HomeScreen.class)
public class WidgetTest {

    /** The home screen's part that Robolectric leaves out: views sent for a provider go to each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class HomeScreen extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Test
    public void theWidgetShowsThePlayingStationAndItsButtonStopsAndRestartsIt() throws Exception {
        // the station's playlist on the stub server names this stream; the platform player answers for it alone
        LegacyTestProcess process = new LegacyTestProcess("/media/radio-1002.wav");
        Application app = process.app;

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = widgets.createWidget(MyTunerWidgetProvider.class, R.layout.widget_layout);
        View widget = widgets.getViewFor(widgetId);
        assertEquals("Nothing to play right now", ((TextView) widget.findViewById(R.id.tv_subtitle)).getText().toString());
        assertEquals(View.GONE, widget.findViewById(R.id.btn_play_pause).getVisibility());

        // the app starts (its splash starts the player service), then a station is picked from a list
        process.startFromSplash(null);
        process.runServiceUntil(PlaybackStateCompat.STATE_STOPPED);
        MediaService.sService.open(Radio.get(MyApplication.getInstance().getDaoSession(), 1002), "LIST", "STATIONS");
        process.runServiceUntil(PlaybackStateCompat.STATE_PLAYING);

        widget = widgets.getViewFor(widgetId);
        assertEquals("Porto Noticias", ((TextView) widget.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.btn_play_pause).getVisibility());

        widget.findViewById(R.id.btn_play_pause).performClick();
        process.runServiceUntil(PlaybackStateCompat.STATE_STOPPED);
        widget = widgets.getViewFor(widgetId);
        widget.findViewById(R.id.btn_play_pause).performClick();
        process.runServiceUntil(PlaybackStateCompat.STATE_PLAYING);
        assertEquals("Porto Noticias", ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.tv_title)).getText().toString());
    }
}
