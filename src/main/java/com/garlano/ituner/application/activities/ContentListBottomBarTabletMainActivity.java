/*
 * Tablet screen, locked to landscape, that shows one navigation entity's list in a container, with
 * a bottom tab bar, a toolbar title and a sliding player panel. onCreate reads the entity from the
 * launching intent and shows its fragment. It then picks the default tab from the entity's class
 * and wires the bar's select, reselect and intercept callbacks back to this activity. Choosing
 * another tab either launches BottomBarMainActivity with a new root entity or opens search, and
 * then finishes this screen. The static download counter on NavigationRVFragmentAdapter gates
 * leaving: back, up and most tab changes show a dismiss-downloads dialog while it is non-zero.
 */
package com.garlano.ituner.application.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.IdRes;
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

public class ContentListBottomBarTabletMainActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        PreferencesFragment.OnFragmentInteractionListener, SectionPageFragment.OnFragmentInteractionListener,
        OnTabReselectListener, OnTabSelectListener, TabSelectionInterceptor {

    /**
     * Intent extra key under which the launching code stores a Serializable NavigationEntity;
     * getNavigationEntity reads it back under the same key.
     */
    public final static String EXTRA_NAVIGATION_ENTITY = "ContentListBottomBarActivity.EXTRA_NAVIGATION_ENTITY";

    public static final String MODE_1 = "PodcastEntity";
    public static final String MODE_2 = "RadioEntity";
    public static final String MODE_3 = "Fancy Mode 3";

    /**
     * Entity this screen was opened for; when it is null, onCreate finishes at once. Its class
     * decides the default tab and which tab choices onTabSelected handles.
     */
    private NavigationEntity navigationEntity;
    /**
     * Assigned only in the branch of onCreate that has an entity, so the methods using it assume
     * that branch ran.
     */
    private BottomBar mBottomBar;

    public ContextMenuRecyclerView mLlRelatedItemsContainer;

    /**
     * Handles the three app events that onStart registers for, so it is active only between
     * onStart and onStop (and onDestroy unregisters it too).
     */
    private final BroadcastReceiver mEventReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent != null ? intent.getAction() : null;
            if (action == null) {
                return;
            }

            switch (action) {
                case "com.garlano.mytuner.events.DOWNLOAD_COMPLETE":
                    // Each finished download lowers the shared pending counter that back, up and
                    // tab changes consult.
                    NavigationRVFragmentAdapter.DownloadRequestsCounter--;
                    break;

                case "com.garlano.mytuner.events.PREF_DEFAULT_COUNTRY_CHANGED":
                    // Rebuilds the toolbar title from the entity when the default country changes.
                    setupActionBar(navigationEntity.getTitle(getApplicationContext()));
                    break;
                case "com.garlano.mytuner.events.START_PREFERENCES_CONTENT_BAR_ACTIVITY":
                    // Opens the tablet search-style activity and passes the bottom bar's current
                    // tab position as the "tabID" extra.
                    Intent i= new Intent(getApplicationContext(), ContentListBottomBarSearchTabletActivity.class);
                    i.putExtra("tabID",mBottomBar.getCurrentTabPosition());
                    startActivity(i);
                    break;
            }
        }
    };





    /**
     * Returns the entity stored under EXTRA_NAVIGATION_ENTITY, or null when there is no intent or
     * no extra; a stored value that is not a NavigationEntity throws ClassCastException on the
     * cast.
     */
    private NavigationEntity getNavigationEntity() {
        Serializable entity = getIntent() != null ? getIntent().getSerializableExtra(EXTRA_NAVIGATION_ENTITY) : null;
        return (entity != null) ? (NavigationEntity) entity : null;
    }

    /**
     * Reads the entry count once, then pops one entry per iteration synchronously, so the stack is
     * empty before onTabSelected continues.
     */
    private void clearBackstack() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < count; i++) {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Maps option numbers to analytics screen names; 1 and 7 both report RADIOS, and 0 or an
     * unlisted number reports nothing. Example: option 2 reports PODCASTS.
     */
    private void reportScreen(int tabID){
        switch(tabID){
            case 1:
                AnalyticsManager.getInstance().reportScreenView("RADIOS");
                break;
            case 2:
                AnalyticsManager.getInstance().reportScreenView("PODCASTS");
                break;
            case 3:
                AnalyticsManager.getInstance().reportScreenView("TOPS");
                break;
            case 6:
                AnalyticsManager.getInstance().reportScreenView("APP_SONGS");
                break;
            case 4:
                AnalyticsManager.getInstance().reportScreenView("FAVORITES");
                break;
            case 5:
                AnalyticsManager.getInstance().reportScreenView("PREFERENCES");
                break;
            case 7:
                AnalyticsManager.getInstance().reportScreenView("RADIOS");
                break;
            default:
                break;
        }
    }

    /**
     * Builds the root entity for an option number and hands it to BottomBarMainActivity under
     * "EXTRA_MAIN_NAVIGATION_ENTITY", then finishes this screen. Options 0, 1, 2, 3 and 7 build an
     * entity; any other number, such as 5, only reports analytics and leaves the user here.
     */
    private void showMainActivtyforOption(int itemID, boolean closeOtherTabs){

        reportScreen(itemID);

        Country defaultCountry = Preferences.getDefaultCountry();
        NavigationEntity entityToOpen = null;

        switch (itemID) {
            case 0:
                // Home is the favourites tabs built from config, filtered to the default country.
                entityToOpen = FavoriteTabsEntity.Factory.createTabsFromConfig(this);
                entityToOpen.setFilters(null, defaultCountry);
                break;
            case 1:
                // A plain radio entity; unlike the other cases it gets no country filter here.
                entityToOpen =new RadioEntity();
                break;
            case 2:
                // Podcasts open on the genre list, and a chosen genre leads on to a podcast list.
                entityToOpen = new PodcastGenreEntity();
                entityToOpen.setNextEntity(new PodcastEntity());
                entityToOpen.setFilters(null, defaultCountry);
                break;
            case 3:
                // Music apps open today's genre tops directly; other apps get the tops menu.
                if (AppSettingsManager.getInstance().isMusicApp()){
                    entityToOpen = new MusicTopsEntity(MusicTopsEntity.Type.TodayGenre);
                } else {
                    entityToOpen =new MusicTopsMenuEntity();
                }
                entityToOpen.setFilters(null, defaultCountry);
                break;

            case 7:
                entityToOpen =new RadiosMenuEntity();
                entityToOpen.setFilters(null, defaultCountry);
                break;
            default:
                break;
        }

        // Only a built entity causes the switch, and finish removes this screen from the task.
        if(entityToOpen != null) {
            Intent intent = new Intent(this, BottomBarMainActivity.class);
            intent.putExtra("EXTRA_MAIN_NAVIGATION_ENTITY",entityToOpen );
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void closeTabList() {
        // Hides the bottom bar; fullyOpened calls this when the player panel opens, and
        // fullyClosed shows the bar again through openTabList.
        mBottomBar.setVisibility(View.GONE);
    }

    @Override
    public void fullyClosed() {
        openTabList();
    }

    @Override
    public void fullyOpened() {
        closeTabList();
    }

    @Override
    public List<?> getResultsForSection(int section) {
        // Returns the player fragment's results for one section index, or null when the fragment
        // or its results are missing.
        SlidingPlayerFragmentNew spfn = (SlidingPlayerFragmentNew) getSupportFragmentManager().findFragmentById(R.id.fragment_player);
        return (spfn != null && spfn.getResults() != null) ? spfn.getResults().get(section) : null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to billing and then to engagement messages after the
        // superclass has handled it.
        BillingManager.getInstance().handleBillingActivityResult(requestCode, resultCode, data);
        EngagementMessages.onMessageResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an open player panel. With the panel closed, back leaves only when
        // the download counter is -1 or 0; otherwise the dismiss-downloads dialog is shown and the
        // screen stays.
        if (!isPanelClosed()) {
            closePanel();
        } else if (NavigationRVFragmentAdapter.DownloadRequestsCounter == -1 || NavigationRVFragmentAdapter.DownloadRequestsCounter == 0) {
            MyApplication.getInstance().dismissDismissDownloadsDialog();
            super.onBackPressed();
        } else {
            MyApplication.getInstance().showDismissDownloadsDialog(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AnalyticsManager.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_list_bottom_bar);
        // Keeps the screen in landscape, following the sensor between the two landscape
        // directions.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        navigationEntity = getNavigationEntity();

        // Without an entity there is nothing to show, so the else branch finishes.
        if( navigationEntity != null) {
            NavigationManager.showFragment(this, navigationEntity, R.id.container, false, true, -1);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            // Any failure while setting up the action bar is swallowed, so the rest of onCreate
            // still wires the bar and the player.
            try {
                setSupportActionBar(toolbar);
                setupActionBar(navigationEntity.getTitle(this));
            } catch (Throwable e) {

            }

            mBottomBar = (BottomBar) findViewById(R.id.cr_bottombar);
            // Tabs come from the bottombar_tabs XML, so each default tab id used below must be one
            // of its ids.
            mBottomBar.setItems(R.xml.bottombar_tabs);

            // The default tab follows the entity family: podcast types go to podcasts, music tops
            // to tops, and radio, radio-menu, genre, country and city types to stations. Any other
            // entity keeps the bar's own default.
            if (navigationEntity instanceof PodcastEpisodeEntity ||
                    navigationEntity instanceof PodcastEntity ||
                    navigationEntity instanceof DownloadPodcastEntity) {
                mBottomBar.setDefaultTab(R.id.tab_podcasts);

            } else if (navigationEntity instanceof MusicTopsEntity){
                mBottomBar.setDefaultTab(R.id.tab_tops);

            } else if(navigationEntity instanceof RadioEntity ||
                    navigationEntity instanceof RadiosMenuEntity) {
                mBottomBar.setDefaultTab(R.id.tab_stations);
            } else if(navigationEntity instanceof GenreEntity ||
                    navigationEntity instanceof CountryEntity ||
                    navigationEntity instanceof CityEntity) {
                mBottomBar.setDefaultTab(R.id.tab_stations);
            }

            // The second argument asks the BottomBar library to fire the listener for the initial
            // tab as well. Example: a podcast entity with tab_podcasts as default reaches
            // onTabSelected, matches no branch, and stays.
            mBottomBar.setOnTabSelectListener(this, true);
            mBottomBar.setOnTabReselectListener(this);
            mBottomBar.setTabSelectionInterceptor(this);

            // The sliding panel goes to the base class, and the player fragment from the layout
            // gets this activity as its command listener; the layout must contain that fragment or
            // the call on it fails.
            setSlidingUpPanel(((SlidingUpPanelLayout) findViewById(R.id.sliding_layout)));
            SlidingPlayerFragmentNew player =
                    (SlidingPlayerFragmentNew) getSupportFragmentManager().findFragmentById(R.id.fragment_player);
            player.setCommandListener(this);
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the ad manager and unregisters the receiver, which onStop also does.
        AdManager.getInstance().onDestroy();
        EventsHelper.unregisterReceiver(this, mEventReceiver);
        super.onDestroy();
    }

    @Override
    public void onFragmentInteraction(int type, Object item, SectionPageFragment pageFragment, View vFrom, Radio radio) {
        switch (type) {
            case 0:
                playIt(item);
                if (item instanceof Radio) {
                    MyApplication.getInstance().setLastRadio((Radio) item);
                }
                break;
            case 1:
                showEventStandardDialog((APIEvent) item, vFrom, radio);
                break;
            case 2:
                showProgramStandardDialog((Program) item, vFrom, radio);
                break;
            case 3:
                openPodcastEpisodesView(pageFragment.getActivity(),(Podcast) item);
                break;
            case 4:
                openPlayableMenu((Playable) item, vFrom);
                break;
            case 5:
                openPodcastPopupMenu((Podcast) item, vFrom);
                break;
            default:
                break;

        }
    }

    @Override
    public void onFragmentInteraction(String title) {
        setupActionBar(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button runs back only when the download counter is exactly 0; any other value,
        // including -1, shows the dismiss dialog. The item is still passed on to the superclass
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            if (NavigationRVFragmentAdapter.DownloadRequestsCounter == 0) {
                MyApplication.getInstance().dismissDismissDownloadsDialog();
                super.onBackPressed();
            } else {
                MyApplication.getInstance().showDismissDownloadsDialog(this);
            }

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(final int position) {
        if (mBottomBar != null) {
            mBottomBar.post(new Runnable() {
                @Override
                public void run() {
                    mBottomBar.selectTabAtPosition(position);
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard of the focused view when the screen pauses.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Ads start and the receiver registers on each start; onStop undoes both.
        AdManager.getInstance().onStart(this, 0);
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
    public void onTabReSelected(@IdRes int tabId) {
    }

    @Override
    public void onTabSelected(@IdRes int tabId) {
        reportScreen(tabId);
        clearBackstack();

        if (navigationEntity instanceof PodcastEpisodeEntity ||
                navigationEntity instanceof PodcastGenreEntity||
                navigationEntity instanceof PodcastEntity||
                navigationEntity instanceof DownloadPodcastEntity){
            if (tabId == R.id.tab_home){
                setupActionBar(getString(R.string.TRANS_DRAWER_ROW_HOME));
                showMainActivtyforOption(0,false);
            }else if (tabId == R.id.tab_stations){
                setupActionBar(getString(R.string.TRANS_DRAWER_ROW_STATIONS));
                showMainActivtyforOption(7, false);
            } else if (tabId == R.id.tab_tops){
                setupActionBar(getString(R.string.TRANS_DRAWER_ROW_TOPS));
                showMainActivtyforOption(3, false);
            } else if (tabId == R.id.tab_search){
                startActivity(new Intent(this, PreSearchActivity.class));
                finish();
            }
        } else if (navigationEntity instanceof MusicTopsEntity){

            if (tabId == R.id.tab_home){
                setupActionBar(getString(R.string.TRANS_DRAWER_ROW_HOME));
                showMainActivtyforOption(0,true);
            }else if (tabId == R.id.tab_stations){
                setupActionBar(getString(R.string.TRANS_DRAWER_ROW_STATIONS));
                showMainActivtyforOption(7, true);
            } else if (tabId == R.id.tab_podcasts){
                setupActionBar(getString(R.string.TRANS_DRAWER_ROW_PODCASTS));
                showMainActivtyforOption(2, true);
            } else if (tabId == R.id.tab_search){
                startActivity(new Intent(this, PreSearchActivity.class));
                finish();
            }
        } else if(navigationEntity instanceof RadioEntity ||
                navigationEntity instanceof RadiosMenuEntity ||
                navigationEntity instanceof GenreEntity ||
                navigationEntity instanceof CountryEntity ||
                navigationEntity instanceof CityEntity) {
            if (tabId == R.id.tab_home){
                setupActionBar(getString(R.string.TRANS_DRAWER_ROW_HOME));
                showMainActivtyforOption(0,true);
            } else if (tabId == R.id.tab_podcasts){
                setupActionBar(getString(R.string.TRANS_DRAWER_ROW_PODCASTS));
                showMainActivtyforOption(2, true);
            } else if (tabId == R.id.tab_tops){
                setupActionBar(getString(R.string.TRANS_DRAWER_ROW_TOPS));
                showMainActivtyforOption( 3, false);
            } else if (tabId == R.id.tab_search){
                startActivity(new Intent(this, PreSearchActivity.class));
                finish();
            }
        }


    }

    @Override
    public void openTabList() {
        // Shows the bottom bar again; fullyClosed calls this when the player panel closes.
        mBottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * Lets the player choose which view drags the sliding panel.
     */
    @Override
    public void setSlidingDragView(View view) {
        ((SlidingUpPanelLayout) findViewById(R.id.sliding_layout)).setDragView(view);
    }

    /**
     * Hides the action bar's own title and icon and turns on the up arrow, then writes the title
     * into the toolbar_title view instead; a null title becomes an empty string.
     */
    public void setupActionBar(String title) {
        ActionBar appBar = getSupportActionBar();
        if (appBar != null) {
            appBar.setDisplayShowTitleEnabled(false);
            appBar.setTitle("");
            appBar.setIcon(null);
            appBar.setDisplayHomeAsUpEnabled(true);
        }

        TextView titleTV = (TextView) getWindow().findViewById(R.id.toolbar_title);
        if (titleTV != null){
            titleTV.setText(title == null ? "" : title);
        }
    }

    /**
     * Runs before each tab switch, and returning true blocks it. Switching to home, stations, tops
     * or search is blocked while the download counter is non-zero, and the dismiss dialog is
     * shown. Any allowed switch, including to podcasts, closes that dialog. Example: with the
     * counter at 2 and new tab tab_search, the result is true.
     */
    @Override
    public boolean shouldInterceptTabSelection(@IdRes int oldTabId, @IdRes int newTabId) {
        boolean result = false;
        if (newTabId == R.id.tab_home ||
                newTabId == R.id.tab_stations ||
                newTabId == R.id.tab_tops ||
                newTabId == R.id.tab_search) {

            if (NavigationRVFragmentAdapter.DownloadRequestsCounter != 0) {
                MyApplication.getInstance().showDismissDownloadsDialog(this);
                result = true;
            }
        }
        if (!result) {
            MyApplication.getInstance().dismissDismissDownloadsDialog();
        }
        return result;
    }
}
