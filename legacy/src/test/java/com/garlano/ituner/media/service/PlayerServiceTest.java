package com.garlano.ituner.media.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.TextView;

import com.garlano.ituner.LegacyTestProcess;
import com.garlano.ituner.application.activities.BottomBarMainActivity;
import com.garlano.ituner.application.activities.SplashActivity;
import com.garlano.ituner.navigation.entities.PodcastEntity;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.db.objects.PodcastEpisode;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A station link opens the app: the player service plays the station's stream and the sliding player shows it and its programmes. */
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

    /** A station with programmes in the server's data: the sliding player's sections list them. */
    @Test
    public void theSlidingPlayerListsTheStationsProgrammes() throws Exception {
        BottomBarMainActivity screen = new LegacyTestProcess("/media/radio-1002.wav").playStationLink(1002);

        View player = screen.findViewById(R.id.viewPager);
        for (int i = 0; i < 50 && LegacyTestProcess.find(player, "Morning News") == null; i++) LegacyTestProcess.idle(200);
        assertNotNull(LegacyTestProcess.find(player, "Morning News"));
        assertNotNull(LegacyTestProcess.find(player, "The day ahead"));
    }

    /** The menus of the station's next match and podcast rows in the sliding player (tall enough to show them all), and of the station itself. */
    @Test
    @Config(qualifiers = "h2000dp")
    public void theSlidingPlayersEventPodcastAndStationMenusOfferTheirItems() throws Exception {
        BottomBarMainActivity screen = new LegacyTestProcess("/media/radio-1002.wav").playStationLink(1002);

        View event = LegacyTestProcess.rowMenu(screen, "team-1 match");
        assertNotNull(LegacyTestProcess.find(event, "Badge share"));
        assertNotNull(LegacyTestProcess.find(event, "Remind me"));
        assertNotNull(LegacyTestProcess.find(LegacyTestProcess.rowMenu(screen, "Tech Talk"), "Badge share"));
        View station = LegacyTestProcess.windowOpenedBy(screen, screen.findViewById(R.id.ib_sp_station_more));
        assertNotNull(LegacyTestProcess.find(station, "Badge share"));
    }

    /** An episode whose stream can't be opened: the player error is reported at once, as for a stream that fails while preparing. */
    @Test
    public void anEpisodeWhoseStreamCannotBeOpenedReportsThePlayerError() throws Exception {
        LegacyTestProcess process = new LegacyTestProcess();
        PodcastEpisode episode = API.getPodcastEpisodes(new PodcastEntity().getEntityItems(process.app, null).get(0)).get(0);
        ShadowMediaPlayer.addException(DataSource.toDataSource(episode.mMediaUrl), new IOException("unreachable"));
        List<String> errors = new ArrayList<>();
        LocalBroadcastManager.getInstance(process.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                errors.add(intent.getStringExtra(EventsHelper.EVENT_EXTRA_PLAYER_ERROR_OCURRENCE_MESSAGE));
            }
        }, new IntentFilter(EventsHelper.EVENT_PLAYER_ERROR_OCCURRENCE));

        process.service = Robolectric.buildService(MediaService.class).create().get();
        process.service.open(episode, "TEST", null);
        for (int i = 0; i < 100 && errors.isEmpty(); i++) { // well within the service's 30 s wait for a stream to play
            process.deliverCommands();
            LegacyTestProcess.idle(100);
        }
        assertEquals(List.of(process.app.getString(R.string.TRANS_PLAYER_ERROR)), errors);
    }
}
