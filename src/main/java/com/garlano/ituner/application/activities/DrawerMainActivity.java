/*
 * Runs the main screen, which holds a navigation drawer, a content container filled by
 * NavigationManager with a NavigationEntity picked per drawer option, and a sliding-up player
 * panel. Registrations are paired by lifecycle: onCreate binds the media service and the network
 * listener and onDestroy releases them, onStart sets up billing, ads, the drawer and the event
 * receiver and onStop undoes them, and onResume and onPause add and remove the MySpinServerSDK
 * connection listener. Drawer picks, back presses and startup go through showFragmentForOption,
 * reportScreen and setupActionBar, which share the same integer option codes 0 to 7.
 */
package com.garlano.ituner.application.activities;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.AdManager;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.application.fragments.NavigationListener;
import com.garlano.ituner.application.fragments.drawer.NavigationDrawerFragment;
import com.garlano.ituner.application.fragments.player.SectionPageFragment;
import com.garlano.ituner.application.fragments.player.SlidingPlayerFragmentNew;
import com.garlano.ituner.billing.BillingManager;
import com.garlano.ituner.location.MytunerLocationManager;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.navigation.NavigationManager;
import com.garlano.ituner.navigation.entities.BundledMusicEntity;
import com.garlano.ituner.navigation.entities.FavoriteTabsEntity;
import com.garlano.ituner.navigation.entities.FavoritesMenuEntity;
import com.garlano.ituner.navigation.entities.MusicTopsEntity;
import com.garlano.ituner.navigation.entities.MusicTopsMenuEntity;
import com.garlano.ituner.navigation.entities.NavigationEntity;
import com.garlano.ituner.navigation.entities.PodcastEntity;
import com.garlano.ituner.navigation.entities.PodcastEpisodeEntity;
import com.garlano.ituner.navigation.entities.PreferencesEntity;
import com.garlano.ituner.navigation.entities.RadioEntity;
import com.garlano.ituner.navigation.entities.RadiosMenuEntity;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.BadgesHelpers;
import com.garlano.ituner.utils.MySpinUtils;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.APIEvent;
import com.garlano.mytuner.dataprovider.api.Program;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.bosch.myspin.serversdk.MySpinServerSDK;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.List;

/**
 * Acts as the service connection, the listener for fragment navigation, drawer, section page and
 * player commands, and the MySpinServerSDK connection state listener, so all of those callbacks
 * land in this one instance.
 */
