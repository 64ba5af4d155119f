/*
 * Tablet main screen that puts the favorite tabs into the secondary container, binds to the app
 * service, and drives the sliding player and the content fragments pushed over the tabs. Content
 * levels live on the support back stack. A back stack listener shows the overlay whenever entries
 * exist, and tapping the overlay, pressing back on the last level or clicking close clears them
 * all. Lifecycle callbacks forward start, stop, pause and resume to the billing, analytics and ad
 * managers. A broadcast receiver, active only between onStart and onStop, handles location, rater,
 * badge and play-success events, while a network receiver lives from onCreate to onDestroy.
 */
package com.garlano.ituner.application.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.AdManager;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.application.fragments.NavigationListener;
import com.garlano.ituner.application.fragments.player.SectionPageFragment;
import com.garlano.ituner.application.fragments.player.SlidingPlayerFragmentNew;
import com.garlano.ituner.billing.BillingManager;
import com.garlano.ituner.chromecast.ChromecastManager;
import com.garlano.ituner.location.MytunerLocationManager;
import com.garlano.ituner.navigation.NavigationManager;
import com.garlano.ituner.navigation.entities.FavoriteTabsEntity;
import com.garlano.ituner.navigation.entities.PreferencesEntity;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.BadgesHelpers;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.List;

public class TabletMainActivity extends AppCompatActivity implements NavigationListener, SectionPageFragment.OnFragmentInteractionListener {

    /**
     * When true, the next location update recalculates the default country and clears this flag,
     * so each true value triggers at most one recalculation.
     */
    private boolean mShouldRecalcCountry;
    /**
     * Binding from Utils.bindToService, released in onDestroy.
     */
    private Utils.ServiceToken mServiceToken;
    private Handler handler;
    /**
     * 0 while no content level is open, 5 after settings are shown by showFragmentForOption.
     */
    private int mCurrentOption = 0;

