/*
 * Shows one navigation entity, taken from the launching intent, inside a container, with a bottom
 * tab bar, a sliding player panel and a broadcast receiver. The entity is read once in onCreate.
 * It picks the default tab and decides where each tab selection leads. Most tab choices build a
 * new entity, start BottomBarMainActivity or PreSearchActivity, and finish this activity. The
 * static NavigationRVFragmentAdapter.DownloadRequestsCounter is shared with the receiver: while it
 * is nonzero, leaving the screen or switching to most tabs shows a dismiss-downloads dialog
 * instead. The receiver is registered in onStart and unregistered in onStop.
 */
package com.garlano.ituner.application.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.AdManager;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.application.fragments.navigation.PreferencesFragment;
import com.garlano.ituner.application.fragments.player.SectionPageFragment;
import com.garlano.ituner.application.fragments.player.SlidingPlayerFragmentNew;
import com.garlano.ituner.billing.BillingManager;
import com.garlano.ituner.navigation.NavigationManager;
import com.garlano.ituner.navigation.NavigationRVFragmentAdapter;
import com.garlano.ituner.navigation.entities.CityEntity;
import com.garlano.ituner.navigation.entities.CountryEntity;
import com.garlano.ituner.navigation.entities.DownloadPodcastEntity;
import com.garlano.ituner.navigation.entities.FavoriteTabsEntity;
import com.garlano.ituner.navigation.entities.GenreEntity;
import com.garlano.ituner.navigation.entities.MusicTopsEntity;
import com.garlano.ituner.navigation.entities.MusicTopsMenuEntity;
import com.garlano.ituner.navigation.entities.NavigationEntity;
import com.garlano.ituner.navigation.entities.PodcastEntity;
import com.garlano.ituner.navigation.entities.PodcastEpisodeEntity;
import com.garlano.ituner.navigation.entities.PodcastGenreEntity;
import com.garlano.ituner.navigation.entities.RadioEntity;
import com.garlano.ituner.navigation.entities.RadiosMenuEntity;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.ui.view.ContextMenuRecyclerView;
import com.garlano.ituner.utils.EngagementMessages;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.APIEvent;
import com.garlano.mytuner.dataprovider.api.Program;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;
import com.roughike.bottombar.TabSelectionInterceptor;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.Serializable;
import java.util.List;

/**
 * The activity is its own listener for pager pages, both fragment interaction interfaces and all
 * three bottom bar callbacks, so every UI event is handled by the methods below.
 */
public class ContentListBottomBarActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        PreferencesFragment.OnFragmentInteractionListener, SectionPageFragment.OnFragmentInteractionListener, OnTabReselectListener, OnTabSelectListener, TabSelectionInterceptor {

    // Extras
    public static final String EXTRA_NAVIGATION_ENTITY          = "ContentListBottomBarActivity.EXTRA_NAVIGATION_ENTITY";
    public static final String MODE_1                           = "PodcastEntity";
    public static final String MODE_2                           = "RadioEntity";
    public static final String MODE_3                           = "Fancy Mode 3";

    // Views
    private com.roughike.bottombar.BottomBar mBottomBar;

    // Elements
    public ContextMenuRecyclerView mLlRelatedItemsContainer;

    // Currents
    private NavigationEntity navigationEntity;

    /**
     * Left empty, so fullyOpened has no visible effect in this activity.
     */
    @Override
    protected void closeTabList() {
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // Every result is passed to both the billing handler and the engagement messages handler,
        // whatever its request code; each is expected to ignore codes it does not own.
        super.onActivityResult(requestCode, resultCode, data);

        BillingManager.getInstance().handleBillingActivityResult( requestCode, resultCode, data );

        EngagementMessages.onMessageResult(requestCode, resultCode, data);
    }

