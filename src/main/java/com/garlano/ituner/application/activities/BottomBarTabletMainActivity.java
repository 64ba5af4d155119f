/*
 * Main tablet screen: it hosts a bottom tab bar, a content container and a sliding player panel,
 * and binds to the media service while it lives. When a tab is selected, the bar reports it to
 * onTabSelected, which maps the tab to an option index; showFragmentForOption then builds a
 * NavigationEntity for that index and hands it to NavigationManager. A NavigationEntity passed in
 * the launch intent picks the starting content in onCreate and, in onResume, the matching tab; the
 * extra is then removed so it is applied once. Broadcast receivers registered across onCreate,
 * onStart and onResume turn network and app events into dialogs, snackbars and screen changes.
 */
package com.garlano.ituner.application.activities;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.AdManager;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.analytics.NewFirebaseAnalyticsManager;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.application.fragments.NavigationListener;
import com.garlano.ituner.application.fragments.navigation.PreferencesFragment;
import com.garlano.ituner.application.fragments.player.SectionPageFragment;
import com.garlano.ituner.application.fragments.player.SlidingPlayerFragmentNew;
import com.garlano.ituner.billing.BillingManager;
import com.garlano.ituner.location.MytunerLocationManager;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.media.service.MediaServiceCommandHelper;
import com.garlano.ituner.navigation.NavigationManager;
import com.garlano.ituner.navigation.entities.BundledMusicEntity;
import com.garlano.ituner.navigation.entities.DownloadPodcastEntity;
import com.garlano.ituner.navigation.entities.FavoriteTabsEntity;
import com.garlano.ituner.navigation.entities.FavoritesMenuEntity;
import com.garlano.ituner.navigation.entities.MusicTopsEntity;
import com.garlano.ituner.navigation.entities.MusicTopsMenuEntity;
import com.garlano.ituner.navigation.entities.NavigationEntity;
import com.garlano.ituner.navigation.entities.PodcastEntity;
import com.garlano.ituner.navigation.entities.PodcastEpisodeEntity;
import com.garlano.ituner.navigation.entities.PodcastGenreEntity;
import com.garlano.ituner.navigation.entities.PreferencesEntity;
import com.garlano.ituner.navigation.entities.RadioEntity;
import com.garlano.ituner.navigation.entities.RadiosMenuEntity;
import com.garlano.ituner.navigation.entities.SearchEntity;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.ui.view.ContextMenuRecyclerView;
import com.garlano.ituner.utils.BadgesHelpers;
import com.garlano.ituner.utils.EngagementMessages;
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
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.Serializable;
import java.util.List;

