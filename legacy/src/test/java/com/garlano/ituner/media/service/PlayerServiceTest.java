package com.garlano.ituner.media.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.TextView;

import com.garlano.ituner.LegacyTestProcess;
import com.garlano.ituner.application.activities.BottomBarMainActivity;
import com.garlano.ituner.application.activities.SplashActivity;
import com.garlano.itunerlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A station link opens the app: the player service plays the station's stream and the sliding player shows it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    @Test
    public void aStationLinkPlaysItsStreamAndTheSlidingPlayerShowsIt() throws Exception {
        LegacyTestProcess process = new LegacyTestProcess("/media/radio-1001.wav");

        Intent link = new Intent(process.app, SplashActivity.class).putExtra(SplashActivity.INTENT_RADIO_EXTRA, 1001L);
        Intent main = process.startFromSplash(link);
        assertEquals(BottomBarMainActivity.class.getName(), main.getComponent().getClassName());
        // the system creates the started service, hands it each command and binds the screen's browser to it
        process.bindPlayerService();
        BottomBarMainActivity screen = Robolectric.buildActivity(BottomBarMainActivity.class, main).setup().get();

        process.runServiceUntil(PlaybackStateCompat.STATE_PLAYING);
        assertEquals("Radio Lisboa Pop", process.service.getCurrentPlayable().getTitle(process.app).toString());

        TextView title = screen.findViewById(R.id.tv_sp_title);
        assertEquals("Radio Lisboa Pop", title.getText().toString());
    }
}