    /**
     * openTabList is also empty here, so closing the panel changes nothing in this class.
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
    public List<?> getResultsForSection(int sectionNumber) {
        // Returns entry sectionNumber of the player fragment's results, or null when the player
        // fragment is not attached or has no results yet.
        SlidingPlayerFragmentNew fragment = (SlidingPlayerFragmentNew)getSupportFragmentManager().findFragmentById(R.id.fragment_player);

        if(fragment != null && fragment.getResults() != null) {
            return fragment.getResults().get(sectionNumber);
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // An expanded player panel takes the back press first; the press only collapses it and
        // goes no further.
        if (!isPanelClosed()) {
            closePanel();
            return;
        }

        // Both -1 and 0 count as no pending downloads. For example, a counter of 2 shows the
        // dialog and keeps the activity, while 0 dismisses any dialog and leaves.
        if( NavigationRVFragmentAdapter.DownloadRequestsCounter != -1 && NavigationRVFragmentAdapter.DownloadRequestsCounter != 0 ){
            MyApplication.getInstance().showDismissDownloadsDialog(this);
        } else {
            MyApplication.getInstance().dismissDismissDownloadsDialog();
            super.onBackPressed();
        }
    }

    private void clearBackstack(){
        // The count is read once before the loop, so it pops exactly as many entries as existed at
        // the start; popBackStackImmediate applies each pop synchronously.
        for( int i = 0, count = getSupportFragmentManager().getBackStackEntryCount(); i < count; ++i ) {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    private NavigationEntity getNavigationEntity(){
        // Null when there is no intent or no extra; an extra of any other Serializable type would
        // fail the cast below.
        Serializable navigationEntity = (getIntent() != null) ? getIntent().getSerializableExtra(EXTRA_NAVIGATION_ENTITY) : null;
        if (navigationEntity != null){
            return (NavigationEntity)navigationEntity;
        }

        return null;
    }

    /***** Configuration *****/

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_list_bottom_bar);

        // Tablets and TVs may rotate freely with the sensor; every other device is held in
        // portrait.
        if (MyApplication.getInstance().isTablet() || MyApplication.getInstance().isTV()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Without an entity the screen has nothing to show, so the activity finishes in the else
        // branch.
        navigationEntity = getNavigationEntity();
        if (navigationEntity != null) {
            NavigationManager.showFragment(this, navigationEntity, R.id.container, false, true, -1);

            // UI preparations
            Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
            // Any failure while installing the toolbar or setting its title is swallowed, so the
            // rest of onCreate still runs.
            try {
                setSupportActionBar(mToolbar);
                setupActionBar(this.navigationEntity.getTitle(this));
            }catch (Throwable e){}

            mBottomBar = (com.roughike.bottombar.BottomBar) findViewById(R.id.cr_bottombar);
            mBottomBar.setItems(R.xml.bottombar_tabs);
            // The default tab follows the entity's family: podcast types select podcasts, music
            // tops select tops, and radio, menu, genre, country and city entities select stations;
            // any other entity keeps the bar's own default.
            if (this.navigationEntity instanceof PodcastEpisodeEntity || this.navigationEntity instanceof PodcastGenreEntity || this.navigationEntity instanceof PodcastEntity || this.navigationEntity instanceof DownloadPodcastEntity) {
                mBottomBar.setDefaultTab(R.id.tab_podcasts);
            } else if (this.navigationEntity instanceof MusicTopsEntity) {
                mBottomBar.setDefaultTab(R.id.tab_tops);
            } else if (this.navigationEntity instanceof RadioEntity || this.navigationEntity instanceof RadiosMenuEntity ||this.navigationEntity instanceof GenreEntity || this.navigationEntity instanceof CountryEntity || this.navigationEntity instanceof CityEntity) {
                mBottomBar.setDefaultTab(R.id.tab_stations);
            }

            // With true, the library also calls onTabSelected for the tab already selected. That
            // tab is the entity's own one and has no branch in onTabSelected, so only reporting
            // and backstack clearing run.
            mBottomBar.setOnTabSelectListener( this, true );
            mBottomBar.setOnTabReselectListener( this );
            // Every later tab change first goes through shouldInterceptTabSelection, which can
            // veto it.
            mBottomBar.setTabSelectionInterceptor( this );

            // Sliding Panel handling
            setSlidingUpPanel((SlidingUpPanelLayout) findViewById(R.id.sliding_layout));
        } else {
            finish();
        }

        // The player fragment sends its commands back to this activity through the listener.
        SlidingPlayerFragmentNew fragment = (SlidingPlayerFragmentNew)getSupportFragmentManager().findFragmentById(R.id.fragment_player);
        fragment.setCommandListener(this);

        SlidingUpPanelLayout panel = (SlidingUpPanelLayout)findViewById(R.id.sliding_layout);
        if(panel != null) {
            panel.setMinFlingVelocity(800);
        }
    }

    @Override
    public void onDestroy() {
        // The ad manager is released here, mirroring the onStart and onStop calls below.
        AdManager.getInstance().onDestroy();
        EventsHelper.unregisterReceiver(this, mEventReceiver);
        super.onDestroy();
    }

    @Override
    public void onFragmentInteraction(String title) {
        setupActionBar(title);
    }

    @Override
    public void onFragmentInteraction( int actionId, Object param, SectionPageFragment contextTab, View sourceView, Radio castableRadio ) {
        // Action ids: 0 plays, 1 opens an event dialog, 2 opens a program dialog, 3 opens podcast
        // episodes, 4 opens a playable menu and 5 opens a podcast menu; any other id is ignored.
        // The param must match the type cast for its id.
        switch( actionId ) {
            case 0:
                playIt( param );

                // Record last radio when playing Radio
                if( param instanceof Radio ) {
                    // Only radios are remembered as the last radio; other playables are played
                    // without being recorded.
                    MyApplication.getInstance().setLastRadio((Radio) param);
                }

                break;

            case 1:
                showEventStandardDialog( (APIEvent) param, sourceView, castableRadio );
                break;

            case 2:
                showProgramStandardDialog( (Program) param, sourceView, castableRadio );
                break;

            case 3:
                // contextTab must be non-null here because its activity hosts the episodes view.
                openPodcastEpisodesView( contextTab.getActivity(), (Podcast) param );
                break;

            case 4:
                openPlayableMenu( (Playable) param, sourceView );
                break;

            case 5:
                openPodcastPopupMenu( (Podcast) param, sourceView );
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up button leaves only when the counter is exactly 0. Unlike a back press, a counter
        // of -1 shows the dialog here.
        if (id == android.R.id.home) {
            if( NavigationRVFragmentAdapter.DownloadRequestsCounter == 0 ) {
                MyApplication.getInstance().dismissDismissDownloadsDialog();
                super.onBackPressed();
            } else {
                MyApplication.getInstance().showDismissDownloadsDialog(this);
            }
        }

        // Runs for every item, including home after the branch above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected( final int position ) {

        // Sync tabs of BottomBar
        if( mBottomBar != null ) {
            // Posting defers the selection to the bar's message queue, so it runs after the
            // current page change finishes and uses the pager position as the tab position.
            mBottomBar.post( new Runnable() {
                @Override
                public void run() {
                    mBottomBar.selectTabAtPosition( position );
                }
            });
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // The soft keyboard is hidden only when a view holds focus, because its window token is
        // needed.
        if(getCurrentFocus() != null)
        {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void openTabList() {
    }

    private void reportScreen(int tabId){
        // Maps numbers 1 to 7 to analytics screen names, with 1 and 7 both reporting RADIOS; any
        // other value reports nothing, so option 0 from showMainActivtyforOption sends no screen
        // view.
        switch (tabId){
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
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AdManager.getInstance().onStart(this, 0);

        // Only these three actions reach mEventReceiver. Because it is unregistered in onStop,
        // broadcasts sent while the activity is stopped are missed, including download completions
        // that lower the counter.
        EventsHelper.registerReceiver(this, mEventReceiver,
                "com.garlano.mytuner.events.DOWNLOAD_COMPLETE",
                "com.garlano.mytuner.events.PREF_DEFAULT_COUNTRY_CHANGED",
                "com.garlano.mytuner.events.START_PREFERENCES_CONTENT_BAR_ACTIVITY");
    }

    @Override
    public void onStop() {
        super.onStop();
        AdManager.getInstance().onStop();

        EventsHelper.unregisterReceiver(this, mEventReceiver);
    }

    @Override
    public void onTabReSelected( int tabId ) { }

    @Override
    public void onTabSelected( int tabId ) {
        reportScreen(tabId);
        // Each selection clears the fragment backstack before routing, even when the tab leads
        // nowhere.
        clearBackstack();


        // Routing depends on the entity family and the tab. The tab that matches the entity's own
        // family has no branch, so selecting it only reports and clears. Search always opens
        // PreSearchActivity and finishes; the other tabs go through showMainActivtyforOption,
        // which also finishes.
        if(navigationEntity instanceof PodcastEpisodeEntity ||
                navigationEntity instanceof PodcastGenreEntity ||
                navigationEntity instanceof PodcastEntity ||
                navigationEntity instanceof DownloadPodcastEntity) {
            if (tabId == R.id.tab_home) {
                setupActionBar(getString(R.string.TRANS_DRAWER_ROW_HOME));
                showMainActivtyforOption(0, false);
            } else if (tabId == R.id.tab_stations) {
                setupActionBar(getString(R.string.TRANS_DRAWER_ROW_STATIONS));
                showMainActivtyforOption(7, false);
            } else if (tabId == R.id.tab_tops) {
                setupActionBar(getString(R.string.TRANS_DRAWER_ROW_TOPS));
                showMainActivtyforOption(3, false);
            } else if (tabId == R.id.tab_search) {
                startActivity(new Intent(this, PreSearchActivity.class));
                finish();
            }
        } else if (navigationEntity instanceof MusicTopsEntity) {
            if (tabId == R.id.tab_home) {
                setupActionBar(getString(R.string.TRANS_DRAWER_ROW_HOME));
                showMainActivtyforOption(0, true);
            } else if (tabId == R.id.tab_stations) {
                setupActionBar(getString(R.string.TRANS_DRAWER_ROW_STATIONS));
                showMainActivtyforOption(7, true);
            } else if (tabId == R.id.tab_podcasts) {
                setupActionBar(getString(R.string.TRANS_DRAWER_ROW_PODCASTS));
                showMainActivtyforOption(2, true);
            } else if (tabId == R.id.tab_search) {
                startActivity(new Intent(this, PreSearchActivity.class));
                finish();
            }
        } else if (navigationEntity instanceof RadioEntity || navigationEntity instanceof RadiosMenuEntity || navigationEntity instanceof GenreEntity || navigationEntity instanceof CountryEntity || navigationEntity instanceof CityEntity) {
            if (tabId == R.id.tab_home) {
                setupActionBar(getString(R.string.TRANS_DRAWER_ROW_HOME));
                showMainActivtyforOption(0, true);
            } else if (tabId == R.id.tab_tops) {
                setupActionBar(getString(R.string.TRANS_DRAWER_ROW_TOPS));
                showMainActivtyforOption(3, false);
            } else if (tabId == R.id.tab_podcasts) {
                setupActionBar(getString(R.string.TRANS_DRAWER_ROW_PODCASTS));
                showMainActivtyforOption(2, true);
            } else if (tabId == R.id.tab_search) {
                startActivity(new Intent(this, PreSearchActivity.class));
                finish();
            }
        }
    }

    @Override
    public void setSlidingDragView( View view ) {
        ((SlidingUpPanelLayout)findViewById(R.id.sliding_layout)).setDragView( view );
    }

    /**
     * The built-in title and icon are hidden and the up arrow is shown; the visible title is the
     * custom toolbar_title view, and a null title clears it.
     */
    public void setupActionBar( String title ){
        ActionBar bar = getSupportActionBar();
        if( bar != null ) {
            bar.setDisplayShowTitleEnabled(false);
            bar.setTitle("");
            bar.setIcon(null);
            bar.setDisplayHomeAsUpEnabled(true);
        }

        // Use custom title TextView
        TextView titleTV = (TextView)getWindow().findViewById(R.id.toolbar_title);
        if( titleTV != null ) {
            titleTV.setText( title == null ? "" : title );
        }
    }

    @Override
    public boolean shouldInterceptTabSelection( int oldTabId, int newTabId ){
        // Home, stations, tops and search are blocked whenever the counter is not 0, including -1,
        // while podcasts is never blocked. For example, with a counter of 1 a tap on tops returns
        // true, the dialog appears and the old tab stays selected.
        if( (( newTabId == R.id.tab_home ) || ( newTabId == R.id.tab_stations ) || ( newTabId == R.id.tab_tops ) || ( newTabId == R.id.tab_search )) && NavigationRVFragmentAdapter.DownloadRequestsCounter != 0 ){
            MyApplication.getInstance().showDismissDownloadsDialog( this );
            return true;
        } else {
            MyApplication.getInstance().dismissDismissDownloadsDialog();
            return false;
        }
    }

    private void showMainActivtyforOption(int type, boolean isMusic) {
        // Analytics uses the option number here, so 2, 3 and 7 report PODCASTS, TOPS and RADIOS,
        // and 0 reports nothing.
        reportScreen(type);
        NavigationEntity nextEntity = null;
        // Read once and applied as a filter to every entity built below except the plain
        // RadioEntity of option 1.
        Country defaultCountry = Preferences.getDefaultCountry();

        // Option 0 builds favourite tabs from config, 1 a plain radio list, 2 a podcast genre list
        // leading to podcasts, 7 a radios menu, and 3 a tops screen whose kind depends on whether
        // the app is a music app. Any other number leaves nextEntity null, so nothing is started.
        switch (type){
            case 0:
                nextEntity = FavoriteTabsEntity.Factory.createTabsFromConfig(this);
                nextEntity.setFilters(null, defaultCountry);
                break;
            case 1:
                nextEntity = new RadioEntity();
                break;
            case 2:
                nextEntity = new PodcastGenreEntity();
                PodcastEntity podcastEntity = new PodcastEntity();
                nextEntity.setNextEntity(podcastEntity);
                nextEntity.setFilters(null, defaultCountry);
                break;
            case 7:
                nextEntity = new RadiosMenuEntity();
                nextEntity.setFilters(null, defaultCountry);
                break;
            case 3:
                if(AppSettingsManager.getInstance().isMusicApp())
                {
                    nextEntity = new MusicTopsEntity(MusicTopsEntity.Type.TodayGenre);
                    nextEntity.setFilters(null, defaultCountry);
                }
                else
                {
                    nextEntity = new MusicTopsMenuEntity();
                    nextEntity.setFilters(null, defaultCountry);
                }
                break;
        }

        if( nextEntity != null ) {
            // The new entity travels as a Serializable extra under this key, and finishing removes
            // this activity so the main screen replaces it.
            Intent intent = new Intent(this, BottomBarMainActivity.class);
            intent.putExtra( "EXTRA_MAIN_NAVIGATION_ENTITY", nextEntity );
            startActivity( intent );
            finish();
        }
    }

    /**
     * Handles the three actions registered in onStart; intents with no action are ignored.
     */
    private final BroadcastReceiver mEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent != null ? intent.getAction() : null;
            if( action == null )
                return;

            switch( action ) {
                case "com.garlano.mytuner.events.DOWNLOAD_COMPLETE": {
                    // Each completed download lowers the shared static counter. Once it reaches 0,
                    // back, up and the blocked tabs work again.
                    --NavigationRVFragmentAdapter.DownloadRequestsCounter;
                    break;
                }

                case "com.garlano.mytuner.events.PREF_DEFAULT_COUNTRY_CHANGED": {
                    // The title is recomputed from the entity after the default country changes.
                    setupActionBar(navigationEntity.getTitle(getApplicationContext()));
                    break;
                }

                case "com.garlano.mytuner.events.START_PREFERENCES_CONTENT_BAR_ACTIVITY": {
                    // The current tab position is passed as the tabID extra; this activity is not
                    // finished, so it stays below the search screen.
                    final int tabId = mBottomBar.getCurrentTabPosition();

                    Intent i = new Intent(getApplicationContext(), ContentListBottomBarSearchActivity.class);
                    i.putExtra("tabID", tabId);
                    startActivity(i);
                    break;
                }
            }
        }
    };
}
