/*
 * Main screen that hosts a bottom tab bar, a fragment container for navigation lists and a sliding
 * player panel, and also manages ads, billing and broadcast-driven messages. In onCreate, the tab
 * listener is set to fire for the current tab, so onTabSelected runs at once. onTabSelected turns
 * each tab id into an option number for showFragmentForOption, which builds a NavigationEntity and
 * hands it to NavigationManager to fill R.id.container. onStart/onStop register the app event
 * receiver, billing and ads, and onResume/onPause attach the network receiver and the MySpin
 * listener. onResume also reads the intent's navigation entity to switch tabs, and onNewIntent
 * stores each new intent so the next onResume sees it.
 */
package com.garlano.ituner.application.activities;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.IdRes;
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

import com.amazon.device.iap.PurchasingService;
import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.AdConsentUtils;
import com.garlano.ituner.ad.AdManager;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.analytics.NewFirebaseAnalyticsManager;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.application.fragments.NavigationListener;
import com.garlano.ituner.application.fragments.navigation.NavigationListFragment;
import com.garlano.ituner.application.fragments.navigation.PreferencesFragment;
import com.garlano.ituner.application.fragments.player.SectionPageFragment;
import com.garlano.ituner.application.fragments.player.SlidingPlayerFragmentNew;
import com.garlano.ituner.billing.BillingManager;
import com.garlano.ituner.billing.amazon.MySku;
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
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectedEntity;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.bosch.myspin.serversdk.MySpinServerSDK;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.Serializable;
import java.util.List;