    /**
     * Covers the area around the content levels; visible while the back stack has entries, and a
     * tap on it closes every level.
     */
    private View mOverlay;
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The listener is attached only to the overlay, but the id check keeps other views
            // from closing content if it is ever reused.
            if (v.getId() == R.id.tablet_container_secondary_overlay) {
                closeAllContentFragments();
            }
        }
    };
    @SuppressWarnings("GetLocation")

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tablet_main);

        // Badges are set up before any fragment is shown.
        BadgesHelpers.setupInitialBadges(MyApplication.getInstance().getDaoSession());
        setupViews();

        // Create menu tabs using the items in the resources
        FavoriteTabsEntity tabs = FavoriteTabsEntity.Factory.createTabsFromConfig(this);
        tabs.setFilters(null, Preferences.getDefaultCountry());
        NavigationManager.showFragment(this, tabs, R.id.tablet_container_secondary, false, true, -1);
        AdManager.getInstance().onCreate(this, R.id.banner_container);

        if (mServiceToken != null) {
            Utils.unbindFromService(mServiceToken);
        }
        mServiceToken = Utils.bindToService(this);

        // Keeps overlay visibility in step with the back stack; removed again in onDestroy.
        getSupportFragmentManager().addOnBackStackChangedListener(mOnBackStackChangedListener);

        // Paired with the unregister call in onDestroy, so network changes are handled even while
        // the activity is stopped.
        EventsHelper.registerNetworkConnectivityListener(this, mNetworkStateReceiver);

        // The cast and the call assume the layout always holds this fragment; without it this line
        // throws a NullPointerException.
        SlidingPlayerFragmentNew spf = (SlidingPlayerFragmentNew) getSupportFragmentManager().findFragmentById(R.id.tablet_fragment_player);
        spf.setCommandListener(this);

        // The sliding panel may be missing from some layouts, hence the null check.
        SlidingUpPanelLayout sliding = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        if (sliding != null) {
            sliding.setMinFlingVelocity(800);
        }

        // Created on the main thread in onCreate, so runnables posted from mEventsReceiver run
        // there after onReceive returns.
        handler = new Handler();
    }

    /**
     * Common exit path for overlay taps, close clicks and back on the last level: empties the back
     * stack, hides the overlay and resets the current option to 0.
     */
    private void closeAllContentFragments() {
        NavigationManager.clearBackstack(this);
        toggleOverlay(false);
        mCurrentOption = 0;
    }

    /**
     * Helpers
     */
    private void setupViews() {
        mOverlay = findViewById(R.id.tablet_container_secondary_overlay);
        if (mOverlay != null) {
            mOverlay.setOnClickListener(mOnClickListener);
        }
    }

    private void showFragmentForOption() {
        Preferences.getDefaultCountry();

        AnalyticsManager.getInstance().reportScreenView("PREFERENCES");

        PreferencesEntity fragmentItem = new PreferencesEntity();
        // Clearing first makes preferences the only content level, so a single back press or
        // overlay tap closes it.
        NavigationManager.clearBackstack(this);
        NavigationManager.showFragment(this, fragmentItem, R.id.container, true, false);

        mCurrentOption = 5;

        // Shown right away rather than waiting for the back stack callback.
        toggleOverlay(true);
    }

    private void toggleOverlay(boolean visible) {
        if (mOverlay != null) {
            mOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The Chromecast manager sees each key first; when it consumes the event, the default dispatch
     * is skipped.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //noinspection RedundantIfStatement
        if (ChromecastManager.getInstance().dispatchKeyEvent(event)
                || super.dispatchKeyEvent(event)) {

            return true;
        }

        return false;
    }

    @Override
    public List<?> getResultsForSection(int sectionNumber) {
        // Returns the player fragment's results for the given section, or null if the fragment or
        // its results are missing.
        SlidingPlayerFragmentNew playerFragment = (SlidingPlayerFragmentNew) getSupportFragmentManager().findFragmentById(R.id.tablet_fragment_player);
        if (playerFragment != null && playerFragment.getResults() != null) {
            return playerFragment.getResults().get(sectionNumber);
        }
        return null;
    }

    public void goToSettings() {
        showFragmentForOption();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Billing results are forwarded after the default handling, for every request code.
        BillingManager.getInstance().handleBillingActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackClicked(Fragment fragment) {
        // go back one level, or close the secondary container when only the first level is left
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            closeAllContentFragments();
        }
    }

    @Override
    public void onBackPressed() {
        // Only exactly one entry closes the content; with 0 the default handling runs (normally
        // finishing the activity), and with 3 it pops one level.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            closeAllContentFragments();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCloseClicked(Fragment fragment) {
        closeAllContentFragments();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        AnalyticsManager.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        // Releases the service, ads and both listeners before the default teardown.
        Utils.unbindFromService(mServiceToken);
        AdManager.getInstance().onDestroy();

        getSupportFragmentManager().removeOnBackStackChangedListener(mOnBackStackChangedListener);

        EventsHelper.unregisterNetworkConnectivityListener(this, mNetworkStateReceiver);

        super.onDestroy();
    }

    @Override
    public void onFragmentInteraction(int action_id, Object customData, SectionPageFragment fragment, View v, Radio r) {
        // NOP
    }

    @Override
    public void onItemClicked(Fragment fragment, NavigationEntityItem item) {
        // NOP
    }

    @Override
    public void onPause() {
        super.onPause();

        // Analytics is told after the default pause handling.
        AnalyticsManager.getInstance().onActivityPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        MytunerLocationManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults, true);
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsManager.getInstance().onMainActivityResume(this);
    }

    @Override
    public void onScroll(Fragment fragment) {
        // NOP
    }

    @Override
    public void onStart() {
        super.onStart();

        BillingManager.getInstance().onStart(this);
        MyApplication.getInstance().startUpdateService();
        AnalyticsManager.getInstance().onMainActivityStart(this);

        AdManager.getInstance().onStart(this, R.id.banner_container);

        // Registered here and unregistered in onStop, so these events are handled only while the
        // activity is visible.
        EventsHelper.registerReceiver(this, mEventsReceiver,
                "com.garlano.mytuner.location.LOCATION_UPDATED",
                "com.garlano.mytuner.events.PLAYER_PLAY_SUCCESS",
                "com.garlano.mytuner.events.SHOW_RATER",
                "com.garlano.mytuner.badge.BADGE_TASK_COMPLETED");

        if (getIntent() != null) {
            getIntent().getLongExtra("intent_radio_id", -1);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        BillingManager.getInstance().onStop();
        AnalyticsManager.getInstance().onMainActivityStop(this);

        AdManager.getInstance().onStop();

        EventsHelper.unregisterReceiver(this, mEventsReceiver);
    }

    /**
     * When connected, dismisses the no-network dialog and shows a snackbar if Utils returns a
     * change message; when disconnected, shows the dialog.
     */
    private final BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
        @SuppressWarnings("deprecation")
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Utils.isNetworkConnected(context)) {
                MyApplication.getInstance().dismissNoNetworkDialog();
                String mesage = Utils.getNetworkChangedMessage(context);
                if (mesage != null) {
                    Utils.showSnackbar(TabletMainActivity.this, mesage);
                }
            } else {
                MyApplication.getInstance().showNoNetworkDialog(TabletMainActivity.this);
            }
        }
    };

    private final BroadcastReceiver mEventsReceiver = new BroadcastReceiver() {
        @Override
        @SuppressWarnings("deprecation")
        public void onReceive(Context context, Intent intent) {

            // A null intent gives a null action, and then no case runs.
            final String action = intent != null ? intent.getAction() : null;
            final Bundle extra = intent != null ? intent.getExtras() : null;

            if (action != null) {
                switch (action) {
                    case "com.garlano.mytuner.location.LOCATION_UPDATED":
                        // Recalculate the default country only once
                        if (mShouldRecalcCountry) {
                            mShouldRecalcCountry = false;
                            Preferences.recalcDefaultCountryCode();
                        }

                        break;

                    case "com.garlano.mytuner.events.SHOW_RATER":
                        AppSettingsManager.getInstance().showRater(TabletMainActivity.this);
                        break;
                    case "com.garlano.mytuner.badge.BADGE_TASK_COMPLETED":
                        if (extra != null) {
                            // If the extra is missing, getInt returns 0, which is then used as the
                            // badge id.
                            int badgeId = extra.getInt("com.garlano.mytuner.badge.BADGE_TASK_COMPLETED.BADGE");

                            String badgeTitle = getString(BadgesHelpers.getBadgeTitleRes(badgeId));
                            String message = getString(R.string.TRANS_BADGE_MESSAGE, badgeTitle);
                            int imageResource = BadgesHelpers.getBadgeIconRes(badgeId);

                            // The snackbar action opens BadgesActivity; dismissing it does
                            // nothing.
                            Utils.showSnackbar(TabletMainActivity.this, message, "See progress", imageResource, new Utils.SnackbarCallback() {
                                @Override
                                public void onActionClicked(Snackbar snackbar) {
                                    Intent starter = new Intent(TabletMainActivity.this, BadgesActivity.class);
                                    startActivity(starter);
                                }

                                @Override
                                public void onDismissed(Snackbar snackbar) {

                                }
                            });
                        }
                        break;
                    case "com.garlano.mytuner.events.PLAYER_PLAY_SUCCESS":
                        // Posted rather than called directly, so the interstitial is shown after
                        // the broadcast has been handled.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                AdManager.getInstance().showInterstitialForZapping();
                            }
                        });
                        break;
                }
            }

        }
    };

    private final FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {


        @Override
        public void onBackStackChanged() {
            // For example, popping from 1 entry to 0 hides the overlay, and pushing the first
            // level shows it.
            toggleOverlay(getSupportFragmentManager().getBackStackEntryCount() > 0);
        }
    };
}
