/*
 * Exercises CarActivity while MySpinServerSDK reports a connected head unit. Each test connects
 * before starting from the splash and disconnects in finally, because the SDK's shared instance
 * keeps that state across tests. The first test waits for the service to play the country's top
 * station, taps another tile and checks the car player. It then unplugs and expects the player
 * stopped and the phone's main screen started. The second test types a search on the search tab
 * and checks which stations the results list shows.
 */
package com.garlano.ituner.application.fragments.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bosch.myspin.serversdk.MySpinServerSDK;
import com.garlano.ituner.LegacyTestProcess;
import com.garlano.ituner.application.activities.BottomBarMainActivity;
import com.garlano.ituner.application.activities.CarActivity;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Plugged into a car's screen, the app opens its car screens: a station tile plays, the car player shows it, unplugging goes back to the phone. */
@RunWith(RobolectricTestRunner.class)
public class CarScreensTest {

    @Test
    public void aStationTilePlaysOnTheCarScreenAndUnpluggingReturnsToThePhone() throws Exception {
        // the platform player answers for the two Portuguese stations' streams on the stub server alone
        LegacyTestProcess process = new LegacyTestProcess("/media/radio-1001.wav", "/media/radio-1002.wav");
        Preferences.setDefaultCountryCode("PT"); // where the server locates the device

        // the head unit: the phone is plugged into the car's screen, then the app starts
        MySpinServerSDK.sharedInstance().headUnitConnected(true);
        // finally resets the connection even when an assertion fails, so later tests do not start
        // plugged in.
        try {
            onTheCarScreen(process);
        } finally {
            MySpinServerSDK.sharedInstance().headUnitConnected(false);
        }
    }

    @Test
    public void theSearchTabShowsTheServersStationsForTheTypedText() throws Exception {
        LegacyTestProcess process = new LegacyTestProcess("/media/radio-1001.wav");
        Preferences.setDefaultCountryCode("PT");
        MySpinServerSDK.sharedInstance().headUnitConnected(true);
        try {
            Intent next = process.startFromSplash(null);
            process.bindPlayerService();
            CarActivity car = Robolectric.buildActivity(CarActivity.class, next).setup().get();
            FragmentTabHost tabs = car.findViewById(R.id.tabhost);
            // The tab's tag is the translated word, so the same string is used both to find the
            // tab and to switch to it.
            String search = car.getString(R.string.TRANS_DRAWER_ROW_SEARCH);
            assertNotNull("a tab shows the word", LegacyTestProcess.find(tabs, search));
            tabs.setCurrentTabByTag(search); // what a tap on it does (Robolectric's tab host puts the tabs outside their TabWidget)
            LegacyTestProcess.idle(500);
            View noResults = car.getSupportFragmentManager().findFragmentByTag(search).getView().findViewById(R.id.tv_bg_text);
            for (int i = 0; i < 50 && noResults.getVisibility() != View.VISIBLE; i++) LegacyTestProcess.idle(100); // the tab's first load, before which a search is not started

            EditText field = car.findViewById(R.id.et_search);
            field.setText("jazz");
            // Submits the text as the keyboard's search key would.
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            ListView results = car.findViewById(R.id.lv_search_results);
            // Polls up to 200 times at 100 ms until the matching station appears.
            for (int i = 0; i < 200 && LegacyTestProcess.find(results, "Big Apple Jazz") == null; i++) LegacyTestProcess.idle(100);
            assertNotNull("the results list shows the station", LegacyTestProcess.find(results, "Big Apple Jazz"));
            assertNull("and none that doesn't match", LegacyTestProcess.find(results, "Radio Lisboa Pop"));
            assertTrue("the field takes a new search", field.isEnabled());
        } finally {
            MySpinServerSDK.sharedInstance().headUnitConnected(false);
        }
    }

    private void onTheCarScreen(LegacyTestProcess process) throws Exception {
        Intent next = process.startFromSplash(null);
        // With a head unit connected, the splash routes to CarActivity instead of the phone's main
        // screen.
        assertEquals(CarActivity.class.getName(), next.getComponent().getClassName());

        process.bindPlayerService();
        CarActivity car = Robolectric.buildActivity(CarActivity.class, next).setup().get();

        // on the car's screen the service opens the last station (none yet: the country's top one)
        View tile = null;
        // Loops until both the tile is shown and the service plays, at most 200 rounds, passing on
        // queued service commands and letting the looper run each round.
        for (int i = 0; i < 200 && (tile == null || process.service.getPlayerState() != PlaybackStateCompat.STATE_PLAYING); i++) {
            process.deliverCommands();
            LegacyTestProcess.idle(100);
            tile = LegacyTestProcess.find(car.findViewById(android.R.id.tabcontent), "Porto Noticias");
        }
        MediaService service = process.service;
        assertEquals("Radio Lisboa Pop", service.getCurrentPlayable().getTitle(process.app).toString());
        assertNotNull("the stations tab shows the country's stations", tile);
        assertNull("and no other country's", LegacyTestProcess.find(car.findViewById(android.R.id.tabcontent), "Big Apple Jazz"));
        ((View) tile.getParent()).performClick();
        // Waits until the service is playing and its current title is the tapped station.
        for (int i = 0; i < 200 && !(service.getPlayerState() == PlaybackStateCompat.STATE_PLAYING
                && "Porto Noticias".equals(service.getCurrentPlayable().getTitle(process.app).toString())); i++) {
            process.deliverCommands();
            LegacyTestProcess.idle(100);
        }
        assertEquals(PlaybackStateCompat.STATE_PLAYING, service.getPlayerState());
        assertEquals("Porto Noticias", ((TextView) car.findViewById(R.id.tv_metadata_title)).getText().toString());

        // Unplugging alone must stop the player, which is checked at once without waiting. The car
        // screen must then start the phone's main activity and finish.
        MySpinServerSDK.sharedInstance().headUnitConnected(false);
        assertEquals(PlaybackStateCompat.STATE_STOPPED, service.getPlayerState());
        assertEquals(BottomBarMainActivity.class.getName(), shadowOf(car).getNextStartedActivity().getComponent().getClassName());
        assertTrue(car.isFinishing());
    }
}
