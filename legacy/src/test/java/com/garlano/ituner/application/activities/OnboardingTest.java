package com.garlano.ituner.application.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlano.ituner.LegacyTestProcess;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A first run goes through the onboarding: a picked country's stations and podcasts, a favourite starred, music genres and
 * sports teams, then the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /** The onboarding page headed by the given title, with the rows of the country tapped in it. */
    private static View pickCountry(OnboardingActivity onboarding, int title, String country) throws Exception {
        ViewGroup pager = onboarding.findViewById(R.id.pager);
        String heading = onboarding.getString(title);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (LegacyTestProcess.find(page, heading) != null) {
                ((View) LegacyTestProcess.find(page, country).getParent()).performClick();
                LegacyTestProcess.idle(2000);
                return page;
            }
        }
        return null;
    }

    /** A first run's onboarding (after the given process start) on its sports page, sports turned on if asked: the tick of Lisboa FC's calendar on Porto Noticias. */
    private static ImageView teamCalendarTick(LegacyTestProcess process, boolean turnSportsOn) throws Exception {
        Preferences.setBooleanSetting(R.string.pref_key_finished_onboarding, false);
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, process.startFromSplash(null)).setup().get();
        View nextButton = onboarding.findViewById(R.id.btn_next);
        for (int i = 0; i < 3; i++) nextButton.performClick();
        if (turnSportsOn) onboarding.findViewById(R.id.sports).performClick();
        nextButton.performClick(); // music is off: on to the sports page
        View teams = onboarding.findViewById(R.id.countryList);
        for (int i = 0; i < 50 && LegacyTestProcess.find(teams, "Lisboa FC") == null; i++) LegacyTestProcess.idle(100); // the server's teams
        LegacyTestProcess.tap(teams, "Lisboa FC");
        return ((ViewGroup) LegacyTestProcess.find(teams, "Porto Noticias").getParent()).findViewById(R.id.imageView26);
    }

    @Test
    public void aCalendarTickedInTheOnboardingIsStillTickedAfterARestart() throws Exception {
        teamCalendarTick(new LegacyTestProcess(false), true).performClick();

        ImageView tick = teamCalendarTick(new LegacyTestProcess(false), false);
        assertEquals(R.drawable.ic_check_on, shadowOf(tick.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aFirstRunGoesThroughTheOnboardingToTheMainScreen() throws Exception {
        LegacyTestProcess process = new LegacyTestProcess(false);
        Preferences.setBooleanSetting(R.string.pref_key_finished_onboarding, false); // a first start: no onboarding done yet
        Intent next = process.startFromSplash(null);
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, next).setup().get();
        View nextButton = onboarding.findViewById(R.id.btn_next);
        Thread.sleep(500); // each list page opens its first country by itself after 250 ms
        LegacyTestProcess.idle(1000);

        nextButton.performClick();
        View stations = pickCountry(onboarding, R.string.TRANS_SPLASH_LOGIN_RADIOS, "Portugal");
        View porto = LegacyTestProcess.find(stations, "Porto Noticias");
        assertNotNull("the stations page lists the picked country's stations", porto);
        ((ViewGroup) porto.getParent()).findViewById(R.id.imageView26).performClick(); // its star

        nextButton.performClick();
        View podcasts = pickCountry(onboarding, R.string.TRANS_SPLASH_LOGIN_PODCASTS, "Portugal");
        assertNotNull("the podcasts page lists the server's podcasts of the country", LegacyTestProcess.find(podcasts, "Tech Talk"));

        // preferences: music and sports turned on, so their pages show the server's genres and teams
        nextButton.performClick();
        onboarding.findViewById(R.id.music).performClick();
        onboarding.findViewById(R.id.sports).performClick();
        ViewPager pager = onboarding.findViewById(R.id.pager);
        nextButton.performClick();
        assertEquals(4, pager.getCurrentItem());
        assertNotNull(LegacyTestProcess.find(onboarding.findViewById(R.id.musicGenreList), "Jazz"));
        nextButton.performClick();
        assertEquals(5, pager.getCurrentItem());
        assertNotNull(LegacyTestProcess.find(onboarding.findViewById(R.id.countryList), "Lisboa FC"));

        // login, then the last page saves and hands back to the splash
        for (int i = 0; i < 5 && !onboarding.isFinishing(); i++) {
            nextButton.performClick();
            LegacyTestProcess.idle(500);
        }
        Intent splash;
        do splash = shadowOf(onboarding).getNextStartedActivity(); while (splash.getComponent() == null); // past the location permission request
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

        Intent main = process.startFromSplash(splash);
        assertEquals(BottomBarMainActivity.class.getName(), main.getComponent().getClassName());
        process.bindPlayerService();
        BottomBarMainActivity screen = Robolectric.buildActivity(BottomBarMainActivity.class, main).setup().get();
        LegacyTestProcess.idle(3000);
        ((View) LegacyTestProcess.find(screen.findViewById(R.id.tabs), "Favourites").getParent()).performClick();
        LegacyTestProcess.idle(3000);
        assertNotNull("the home's favourites show the station starred in the onboarding",
                LegacyTestProcess.find(screen.findViewById(R.id.pager), "Porto Noticias"));
    }
}
