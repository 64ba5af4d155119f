/*
 * Runs the search screen on landscape tablets. A search view feeds a SearchEntity, which is listed
 * by a NavigationSearchListFragment, and the screen also has a bottom tab bar and a sliding player
 * panel. Each non-empty text change stores the query on the entity and schedules one delayed
 * reload of the fragment. Choosing a tab, or pressing back with an empty back stack, hands a root
 * navigation entity to BottomBarTabletMainActivity and finishes this activity. Player fragment
 * actions are sent by action code to the playback, dialog and menu helpers inherited from the base
 * activity.
 */
package com.garlano.ituner.application.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.analytics.NewFirebaseAnalyticsManager;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.application.fragments.NavigationListener;
import com.garlano.ituner.application.fragments.SearchListener;
import com.garlano.ituner.application.fragments.navigation.NavigationSearchListFragment;
import com.garlano.ituner.application.fragments.navigation.PreferencesFragment;
import com.garlano.ituner.application.fragments.player.SectionPageFragment;
import com.garlano.ituner.application.fragments.player.SlidingPlayerFragmentNew;
import com.garlano.ituner.billing.BillingManager;
import com.garlano.ituner.navigation.NavigationManager;
import com.garlano.ituner.navigation.entities.BundledMusicEntity;
import com.garlano.ituner.navigation.entities.FavoriteTabsEntity;
import com.garlano.ituner.navigation.entities.MusicTopsEntity;
import com.garlano.ituner.navigation.entities.MusicTopsMenuEntity;
import com.garlano.ituner.navigation.entities.NavigationEntity;
import com.garlano.ituner.navigation.entities.PodcastEntity;
import com.garlano.ituner.navigation.entities.PodcastGenreEntity;
import com.garlano.ituner.navigation.entities.RadioEntity;
import com.garlano.ituner.navigation.entities.RadiosMenuEntity;
import com.garlano.ituner.navigation.entities.SearchEntity;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.ui.view.ContextMenuRecyclerView;
import com.garlano.ituner.utils.EngagementMessages;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.APIEvent;
import com.garlano.mytuner.dataprovider.api.Program;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.List;

