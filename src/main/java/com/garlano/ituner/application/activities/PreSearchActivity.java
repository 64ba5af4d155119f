/*
 * Search screen: a search view over a results fragment, a bottom tab bar and a sliding player
 * panel. Typing stores the query in a SearchEntity and, once the text has stayed unchanged for 500
 * ms, reloads the results fragment; submitting only drops focus from the field. Selecting another
 * tab builds a navigation entity, passes it to BottomBarMainActivity and finishes this activity.
 * The player fragment reports user actions through onFragmentInteraction, which dispatches play,
 * dialogs and menus by action code, and the panel's fully open or fully closed callbacks hide or
 * show the tab bar.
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

/**
 * Search activity. Shows the search results fragment and the bottom tab bar.
 */
public class PreSearchActivity extends BaseActivity implements ViewPager.OnPageChangeListener, NavigationListener, SearchListener, PreferencesFragment.OnFragmentInteractionListener, SectionPageFragment.OnFragmentInteractionListener, OnTabReselectListener, OnTabSelectListener {
    /**
     * Search view.
     */
    private SearchView mSearchView;

    /**
     * Search background view.
     */
    private View mBackground;

    /**
     * Latest query text; it starts empty and is pushed into mEntity once in onCreate.
     */
    private String mSearchString = "";

    /**
     * Created together with the activity, so delayed reloads run on that thread; used only to
     * debounce typing.
     */
    private final Handler mSearchHandler = new Handler();

    /**
     * Holds the current search string for the results fragment; closed in onPause.
     */
    private SearchEntity mEntity;

    /**
     * Results fragment created from mEntity in onCreate and reloaded by the debounced search.
     */
    private NavigationSearchListFragment mFragment;

    /**
     * Tab bar; hidden while the player panel is fully open.
     */
    private BottomBar mBottomBar;
    public ContextMenuRecyclerView mLlRelatedItemsContainer;
    public Toolbar toolbar;

