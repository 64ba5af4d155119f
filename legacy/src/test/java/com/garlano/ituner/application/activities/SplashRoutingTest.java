/*
 * Builds SplashActivity against the local server and checks which screen it starts next. Each test
 * polls the splash for its first started activity. Before onboarding is marked finished the splash
 * goes to onboarding, and afterwards it goes to the main screen. A link that names no usable
 * station is routed as a plain launch would be.
 */
package com.garlano.ituner.application.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

/** The splash screen sets the app up against the server, then opens the onboarding once and the main screen after it. */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class, before any splash runs, because the splash registers the
        // device with it.
        StubServer.start(0);
    }

    private static Intent routeFromSplash() throws InterruptedException {
        return routeFromSplash(null);
    }

    private static Intent routeFromSplash(Intent launch) throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Up to 200 rounds of 100 ms of looper time plus a real 20 ms sleep, so work on other
        // threads can post back. A null after about 20 s means the splash never moved on.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void theFirstStartOpensTheOnboardingThenTheMainScreen() throws Exception {
        Intent first = routeFromSplash();
        assertNotNull(first);
        assertEquals(OnboardingActivity.class.getName(), first.getComponent().getClassName());
        // The device token is stored only once registration with the server has succeeded.
        assertNotNull("registered with the server", PreferencesHelpers.getDeviceToken(RuntimeEnvironment.getApplication()));

        // Marking onboarding finished is the only change between the two routes, and it turns the
        // second one to the main screen.
        Preferences.setBooleanSetting(R.string.pref_key_finished_onboarding, true);
        Intent next = routeFromSplash();
        assertNotNull(next);
        assertEquals(BottomBarMainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A link to the site itself names no place and id: the splash goes on as from the launcher. */
    @Test
    public void aLinkToTheSiteRootStillLeavesTheSplash() throws Exception {
        Intent next = routeFromSplash(new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/")));
        assertNotNull(next);
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A station link whose id is no number still opens the main screen. */
    @Test
    public void aStationLinkWithABadIdOpensTheMainScreen() throws Exception {
        // Onboarding is marked done, so reaching the main screen shows the bad id was ignored and
        // not sent elsewhere.
        Preferences.setBooleanSetting(R.string.pref_key_finished_onboarding, true);
        Intent next = routeFromSplash(new Intent(Intent.ACTION_VIEW, Uri.parse("mytunerradio:///radio/abc")));
        assertNotNull(next);
        assertEquals(BottomBarMainActivity.class.getName(), next.getComponent().getClassName());
    }
}