public class PreSearchTabletActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener,
        NavigationListener,
        SearchListener,
        PreferencesFragment.OnFragmentInteractionListener,
        SectionPageFragment.OnFragmentInteractionListener,
        OnTabReselectListener,
        OnTabSelectListener {

    /**
     * List fragment created by NavigationManager for mEntity in onCreate; the delayed search
     * runnable reloads it through this field.
     */
    private NavigationSearchListFragment mFragment;
    private SearchView mSearchView;
    private View mBackground;
    /**
     * Latest query text. It starts empty, so onCreate gives the entity an empty search before the
     * user types anything.
     */
    private String mSearchString = "";
    /**
     * Entity that holds the current query; onCreate creates it together with mFragment, and
     * onPause closes it.
     */
    private SearchEntity mEntity;
    private BottomBar mBottomBar;
    public Toolbar toolbar;
    public ContextMenuRecyclerView mLlRelatedItemsContainer;

    // Delays the search reload while the user is still typing
    private final Handler mSearchHandler = new Handler();

    /**
     * The text-change callback works only once both mEntity and mFragment exist, so changes fired
     * before onCreate finishes are stored but never searched.
     */
    private final SearchView.OnQueryTextListener mOnQueryTextListener =
            new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting only clears focus and logs the event; the search itself already
                    // runs from the text-change path.
                    if (mSearchView != null) {
                        mSearchView.clearFocus();

                        NewFirebaseAnalyticsManager.getInstance().registerEvent("DID_SEARCH");
                    }

                    // Returning false leaves the SearchView free to run its own default submit
                    // handling.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Stored even when empty, but empty text schedules no reload, so clearing the
                    // box keeps the previous results on screen.
                    mSearchString = newText;

                    if (mEntity != null && mFragment != null && !mSearchString.isEmpty()) {
                        NewFirebaseAnalyticsManager.getInstance().registerEvent("DID_SEARCH");

                        mEntity.setSearchString(mSearchString);

                        // Dropping pending callbacks before posting debounces typing: "r", "ro"
                        // and "rock" entered 100 ms apart give one reload, 500 ms after "rock".
                        mSearchHandler.removeCallbacksAndMessages(null);
                        mSearchHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The runnable reads mFragment when it runs, so it reloads
                                // whatever fragment the field holds at that time.
                                mFragment.forceReload();
                                mFragment.cleardata();
                            }
                        }, 500L);
                    }

                    return false;
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_pre);

        // Locks this screen to landscape and lets the sensor pick either landscape direction.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        // Configure the search info and add any event listeners
        mSearchView = (SearchView) findViewById(R.id.sv_search);
        if (mSearchView != null) {
            mSearchView.setOnQueryTextListener(mOnQueryTextListener);
            mSearchView.requestFocus();
        }

        // Used without a null check here and in openTabList and closeTabList, so the layout must
        // contain this view.
        mBottomBar = (BottomBar) findViewById(R.id.cr_bottombar);

        // Music builds use a different set of bottom-bar tabs.
        if (AppSettingsManager.getInstance().isMusicApp()) {
            mBottomBar.setItems(R.xml.bottombar_tabs_musicapp);
        } else {
            mBottomBar.setItems(R.xml.bottombar_tabs);
        }

        // The search tab is marked as default before the listener is attached, and the listener is
        // registered without firing for the initial tab, so opening this screen does not at once
        // navigate away.
        mBottomBar.setDefaultTab(R.id.tab_search);
        mBackground = findViewById(R.id.search_background);
        mBottomBar.setOnTabSelectListener(this, false);

        mEntity = new SearchEntity();
        // The entity is handed to the navigation manager, which places its fragment in the
        // container; the cast assumes a SearchEntity always yields a NavigationSearchListFragment.
        mFragment = (NavigationSearchListFragment) NavigationManager.showFragment(this, mEntity, R.id.container, false);

        // Applied after the fragment exists, so the first load sees the current (initially empty)
        // query.
        mEntity.setSearchString(mSearchString);

        // Defino el action bar con el titulo.
        toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);

        // Any error while installing the toolbar or setting its title is swallowed, so the screen
        // still opens without a title.
        try {
            setSupportActionBar(toolbar);
            setupActionBar(mEntity.getTitle(this));
        } catch (Throwable ignored) {

        }

        // Configuro el panel deslizable.
        SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        setSlidingUpPanel(slidingUpPanelLayout);

        // The player fragment must be declared in the layout; it reports its commands back to this
        // activity.
        SlidingPlayerFragmentNew playerFragmentNew = (SlidingPlayerFragmentNew) getSupportFragmentManager().findFragmentById(R.id.fragment_player);
        playerFragmentNew.setCommandListener(this);
    }

    /**
     * Hides the bottom bar while the player panel is fully open.
     */
    @Override
    public void fullyOpened() {
        closeTabList();
    }

    /**
     * Shows the bottom bar again once the player panel is fully closed.
     */
    @Override
    public void fullyClosed() {
        openTabList();
    }

    /**
     * Clearing focus drops the keyboard focus, and the entity is closed each time the screen
     * pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mSearchView != null) {
            mSearchView.clearFocus();
        }
        if (mEntity != null) {
            mEntity.close();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Maps option numbers to analytics screen names. Both 1 and 7 report RADIOS, and any value
     * outside 1 to 7, including 0, reports nothing.
     */
    private void reportScreen(int mId) {
        switch (mId) {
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

    /**
     * Maps an option id to the root entity of the main activity, then hands off to it. Ids 0
     * (favorite tabs), 1, 2 (podcast genres leading to podcasts), 3, 6 (bundled songs) and 7
     * produce an entity. Any other id leaves entity null, so nothing is started and this activity
     * stays open.
     */
    private void showMainActivtyforOption(int optionID) {

        reportScreen(optionID);

        // Read once. It is applied as a filter to every entity built below except RadioEntity and
        // BundledMusicEntity.
        Country country = Preferences.getDefaultCountry();

        NavigationEntity entity = null;

        switch (optionID) {
            case 1:
                entity = new RadioEntity();
                break;

            case 3:
                // Music builds open today's genre tops directly; other builds open the tops menu.
                if (AppSettingsManager.getInstance().isMusicApp()) {
                    entity = new MusicTopsEntity(MusicTopsEntity.Type.TodayGenre);
                    entity.setFilters(null, country);
                } else {
                    entity = new MusicTopsMenuEntity();
                    entity.setFilters(null, country);
                }
                break;

            case 0:
                entity = FavoriteTabsEntity.Factory.createTabsFromConfig(this);
                entity.setFilters(null, country);
                break;

            case 2:
                entity = new PodcastGenreEntity();
                // Podcast genres are chained to a podcast list, so choosing a genre leads on to
                // its podcasts.
                entity.setNextEntity(new PodcastEntity());
                entity.setFilters(null, country);
                break;

            case 6:
                entity = new BundledMusicEntity();
                break;

            case 7:
                entity = new RadiosMenuEntity();
                entity.setFilters(null, country);
                break;
        }

        // Finishing after the start keeps this search screen from staying under the main activity.
        if (entity != null) {
            Intent intent = new Intent(this, BottomBarTabletMainActivity.class);
            intent.putExtra("EXTRA_MAIN_NAVIGATION_ENTITY", entity);

            startActivity(intent);

            this.finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The count is read once, and one entry is popped per step. popBackStackImmediate finishes
     * each pop before the next one.
     */
    private void clearBackstack() {
        for (int i = this.getSupportFragmentManager().getBackStackEntryCount(); i > 0; i--) {
            this.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void onBackPressed() {
        // The count is taken before the panel closes, and closing the panel does not consume the
        // press, so navigation below still happens.
        int count = this.getSupportFragmentManager().getBackStackEntryCount();

        if (!isPanelClosed()) {
            closePanel();
        }

        // With nothing stacked, back reopens the main activity on a fresh search entity instead of
        // leaving the app.
        if (count == 0) {
            SearchEntity searchEntity = new SearchEntity();

            Intent intent = new Intent(this, BottomBarTabletMainActivity.class);
            intent.putExtra("EXTRA_MAIN_NAVIGATION_ENTITY", searchEntity);

            startActivity(intent);
            finish();
        } else if (count == 2) {
            clearBackstack();
        } else {
            // Any other count, one or more than two, empties the stack, restores the search title,
            // shows the search view again and selects the tab at index 4.
            clearBackstack();

            setupActionBar(getString(R.string.TRANS_DRAWER_ROW_SEARCH));

            this.onRemoveSearch(false);
            if (mBottomBar != null) {
                mBottomBar.selectTabAtPosition(4);
            }
        }
    }

    /**
     * Configures the action bar
     *
     * @param actionBarTitle action bar title
     */
    public void setupActionBar(String actionBarTitle) {
        // The built-in title and icon are cleared, so the only visible title is the custom
        // toolbar_title view.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setTitle("");
            actionBar.setIcon(null);
        }

        TextView titleTextView = (TextView) this.getWindow().findViewById(R.id.toolbar_title);

        if (titleTextView != null) {
            // A null title is shown as empty text.
            String title = actionBarTitle == null ? "" : actionBarTitle;
            titleTextView.setText(title);
        }
    }

    @Override
    public void onRemoveSearch(boolean removeSearch) {
        if (mSearchView != null) {
            // true hides the search view entirely (GONE); false shows it again.
            mSearchView.setVisibility(removeSearch ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onBackClicked(Fragment currentFragment) {
        // Pops one back stack entry no matter which fragment asked.
        this.getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onCloseClicked(Fragment currentFragment) {
        // Do nothing
    }

    @Override
    public void onScroll(Fragment fragment) {

    }

    @Override
    public void openTabList() {
        mBottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void closeTabList() {
        mBottomBar.setVisibility(View.GONE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onFragmentInteraction(int action, Object element, SectionPageFragment fragment, View fromView, Radio radio) {
        // Action codes 0 to 5 decide how element is cast, so a mismatched element throws
        // ClassCastException; any other code is ignored.
        switch (action) {
            case 0:
                playIt(element);

                // Only radios are remembered as the last played item; other playables are played
                // but not recorded.
                if (element instanceof Radio) {
                    MyApplication.getInstance().setLastRadio((Radio) element);
                }
                break;
            case 1:
                showEventStandardDialog((APIEvent) element, fromView, radio);
                break;
            case 2:
                showProgramStandardDialog((Program) element, fromView, radio);
                break;
            case 3:
                this.openPodcastEpisodesView(fragment.getActivity(), (Podcast) element);
                break;
            case 4:
                this.openPlayableMenu((Playable) element, fromView);
                break;
            case 5:
                this.openPodcastPopupMenu((Podcast) element, fromView);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to both the billing and the engagement handlers, which must each
        // ignore request codes that are not theirs.
        BillingManager.getInstance().handleBillingActivityResult(requestCode, resultCode, data);
        EngagementMessages.onMessageResult(requestCode, resultCode, data);
    }

    @Override
    public List<?> getResultsForSection(int tabIndex) {
        // Looks up the player fragment each call instead of keeping a reference.
        SlidingPlayerFragmentNew fragment = ((SlidingPlayerFragmentNew) getSupportFragmentManager().findFragmentById(R.id.fragment_player));

        // Returns the entry stored at tabIndex in the player's results, or null when the fragment
        // or its results are missing.
        if (fragment != null && fragment.getResults() != null) {
            return (List<?>) fragment.getResults().get(tabIndex);
        }

        return null;
    }

    /**
     * Called when the listener gets notified of a new tab selection by the user.
     *
     * @param tabId The resource id of the selected tab.
     */
    @Override
    public void onTabSelected(int tabId) {
        // Receives the tab's resource id rather than an option number, so it only reports a screen
        // when that id falls between 1 and 7.
        reportScreen(tabId);

        // Stacked fragments are cleared before switching.
        clearBackstack();

        // Each known tab sets its title, then opens its root entity in the main activity, then
        // logs a screen index and an event. A tab not listed here, such as the search tab, only
        // clears the back stack.
        if (tabId == R.id.tab_home) {
            setupActionBar(getString(R.string.TRANS_DRAWER_ROW_HOME));
            showMainActivtyforOption(0);

            NewFirebaseAnalyticsManager.getInstance().setScreen( 0,PreSearchTabletActivity.this);
            NewFirebaseAnalyticsManager.getInstance().registerEvent("HOME_SCREEN");

        } else  if (tabId == R.id.tab_stations) {
            setupActionBar(getString(R.string.TRANS_DRAWER_ROW_STATIONS));
            showMainActivtyforOption(7);

            NewFirebaseAnalyticsManager.getInstance().setScreen( 1,PreSearchTabletActivity.this);
            NewFirebaseAnalyticsManager.getInstance().registerEvent("STATIONS_SCREEN");
        }else  if (tabId == R.id.tab_podcasts) {
            setupActionBar(getString(R.string.TRANS_DRAWER_ROW_PODCASTS));
            showMainActivtyforOption(2);

            NewFirebaseAnalyticsManager.getInstance().setScreen( 2,PreSearchTabletActivity.this);
            NewFirebaseAnalyticsManager.getInstance().registerEvent("PODCASTS_SCREEN");
        }else  if (tabId == R.id.tab_tops) {
            setupActionBar(getString(R.string.TRANS_DRAWER_ROW_TOPS));
            showMainActivtyforOption(3);

            NewFirebaseAnalyticsManager.getInstance().setScreen( 3,PreSearchTabletActivity.this);
            NewFirebaseAnalyticsManager.getInstance().registerEvent("MUSICS_SCREEN");
        }else  if (tabId == R.id.tab_offline_songs) {
            setupActionBar(getString(R.string.TRANS_DRAWER_ROW_OFFLINE_SONGS));
            // Option 6 opens the bundled songs. It logs the same screen index and event as the
            // tops tab.
            showMainActivtyforOption(6);

            NewFirebaseAnalyticsManager.getInstance().setScreen( 3,PreSearchTabletActivity.this);
            NewFirebaseAnalyticsManager.getInstance().registerEvent("MUSICS_SCREEN");
        }
    }

    @Override
    public void onTabReSelected(int tabId) {
    }

    @Override
    public void setSlidingDragView(View dragView) {
        // Looks up the panel on each call; the view must exist in the layout.
        SlidingUpPanelLayout slidePanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        slidePanel.setDragView(dragView);
    }

    @Override
    public void onFragmentInteraction(String title) {
        // Titles reported by the preferences fragment go to the custom toolbar title.
        setupActionBar(title);
    }

    @Override
    public void onItemClicked(Fragment fragment, NavigationEntityItem item) {
    }

    public interface AdapterCallback {
        void onMethodCallback(int id);
    }

}