    private final SearchView.OnQueryTextListener mOnQueryTextListener = new SearchView.OnQueryTextListener() {

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean onQueryTextChange(final String newText) {
            // Schedule search.
            mSearchString = newText;
            // Empty text updates mSearchString but neither the entity nor the fragment, so
            // clearing the field keeps the previous results on screen.
            if (mEntity != null && mFragment != null && !mSearchString.isEmpty()) {
                mEntity.setSearchString(mSearchString);
                // Cancels any pending reload, so only the last change in a burst runs. Example:
                // typing "a", "ab" and "abc" 200 ms apart gives one reload, 500 ms after "abc".
                mSearchHandler.removeCallbacksAndMessages(null);
                mSearchHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mFragment.forceReload();
                        mFragment.cleardata();
                    }
                }, 500);
            }
            // Returning false leaves the SearchView's default handling in place.
            return false;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean onQueryTextSubmit(final String text) {
            // to remove the focus from the edit text
            if (mSearchView != null) {
                mSearchView.clearFocus();
            }
            return false;
        }

    };

    /**
     * The count is read once; each popBackStackImmediate removes one entry synchronously, so the
     * loop empties the stack.
     */
    private void clearBackstack() {
        for (int i = 0, count = getSupportFragmentManager().getBackStackEntryCount(); i < count; i++) {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Maps option codes to screen names. Codes 1 and 7 both report RADIOS; 0 and any code outside
     * 1–7 report nothing.
     */
    private void reportScreen(int id) {
        switch (id) {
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
     * Maps an option to a root entity: 0 favorites tabs, 7 radios menu, 1 radios, 2 podcast genres
     * leading to podcasts, 3 tops, chosen by the music app setting, 6 the bundled songs. Any other
     * option leaves the entity null, so only the screen report happens.
     */
    private void showMainActivtyforOption(int option) {
        reportScreen(option);

        NavigationEntity entityToLoad = null;
        // Country is read once; the radio and bundled-music entities are created without filters.
        Country country = Preferences.getDefaultCountry();

        switch (option) {
            case 0:
                // Unlike the other cases, the entity comes from a factory that builds its tabs
                // from configuration.
                entityToLoad = FavoriteTabsEntity.Factory.createTabsFromConfig(this);
                entityToLoad.setFilters(null, country);
                break;

            case 7:
                entityToLoad  = new RadiosMenuEntity();

                entityToLoad.setFilters(null,country);
                break;
            case 1:
                entityToLoad = new RadioEntity();
                break;

            case 2:
                entityToLoad = new PodcastGenreEntity();
                entityToLoad.setNextEntity(new PodcastEntity());
                entityToLoad.setFilters(null, country);
                break;

            case 3:


                if (AppSettingsManager.getInstance().isMusicApp()) {
                    entityToLoad = new MusicTopsEntity(MusicTopsEntity.Type.TodayGenre);
                    entityToLoad.setFilters(null, country);
                }
                else {
                    entityToLoad = new MusicTopsMenuEntity();
                    entityToLoad.setFilters(null, country);
                }

                break;

            case 6:
                entityToLoad = new BundledMusicEntity();
                break;
        }

        if (entityToLoad != null) {
            // open MainActivity
            Intent openIntent = new Intent(
                    this,
                    BottomBarMainActivity.class
            );
            // The entity travels as an intent extra, so every entity type chosen above must be one
            // that putExtra accepts.
            openIntent.putExtra(
                    "EXTRA_MAIN_NAVIGATION_ENTITY",
                    entityToLoad
            );
            startActivity(openIntent);
            // Finishing removes the search screen from the task, so back from the opened screen
            // does not return here.
            finish();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_pre);

        // Lock orientation if it's not tablet or TV
        if (MyApplication.getInstance().isTablet() || MyApplication.getInstance().isTV()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mSearchView = (SearchView) findViewById(R.id.sv_search);
        if (mSearchView != null) {
            mSearchView.setOnQueryTextListener(mOnQueryTextListener);
            // Focus lands on the field at once so the user can type.
            mSearchView.requestFocus();
        }

        mBottomBar = (BottomBar)findViewById(R.id.cr_bottombar);
        // The tab set depends on the music-app setting; the search tab is then made the default.
        if (AppSettingsManager.getInstance().isMusicApp()) {
            mBottomBar.setItems(R.xml.bottombar_tabs_musicapp);
        }
        else {
            mBottomBar.setItems(R.xml.bottombar_tabs);
        }
        mBottomBar.setDefaultTab(R.id.tab_search);

        mBackground = findViewById(R.id.search_background);
        // The select listener is attached only after the default tab has been set.
        mBottomBar.setOnTabSelectListener(this, false);

        // results fragment
        mEntity = new SearchEntity();
        // The fragment is created while the entity's search string is still empty.
        mFragment = (NavigationSearchListFragment) NavigationManager.showFragment(this, mEntity, R.id.container, false);

        mEntity.setSearchString(mSearchString);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Any Throwable from action bar setup is swallowed, so the screen still opens, without a
        // title.
        try {
            setSupportActionBar(toolbar);
            setupActionBar(mEntity.getTitle(this));
        } catch (final Throwable t) { // NOSONAR ignore failures setting up the action bar
        }

        SlidingUpPanelLayout sliding = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        setSlidingUpPanel(sliding);

        // The layout must hold a SlidingPlayerFragmentNew under fragment_player, because the next
        // line uses it without a null check.
        SlidingPlayerFragmentNew playerFragment = (SlidingPlayerFragmentNew) getSupportFragmentManager().findFragmentById(R.id.fragment_player);
        playerFragment.setCommandListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mSearchView != null) {
            mSearchView.clearFocus();
        }

        // The search entity is released on every pause; onResume does not reopen it.
        if (mEntity != null)
            mEntity.close();

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        // With no network, the dialog is shown and the early return skips the dismissal; with a
        // network, any dialog shown earlier is dismissed.
        if (!MyApplication.getInstance().isNetworkAvailable()) {
            MyApplication.getInstance().showNoNetworkDialog(this);
            return;
        }

        MyApplication.getInstance().dismissNoNetworkDialog();
    }

    @Override
    public void onBackPressed() {
        // The count is read before the panel closes, and closing the panel does not consume the
        // press, so the branches below still run.
        int count = getSupportFragmentManager().getBackStackEntryCount();

        if (!isPanelClosed()) {
            closePanel();
        }

        // With an empty stack, back opens the main screen on a SearchEntity; with 2 entries it
        // only clears the stack; with 1 or 3+ it also restores the search title, shows the search
        // view and selects tab position 4.
        if (count == 0) {
            SearchEntity searchEntity = new SearchEntity();
            Intent openIntent = new Intent(this, BottomBarMainActivity.class);
            openIntent.putExtra("EXTRA_MAIN_NAVIGATION_ENTITY", searchEntity);
            startActivity(openIntent);
            finish();
        } else if (count == 2) {
            clearBackstack();
        } else {
            clearBackstack();
            setupActionBar(getString(R.string.TRANS_DRAWER_ROW_SEARCH));
            onRemoveSearch(false);
            if (mBottomBar != null) {
                mBottomBar.selectTabAtPosition(4);
            }
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onCloseClicked(Fragment fragment) {

    }

    @Override
    public void onBackClicked(Fragment fragment) {
        // Pops one level synchronously, so the previous fragment is back when this returns.
        getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onScroll(Fragment fragment) {
    }

    @Override
    public void onItemClicked(Fragment fragment, NavigationEntityItem item) {

    }

    @Override
    public void onRemoveSearch(boolean removeSearchWidget) {
        if (mSearchView != null) {
            // true hides the search field; false shows it again.
            mSearchView.setVisibility(removeSearchWidget ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public List<?> getResultsForSection(int section) {
        SlidingPlayerFragmentNew playerFragment = (SlidingPlayerFragmentNew) getSupportFragmentManager().findFragmentById(R.id.fragment_player);
        // Returns null when the player fragment or its results are missing; otherwise it returns
        // the entry at index section, cast without a check.
        return playerFragment != null && playerFragment.getResults() != null ? (List<?>) playerFragment.getResults().get(section) : null;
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
    public void openTabList() {
        mBottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void closeTabList() {
        mBottomBar.setVisibility(View.GONE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to both the billing and the engagement handlers, in that order.
        BillingManager.getInstance().handleBillingActivityResult(requestCode, resultCode, data);
        EngagementMessages.onMessageResult(requestCode, resultCode, data);

    }

    public void setupActionBar(String title) {
        ActionBar actionBar = getSupportActionBar();

        if (null != actionBar) {

            // The built-in title is blanked and hidden, and the text goes into the toolbar_title
            // view instead; a null title shows as empty.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setTitle("");
            actionBar.setIcon(null);
        }

        TextView tv = (TextView) getWindow().findViewById(R.id.toolbar_title);
        if (null != tv) {
            tv.setText(title != null ? title : "");
        }
    }

    @Override
    public void onFragmentInteraction(String title) {
        this.setupActionBar(title);
    }

    @Override
    public void onFragmentInteraction (int action, Object item, final SectionPageFragment fragment, View v, final Radio radio) {
        // Codes 0–5 each cast item to the type that action needs without checking it, so the
        // caller must pass the matching type; radio is used only by codes 1 and 2, and other codes
        // do nothing.
        switch (action) {
            case 0: // play
                playIt(item);
                // Only Radio items are stored as the last radio; other playables are just played.
                if (item instanceof Radio) {
                    MyApplication.getInstance().setLastRadio((Radio) item);
                }
                break;

            case 1: // event
                showEventStandardDialog((APIEvent) item, v, radio);
                break;

            case 2: // program
                showProgramStandardDialog((Program)item, v, radio);
                break;

            case 3: // podcast episodes
                Podcast podcast = (Podcast) item;
                openPodcastEpisodesView(fragment.getActivity(), podcast);
                break;

            case 4: // playable menu
                final Playable playable = (Playable) item;
                openPlayableMenu(playable, v);
                break;

            case 5: // podcast popup menu
                final Podcast podcast_ = (Podcast) item;
                openPodcastPopupMenu(podcast_, v);
                break;
        }
    }

    /**
     * Set the SlidingUpPanelLayout DragView
     *
     * @param dragView
     */
    @Override
    public void setSlidingDragView(View dragView) {
        // The layout is looked up on each call rather than kept in a field.
        SlidingUpPanelLayout mSlidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        mSlidingLayout.setDragView(dragView);
    }

    @Override
    public void onTabSelected(int tabId) {
        reportScreen(tabId);

        // The back stack is cleared before leaving, so nothing stays stacked if this activity
        // remains.
        clearBackstack();

        // Home opens option 0, stations 7, podcasts 2, tops 3 and offline songs 6; other tab ids,
        // such as search, only report and clear the stack. finish() only schedules the close, so
        // the analytics calls after each switch still run.
        if (tabId == R.id.tab_home) {
            setupActionBar(getString(R.string.TRANS_DRAWER_ROW_HOME));
            showMainActivtyforOption(0);
            NewFirebaseAnalyticsManager.getInstance().setScreen(0, this);
            NewFirebaseAnalyticsManager.getInstance().registerEvent("HOME_SCREEN");
        }
        else if (tabId == R.id.tab_stations) {
            setupActionBar(getString(R.string.TRANS_DRAWER_ROW_STATIONS));
            showMainActivtyforOption(7);
            NewFirebaseAnalyticsManager.getInstance().setScreen(1, this);
            NewFirebaseAnalyticsManager.getInstance().registerEvent("STATIONS_SCREEN");
        }
        else if (tabId == R.id.tab_podcasts) {
            setupActionBar(getString(R.string.TRANS_DRAWER_ROW_PODCASTS));
            showMainActivtyforOption(2);
            NewFirebaseAnalyticsManager.getInstance().setScreen(2, this);
            NewFirebaseAnalyticsManager.getInstance().registerEvent("PODCASTS_SCREEN");
        }
        else if (tabId == R.id.tab_tops)  {
            setupActionBar(getString(R.string.TRANS_DRAWER_ROW_TOPS));
            showMainActivtyforOption(3);
            NewFirebaseAnalyticsManager.getInstance().setScreen(3, this);
            NewFirebaseAnalyticsManager.getInstance().registerEvent("MUSICS_SCREEN");
        }
        else if (tabId == R.id.tab_offline_songs)  {
            setupActionBar(getString(R.string.TRANS_DRAWER_ROW_OFFLINE_SONGS));
            showMainActivtyforOption(6);
            // Offline songs reuses screen index 3 and the MUSICS_SCREEN event, the same as tops.
            NewFirebaseAnalyticsManager.getInstance().setScreen(3, this);
            NewFirebaseAnalyticsManager.getInstance().registerEvent("MUSICS_SCREEN");
        }
    }

    @Override
    public void onTabReSelected(int tabId) {

    }

    /**
     * Callback that receives a track id through onMethodCallback.
     */
    public interface AdapterCallback {
        void onMethodCallback(int trackID);
    }


}
