package com.garlano.ituner.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.TextView;

import com.garlano.ituner.LegacyTestProcess;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.tv.activities.TVActivity;
import com.garlano.ituner.tv.activities.TVPlayerActivity;
import com.garlano.itunerlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** On a TV the app opens its TV screens: the browse rows show the server's stations, a card plays and the title's player shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class TVScreensTest {

    @Test
    public void aStationCardPlaysAndTheTitlePlayerShowsIt() throws Exception {
        LegacyTestProcess process = new LegacyTestProcess("/media/radio-1001.wav");
        Preferences.setDefaultCountryCode("PT"); // where the server locates the device

        Intent next = process.startFromSplash(null);
        assertEquals(TVActivity.class.getName(), next.getComponent().getClassName());

        process.bindPlayerService();
        TVActivity tv = Robolectric.buildActivity(TVActivity.class, next).setup().get();
        LegacyTestProcess.idle(1000);

        View card = LegacyTestProcess.find(tv.getWindow().getDecorView(), "Radio Lisboa Pop");
        assertNotNull("a browse row shows the server's station", card);
        View clickable = card;
        while (!clickable.hasOnClickListeners()) clickable = (View) clickable.getParent();
        clickable.performClick();
        assertEquals(TVPlayerActivity.class.getName(), shadowOf(tv).getNextStartedActivity().getComponent().getClassName());
        process.runServiceUntil(PlaybackStateCompat.STATE_PLAYING);
        assertEquals("Radio Lisboa Pop", process.service.getCurrentPlayable().getTitle(process.app).toString());
        assertEquals("Radio Lisboa Pop", ((TextView) tv.findViewById(R.id.tv_title)).getText().toString());
    }
}