public class DrawerMainActivity extends BaseActivity implements ServiceConnection, NavigationListener,
        NavigationDrawerFragment.NavigationDrawerCallbacks,
        SectionPageFragment.OnFragmentInteractionListener, MySpinServerSDK.ConnectionStateListener {

    /**
     * Assigned in onCreate only after the first call to showFragmentForOption, which is why the
     * methods that can run before then check it for null.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    // Used to bind to service
    private Utils.ServiceToken mServiceToken;

    /**
     * When true, the next LOCATION_UPDATED broadcast recalculates the default country once and
     * then clears the flag, so later updates leave the country alone.
     */
    private boolean mShouldRecalcCountry;


    /**
     * Maps a full open to closeTabList and a full close to openTabList; both overrides below have
     * empty bodies, so in this class neither callback has a visible effect.
     */
    @Override
    public void fullyOpened() {
        closeTabList();
    }

    @Override
    public void fullyClosed() {
        openTabList();
    }

    @Override
    protected void closeTabList() {
    }

    @Override
    public void openTabList() {
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().onMainActivityResume(this);
        // The listener is held only while the activity is in the foreground, so the switch to
        // CarActivity in onConnectionStateChanged can only happen while this screen is visible.
        MySpinUtils.registerConnectionStateListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().onMainActivityPause(this);
        MySpinUtils.unregisterConnectionStateListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AnalyticsManager.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * Back is handled in order of precedence: first an open drawer is closed, then an expanded
     * player panel is closed, and only after that does the normal back action run.
     */
    @Override
    public void onBackPressed() {
        if (mNavigationDrawerFragment.isDrawerOpen()) {
            mNavigationDrawerFragment.closeDrawer();
        } else if (!isPanelClosed()) {
            closePanel();
        } else {
            super.onBackPressed();

            // After the default back action the drawer highlight and the toolbar title are reset
            // to option 0; reportScreen(0) matches no case, so no screen view is logged for it.
            String optionTitle = mNavigationDrawerFragment.getOptionTitle(0);
            mNavigationDrawerFragment.setCurrentOption(0);
            reportScreen(0);
            setupActionBar(optionTitle);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        BillingManager.getInstance().onStart(this);

        MyApplication.getInstance().startUpdateService();

        // Analytics
        AnalyticsManager.getInstance().onMainActivityStart(this);
        AdManager.getInstance().onStart(this, R.id.banner_container);

        // A launch counts as a deep link only if the intent has a long "intent_radio_id" other
        // than -1; a missing extra yields the -1 default, so a plain launch gives false, while an
        // extra of 42 gives true.
        boolean isDeepLinking = (getIntent() != null && getIntent().getLongExtra("intent_radio_id", -1L) != -1L);
        // Runs on every start, and it relies on onCreate having already found the drawer fragment.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), isDeepLinking);

        // These three actions are handled in mEventReceiver; because the receiver is removed in
        // onStop, broadcasts only arrive while the activity is started.
        EventsHelper.registerReceiver(this,
                mEventReceiver,
                "com.garlano.mytuner.location.LOCATION_UPDATED",
                "com.garlano.mytuner.events.SHOW_RATER",
                "com.garlano.mytuner.badge.BADGE_TASK_COMPLETED"
        );
    }

    @Override
    public void onStop() {
        super.onStop();

        BillingManager.getInstance().onStop();

        // Analytics
        AnalyticsManager.getInstance().onMainActivityStop(this);
        AdManager.getInstance().onStop();

        EventsHelper.unregisterReceiver(this, mEventReceiver);
    }

    @Override
    public void setSlidingDragView(View containerFragment) {
        SlidingUpPanelLayout mPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        mPanelLayout.setDragView(containerFragment);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The player panel is enabled only when the static service instance exists and reports a
        // current playable; with nothing playing it is disabled.
        setSlidingUpPanelEnabled(MediaService.sService != null && MediaService.sService.getCurrentPlayable() != null);

        // Broadcast only after the binding completes, so that receivers act while the service is
        // available.
        EventsHelper.sendEvent(this, "com.garlano.mytuner.events.EVENT_PLAYER_UPDATE_RELATED");
    }

    @Override
    public void onScroll(Fragment fragment) {

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * Reads from the player fragment's results, using section as an index, so section must be in
     * range; returns null when the fragment or its results are absent.
     */
    @Override
    public List<?> getResultsForSection(int section) {
        SlidingPlayerFragmentNew fgPlayer = (SlidingPlayerFragmentNew) getSupportFragmentManager().findFragmentById(R.id.fragment_player);
        if (fgPlayer != null && fgPlayer.getResults() != null) {
            return (List<?>) fgPlayer.getResults().get(section);
        }
        return null;
    }

    @Override
    public void onItemClicked(Fragment fragment, NavigationEntityItem navigationEntityItem) {
    }

    /**
     * Turns an option code into a starting NavigationEntity and shows it in R.id.container. Codes
     * outside 0 to 7 leave the entity null, so no fragment is shown and the title stays as it was,
     * although reportScreen has already run.
     */
    private void showFragmentForOption(int option, boolean addToBackStack) {
        reportScreen(option);

        NavigationEntity startingNavEntity = null;

        // The country is read once per call and passed as a filter only to Home, Tops, Radios menu
        // and Podcasts; Radios, Favorites, Settings and Bundled music get no filters.
        Country country = Preferences.getDefaultCountry();

        switch (option) {
            case 3: // tops
                // Tops depends on the app flavour: music apps open straight at today's genre tops,
                // the others open the tops menu.
                if (AppSettingsManager.getInstance().isMusicApp()) {
                    startingNavEntity = new MusicTopsEntity(MusicTopsEntity.Type.TodayGenre);
                    startingNavEntity.setFilters(null, country);
                } else {
                    startingNavEntity = new MusicTopsMenuEntity();
                    startingNavEntity.setFilters(null, country);
                }
                break;
            case 1: // radios
                startingNavEntity = new RadioEntity();
                break;
            case 7: // radios menu
                startingNavEntity = new RadiosMenuEntity();
                startingNavEntity.setFilters(null, country);
                break;
            case 4: // favorites
                startingNavEntity = new FavoritesMenuEntity();
                break;
            case 2: // podcasts
                startingNavEntity = new PodcastEntity();
                // The episode entity is chained as the next entity, so choosing a podcast leads to
                // its episodes.
                startingNavEntity.setNextEntity(new PodcastEpisodeEntity());
                startingNavEntity.setFilters(null, country);
                break;
            case 5: // settings
                startingNavEntity = new PreferencesEntity();
                break;
            case 6: // bundled music
                startingNavEntity = new BundledMusicEntity();
                break;
            case 0:
                // Choose Tab for Home screen
                startingNavEntity = FavoriteTabsEntity.Factory.createTabsFromConfig(this);
                startingNavEntity.setFilters(null, country);
                break;
        }

        if (startingNavEntity != null) {
            NavigationManager.showFragment(this, startingNavEntity, R.id.container, addToBackStack, true);
            // During onCreate the drawer fragment has not been assigned yet, so the first Home
            // screen gets an empty title here.
            setupActionBar(mNavigationDrawerFragment != null ? mNavigationDrawerFragment.getOptionTitle(option) : "");
        }
    }

    /**
     * Options 1 and 7 both report "RADIOS"; option 0 and unknown codes report nothing.
     */
    private void reportScreen(int option) {
        switch (option) {
            case 3:
                AnalyticsManager.getInstance().reportScreenView("TOPS");
                break;
            case 1:
                AnalyticsManager.getInstance().reportScreenView("RADIOS");
                break;
            case 7:
                AnalyticsManager.getInstance().reportScreenView("RADIOS");
                break;
            case 4:
                AnalyticsManager.getInstance().reportScreenView("FAVORITES");
                break;
            case 2:
                AnalyticsManager.getInstance().reportScreenView("PODCASTS");
                break;
            case 5:
                AnalyticsManager.getInstance().reportScreenView("PREFERENCES");
                break;
            case 6:
                AnalyticsManager.getInstance().reportScreenView("APP_SONGS");
                break;
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        if (mNavigationDrawerFragment != null) {
            // Every drawer pick starts from an empty back stack; any option other than 0 is then
            // pushed as a back stack entry, while Home is shown without one.
            NavigationManager.clearBackstack(this);
            int option = mNavigationDrawerFragment.getItemOption(position);
            showFragmentForOption(option, option != 0);
        }
    }

    @Override
    public void onCloseClicked(Fragment fragment) {
        // A close click routed to this activity throws a RuntimeException instead of being
        // handled.
        throw new RuntimeException("Should never be called!");
    }

    @Override
    public void onBackClicked(Fragment fragment) {
        // Pops at once rather than scheduling the pop; if the stack is empty nothing happens and
        // the false result is ignored.
        getSupportFragmentManager().popBackStackImmediate();
    }

    /**
     * Hides the built-in action bar title and icon and writes the text into the custom
     * toolbar_title view instead; null becomes an empty title, and if that view is missing nothing
     * is shown.
     */
    public void setupActionBar(String optionString) {
        ActionBar mActionBar = getSupportActionBar();

        if (mActionBar != null) {
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setTitle("");
            mActionBar.setIcon(null);
        }

        final TextView header_title = (TextView) getWindow().findViewById(R.id.toolbar_title);
        if (header_title != null) {
            String title;
            if (optionString == null) {
                title = "";
            } else {
                title = optionString;
            }
            header_title.setText(title);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result goes to the billing manager first, then to the drawer fragment if it has
        // been found.
        BillingManager.getInstance().handleBillingActivityResult(requestCode, resultCode, data);

        if (mNavigationDrawerFragment != null) {
            mNavigationDrawerFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The layout must be set before any findViewById or findFragmentById below, since the
        // drawer, toolbar, panel and player are all looked up in it.
        setContentView(R.layout.activity_drawer_main);

        showFragmentForOption(0, false);

        // Initial setup of badges
        BadgesHelpers.setupInitialBadges(MyApplication.getInstance().getDaoSession());

        MySpinUtils.registerApplication(getApplication());

        // Screen orientation
        if (MyApplication.getInstance().isTablet() || MyApplication.getInstance().isTV())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Setup the banner ads on the location.
        AdManager.getInstance().onCreate(this, R.id.banner_container);

        // Bind to service
        if (mServiceToken != null) {
            Utils.unbindFromService(mServiceToken);
        }
        mServiceToken = Utils.bindToService(this, this);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        // If setting the toolbar as action bar throws, getSupportActionBar may return null, which
        // setupActionBar allows for.
        try {
            setSupportActionBar(toolbar);
        } catch (Throwable t) {
            // Failure to set the toolbar as action bar is ignored
        }

        mNavigationDrawerFragment =
                (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

        setSlidingUpPanel((SlidingUpPanelLayout) findViewById(R.id.sliding_layout));

        SlidingPlayerFragmentNew fgPlayer = (SlidingPlayerFragmentNew) getSupportFragmentManager().findFragmentById(R.id.fragment_player);
        // The layout must contain the player fragment; if it is missing, this call throws and
        // onCreate stops here.
        fgPlayer.setCommandListener(this);

        // Register for network associated events
        EventsHelper.registerNetworkConnectivityListener(this, mNetworkStateReceiver);
    }

    @Override
    public void onDestroy() {
        // The service token from onCreate is released before the superclass tears the activity
        // down.
        Utils.unbindFromService(mServiceToken);
        AdManager.getInstance().onDestroy();
        EventsHelper.unregisterNetworkConnectivityListener(this, mNetworkStateReceiver);
        super.onDestroy();
    }

    /**
     * The type code picks both the action and the cast of item, so a caller must pair each code
     * with the matching class or a ClassCastException follows; codes other than 0 to 5 are
     * ignored.
     */
    @Override
    public void onFragmentInteraction(int type, Object item, SectionPageFragment fragment, View target, Radio radio) {
        switch (type) {
            case 0: // radio click
                playIt(item);
                if (item instanceof Radio) {
                    // Only a Radio item is stored as the last radio; other playables still play
                    // but leave it unchanged.
                    MyApplication.getInstance().setLastRadio((Radio) item);
                }
                break;
            case 4: // playlist item click
                openPlayableMenu((Playable) item, target);
                break;
            case 1: // event item click
                showEventStandardDialog((APIEvent) item, target, radio);
                break;
            case 2: // program item click
                showProgramStandardDialog((Program) item, target, radio);
                break;
            case 3: // podcast item click
                openPodcastEpisodesView(fragment.getActivity(), (Podcast) item);
                break;
            case 5: // podcast popup menu button click
                openPodcastPopupMenu((Podcast) item, target);
                break;
            default:
                break;
        }
    }

    private final BroadcastReceiver mEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or action ends handling early, so unknown or empty broadcasts do
            // nothing.
            String action = intent != null ? intent.getAction() : null;
            Bundle extras = intent != null ? intent.getExtras() : null;

            if (action == null) return;

            switch (action) {
                case "com.garlano.mytuner.location.LOCATION_UPDATED":
                    if (mShouldRecalcCountry) {
                        mShouldRecalcCountry = false;
                        Preferences.recalcDefaultCountryCode();
                    }
                    break;
                case "com.garlano.mytuner.events.SHOW_RATER":
                    AppSettingsManager.getInstance().showRater(DrawerMainActivity.this);
                    break;
                case "com.garlano.mytuner.badge.BADGE_TASK_COMPLETED":
                    if (extras != null) {
                        // Bundle.getInt gives 0 when the key is missing; the badge number is then
                        // turned into a title, an icon and a formatted message shown in a snackbar
                        // whose "See progress" action opens BadgesActivity.
                        int badge = extras.getInt("com.garlano.mytuner.badge.BADGE_TASK_COMPLETED.BADGE");
                        String badgeTitle = getString(BadgesHelpers.getBadgeTitleRes(badge));
                        String badgeString = getString(R.string.TRANS_BADGE_MESSAGE, badgeTitle);
                        int badgeDrawableRes = BadgesHelpers.getBadgeIconRes(badge);
                        Utils.showSnackbar(DrawerMainActivity.this, badgeString, "See progress", badgeDrawableRes, new Utils.SnackbarCallback() {
                            @Override
                            public void onActionClicked(Snackbar snackbar) {
                                Intent badgesIntent = new Intent(DrawerMainActivity.this, BadgesActivity.class);
                                startActivity(badgesIntent);
                            }

                            @Override
                            public void onDismissed(Snackbar snackbar) {

                            }
                        });
                    }
                    break;
            }
        }
    };

    private final BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With a connection, any no-network dialog is dismissed and a change message is shown
            // only if one is returned; without a connection, the dialog is shown over this
            // activity.
            if (Utils.isNetworkConnected(context)) {
                MyApplication.getInstance().dismissNoNetworkDialog();
                String message = Utils.getNetworkChangedMessage(context);
                if (message != null) {
                    Utils.showSnackbar(DrawerMainActivity.this, message);
                }
            } else {
                MyApplication.getInstance().showNoNetworkDialog(DrawerMainActivity.this);
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results also go to the location manager so that it can act on location
        // permission answers.
        MytunerLocationManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults, true);
    }

    @Override
    public void onConnectionStateChanged(boolean connected) {
        // Only a connect event while isRadioPro is true causes the switch. The clear-task and
        // new-task flags make CarActivity the only activity in a fresh task, and finish ends this
        // one.
        if (connected && AppSettingsManager.getInstance().isRadioPro()) {
            Intent intent = new Intent(this, CarActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

}
