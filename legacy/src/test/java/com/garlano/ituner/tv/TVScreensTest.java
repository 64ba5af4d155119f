package com.garlano.ituner.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlano.ituner.LegacyTestProcess;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.tv.activities.TVActivity;
import com.garlano.ituner.tv.activities.TVNavigationGridActivity;
import com.garlano.ituner.tv.activities.TVPlayerActivity;
import com.garlano.itunerlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * On a TV the app opens its TV screens, which start the update service as the other main screens do: a station card
 * plays the server's stream and the title's player shows it; a home row's podcast card opens its episodes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class TVScreensTest {

    /** A first start (the bundled catalogue) on a TV in the country, up to the browse screen and its update service's sync. */
    private static TVActivity browse(LegacyTestProcess process, String country) throws Exception {
        Preferences.setDefaultCountryCode(country);
        Intent next = process.startFromSplash(null);
        assertEquals(TVActivity.class.getName(), next.getComponent().getClassName());
        process.bindPlayerService();
        TVActivity tv = Robolectric.buildActivity(TVActivity.class, next).setup().get();
        process.deliverCommands();
        for (int i = 0; i < 60 && (process.sync == null || !shadowOf(process.sync).isStoppedBySelf()); i++) {
            LegacyTestProcess.idle(1000);
        }
        return tv;
    }

    /** The card showing the text in the row under the header. */
    private static View card(TVActivity tv, String header, String text) {
        View title = LegacyTestProcess.find(tv.getWindow().getDecorView(), header);
        assertNotNull("a browse row " + header, title);
        ViewGroup rows = (ViewGroup) title.getParent();
        View card = LegacyTestProcess.find(rows.getChildAt(rows.indexOfChild(title) + 1), text);
        assertNotNull(header + " shows " + text, card);
        while (!card.hasOnClickListeners()) card = (View) card.getParent();
        return card;
    }

    @Test
    public void aStationCardPlaysAndTheTitlePlayerShowsIt() throws Exception {
        LegacyTestProcess process = new LegacyTestProcess(false, "/media/radio-1001.wav");
        TVActivity tv = browse(process, "PT"); // where the server locates the device

        card(tv, "Top stations", "Radio Lisboa Pop").performClick();
        assertEquals(TVPlayerActivity.class.getName(), shadowOf(tv).getNextStartedActivity().getComponent().getClassName());
        process.runServiceUntil(PlaybackStateCompat.STATE_PLAYING);
        assertEquals("Radio Lisboa Pop", process.service.getCurrentPlayable().getTitle(process.app).toString());
        assertEquals("Radio Lisboa Pop", ((TextView) tv.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aHomeRowPodcastCardListsItsEpisodes() throws Exception {
        LegacyTestProcess process = new LegacyTestProcess(false);
        TVActivity tv = browse(process, "PT");

        card(tv, "Top podcasts", "Tech Talk").performClick();
        Intent episodes = shadowOf(tv).getNextStartedActivity();
        assertEquals(TVNavigationGridActivity.class.getName(), episodes.getComponent().getClassName());
        TVNavigationGridActivity grid = Robolectric.buildActivity(TVNavigationGridActivity.class, episodes).setup().get();
        LegacyTestProcess.idle(1000);
        assertNotNull(LegacyTestProcess.find(grid.getWindow().getDecorView(), "Phones of the year"));
        assertNotNull(LegacyTestProcess.find(grid.getWindow().getDecorView(), "Home networks"));
    }
}
