/*
 * Runs the onboarding wizard as an eight-page ViewPager with previous/next buttons, a small player
 * bar and analytics for each page. The page-change listener uses lastPos to tell which direction
 * the user is moving, so it can skip the music and sports pages when their onboarding flags are
 * off and skip the login page for a signed-in user. Reaching the end page, or receiving a login
 * broadcast, calls saveOnboardingSettings. That method reads the user's choices from
 * AppSettingsManager on the UI thread, updates calendar subscriptions and posts the settings on a
 * worker thread, then returns to the UI thread to open SplashActivity. A broadcast receiver,
 * registered between onStart and onStop, keeps the player bar in sync with the media service and
 * shows an interstitial after playback starts.
 */
package com.garlano.ituner.application.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.AdManager;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.analytics.NewFirebaseAnalyticsManager;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.application.fragments.onboarding.OnboardingCalendarFragment;
import com.garlano.ituner.application.fragments.onboarding.OnboardingEndFragment;
import com.garlano.ituner.application.fragments.onboarding.OnboardingIntroFragment;
import com.garlano.ituner.application.fragments.onboarding.OnboardingLoginFragment;
import com.garlano.ituner.application.fragments.onboarding.OnboardingMusicFragment;
import com.garlano.ituner.application.fragments.onboarding.OnboardingPreferencesFragment;
import com.garlano.ituner.application.fragments.onboarding.OnboardingRadiosFragment;
import com.garlano.ituner.location.MytunerLocationManager;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.media.service.MediaServiceCommandHelper;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.api.RadioCalendarSubscription;
import com.garlano.mytuner.dataprovider.api.SportInterest;
import com.garlano.mytuner.dataprovider.api.Team;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class OnboardingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Page indices inside the ViewPager; PagerAdapter.getItem maps each one to a fragment, and
     * getCount returns 8, so it must stay equal to POS_END + 1 if a page is added or removed.
     */
    private static final int POS_INTRO      = 0;
    private static final int POS_RADIOS     = 1;
    private static final int POS_PODCASTS   = 2;
    private static final int POS_PREFRENCES = 3;
    private static final int POS_MUSICS     = 4;
    private static final int POS_SPORTS     = 5;
    private static final int POS_LOGIN      = 6;
    private static final int POS_END        = 7;

    /**
     * When this boolean extra is true, the previous button is shown on the first page, and going
     * back from that page closes the activity instead of doing nothing.
     */
    public static final String EXTRA_FROM_PREFERENCES = "EXTRA_FROM_PREFERENCES";

    /**
     * Root content view; its alpha is lowered while the user swipes from the login page toward the
     * end page.
     */
    private View      mContentView;
    private ViewPager mViewPager;

    private Button    mBtnPrev;
    private Button    mBtnNext;

    private View       mPlayerContainer;
    private TextView  mTvPlayerTitle;
    private TextView  mTvPlayerSubtitle;
    private ImageView mIvPlayWrapper;
    private ImageButton mIbPlay;

    /**
     * Last page the user settled on, or -1 before any page has been handled; the intro page never
     * updates it. The music and sports cases read it to tell a forward move from a backward one
     * before they redirect.
     */
    private int lastPos;

    private final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Position 6 is POS_LOGIN; positionOffset runs from 0 to 1 while moving toward the
            // next page, so halfway to the end page the alpha is 1 - 0.5 = 0.5 and the screen
            // fades out.
            if (mContentView != null && position == 6){
                mContentView.setAlpha(1 - positionOffset);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Update prev button visibility
            mBtnPrev.setVisibility(position == 0 && !launchedFromPreferences() ? View.INVISIBLE : View.VISIBLE);

            switch (position){
                case POS_INTRO:
                    break;
                case POS_RADIOS:
                    lastPos = POS_RADIOS;
                    AnalyticsManager.getInstance().reportEvent("ONBOARDING", "SAW_RADIOS_PAGE", "", 0L);
                    AnalyticsManager.getInstance().reportScreenView("ONBOARDING_RADIOS");
                    break;
                case POS_PODCASTS:
                    lastPos = POS_PODCASTS;
                    AnalyticsManager.getInstance().reportEvent("ONBOARDING", "SAW_PODCASTS_PAGE", "", 0L);
                    AnalyticsManager.getInstance().reportScreenView("ONBOARDING_PODCASTS");
                    break;
                case POS_PREFRENCES:
                    lastPos = POS_PREFRENCES;
                    AnalyticsManager.getInstance().reportEvent("ONBOARDING", "SAW_PREFERENCES_PAGE", "", 0L);
                    AnalyticsManager.getInstance().reportScreenView("ONBOARDING_PREFERENCES");
                    break;
                case POS_MUSICS:
                    // Flag 2 is the one saveOnboardingSettings stores as musicEnabled. When it is
                    // off, the page redirects: arriving from preferences jumps forward to sports,
                    // and arriving from sports or login jumps back to preferences. lastPos is set
                    // to POS_MUSICS before setCurrentItem, so the nested onPageSelected for the
                    // target page sees music as the previous page. For any other lastPos the
                    // disabled page stays on screen and nothing is reported.
                    if (AppSettingsManager.getInstance().isOnboardPrefereceOn(2)) {
                        lastPos = POS_MUSICS;
                        AnalyticsManager.getInstance().reportEvent("ONBOARDING", "SAW_MUSICS_PAGE", "", 0L);
                        AnalyticsManager.getInstance().reportScreenView("ONBOARDING_MUSIC");
                    } else if (lastPos == POS_PREFRENCES){
                        lastPos = POS_MUSICS;
                        mViewPager.setCurrentItem(POS_SPORTS);
                    } else if (lastPos == POS_SPORTS || lastPos == POS_LOGIN){
                        lastPos = POS_MUSICS;
                        mViewPager.setCurrentItem(POS_PREFRENCES);
                    }
                    break;
                case POS_SPORTS:
                    // Flag 1 is sportsEnabled. When it is off, arriving from preferences or music
                    // goes on to login, and arriving from login goes back to music or, if music is
                    // also off, straight to preferences. Example with both flags off: pressing
                    // next on preferences selects music with lastPos 3, which jumps to sports with
                    // lastPos 4, which in turn jumps to login.
                    if (AppSettingsManager.getInstance().isOnboardPrefereceOn(1)) {
                        lastPos = POS_SPORTS;
                        AnalyticsManager.getInstance().reportEvent("ONBOARDING", "SAW_SPORTS_PAGE", "", 0L);
                        AnalyticsManager.getInstance().reportScreenView("OBOARDING_SPORTS");
                    } else if (lastPos == POS_PREFRENCES || lastPos == POS_MUSICS){
                        lastPos = POS_SPORTS;
                        mViewPager.setCurrentItem(POS_LOGIN);
                    } else if (lastPos == POS_LOGIN
                            && AppSettingsManager.getInstance().isOnboardPrefereceOn(2)){
                        lastPos = POS_SPORTS;
                        mViewPager.setCurrentItem(POS_MUSICS);
                    } else if (lastPos == POS_LOGIN){
                        lastPos = POS_SPORTS;
                        mViewPager.setCurrentItem(POS_PREFRENCES);
                    }
                    break;
                case POS_LOGIN:
                    lastPos = POS_LOGIN;
                    // A signed-in user is moved straight to the end page, but the login page view
                    // is still reported below.
                    if (LoginUtils.isLogged()){
                        mViewPager.setCurrentItem(POS_END);
                    }
                    AnalyticsManager.getInstance().reportEvent("ONBOARDING", "SAW_LOGIN_PAGE", "", 0L);
                    AnalyticsManager.getInstance().reportScreenView("ONBOARDING_LOGIN");
                    break;
                case POS_END:
                    lastPos = POS_END;
                    AnalyticsManager.getInstance().reportEvent("ONBOARDING", "COMPLETED_ONBOARDING", "", 0L);
                    // Passing false makes the save finish this activity once the settings have
                    // been sent.
                    saveOnboardingSettings(false);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {}
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_onboarding);

        mContentView = findViewById(android.R.id.content);

        mViewPager = findViewById(R.id.pager);
        final CirclePageIndicator pageIndicator = findViewById(R.id.page_indicator);

        if (mViewPager != null) {
            // Keeps up to five pages on each side of the current one attached, instead of the
            // default of one.
            mViewPager.setOffscreenPageLimit(5);
            mViewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
            mViewPager.addOnPageChangeListener(mOnPageChangeListener);
            if (pageIndicator != null) {
                pageIndicator.setViewPager(mViewPager);
            }
        }

        mBtnPrev = findViewById(R.id.btn_prev);
        // The first page is never passed to onPageSelected, so the previous button's starting
        // state is set here to match the listener's rule for position 0.
        mBtnPrev.setVisibility(launchedFromPreferences() ? View.VISIBLE : View.INVISIBLE);
        mBtnPrev.setOnClickListener(this);

        mBtnNext = findViewById(R.id.btn_next);
        mBtnNext.setOnClickListener(this);

        // Media player controls
        mPlayerContainer = findViewById(R.id.player_controls);
        mTvPlayerTitle = findViewById(R.id.tv_sp_title);
        mTvPlayerSubtitle = findViewById(R.id.tv_sp_subtitle);
        mIvPlayWrapper = findViewById(R.id.ib_sp_play_wrapper);
        mIbPlay = findViewById(R.id.ib_icon_play);
        mIbPlay.setOnClickListener(this);

        Preferences.recalcDefaultCountryCode();

        // -1 matches none of the positions, so until the user reaches a later page, neither the
        // music case nor the sports case redirects.
        lastPos = -1;

        NewFirebaseAnalyticsManager.getInstance().setScreen(5, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to the location manager, which also receives this activity.
        MytunerLocationManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshed before the receiver is registered, so playback changes that happened while the
        // activity was stopped are picked up.
        setupPlayerControls();
        // Registered here and removed in onStop, so player and login events are handled only while
        // the activity is visible.
        EventsHelper.registerReceiver(this, mEventReceiver,
                "com.garlano.mytuner.events.PLAYER_PLAYABLE_CHANGED",
                "com.garlano.mytuner.events.PLAYER_PLAY_SUCCESS",
                "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED",
                "com.garlano.mytuner.events.LOGIN_LOGGEDIN");

        // Runs on every onStart, so returning to the activity from the background reports the
        // start event again.
        AnalyticsManager.getInstance().reportEvent("ONBOARDING","STARTED_ONBOARDING","",0);
        AnalyticsManager.getInstance().reportScreenView("ONBOARDING_START");

        MytunerLocationManager.triggerLocationUpdate(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventsHelper.unregisterReceiver(this, mEventReceiver);
    }

    @Override
    public void onBackPressed() {

        // Only when launched from preferences: back on the first page returns RESULT_FIRST_USER
        // and closes the activity.
        if (launchedFromPreferences()
                && mViewPager.getCurrentItem() == 0) {
            setResult(RESULT_FIRST_USER);
            finish();
            return;
        }

        // Otherwise back moves one page left; on page 0 it does nothing, because
        // super.onBackPressed is not called.
        if (mViewPager.getCurrentItem() > 0){
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_prev) {
            int currentItem = mViewPager.getCurrentItem();

            // The previous button on page 0 closes the activity without calling setResult, whereas
            // the back key on the same page sets RESULT_FIRST_USER.
            if (launchedFromPreferences() && currentItem == 0) {
                finish();
                return;
            }

            if (currentItem > 0){
                mViewPager.setCurrentItem(currentItem - 1);
            }
        } else if (id == R.id.btn_next) {
            int currentItem = mViewPager.getCurrentItem();
            // Clamps the target to the last index (7), so pressing next on the end page selects
            // the page it is already on.
            int lastPage = mViewPager.getAdapter().getCount() - 1;

            mViewPager.setCurrentItem(currentItem < lastPage ? currentItem + 1 : lastPage);
        } else if (id == R.id.ib_icon_play) {
            // Toggles playback through the media service; the receiver then calls
            // setupPlayerControls when the play state changes.
            MediaServiceCommandHelper.issuePlayStopCommand(this, "ONBOARDING_PLAYER", "ONBOARDING");
        }
    }

    private void setupPlayerControls() {
        // The static service reference is null when no service instance exists; in that case the
        // player bar is hidden and the play icon is shown.
        final MediaService mmMusicService = MediaService.sService;
        final Playable p = mmMusicService != null ? mmMusicService.getCurrentPlayable() : null;

        // Play button logic
        if (mmMusicService != null && mmMusicService.isLoading()) {

            Animation anim = AnimationUtils.loadAnimation(this, R.anim.infinite_rotation);
            mIvPlayWrapper.startAnimation(anim);
            mIvPlayWrapper.setVisibility(View.VISIBLE);
            mIbPlay.setVisibility(View.INVISIBLE);

        } else {
            mIvPlayWrapper.setVisibility(View.INVISIBLE);
            mIbPlay.setVisibility(View.VISIBLE);
            mIvPlayWrapper.clearAnimation();
        }

        // The pause icon is shown while playing and also while loading, so a tap during loading is
        // treated as a stop request.
        if (mmMusicService != null && (mmMusicService.isPlaying() || mmMusicService.isLoading())) {
            mIbPlay.setImageResource(R.drawable.mytuner_vec_pause);
        } else {
            mIbPlay.setImageResource(R.drawable.mytuner_vec_play);
        }

        // The bar appears only when the service has a current playable item; otherwise the title
        // and subtitle are cleared.
        mPlayerContainer.setVisibility(p == null ? View.GONE : View.VISIBLE);
        mTvPlayerTitle.setText(p != null ? p.getTitle(this) : "");
        mTvPlayerSubtitle.setText(p != null ? p.getSubTitle(this) : "");
    }

    private final BroadcastReceiver mEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String intentAction = intent != null ? intent.getAction() : null;
            if (intent != null) {
                switch (intentAction) {
                    // A change of play state or of the current item both redraw the whole player
                    // bar from the service's state.
                    case "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED":
                    case "com.garlano.mytuner.events.PLAYER_PLAYABLE_CHANGED":
                        setupPlayerControls();
                        break;
                    case "com.garlano.mytuner.events.LOGIN_LOGGEDIN":
                        // Completes onboarding on login with fromLogin true, so the activity is
                        // not finished after saving; the save starts from the UI thread.
                        AnalyticsManager.getInstance().reportEvent("ONBOARDING", "COMPLETED_ONBOARDING", "", 0L);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                saveOnboardingSettings(true);
                            }
                        });
                        break;
                    case "com.garlano.mytuner.events.PLAYER_PLAY_SUCCESS":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // After playback succeeds, the ad manager is asked to show a
                                // zapping interstitial on the UI thread.
                                AdManager.getInstance().showInterstitialForZapping();
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        }
    };


    /**
     * Creates fragments on demand from their page index; FragmentStatePagerAdapter may destroy
     * pages outside the offscreen limit and rebuild them later through getItem.
     */
    static class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 8;
        }

        @Override
        public Fragment getItem(int position) {
            switch(position){
                case POS_INTRO:
                    return OnboardingIntroFragment.newInstance();
                case POS_RADIOS:
                    // The radios and podcasts pages use the same fragment class; the argument is
                    // the index minus one, which gives 0 for radios and 1 for podcasts.
                    return OnboardingRadiosFragment.newInstance(POS_RADIOS - 1);
                case POS_PODCASTS:
                    return OnboardingRadiosFragment.newInstance(POS_PODCASTS - 1);
                case POS_PREFRENCES:
                    return OnboardingPreferencesFragment.newInstance();
                case POS_MUSICS:
                    return OnboardingMusicFragment.newInstance();
                case POS_SPORTS:
                    return OnboardingCalendarFragment.newInstance();
                case POS_LOGIN:
                    return OnboardingLoginFragment.newInstance();
                case POS_END:
                    return OnboardingEndFragment.newInstance();
            }

            // Any index outside 0–7 falls out of the switch and throws.
            throw new RuntimeException("Unrecognized position!");
        }
    }

    /**
     * Takes a snapshot of genres, calendars and flags on the calling thread, then does all network
     * work on a new thread. SplashActivity is started whether or not the save succeeds, but the
     * finished-onboarding preference is set only on success; a failure also shows a toast. Unless
     * fromLogin is true, the activity then finishes with RESULT_CANCELED.
     */
    private void saveOnboardingSettings(final boolean fromLogin) {

        Set<Long> genresList = AppSettingsManager.getInstance().getEnabledMusicGenres();
        final Set<OnboardingCalendarFragment.TeamSportCalendar> calendarsToSubscribe = AppSettingsManager.getInstance().getCalendarsToSubscribe();

        final List<String> selectedGenres = new LinkedList<>();
        // Genre ids are sent as strings; for example, {12L, 40L} becomes ["12", "40"] in set
        // iteration order.
        for (Long genre : genresList) selectedGenres.add(String.valueOf(genre));
        final boolean sportsEnabled = AppSettingsManager.getInstance().isOnboardPrefereceOn(1);
        final boolean musicEnabled = AppSettingsManager.getInstance().isOnboardPrefereceOn(2);
        // These flag numbers map to the stored settings as follows: 1 is sports, 2 is music, 4 is
        // location tracking and 8 is sending events.
        final boolean sendEvents = AppSettingsManager.getInstance().isOnboardPrefereceOn(8);
        final boolean trackLocation = AppSettingsManager.getInstance().isOnboardPrefereceOn(4);

        final Set<OnboardingCalendarFragment.TeamSportCalendar> calendarsToRemove = AppSettingsManager.getInstance().getCalendarsToRemove();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking calls on the worker thread: calendar subscriptions are updated first,
                // and the onboarding settings are posted only after that finishes.
                subscribeCalendars(calendarsToSubscribe, calendarsToRemove);

                final boolean saved = API.saveOnboardSettings(AppSettingsManager.getInstance().getAppCodename(), PreferencesHelpers.getDeviceToken(MyApplication.getInstance().getApplicationContext()),
                        LoginUtils.getUserToken(), selectedGenres, convertSportsList(calendarsToSubscribe),
                        sportsEnabled,
                        musicEnabled,
                        sendEvents,
                        trackLocation);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a successful save marks onboarding as finished; a failed save still
                        // starts SplashActivity.
                        if(saved){
                            Preferences.setBooleanSetting(R.string.pref_key_finished_onboarding, true);

                            startActivity(new Intent(getApplicationContext(), SplashActivity.class));

                        } else {
                            Toast.makeText(getApplicationContext(), "ERROR: Onboard settings not saved.", Toast.LENGTH_LONG).show();
                            startActivity(new Intent(getApplicationContext(), SplashActivity.class));
                        }

                        if (!fromLogin) {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Builds one SportInterest per selected calendar from its team id and radio id; an empty set
     * gives an empty list.
     */
    private List<SportInterest> convertSportsList(Set<OnboardingCalendarFragment.TeamSportCalendar> sportsToSubscribe) {
        List<SportInterest> result = new LinkedList<>();
        for (OnboardingCalendarFragment.TeamSportCalendar sportCalendar : sportsToSubscribe) {
            result.add(new SportInterest(sportCalendar.getTeamid(), sportCalendar.getRadioid()));
        }
        return result;
    }

    /**
     * Fetches the full team list once, then makes one team-calendar request for each entry in each
     * set. Example: two calendars to add and one to remove make 1 + 2 + 1 = 4 requests. Only
     * calendars whose radio id matches the chosen radio are acted on, and they are labelled with
     * the team's name and country.
     */
    private void subscribeCalendars(Set<OnboardingCalendarFragment.TeamSportCalendar> sportsToSubscribe, Set<OnboardingCalendarFragment.TeamSportCalendar> sportsToRemove) {

        List<Team> teams = API.getAllTeams(AppSettingsManager.getInstance().getAppCodename());

        for (OnboardingCalendarFragment.TeamSportCalendar sportCalendar : sportsToSubscribe) {

            List<RadioCalendarSubscription> radioCalendarSubscriptions = API.getTeamCalendars(sportCalendar.getTeamid(),
                    AppSettingsManager.getInstance().getAppCodename(),
                    Locale.getDefault().toString(),
                    PreferencesHelpers.getDeviceToken(MyApplication.getInstance().getApplicationContext()),
                    LoginUtils.getUserToken());

            for (RadioCalendarSubscription radioCalendarSubscription : radioCalendarSubscriptions) {
                if (radioCalendarSubscription.getRadioId() == sportCalendar.getRadioid()) {

                    // If the team is missing from the list, the calendar is skipped, because the
                    // subscription needs the team's name and country.
                    Team team = getTeam(sportCalendar, teams);
                    if (team == null) {
                        continue;
                    }

                    CalendarSubscriptionsManager.getInstance().subscribe(
                            new CalendarSubscriptionsManager.TeamRadioCalendarSubscription(
                                    team.getName(),
                                    team.getCountryId(),
                                    new RadioCalendarSubscription(
                                            radioCalendarSubscription.getRadioId(),
                                            radioCalendarSubscription.getSubscribeUrl())));
                }
            }
        }

        // Removal mirrors the subscribe loop above, calling unsubscribe with an object built the
        // same way.
        for (OnboardingCalendarFragment.TeamSportCalendar sportCalendar : sportsToRemove) {

            List<RadioCalendarSubscription> radioCalendarSubscriptions = API.getTeamCalendars(sportCalendar.getTeamid(),
                    AppSettingsManager.getInstance().getAppCodename(),
                    Locale.getDefault().toString(),
                    PreferencesHelpers.getDeviceToken(MyApplication.getInstance().getApplicationContext()),
                    LoginUtils.getUserToken());

            for (RadioCalendarSubscription radioCalendarSubscription : radioCalendarSubscriptions) {
                if (radioCalendarSubscription.getRadioId() == sportCalendar.getRadioid()) {

                    Team team = getTeam(sportCalendar, teams);
                    if (team == null) {
                        continue;
                    }

                    CalendarSubscriptionsManager.getInstance().unsubscribe(
                            new CalendarSubscriptionsManager.TeamRadioCalendarSubscription(
                                    team.getName(),
                                    team.getCountryId(),
                                    new RadioCalendarSubscription(
                                            radioCalendarSubscription.getRadioId(),
                                            radioCalendarSubscription.getSubscribeUrl())));
                }
            }
        }
    }

    /**
     * Linear search that returns the first team whose id matches, or null if none does; both
     * subscribeCalendars loops skip the null case.
     */
    private Team getTeam(OnboardingCalendarFragment.TeamSportCalendar sportCalendar, List<Team> teams) {
        for(Team team : teams) {
            if (team.getTeamId() == sportCalendar.getTeamid()) {
                return team;
            }
        }
        return null;
    }

    private boolean launchedFromPreferences(){
        // The extra defaults to false when it is absent.
        return getIntent() != null && getIntent().getBooleanExtra(EXTRA_FROM_PREFERENCES, false);
    }
}