public class BottomBarTabletMainActivity extends BaseActivity implements
        ServiceConnection, ViewPager.OnPageChangeListener,
        NavigationListener,
        PreferencesFragment.OnFragmentInteractionListener,
        SectionPageFragment.OnFragmentInteractionListener,
        MySpinServerSDK.ConnectionStateListener, OnTabReselectListener, OnTabSelectListener {
    public BroadcastReceiver changeactivityReceiver;
    /**
     * current position to save
     */
    private static final String SELECTED_ITEM_POSITION = "ItemPosition";
    public ContextMenuRecyclerView mLlRelatedItemsContainer;
    /** Service component connection monitoring **/
    private Utils.ServiceToken mServiceToken;

    /**
     * Found in onCreate, where its tab set is chosen from the app type. Tab selection, back
     * navigation and the player-panel callbacks all show, hide or move this bar.
     */
    private BottomBar mBottomBar;
    private int mPosition;

    private MediaBrowserCompat mMediaBrowser;
    /**
     * Entity read from the launch intent's "EXTRA_MAIN_NAVIGATION_ENTITY" extra. It is read again
     * in onCreate and in onResume, so it follows the current intent.
     */
    private NavigationEntity navigationEntity;
    private boolean mShouldRecalcCountry;


    /**
     * Dispatches item actions coming from section pages by a numeric code: 0 plays the item and
     * records it as the last radio when it is a Radio; 1 and 2 open the event and program dialogs;
     * 3 opens a podcast's episodes; 4 and 5 open the playable and podcast popup menus. Any other
     * code does nothing, and each cast assumes the caller passed the matching item type.
     */
    @Override
    public void onFragmentInteraction(int action, Object item, SectionPageFragment sectionPageFragment, View pressedView,
                                      Radio relatedRadio) {
        switch (action) {
            case 0:
                playIt(item);
                if (item instanceof Radio){
                    MyApplication.getInstance().setLastRadio((Radio) item);
                }
                break;
            case 1: {
                showEventStandardDialog((APIEvent) item, pressedView, relatedRadio);
                break;
            }
            case 2: {
                showProgramStandardDialog((Program) item, pressedView, relatedRadio);
                break;
            }
            case 3: {
                openPodcastEpisodesView(sectionPageFragment.getActivity(), (Podcast) item);
                break;
            }
            case 4: {
                openPlayableMenu((Playable) item, pressedView);
                break;
            }
            case 5: {
                openPodcastPopupMenu((Podcast) item, pressedView);
                break;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // not used
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // not used
    }

    @Override
    public void onPageSelected(int position) {
        // not used
    }

    /**
     * A fully opened player panel covers the content, so the tab bar is hidden. fullyClosed shows
     * it again.
     */
    @Override
    public void fullyOpened() {
        closeTabList();
    }

    @Override
    protected void closeTabList() {
        mBottomBar.setVisibility(View.GONE);
    }

    @Override
    public void fullyClosed() {
        openTabList();
    }

    /**
     * Reads one section's results from the player fragment's result list. Returns null when the
     * fragment is missing or has no results yet, so callers must handle null.
     */
    @Override
    public List<?> getResultsForSection(int sectionNumber) {
        List<?> resultsSection = null;
        SlidingPlayerFragmentNew spfn =
                (SlidingPlayerFragmentNew) getSupportFragmentManager().findFragmentById(R.id.fragment_player);
        if (spfn != null && spfn.getResults() != null) {
            resultsSection = (List<?>) spfn.getResults().get(sectionNumber);
        }
        return resultsSection;
    }

    @Override
    public void onFragmentInteraction(String mTitle) {
        setupActionBar(mTitle);
    }

    /**
     * The new intent replaces the stored one, so the next onResume and onStart read the new
     * extras. Without this, they would keep seeing the intent the activity was first started with.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Every result goes to both the billing manager and the engagement messages, which are left to
     * pick out their own request codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        BillingManager.getInstance().handleBillingActivityResult(requestCode, resultCode, data);

        EngagementMessages.onMessageResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClicked(Fragment fragment, NavigationEntityItem item) {
        // not used
    }

    @Override
    public void onScroll(Fragment fragment) {
        // not used
    }

    /**
     * Forwards permission results to the location manager; it receives this activity and true
     * along with the results.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        MytunerLocationManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults, true);
    }


    /**
     * Reacts to connectivity broadcasts. When connected, it dismisses the no-network dialog. When
     * disconnected, it shows that dialog over this activity.
     */
    private final BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isNetworkConnected = Utils.isNetworkConnected(context);
            if (isNetworkConnected) {
                MyApplication.getInstance().dismissNoNetworkDialog();

                // The "connected" snackbar appears only when a message exists and the stored
                // first-message flag is still true (it defaults to true). The flag is then
                // cleared, so across launches the message is shown at most once.
                String connectedMess = Utils.getNetworkChangedMessage(context);
                boolean firstConnectedMessage = Preferences.getBooleanSetting(R.string.pref_key_is_first_network_message, true);
                if (connectedMess != null && firstConnectedMessage) {
                    Utils.showSnackbar(BottomBarTabletMainActivity.this, connectedMess);
                    Preferences.setBooleanSetting(R.string.pref_key_is_first_network_message, false);
                }
            } else {
                MyApplication.getInstance().showNoNetworkDialog(BottomBarTabletMainActivity.this);
            }
        }
    };


    /**
     * Handles the app's own event broadcasts, which onStart registers by action name and onStop
     * unregisters. An intent that is null or has no action is ignored.
     */
    private final BroadcastReceiver mEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent != null ? intent.getAction() : null;
            Bundle extras = intent != null ? intent.getExtras() : null;
            if (action == null) {
                return;
            }

            switch (action) {
                case "com.garlano.mytuner.location.LOCATION_UPDATED": {
                    // The flag is cleared before the country code is recalculated, so each time it
                    // is set only one later location update triggers the recalculation.
                    if (mShouldRecalcCountry) {
                        mShouldRecalcCountry = false;
                        Preferences.recalcDefaultCountryCode();
                    }
                    break;
                }
                case "com.garlano.mytuner.events.SHOW_RATER": {
                    AppSettingsManager.getInstance().showRater(BottomBarTabletMainActivity.this);
                    break;
                }
                case "com.garlano.mytuner.badge.BADGE_TASK_COMPLETED": {
                    if (extras != null) {
                        // The badge id picks both the title (formatted into the message) and the
                        // icon. The snackbar's action opens BadgesActivity to show progress.
                        int badgeID = extras.getInt("com.garlano.mytuner.badge.BADGE_TASK_COMPLETED.BADGE");

                        String badgeTag = getString(BadgesHelpers.getBadgeTitleRes(badgeID));
                        String message = getString(R.string.TRANS_BADGE_MESSAGE, badgeTag);
                        int iconID = BadgesHelpers.getBadgeIconRes(badgeID);

                        Utils.showSnackbar(BottomBarTabletMainActivity.this, message, "See progress", iconID, new Utils.SnackbarCallback() {
                            @Override
                            public void onDismissed(Snackbar snackbar) {
                            }

                            @Override
                            public void onActionClicked(Snackbar snackbar) {
                                // Open badges progress
                                Intent intent = new Intent(BottomBarTabletMainActivity.this, BadgesActivity.class);
                                BottomBarTabletMainActivity.this.startActivity(intent);
                            }
                        });
                    }
                    break;
                }
                case "com.garlano.mytuner.events.SHOW_ENGAGEMENT_MULTIPLE_PLAY": {
                    // The played item is optional. Without extras, null is passed on to
                    // EngagementMessages.
                    Playable playable = extras != null ? (Playable) extras.getSerializable("com.garlano.mytuner.events.SHOW_ENGAGEMENT_MULTIPLE_PLAY_EXTRA_PLAYABLE") : null;
                    EngagementMessages.showMessageForPlay(BottomBarTabletMainActivity.this,
                            findViewById(R.id.engagement_container), playable,
                            ContextCompat.getColor(BottomBarTabletMainActivity.this, R.color.mytuner_second_color),
                            -1, -1);
                    break;
                }
                case "com.garlano.mytuner.events.START_PREFERENCES_BOTTOM_BAR_ACTIVITY": {
                    // Opens the list/search activity and passes the current tab position as
                    // "tabID", so that activity knows which tab it came from.
                    Intent openPreferencesIntent = new Intent(getApplicationContext(), ContentListBottomBarSearchTabletActivity.class);
                    openPreferencesIntent.putExtra("tabID", mBottomBar.getCurrentTabPosition());
                    startActivity(openPreferencesIntent);

                    break;
                }
            }
        }
    };

    /**
     * The steps are ordered. The layout must be set before any findViewById, and the bottom bar's
     * tabs must be set before its listener is attached. The player fragment from the layout is
     * dereferenced without a null check, so the layout must contain it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_bar);

        // isIgnoringBatteryOptimizations exists only from API 23, which is why the SDK check comes
        // first. The background-setting dialog appears only when the app is not yet exempt.
        if (AppSettingsManager.getInstance().isHuaweiFreeRadio() && Build.VERSION.SDK_INT >= 23) {
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                MyApplication.getInstance().showHuaweiBackgroundSettingDialog(this, this);
            }
        }

        BadgesHelpers.setupInitialBadges(MyApplication.getInstance().getDaoSession());

        // Register application to mySPIN on start
        MySpinUtils.registerApplication(getApplication());

        // Landscape mode on tablets and TVs
        if (MyApplication.getInstance().isTablet() || MyApplication.getInstance().isTV()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        mBottomBar = (BottomBar) findViewById(R.id.cr_bottombar);

        // A music app gets its own tab set. Passing true asks the bar to report the initially
        // selected tab right away, so onTabSelected fills the container for the starting tab.
        if (mBottomBar != null) {
            if (AppSettingsManager.getInstance().isMusicApp()) {
                mBottomBar.setItems(R.xml.bottombar_tabs_musicapp);
            } else {
                mBottomBar.setItems(R.xml.bottombar_tabs);
            }

            mBottomBar.setOnTabSelectListener(this, true);
            mBottomBar.setOnTabReselectListener(this);
        }
        navigationEntity = getNavigationEntity();

        // Set default fragment
        if (navigationEntity != null) {
            Log.d("Entity", getIntent().getSerializableExtra("EXTRA_MAIN_NAVIGATION_ENTITY").toString());

            NavigationManager.showFragment(this, navigationEntity, R.id.container,
                    false, true, -1);
        }


        // Any earlier binding is released before binding again. This activity is the
        // ServiceConnection, so onServiceConnected runs here once the media service is bound.
        if (mServiceToken != null) {
            Utils.unbindFromService(mServiceToken);
        }
        mServiceToken = Utils.bindToService(this, this);


        // Configure ads
        AdManager.getInstance().onCreate(this, 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");


        // A failure while installing the toolbar as the action bar is swallowed. setupActionBar
        // already handles a missing action bar by writing only to the custom title view.
        try {
            setSupportActionBar(toolbar);
        } catch (Throwable t) {
        }

        // Configure sliding panel
        SlidingUpPanelLayout layout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        setSlidingUpPanel(layout);
        // The player fragment sends its commands back to this activity, and the flag passed to
        // setRemoveMiniPlayer is set to true.
        SlidingPlayerFragmentNew spfn = (SlidingPlayerFragmentNew) getSupportFragmentManager().findFragmentById(R.id.fragment_player);
        spfn.setCommandListener(this);
        spfn.setRemoveMiniPlayer(true);
        final SlidingUpPanelLayout slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        if (slidingLayout != null) {
            slidingLayout.setMinFlingVelocity(800);
        }

        // Starts watching connectivity. Engagement messages for the session are picked using the
        // analytics session count.
        EventsHelper.registerNetworkConnectivityListener(this, mNetworkStateReceiver);
        EngagementMessages.showMessageForSession(this, findViewById(R.id.engagement_container),
                AnalyticsManager.getInstance().getSessionsCount(),
                ContextCompat.getColor(this, R.color.mytuner_second_color),
                -1, -1);
    }


    /**
     * Maps the option indexes used by showFragmentForOption to analytics screen names. Both 1 and
     * 7 report "RADIOS". Any value outside 1 to 7, including 0 (home), reports nothing.
     */
    private void reportScreen(int itemId) {
        switch (itemId) {
            case 1: {
                AnalyticsManager.getInstance().reportScreenView("RADIOS");
                break;
            }
            case 2: {
                AnalyticsManager.getInstance().reportScreenView("PODCASTS");
                break;
            }
            case 3: {
                AnalyticsManager.getInstance().reportScreenView("TOPS");
                break;
            }
            case 4: {
                AnalyticsManager.getInstance().reportScreenView("FAVORITES");
                break;
            }
            case 5: {
                AnalyticsManager.getInstance().reportScreenView("PREFERENCES");
                break;
            }
            case 6: {
                AnalyticsManager.getInstance().reportScreenView("APP_SONGS");
                break;
            }
            case 7: {
                AnalyticsManager.getInstance().reportScreenView("RADIOS");
                break;
            }
        }
    }

    /**
     * Called only from the home branch of onTabSelected, so home content is not stacked on top of
     * what other tabs pushed.
     */
    private void clearBackstack() {
        for (int backstackIndex = 0;
             backstackIndex < getSupportFragmentManager().getBackStackEntryCount();
             backstackIndex++) {
            getSupportFragmentManager().popBackStack();
        }
    }
    /**
     * Builds the navigation entity for an option index: 0 home tabs, 1 radios, 2 podcast genres, 3
     * music tops, 4 favorites menu, 5 preferences, 6 bundled music, 7 radios menu, 8 search, 9
     * downloaded podcasts. fromPlayable is passed straight to NavigationManager.showFragment. Most
     * options are filtered by the stored default country, which is read once up front.
     */
    private void showFragmentForOption(int itemId, boolean fromPlayable) {
        reportScreen(itemId);
        Country countryEntity = Preferences.getDefaultCountry();

        NavigationEntity tabEntity = null;

        switch (itemId) {
// -------------------------------------------------------- 0. --- HOME
            case 0: {
                // Home content comes from the configured favorite tabs, filtered by the default
                // country.
                NavigationEntity navigationEntity = FavoriteTabsEntity.Factory.createTabsFromConfig(this);
                navigationEntity.setFilters(null, countryEntity);

                tabEntity = navigationEntity;
                break;
            }
// -------------------------------------------------------- 1. --- RADIOS
            case 1: {
                NavigationEntity navigationEntity = new RadioEntity();

                tabEntity = navigationEntity;
                break;
            }
// -------------------------------------------------------- 2. --- PODCASTS
            case 2: {
                // Podcasts open on the genre list. The next entity tells the navigation to open a
                // PodcastEntity list when a genre is chosen.
                NavigationEntity navigationEntity = new PodcastGenreEntity();
                navigationEntity.setNextEntity(new PodcastEntity());
                navigationEntity.setFilters(null, countryEntity);

                tabEntity = navigationEntity;
                break;
            }

// -------------------------------------------------------- 3. --- MUSIC
            case 3: {
                NavigationEntity navigationEntity;

                // Music apps go straight to today's genre tops. Other apps get the tops menu
                // first.
                if (AppSettingsManager.getInstance().isMusicApp()) {
                    navigationEntity = new MusicTopsEntity(MusicTopsEntity.Type.TodayGenre);
                    navigationEntity.setFilters(null, countryEntity);
                } else {
                    navigationEntity = new MusicTopsMenuEntity();
                    navigationEntity.setFilters(null, countryEntity);
                }

                tabEntity = navigationEntity;
                break;
            }
            case 4: {
                NavigationEntity navigationEntity = new FavoritesMenuEntity();

                tabEntity = navigationEntity;
                break;
            }
// -------------------------------------------------------- 5. --- PREFERENCES
            case 5: {
                NavigationEntity navigationEntity = new PreferencesEntity();

                tabEntity = navigationEntity;

                // Preferences hides the car-mode, country and preferences actions in the toolbar.
                // These views must exist in the window, or the lookups would fail on null.
                getWindow().findViewById(R.id.action_carmode).setVisibility(View.GONE);
                getWindow().findViewById(R.id.action_country).setVisibility(View.GONE);
                getWindow().findViewById(R.id.action_preferences).setVisibility(View.GONE);
                break;
            }
            case 6: {
                NavigationEntity navigationEntity = new BundledMusicEntity();

                tabEntity = navigationEntity;
                break;
            }
            case 7: {
                NavigationEntity navigationEntity = new RadiosMenuEntity();
                navigationEntity.setFilters(null, countryEntity);

                tabEntity = navigationEntity;
                break;
            }
            case 8: {
                NavigationEntity navigationEntity = new SearchEntity();

                tabEntity = navigationEntity;
                break;
            }
            case 9: {
                NavigationEntity navigationEntity = new DownloadPodcastEntity();
                tabEntity = navigationEntity;
                break;
            }
        }

        if (tabEntity != null) {

            // When itemId matches no case, tabEntity stays null and nothing is shown.
            NavigationManager.showFragment(this, tabEntity, R.id.container, fromPlayable, true);
        }
    }

    /**
     * Clears the action bar's own title and icon and writes the text into the layout's custom
     * toolbar_title view instead. A null title is shown as empty text.
     */
    public void setupActionBar(String mTitle) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle("");
            actionBar.setIcon(null);
        }

        TextView view = (TextView) getWindow().findViewById(R.id.toolbar_title);

        if (view != null)
            view.setText(mTitle == null ? "" : mTitle);
    }

    /**
     * When the user selects a tab, show its content
     **/
    @Override
    public void onTabSelected(int itemId) {
        reportScreen(itemId);

        // Home is the only tab that clears the back stack first, and the only one that passes
        // fromPlayable as true.
        if (itemId == R.id.tab_home) {
            clearBackstack();
            setupActionBar(getString(R.string.TRANS_DRAWER_ROW_HOME));
            showFragmentForOption(0, true);

            NewFirebaseAnalyticsManager.getInstance().setScreen(0, this);
            NewFirebaseAnalyticsManager.getInstance().registerEvent("HOME_SCREEN");
        } else if (itemId == R.id.tab_stations) {
            setupActionBar(getString(R.string.TRANS_DRAWER_ROW_STATIONS));
            showFragmentForOption(7, false);

            NewFirebaseAnalyticsManager.getInstance().setScreen(1, this);
            NewFirebaseAnalyticsManager.getInstance().registerEvent("STATIONS_SCREEN");

        } else if (itemId == R.id.tab_podcasts) {
            // Example: when offline but with downloaded podcasts, option 9 shows the downloads.
            // When offline with no downloads, no content changes, though the options menu is still
            // refreshed.
            if (Utils.isNetworkConnected(this)) {
                setupActionBar(getString(R.string.TRANS_DRAWER_ROW_PODCASTS));
                showFragmentForOption(2, false);

                NewFirebaseAnalyticsManager.getInstance().setScreen(2, this);
                NewFirebaseAnalyticsManager.getInstance().registerEvent("PODCASTS_SCREEN");
            } else if (Utils.hasDownloadedPodcasts(this)) {
                setupActionBar(getString(R.string.TRANS_DRAWER_ROW_PODCASTS));
                showFragmentForOption(9, false);

                NewFirebaseAnalyticsManager.getInstance().setScreen(2, this);
                NewFirebaseAnalyticsManager.getInstance().registerEvent("PODCASTS_SCREEN");
            }

        } else if (itemId == R.id.tab_tops) {
            setupActionBar(getString(R.string.TRANS_DRAWER_ROW_TOPS));
            showFragmentForOption(3, false);

            NewFirebaseAnalyticsManager.getInstance().setScreen(3, this);
            NewFirebaseAnalyticsManager.getInstance().registerEvent("MUSICS_SCREEN");

        } else if (itemId == R.id.tab_search) {
            // Search opens a separate activity instead of replacing the container content, so the
            // current fragment stays in place.
            Intent searchIntent = new Intent(this, PreSearchTabletActivity.class);

            NewFirebaseAnalyticsManager.getInstance().setScreen(4, this);
            NewFirebaseAnalyticsManager.getInstance().registerEvent("SEARCH_SCREEN");
            startActivity(searchIntent);

        } else if (itemId == R.id.tab_offline_songs) {
            setupActionBar(getString(R.string.TRANS_DRAWER_ROW_OFFLINE_SONGS));
            showFragmentForOption(6, false);

            // Offline songs reuses screen index 3 and the "MUSICS_SCREEN" event that the tops tab
            // also uses.
            NewFirebaseAnalyticsManager.getInstance().setScreen(3, this);
            NewFirebaseAnalyticsManager.getInstance().registerEvent("MUSICS_SCREEN");
        }

        // Refreshes the options menu so its items match the newly selected tab.
        invalidateOptionsMenu();
    }

    @Override
    public void onTabReSelected(@IdRes int tabId) {

    }

    @Override
    public void openTabList() {
        mBottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSlidingDragView(View dragView) {
        SlidingUpPanelLayout layout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        layout.setDragView(dragView);
    }

    /**
     * Returns the "EXTRA_MAIN_TAB" extra, or 0 when it is absent. Returns null only when there is
     * no intent.
     */
    private Integer getNavigationTab() {

        if (getIntent() != null) {
            return getIntent().getIntExtra("EXTRA_MAIN_TAB", 0);
        }
        return null;
    }

    /**
     * Returns null when there is no intent or no entity extra. Any other serializable value under
     * this key would fail the cast.
     */
    private NavigationEntity getNavigationEntity() {
        if (getIntent() != null) {
            Serializable serializableExtra = getIntent().getSerializableExtra("EXTRA_MAIN_NAVIGATION_ENTITY");
            if (serializableExtra != null) {
                return (NavigationEntity) serializableExtra;
            } else
                return null;
        } else
            return null;
    }

    private void setNavigationEntity() {
    }

    /**
     * Binds billing, updates, analytics and the banner ad to the visible lifecycle. onStop tears
     * down the matching parts.
     */
    @Override
    public void onStart() {
        super.onStart();
        BillingManager.getInstance().onStart(this);
        MyApplication.getInstance().startUpdateService();

        AnalyticsManager.getInstance().onMainActivityStart(this);
        AdManager.getInstance().onStart(this, R.id.banner_container);

        // True when the intent names a radio through "intent_radio_id". The default of -1 means
        // none was given.
        boolean selectFavoriteRadio = (getIntent() != null ? getIntent().getLongExtra("intent_radio_id", -1) : -1) != -1;

        EventsHelper.registerReceiver(this, mEventReceiver,
                "com.garlano.mytuner.location.LOCATION_UPDATED",
                "com.garlano.mytuner.events.SHOW_RATER",
                "com.garlano.mytuner.badge.BADGE_TASK_COMPLETED",
                "com.garlano.mytuner.events.SHOW_ENGAGEMENT_MULTIPLE_PLAY",
                "com.garlano.mytuner.events.START_PREFERENCES_BOTTOM_BAR_ACTIVITY");

        // Automatic playback of the last radio happens only when the intent names no radio, the
        // last radio still exists in the database, auto-start is enabled, and the app is not the
        // free edition.
        if (!selectFavoriteRadio) {
            Radio radio = Radio.get(MyApplication.getInstance().getDaoSession(), AppSettingsManager.getInstance().getLastRadio());
            if (radio != null && AppSettingsManager.getInstance().isRadioStartEnabled() && !AppSettingsManager.getInstance().isFree()) {
                // there is a last radio and autostart is enabled
                MediaServiceCommandHelper.issueStartRadioFromIntentCommand(this, radio.getId());
            }

        }
    }

    /**
     * The event and network receivers are unregistered here. onResume registers the network
     * listener again when the activity returns.
     */
    @Override
    public void onStop() {
        super.onStop();

        AnalyticsManager.getInstance().onMainActivityStop(this);

        AdManager.getInstance().onStop();
        EventsHelper.unregisterReceiver(this, mEventReceiver);
        EventsHelper.unregisterReceiver(this, mNetworkStateReceiver);
    }

    /**
     * The connection-state listener is registered here and removed in onPause. This means
     * car-connection switching only happens while the activity is in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();

        AnalyticsManager.getInstance().onMainActivityResume(this);
        MySpinUtils.registerConnectionStateListener(this);

        EventsHelper.registerNetworkConnectivityListener(this, mNetworkStateReceiver);
        navigationEntity = getNavigationEntity();

        // Set default fragment
        if (navigationEntity != null) {
            Log.d("Entity", getIntent().getSerializableExtra("EXTRA_MAIN_NAVIGATION_ENTITY").toString());

            // A search entity sends the bar to its first tab. The extra is removed so a later
            // resume does not select the tab again.
            if (navigationEntity instanceof  SearchEntity) {
                getIntent().removeExtra("EXTRA_MAIN_NAVIGATION_ENTITY");
                mBottomBar.selectTabAtPosition(0);
            }

            // Maps the entity's type to a bar position: the radios menu goes to 1; downloaded
            // podcasts, episodes and podcast genres go to 2; the tops menu goes to 3; favorite
            // tabs go to 0. Each branch removes the extra, so the switch happens once per intent.
            if (navigationEntity instanceof RadiosMenuEntity) {
                getIntent().removeExtra("EXTRA_MAIN_NAVIGATION_ENTITY");
                mBottomBar.selectTabAtPosition(1);
            } else if (navigationEntity instanceof DownloadPodcastEntity ||
                    navigationEntity instanceof PodcastEpisodeEntity ||
                    navigationEntity instanceof PodcastGenreEntity) {
                getIntent().removeExtra("EXTRA_MAIN_NAVIGATION_ENTITY");
                mBottomBar.selectTabAtPosition(2);
            } else if (navigationEntity instanceof MusicTopsMenuEntity) {
                mBottomBar.selectTabAtPosition(3);
                getIntent().removeExtra("EXTRA_MAIN_NAVIGATION_ENTITY");
            } else if (navigationEntity instanceof FavoriteTabsEntity) {
                getIntent().removeExtra("EXTRA_MAIN_NAVIGATION_ENTITY");
                mBottomBar.selectTabAtPosition(0);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        AnalyticsManager.getInstance().onMainActivityPause(this);

        MySpinUtils.unregisterConnectionStateListener(this);
    }

    /**
     * Releases the service binding, billing, ads and connectivity listener before the base class
     * tears down the activity.
     */
    @Override
    public void onDestroy() {
        Utils.unbindFromService(mServiceToken);
        BillingManager.getInstance().onStop();
        AdManager.getInstance().onDestroy();
        EventsHelper.unregisterNetworkConnectivityListener(this, mNetworkStateReceiver);
        super.onDestroy();
    }

    /**
     * A fragment's back button pops the top back-stack entry at once, not later in a queued pop.
     */
    @Override
    public void onBackClicked(Fragment fragment) {
        getSupportFragmentManager().popBackStackImmediate();
    }

    /**
     * This activity does not support the close callback. Reaching it ends in a RuntimeException.
     */
    @Override
    public void onCloseClicked(Fragment fragment) {
        throw new RuntimeException("Should never be called!");
    }

    /**
     * Back is handled in order. An open player panel is closed first and nothing else happens.
     * Otherwise, outside the home tab, the bar moves to its first tab (popping one entry first
     * when more than one is stacked). On the home tab, the base back handling runs when entries
     * are stacked, and the task moves to the background when they are not.
     */
    @Override
    public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();

        if (!isPanelClosed()) {
            closePanel();
            return;
        } else if (count > 1) {
            // more than one fragment inside backstack
            if (mBottomBar.getCurrentTabId() != R.id.tab_home) { // default starting tab is home, so we should just to the tab 0
                // Not home
                getSupportFragmentManager().popBackStack();

                setupActionBar(getString(R.string.TRANS_DRAWER_ROW_HOME));
                mBottomBar.selectTabAtPosition(0);
            } else {
                // home
                setupActionBar(getString(R.string.TRANS_DRAWER_ROW_HOME));
                super.onBackPressed();
            }
        } else {
            // less or equal than one fragment
            if (mBottomBar.getCurrentTabId() != R.id.tab_home) { // default starting tab is home, so we should just to the tab 0
                // Not home
                setupActionBar(getString(R.string.TRANS_DRAWER_ROW_HOME));
                mBottomBar.selectTabAtPosition(0);
            } else {
                // home
                moveTaskToBack(true);
            }
        }

        // Every path except closing the panel ends by sending the preferences-leave event.
        // reportScreen(0) matches no screen name, so it records nothing.
        EventsHelper.sendEvent(this, "com.garlano.mytuner.events.PREFERENCES_LEAVE");
        reportScreen(0);
    }

    public void fromSearch(boolean fromSearch) {
        mBottomBar.setDefaultTab(R.id.tab_home);
    }
    /**
     * When a mySPIN connection comes up in the pro edition, the car activity is started with
     * NEW_TASK and CLEAR_TOP, and this activity finishes.
     */
    @Override
    public void onConnectionStateChanged(boolean connected) {
        if (connected && AppSettingsManager.getInstance().isRadioPro()) {
            Intent intent = new Intent(this, CarActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

    }

    /** Service connections **/

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Enable the player panel only when something is loaded
        setSlidingUpPanelEnabled(MediaService.sService != null &&
                MediaService.sService.getCurrentPlayable() != null);
        // Tells listeners that the player's related content should refresh now that the service is
        // bound.
        EventsHelper.sendEvent(this, "com.garlano.mytuner.events.EVENT_PLAYER_UPDATE_RELATED");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // not used
    }
}