public class BottomBarMainActivity extends BaseActivity implements ServiceConnection,
        ViewPager.OnPageChangeListener,
        NavigationListener,
        PreferencesFragment.OnFragmentInteractionListener,
        SectionPageFragment.OnFragmentInteractionListener,
        MySpinServerSDK.ConnectionStateListener, OnTabReselectListener, OnTabSelectListener {

    /**
     * Filled in onCreate from the package manager's versionName. It falls back to the empty string
     * if the lookup throws, so readers always get a non-null value after the first onCreate.
     */
    public static String VERSION_NAME = "";
    private static final String SELECTED_ITEM_POSITION = "ItemPosition";
    private MediaBrowserCompat mMediaBrowser;
    public ContextMenuRecyclerView mLlRelatedItemsContainer;
    /**
     * Token for the media service binding. It is created in onCreate and released in onDestroy,
     * and any earlier token is unbound before a new bind.
     */
    private Utils.ServiceToken mServiceToken;
    public BroadcastReceiver changeactivityReceiver;
    private int mPosition;
    /**
     * When true, the next LOCATION_UPDATED broadcast recalculates the default country code and
     * clears this flag, so the recalculation happens at most once per time it is set.
     */
    private boolean mShouldRecalcCountry;
    private NavigationEntity navigationEntity;
    private IapHelper mIapHelper;
    /**
     * Tab bar found in onCreate. Most tab, back and visibility methods dereference it without a
     * null check, so they assume the layout provides R.id.cr_bottombar.
     */
    private BottomBar mBottomBar;

    /**
     * Reacts to connectivity changes while the activity is resumed; it is attached in onResume and
     * detached in onPause.
     */
    private final BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // NETWORK STATE LISTENER
            if (Utils.isNetworkConnected(context)) {
                // Back online, so any no-network dialog is removed before a change message is
                // considered.
                MyApplication.getInstance().dismissNoNetworkDialog();
                String connectionMessage = Utils.getNetworkChangedMessage(context);
                boolean isFirstMessage = Preferences.getBooleanSetting(R.string.pref_key_is_first_network_message, true);
                if (connectionMessage != null) {
                    // The snackbar is shown only while the stored flag is still true, its default.
                    // Clearing it right after means the connection message appears once across all
                    // later launches, not on every reconnect.
                    if (isFirstMessage) {
                        Utils.showSnackbar(BottomBarMainActivity.this, connectionMessage);
                        Preferences.setBooleanSetting(R.string.pref_key_is_first_network_message, false);
                    }
                }
            } else {
                // Offline: a blocking no-network dialog is shown instead of a snackbar.
                MyApplication.getInstance().showNoNetworkDialog(BottomBarMainActivity.this);
            }
        }
    };

    /**
     * Dispatches the five app-level actions registered in onStart. Unknown actions fall through
     * the switch and are ignored.
     */
    private final BroadcastReceiver mEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or action ends processing early, so the switch never sees a null
            // string.
            String action = intent != null ? intent.getAction() : null;
            Bundle extras = intent != null ? intent.getExtras() : null;

            if (action == null) {
                return;
            }

            switch (action) {
                case "com.garlano.mytuner.events.SHOW_RATER":
                    AppSettingsManager.getInstance().showRater(BottomBarMainActivity.this);
                    break;

                case "com.garlano.mytuner.location.LOCATION_UPDATED":
                    if (mShouldRecalcCountry) {
                        mShouldRecalcCountry = false;

                        Preferences.recalcDefaultCountryCode();
                    }
                    break;

                // The extra holds a badge id that BadgesHelpers maps to a title string and an icon
                // resource for the snackbar. Without extras, nothing is shown.
                case "com.garlano.mytuner.badge.BADGE_TASK_COMPLETED":
                    if (extras != null) {
                        int badge = extras.getInt("com.garlano.mytuner.badge.BADGE_TASK_COMPLETED.BADGE");

                        String badgeTitle = getString(BadgesHelpers.getBadgeTitleRes(badge));
                        String message = getString(R.string.TRANS_BADGE_MESSAGE, badgeTitle);

                        int badgeIconRes = BadgesHelpers.getBadgeIconRes(badge);

                        Utils.showSnackbar(BottomBarMainActivity.this, message, "See progress", badgeIconRes, new Utils.SnackbarCallback() {
                            @Override
                            public void onActionClicked(Snackbar snackbar) {
                                // The snackbar's action opens the badges screen. Dismissing it
                                // does nothing.
                                Intent intent = new Intent(BottomBarMainActivity.this, BadgesActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onDismissed(Snackbar snackbar) {
                            }
                        });
                    }
                    break;

                case "com.garlano.mytuner.events.SHOW_ENGAGEMENT_MULTIPLE_PLAY":
                    // The playable is read only when extras exist. Otherwise null is passed on to
                    // EngagementMessages, which decides what to show.
                    Playable playable =
                            intent.getExtras() != null ?
                                    (Playable) intent.getExtras().getSerializable("com.garlano.mytuner.events.SHOW_ENGAGEMENT_MULTIPLE_PLAY_EXTRA_PLAYABLE") :
                                    null;

                    EngagementMessages.showMessageForPlay(BottomBarMainActivity.this,
                            findViewById(R.id.engagement_container), playable,
                            ContextCompat.getColor(BottomBarMainActivity.this, R.color.mytuner_second_color), -1, -1);
                    break;
                case "com.garlano.mytuner.events.START_PREFERENCES_BOTTOM_BAR_ACTIVITY":
                    // Opens the search/content list activity and passes the current tab index as
                    // "tabID", so that screen knows which tab it was launched from.
                    Intent preferencesIntent = new Intent(getApplicationContext(), ContentListBottomBarSearchActivity.class);
                    preferencesIntent.putExtra("tabID", mBottomBar.getCurrentTabPosition());
                    BottomBarMainActivity.this.startActivity(preferencesIntent);
                    break;
            }
        }
    };

    /**
     * Creates and syncs a favorite only when the selectable is not already one, so repeated calls
     * never add duplicates.
     */
    private void addFavorite(DaoSession daoSession, UserSelectable selectable) {
        if (!UserSelectedEntity.isFavorite(daoSession, selectable)) {
            UserSelectedEntity.createFavoriteAndSync(this, daoSession,
                    AppSettingsManager.getInstance().getAppCodename(), selectable);
        }
    }

    /**
     * popBackStack is asynchronous, so the entry count read at each iteration stays the same and
     * the loop queues one pop per back stack entry. The pops take effect after the current call
     * returns.
     */
    private void clearBackstack() {
        for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); ++i) {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Returns the section-th entry of the player fragment's results cast to a list. It returns
     * null when the player fragment or its results are missing.
     */
    @Override
    public List<?> getResultsForSection(int section) {
        SlidingPlayerFragmentNew playerFragmentNew = (SlidingPlayerFragmentNew) getSupportFragmentManager().findFragmentById(R.id.fragment_player);
        if (playerFragmentNew != null && playerFragmentNew.getResults() != null) {
            return (List<?>) playerFragmentNew.getResults().get(section);
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is offered to billing and then to the engagement messages. Each of them
        // checks the request code itself.
        BillingManager.getInstance().handleBillingActivityResult(requestCode, resultCode, data);
        EngagementMessages.onMessageResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackClicked(Fragment fragment) {
        getSupportFragmentManager().popBackStackImmediate();
    }

    /**
     * Back is resolved in priority order: close an open player panel, leave a nested stack, return
     * to the home tab, then send the task to the background.
     */
    @Override
    public void onBackPressed() {
        int fragmentEntities = getSupportFragmentManager().getBackStackEntryCount();
        // An open panel only closes and returns early, so neither the PREFERENCES_LEAVE event nor
        // the screen report below is sent in that case.
        if (!isPanelClosed()) {
            closePanel();
            return;
        } else {
            if (fragmentEntities > 1) {
                // With more than one stacked entry on a non-home tab, one entry is popped and tab
                // 0 is selected. Its onTabSelected then clears the remaining stack and shows the
                // home list as root.
                if (mBottomBar.getCurrentTabId() != R.id.tab_home) {
                    getSupportFragmentManager().popBackStack();
                    setupActionBar(getString(R.string.TRANS_DRAWER_ROW_HOME));
                    mBottomBar.selectTabAtPosition(0);
                } else {
                    setupActionBar(getString(R.string.TRANS_DRAWER_ROW_HOME));
                    // On the home tab with a deeper stack, the default back handling pops the top
                    // fragment.
                    super.onBackPressed();
                }
            } else {
                // With at most one entry, a non-home tab jumps to home. On home, moveTaskToBack
                // keeps the activity alive instead of finishing it, so playback UI state survives.
                if (mBottomBar.getCurrentTabId() != R.id.tab_home) {
                    // Navigate to main tab if you are not in first tab
                    setupActionBar(getString(R.string.TRANS_DRAWER_ROW_HOME));
                    mBottomBar.selectTabAtPosition(0);
                } else {
                    // Return to home
                    moveTaskToBack(true);
                }
            }
        }
        EventsHelper.sendEvent(this, "com.garlano.mytuner.events.PREFERENCES_LEAVE");
        reportScreen(0);
    }

    @Override
    public void onCloseClicked(Fragment fragment) {
        // This activity does not support the close action from navigation fragments and throws if
        // one reaches it.
        throw new RuntimeException("Should never be called!");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * When a MySpin connection comes up and the app has the pro flag, the car screen replaces this
     * one. CLEAR_TOP with NEW_TASK plus finish leaves the car activity in charge. A disconnect
     * (false) is ignored here.
     */
    @Override
    public void onConnectionStateChanged(boolean state) {
        if (state && AppSettingsManager.getInstance().isRadioPro()) {
            Intent intent = new Intent(this, CarActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_bar);

        // GETTING VERSION
        try {
            // The version name is stored in the static field for use by other classes. Any lookup
            // failure leaves it as the empty string.
            VERSION_NAME = (getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (Exception e) {
            VERSION_NAME = "";
            e.printStackTrace();
        }

        // isIgnoringBatteryOptimizations exists only from API 23 (M). On those devices, the
        // settings dialog is offered only when the app is not yet exempt from battery
        // optimization.
        if (AppSettingsManager.getInstance().isHuaweiFreeRadio() || AppSettingsManager.getInstance().isHuawei()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

                String packageName = getPackageName();
                PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
                boolean isIgnoringBatteryOptimizations = pm.isIgnoringBatteryOptimizations(packageName);

                if (!isIgnoringBatteryOptimizations) {
                    MyApplication.getInstance().showHuaweiBackgroundSettingDialog(this, this);
                }

            }
        }

        // ASYNC

        BottomBar_AsyncTask async = new BottomBar_AsyncTask();
        // Badge setup and session counting run off the main thread. The task's onPostExecute then
        // shows a session engagement message.
        async.execute(this);

        MySpinUtils.registerApplication(getApplication());

        // CALL FOR ADS CONSENT

        String publisherId = AdConsentUtils.getPublisherID(this);
        // The consent SDK takes an array of publisher ids. The updated status is only logged, and
        // a failure is ignored.
        String[] publisherIds = {publisherId};
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                Log.d("MP", "consentStatus: " + consentStatus.toString());
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });

        // Phones are locked to portrait, while tablets and TV follow the sensor in all
        // orientations.
        if (!MyApplication.getInstance().isTablet() && !MyApplication.getInstance().isTV()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }

        mBottomBar = findViewById(R.id.cr_bottombar);
        if(mBottomBar != null) {
            // The tab set depends on whether this is the music app, so tab ids such as
            // tab_offline_songs exist only in one of the two XML files.
            if (AppSettingsManager.getInstance().isMusicApp()){
                mBottomBar.setItems(R.xml.bottombar_tabs_musicapp);
            } else {
                mBottomBar.setItems(R.xml.bottombar_tabs);
            }
            // The true flag makes the bar call onTabSelected right away for the default tab, so
            // the first list is built through the same path as a user tap.
            mBottomBar.setOnTabSelectListener(this, true);
            mBottomBar.setOnTabReselectListener(this);
        }

        navigationEntity = getNavigationEntity();
        if (navigationEntity != null) {
            Log.d("Entity", getIntent().getSerializableExtra("EXTRA_MAIN_NAVIGATION_ENTITY").toString());
            // A navigation entity passed in the launch intent is shown in the container without
            // being made the root of the stack.
            NavigationManager.showFragment(this, navigationEntity, R.id.container, false, true, -1);
        }

        // Any earlier binding is released before binding again, so the activity never holds two
        // service tokens.
        if (mServiceToken != null) {
            Utils.unbindFromService(mServiceToken);
        }
        mServiceToken = Utils.bindToService(this, this);

        AdManager.getInstance().onCreate(this, 0);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The native toolbar title is kept empty because setupActionBar writes titles into the
        // custom R.id.toolbar_title view.
        toolbar.setTitle("");
        // Errors from setSupportActionBar are swallowed, so the activity still starts without a
        // support action bar. setupActionBar checks for that null.
        try {
            setSupportActionBar(toolbar);
        } catch (Throwable t) {
            // skip
        }

        SlidingUpPanelLayout slidingUpPanelLayout = findViewById(R.id.sliding_layout);
        mLlRelatedItemsContainer = findViewById(R.id.rv_suggestion_items);
        if (mLlRelatedItemsContainer != null && slidingUpPanelLayout != null) {
            // Registering the suggestion list as the panel's scrollable view lets the list scroll
            // inside the open panel instead of dragging the panel closed.
            slidingUpPanelLayout.setScrollableView(mLlRelatedItemsContainer);
        }

        setSlidingUpPanel(slidingUpPanelLayout);

        //Check internet connection
        if (!MyApplication.getInstance().isNetworkAvailable()) {
            MyApplication.getInstance().showNoNetworkDialog(this);
        } else {
            MyApplication.getInstance().dismissNoNetworkDialog();
        }

        SlidingPlayerFragmentNew playerFragment = (SlidingPlayerFragmentNew) getSupportFragmentManager().findFragmentById(R.id.fragment_player);
        // The player fragment is expected in the layout. It is dereferenced without a null check
        // so it can route commands to this activity.
        playerFragment.setCommandListener(this);

        SlidingUpPanelLayout layout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        if (layout != null) {
            layout.setMinFlingVelocity(800);
        }

        boolean isOpenedFromWidget = false;
        // A launch from the widget carries "intent_radio_id". The -1 default marks a normal
        // launch.
        if (getIntent() != null && getIntent().getLongExtra("intent_radio_id", -1) != -1) {
            isOpenedFromWidget = true;
        }

        // On a normal launch, the last radio is started automatically only when the radio-start
        // setting is on and the build is not the free one. A widget launch skips this so the
        // widget's radio is not overridden.
        if (!isOpenedFromWidget) {
            Radio lastRadio = Radio.get(MyApplication.getInstance().getDaoSession(), AppSettingsManager.getInstance().getLastRadio());
            if (lastRadio != null) {
                if (AppSettingsManager.getInstance().isRadioStartEnabled() && !AppSettingsManager.getInstance().isFree()) {
                    MediaServiceCommandHelper.issueStartRadioFromIntentCommand(this, lastRadio.getId());
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        // The service binding, billing and ads are released before the superclass tears the
        // activity down.
        Utils.unbindFromService(mServiceToken);

        BillingManager.getInstance().onStop();

        AdManager.getInstance().onDestroy();
        super.onDestroy();
    }

    /**
     * The action code selects the handler: 0 plays the object and remembers it if it is a Radio, 1
     * and 2 open event and program dialogs, 3 opens podcast episodes, 4 and 5 open item menus.
     * Other codes do nothing.
     */
    @Override
    public void onFragmentInteraction(int action, Object sourceObject, SectionPageFragment sectionPageFragment, View v, Radio radio) {
        switch (action) {
            case 0:
                playIt(sourceObject);
                if (sourceObject instanceof Radio) {
                    MyApplication.getInstance().setLastRadio((Radio) sourceObject);
                }
                break;
            case 1:
                showEventStandardDialog((APIEvent) sourceObject, v, radio);
                break;
            case 2:
                showProgramStandardDialog((Program) sourceObject, v, radio);
                break;
            case 3:
                openPodcastEpisodesView(sectionPageFragment.getActivity(), (Podcast) sourceObject);
                break;
            case 4:
                openPlayableMenu((Playable) sourceObject, v);
                break;
            case 5:
                openPodcastPopupMenu((Podcast) sourceObject, v);
                break;
        }
    }

    @Override
    public void onFragmentInteraction(String title) {
        setupActionBar(title);
    }

    @Override
    public void onItemClicked(Fragment fragment, NavigationEntityItem item) {
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the stored one, so getNavigationEntity in the following onResume
        // reads its navigation extra.
        setIntent(intent);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        System.out.print("");
    }

    @Override
    public void onPause() {
        AnalyticsManager.getInstance().onMainActivityPause(this);

        // The MySpin listener and the network receiver are attached only between onResume and
        // onPause, so car switches and network dialogs happen only while the screen is in the
        // foreground.
        MySpinUtils.unregisterConnectionStateListener(this);

        EventsHelper.unregisterNetworkConnectivityListener(this, mNetworkStateReceiver);

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go on to the location manager, which handles the location request
        // codes itself.
        MytunerLocationManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().onMainActivityResume(this);

        MySpinUtils.registerConnectionStateListener(this);

        EventsHelper.registerNetworkConnectivityListener(this, mNetworkStateReceiver);
        // init navigation item
        this.navigationEntity = getNavigationEntity();
        if (this.navigationEntity != null) {
            Log.d("Entity", getIntent().getSerializableExtra("EXTRA_MAIN_NAVIGATION_ENTITY").toString());
            // The extra is removed before switching tabs, so a later resume with the same intent
            // does not switch tabs again.
            if (this.navigationEntity instanceof SearchEntity){
                //Clear Intent
                getIntent().removeExtra("EXTRA_MAIN_NAVIGATION_ENTITY");
                //Navigate to Main Tab
                mBottomBar.selectTabAtPosition(0);
            }
            if (this.navigationEntity instanceof RadiosMenuEntity){
                //Clear Intent
                getIntent().removeExtra("EXTRA_MAIN_NAVIGATION_ENTITY");
                //Navigate to Radios Tab
                mBottomBar.selectTabAtPosition(1);
            }
            else if(this.navigationEntity instanceof DownloadPodcastEntity || this.navigationEntity instanceof PodcastEpisodeEntity
                    || this.navigationEntity instanceof PodcastGenreEntity){
                //Clear Intent
                getIntent().removeExtra("EXTRA_MAIN_NAVIGATION_ENTITY");
                //Navigate to Podcasts Tab
                mBottomBar.selectTabAtPosition(2);
            }else if (this.navigationEntity instanceof MusicTopsMenuEntity){
                //Navigate to Music Tab and clear Intent
                mBottomBar.selectTabAtPosition(3);
                getIntent().removeExtra("EXTRA_MAIN_NAVIGATION_ENTITY");
            } else if (this.navigationEntity instanceof FavoriteTabsEntity){
                //Clear Intent
                getIntent().removeExtra("EXTRA_MAIN_NAVIGATION_ENTITY");
                //Main Tab
                mBottomBar.selectTabAtPosition(0);
            }
        }
    }

    @Override
    public void onScroll(Fragment fragment) {
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The player panel can be dragged only when the service already has something playing.
        // After that, related items are asked to refresh.
        setSlidingUpPanelEnabled(MediaService.sService != null && MediaService.sService.getCurrentPlayable() != null);

        EventsHelper.sendEvent(BottomBarMainActivity.this, "com.garlano.mytuner.events.EVENT_PLAYER_UPDATE_RELATED");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onStart() {
        super.onStart();

        // Billing, the update service, analytics and the banner ad start with the visible
        // lifecycle and are stopped in onStop.
        BillingManager.getInstance().onStart(this);

        MyApplication.getInstance().startUpdateService();

        AnalyticsManager.getInstance().onMainActivityStart(this);

        AdManager.getInstance().onStart(this, R.id.banner_container);

        // These five actions are exactly the cases handled by mEventReceiver. A new case there
        // also needs its action added here.
        EventsHelper.registerReceiver(this, mEventReceiver,
                "com.garlano.mytuner.location.LOCATION_UPDATED",
                "com.garlano.mytuner.events.SHOW_RATER",
                "com.garlano.mytuner.badge.BADGE_TASK_COMPLETED",
                "com.garlano.mytuner.events.SHOW_ENGAGEMENT_MULTIPLE_PLAY",
                "com.garlano.mytuner.events.START_PREFERENCES_BOTTOM_BAR_ACTIVITY");
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsManager.getInstance().onMainActivityStop(this);
        AdManager.getInstance().onStop();
        EventsHelper.unregisterReceiver(this, mEventReceiver);
        EventsHelper.unregisterReceiver(this, mNetworkStateReceiver);
    }

    @Override
    public void onTabReSelected(@IdRes int tabId) {
    }

    /**
     * Each tab id maps to a showFragmentForOption option: home 0 as root, stations 7, podcasts 2
     * or 9, tops 3, offline songs 6. Search launches a separate activity.
     */
    @Override
    public void onTabSelected(@IdRes int tabId) {
        // When offline, a dialog is shown and the method returns before any fragment, analytics or
        // panel change.
        if (!MyApplication.getInstance().isNetworkAvailable()){
            MyApplication.getInstance().showNoNetworkDialog(this);
            return;
        }
        reportScreen(tabId);
        if (tabId == R.id.tab_home) {
            // Home resets navigation: the back stack is cleared and the favorites tab list becomes
            // the new root.
            clearBackstack();
            setupActionBar(getString(R.string.TRANS_DRAWER_ROW_HOME));
            showFragmentForOption(0, true);
            NewFirebaseAnalyticsManager.getInstance().setScreen(0, this);
            NewFirebaseAnalyticsManager.getInstance().registerEvent("HOME_SCREEN");
        } else if (tabId == R.id.tab_stations) {
            setupActionBar(getString(R.string.TRANS_DRAWER_ROW_STATIONS));
            showFragmentForOption(7, false);
            NewFirebaseAnalyticsManager.getInstance().setScreen(1, this);
            NewFirebaseAnalyticsManager.getInstance().registerEvent("STATIONS_SCREEN");
        } else if (tabId == R.id.tab_podcasts) {
            // Podcasts online show genres (option 2). Offline with downloads, they show the
            // downloaded list (option 9). Offline without downloads, no title or fragment is
            // changed.
            boolean bIsOnline = Utils.isNetworkConnected(this);
            if (bIsOnline){
                setupActionBar(getString(R.string.TRANS_DRAWER_ROW_PODCASTS));
                showFragmentForOption(2, false);
                NewFirebaseAnalyticsManager.getInstance().setScreen(2, this);
                NewFirebaseAnalyticsManager.getInstance().registerEvent("PODCASTS_SCREEN");
            } else if(Utils.hasDownloadedPodcasts(this)) {
                setupActionBar(getString(R.string.TRANS_DRAWER_ROW_PODCASTS));
                showFragmentForOption(9, false);
                NewFirebaseAnalyticsManager.getInstance().setScreen(2, this);
                NewFirebaseAnalyticsManager.getInstance().registerEvent("PODCASTS_SCREEN");
            }
        } else if (tabId == R.id.tab_tops) {
            setupActionBar(getString(R.string.TRANS_DRAWER_ROW_MUSIC));
            showFragmentForOption(3, false);
            NewFirebaseAnalyticsManager.getInstance().setScreen(3, this);
            NewFirebaseAnalyticsManager.getInstance().registerEvent("MUSICS_SCREEN");
        } else if (tabId == R.id.tab_search) {
            if (MyApplication.getInstance().isNetworkAvailable()) {
                Intent i = new Intent(this, PreSearchActivity.class);
                NewFirebaseAnalyticsManager.getInstance().setScreen(4, this);
                NewFirebaseAnalyticsManager.getInstance().registerEvent("SEARCH_SCREEN");
                startActivity(i);
            }
        } else if (tabId == R.id.tab_offline_songs) {
            setupActionBar(getString(R.string.TRANS_DRAWER_ROW_OFFLINE_SONGS));
            NewFirebaseAnalyticsManager.getInstance().setScreen(3, this);
            NewFirebaseAnalyticsManager.getInstance().registerEvent("MUSICS_SCREEN");
            showFragmentForOption(6, false);
        }

        // After any tab switch, an open player slider is closed so the new list is visible. The
        // player fragment is assumed present.
        SlidingPlayerFragmentNew playerFragmentNew = (SlidingPlayerFragmentNew) getSupportFragmentManager().findFragmentById(R.id.fragment_player);
        if (playerFragmentNew.IsSliderOpened()){
            playerFragmentNew.CloseSlider();
        }
    }

    /**
     * Hides the tab bar. It is called through fullyOpened when the player panel covers the screen.
     */
    @Override
    protected void closeTabList() {
        mBottomBar.setVisibility(View.GONE);
    }

    @Override
    public void openTabList() {
        mBottomBar.setVisibility(View.VISIBLE);
    }

    public void fromSearch(boolean fromSearch) {
        // The boolean argument is not read; home is always made the default tab.
        mBottomBar.setDefaultTab(R.id.tab_home);
    }

    /**
     * The panel callbacks keep the tab bar visible only while the player panel is fully closed.
     */
    @Override
    public void fullyClosed() {
        openTabList();
    }

    @Override
    public void fullyOpened() {
        closeTabList();
    }

    @Override
    public void setSlidingDragView(View dragView) {
        SlidingUpPanelLayout slidingUpPanelLayout =
                (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        // Any view passed in becomes the only handle that drags the sliding panel.
        slidingUpPanelLayout.setDragView(dragView);
    }

    /**
     * The support action bar's own title and icon are blanked, and the text goes into the custom
     * toolbar_title view instead. A null title becomes the empty string.
     */
    public void setupActionBar(String toolbarTitle) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle("");
            actionBar.setIcon(null);
        }

        TextView toolbarTitleView = ((TextView) getWindow().findViewById(R.id.toolbar_title));
        if (toolbarTitleView != null) {
            if (toolbarTitle == null) {
                toolbarTitle = "";
            }

            toolbarTitleView.setText(toolbarTitle);
        }
    }

    /**
     * Casts the intent's "EXTRA_MAIN_NAVIGATION_ENTITY" extra to NavigationEntity. It returns null
     * when there is no intent or no extra.
     */
    private NavigationEntity getNavigationEntity() {
        Serializable serializable = null;

        if (getIntent() != null) {
            serializable = getIntent().getSerializableExtra("EXTRA_MAIN_NAVIGATION_ENTITY");
        }

        if (serializable != null) {
            return (NavigationEntity) serializable;
        }

        return null;
    }

    private Integer getNavigationTab() {
        if (getIntent() != null) {
            return getIntent().getIntExtra("EXTRA_MAIN_TAB", 0);
        }

        return null;
    }

    /**
     * Maps option numbers to analytics screen names, and both 1 and 7 report "RADIOS". Option 0
     * and other values report nothing.
     */
    private void reportScreen(int option) {
        switch (option) {
            case 1:
                AnalyticsManager.getInstance().reportScreenView("RADIOS");
                break;
            case 2:
                AnalyticsManager.getInstance().reportScreenView("PODCASTS");
                break;
            case 3:
                AnalyticsManager.getInstance().reportScreenView("TOPS");
                break;
            case 4:
                AnalyticsManager.getInstance().reportScreenView("FAVORITES");
                break;
            case 5:
                AnalyticsManager.getInstance().reportScreenView("PREFERENCES");
                break;
            case 6:
                AnalyticsManager.getInstance().reportScreenView("APP_SONGS");
                break;
            case 7:
                AnalyticsManager.getInstance().reportScreenView("RADIOS");
                break;
            default:
                break;
        }
    }

    private void setNavigationEntity() {
        return;
    }

    /**
     * Builds the root NavigationEntity for an option and shows it in R.id.container. isRoot is
     * true only for the home tab, where the stack was just cleared.
     */
    private void showFragmentForOption(int option, boolean isRoot) {
        this.reportScreen(option);
        // The default country is read once and applied as a filter by the options that call
        // setFilters. Options 1, 4, 5, 6, 8 and 9 are built without it.
        Country defaultCountry = Preferences.getDefaultCountry();

        NavigationEntity topFragment = null;

        // This static field of NavigationListFragment is reset to the empty string before each new
        // root list.
        NavigationListFragment.appUsageFrom = "";

        switch (option) {
            case 0:
                NavigationEntity entityFavorite = FavoriteTabsEntity.Factory.createTabsFromConfig(this);
                entityFavorite.setFilters(null, defaultCountry);
                topFragment = entityFavorite;
                break;
            case 1:
                topFragment = new RadioEntity();
                break;
            case 2:
                // The genre list is linked to a PodcastEntity through setNextEntity, so only the
                // first entity gets the country filter here.
                NavigationEntity entityPodcast1 = new PodcastGenreEntity();
                NavigationEntity entityPodcast2 = new PodcastEntity();
                entityPodcast1.setNextEntity(entityPodcast2);
                entityPodcast1.setFilters(null, defaultCountry);
                topFragment = entityPodcast1;
                break;
            case 3:
                // The music app opens today's genre tops directly, while other builds show the
                // music tops menu.
                if (AppSettingsManager.getInstance().isMusicApp()) {
                    NavigationEntity entityMusic = new MusicTopsEntity(MusicTopsEntity.Type.TodayGenre);
                    entityMusic.setFilters(null, defaultCountry);
                    topFragment = entityMusic;
                } else {
                    NavigationEntity entityMusic = new MusicTopsMenuEntity();
                    entityMusic.setFilters(null, defaultCountry);
                    topFragment = entityMusic;
                }
                break;
            case 4:
                topFragment = new FavoritesMenuEntity();
                break;
            case 6:
                topFragment = new BundledMusicEntity();
                break;
            case 7:
                NavigationEntity entityRadios = new RadiosMenuEntity();
                entityRadios.setFilters(null, defaultCountry);
                topFragment = entityRadios;
                break;
            case 8:
                topFragment = new SearchEntity();
                break;
            case 9:
                topFragment = new DownloadPodcastEntity();
                break;
            case 5:
                topFragment = new PreferencesEntity();
                break;
            default:
                // do nothing
                break;
        }

        // An unknown option leaves topFragment null, so nothing is shown and the current fragment
        // stays.
        if (topFragment != null) {
            NavigationManager.showFragment(this, topFragment, R.id.container, isRoot, true);
        }
    }

    /**
     * The purchase path depends on the store flavor: the Samsung IAP helper with the upgrade item,
     * Amazon PurchasingService with the REMOVE_ADS_SUBS sku, or otherwise a purchase through the
     * pro URL that also reports checkout steps 1 and 2 to analytics.
     */
    protected void buyPro() {
        if (AppSettingsManager.getInstance().isSamsungRadio()) {
            mIapHelper.startPayment("mytuner_upgrade", "", this);
        } else if (AppSettingsManager.getInstance().isAmazonRadio()) {
            PurchasingService.purchase(MySku.REMOVE_ADS_SUBS.getSku());
        } else {
            Utils.buyPro(this, AppSettingsManager.getInstance().getProUrl(),
                    "pro_upgrade");

            AnalyticsManager.getInstance().reportEcommerceCheckoutStep(1);

            AnalyticsManager.getInstance().reportEcommerceCheckoutStep(2);
        }
    }

    /**
     * Takes the activity as its single execute parameter. Badge setup runs in the background, and
     * the session-based engagement message is shown on the UI thread.
     */
    class BottomBar_AsyncTask extends AsyncTask<Object, Void, Void> {
        BottomBarMainActivity instance;
        int sessionCount = 0;

        private BottomBar_AsyncTask() {
        }

        @Override
        protected Void doInBackground(Object... params) {
            // init initial badges
            instance = (BottomBarMainActivity) params[0];
            // The initial badges are written through the shared DAO session and the session count
            // is read, both off the main thread.
            final DaoSession daoSession = MyApplication.getInstance().getDaoSession();

            BadgesHelpers.setupInitialBadges(daoSession);
            sessionCount = AnalyticsManager.getInstance().getSessionsCount();
            return null;
        }

        @Override
        protected void onPostExecute(Void v){
            // A message is shown only for a positive session count. As an inner class,
            // findViewById here looks up the engagement container in the enclosing activity.
            if(sessionCount > 0) {
                EngagementMessages.showMessageForSession(instance,
                        findViewById(R.id.engagement_container), sessionCount,
                        ContextCompat.getColor(instance, R.color.mytuner_second_color), -1, -1);
            }
        }
    }
}
