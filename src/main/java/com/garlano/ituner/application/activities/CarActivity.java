/*
 * Runs the in-car screen, made of five tabs backed by fragments and an error banner fed by
 * player-error and network broadcasts. The mySPIN SDK is registered in onCreate, but its
 * connection listener is only attached between onResume and onPause. While attached, losing the
 * connection in a non-free build stops playback and switches to BottomBarMainActivity. The media
 * service binding lives from onCreate to onDestroy, and the broadcast receivers live from onStart
 * to onStop. Key events go to the Chromecast manager first, then to the media-key handler, and
 * reach the default dispatch only if neither consumed them.
 */
package com.garlano.ituner.application.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.application.fragments.car.CarFavoriteFragment;
import com.garlano.ituner.application.fragments.car.CarPodcastFragment;
import com.garlano.ituner.application.fragments.car.CarRecentFragment;
import com.garlano.ituner.application.fragments.car.CarSearchFragment;
import com.garlano.ituner.application.fragments.car.CarStationsFragment;
import com.garlano.ituner.chromecast.ChromecastManager;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.ui.view.QuickSandTextView;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.DatabaseManager;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.bosch.myspin.chinese.PinyinKeyboardFactory;
import com.bosch.myspin.serversdk.MySpinException;
import com.bosch.myspin.serversdk.MySpinServerSDK;

public class CarActivity extends AppCompatActivity implements MySpinServerSDK.ConnectionStateListener {

    /**
     * Binding token from Utils.bindToService, kept so onDestroy can release the same binding or
     * onCreate can replace it.
     */
    private Utils.ServiceToken mServiceToken;

    /**
     * Schedules hiding the error banner; showErrorMessage clears its queue before posting, so an
     * older hide timer cannot cut a newer message short.
     */
    private final Handler mErrorMessageHandler = new Handler();

    /**
     * Shows player-error broadcasts as a banner that hides after three seconds, but it does not
     * replace a banner already on screen.
     */
    private final BroadcastReceiver mEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent gives a null action, which fails the equals check below, so no extra
            // is read.
            final String action = intent != null ? intent.getAction() : null;
            if ("com.garlano.mytuner.events.PLAYER_ERROR_OCCURRENCE".equals(action)) {
                String message = intent.getStringExtra("com.garlano.mytuner.events.PLAYER_ERROR_OCCURRENCE.MESSAGE");
                showErrorMessage(message, true, false);
            }
        }
    };

    /**
     * Connected: shows the change message, if there is one, for three seconds. Disconnected: shows
     * it with no auto-hide. In both cases it overwrites a visible banner.
     */
    private final BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String networkChangedMessage = Utils.getNetworkChangedMessage(context);
            boolean isNetworkConnected = Utils.isNetworkConnected(context);
            if(isNetworkConnected) {
                if (networkChangedMessage != null) {
                    showErrorMessage(networkChangedMessage, true, true);
                }
            }
            else
            {
                // Not auto-hidden, so the offline notice stays until a later message replaces it
                // or a later connected event's timer hides it.
                showErrorMessage(networkChangedMessage, false, true);
            }
        }
    };

    /**
     * Inflates the tab indicator without attaching it to root, since the tab host adds it, and
     * sets its label from the string resource id tabName.
     */
    private View createTabView(final Context context, final ViewGroup root, int tabName) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.car_tab_widget_layout, root, false);

        QuickSandTextView textView = (QuickSandTextView) view.findViewById(R.id.tabsText);
        textView.setText(tabName);

        return view;
    }

    /**
     * A key the Chromecast manager or interpreteMediaKeys consumes never reaches the superclass,
     * so focused views do not see handled media keys.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // handle chromecast events
        boolean isInterpreted = ChromecastManager.getInstance().dispatchKeyEvent(event);
        // handle media keys if chromecast did not
        if (!isInterpreted) {
            isInterpreted = interpreteMediaKeys(event);
        }
        // dispatch to application if our handlers did not
        return isInterpreted || super.dispatchKeyEvent(event);
    }

    /**
     * Left empty so the back key does not close or leave the car screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Only called while registered, between onResume and onPause. A connect event does nothing. A
     * disconnect in a non-free build stops the media service if one exists, opens
     * BottomBarMainActivity and finishes this activity. Free builds stay here.
     */
    @Override
    public void onConnectionStateChanged(boolean connected) {
        if (!connected) {
            if (!AppSettingsManager.getInstance().isFree()) {
                // stop radio
                final MediaService service = MediaService.sService;
                if (service != null) {
                    service.stop("JLR");
                }
                // and redirect to the phone's activity
                MyApplication.getInstance().isTablet();
                startActivity(new Intent(this, BottomBarMainActivity.class));
                // and finish the current activity
                finish();
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_car);
        // Registration failures are only printed; setup goes on and the tabs are still built.
        try {
            final MySpinServerSDK sdk = MySpinServerSDK.sharedInstance();
            // register the application with the mySPIN SDK
            sdk.registerApplication(getApplication());
            PinyinKeyboardFactory.init();
        } catch (MySpinException exception) {
            exception.printStackTrace();
        }

        // Releases any earlier binding before binding again, so only one token is held at a time.
        if (mServiceToken != null) {
            Utils.unbindFromService(mServiceToken);
        }
        mServiceToken = Utils.bindToService(this);

        setupTabs();
    }

    @Override
    public void onDestroy() {
        Utils.unbindFromService(mServiceToken);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Pairs with the registration in onResume, so connection changes are only handled
            // while this screen is in the foreground.
            MySpinServerSDK.sharedInstance().unregisterConnectionStateListener(this);
        } catch (MySpinException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            MySpinServerSDK.sharedInstance().registerConnectionStateListener(this);
        } catch (MySpinException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Receivers are registered here and removed in onStop, so the banner only reacts while the
        // activity is visible.
        registerReceivers();
        MyApplication.getInstance().startUpdateService();

        MediaService mService = MediaService.sService;
        if (mService != null) {
            // Reopens the last radio only when a service exists and is neither playing nor
            // loading, so audio resumes on entering the car screen without interrupting current
            // playback.
            if (!mService.isPlaying() && !mService.isLoading()) {
                mService.openLastRadio();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceivers();
    }

    // handle events for media keys
    private boolean interpreteMediaKeys(final KeyEvent event) {
        // Acts only on a key-up that was not cancelled, so each press triggers one action. Returns
        // true for each of the six media key codes even when no service exists, which swallows
        // those keys; any other key returns false.
        boolean isInterpreted = false;
        // this only gets called on key up
        if ((event.getAction() == KeyEvent.ACTION_UP) && ((event.getFlags() & KeyEvent.FLAG_CANCELED) == 0)) {
            final int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    if (MediaService.sService != null) {
                        MediaService.sService.play();
                    }
                    isInterpreted = true;
                    break;

                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    if (MediaService.sService != null) {
                        MediaService.sService.pause("CARMODE");
                    }
                    isInterpreted = true;
                    break;

                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // Toggles state: plays when paused or stopped, otherwise pauses. For example,
                    // a press while a stream is loading pauses it.
                    if ((MediaService.sService != null) && (MediaService.sService.isPaused() || MediaService.sService.isStoped())) {
                        MediaService.sService.play();
                    } else if (MediaService.sService != null) {
                        MediaService.sService.pause("CARMODE");
                    }
                    isInterpreted = true;
                    break;

                case KeyEvent.KEYCODE_MEDIA_STOP:
                    if (MediaService.sService != null) {
                        MediaService.sService.stop("CARMODE");
                    }
                    isInterpreted = true;
                    break;

                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    if (MediaService.sService != null) {
                        MediaService.sService.playNext();
                    }
                    isInterpreted = true;
                    break;

                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    if (MediaService.sService != null) {
                        // A new database session looks up the playable before the current one;
                        // when there is none, nothing is opened.
                        final DaoSession daoSession = DatabaseManager.createSession(this);
                        final Playable playable = MediaService.sService.getCurrentPlayable();
                        final Playable prev = playable.getPreviousPlayable(daoSession);
                        if (prev != null) {
                            MediaService.sService.open(prev, "CARMODE", "CARMODE");
                        }
                    }
                    isInterpreted = true;
                    break;
            }
        }
        return isInterpreted;
    }

    private void registerReceivers() {
        // Both receivers are shared with unregisterReceivers, which must get the same instances
        // back.
        EventsHelper.registerNetworkConnectivityListener(this, mNetworkStateReceiver);
        EventsHelper.registerReceiver(this, mEventReceiver, "com.garlano.mytuner.events.PLAYER_ERROR_OCCURRENCE");
    }

    /**
     * Builds the five tabs in the order stations, favorites, recents, podcasts, search. Each spec
     * is tagged with its localized label, gets an inflated indicator and a placeholder content
     * factory, and is added with the fragment class shown for that tab.
     */
    private void setupTabs() {
        final FragmentTabHost tabHost = (FragmentTabHost) findViewById(R.id.tabhost);
        // If the layout has no tabhost view, no tabs are created.
        if (tabHost != null) {
            // Must run before any addTab so the host knows which fragment manager swaps the tab
            // fragments.
            tabHost.setup(this, getSupportFragmentManager());

            String tabStationsText = getString(R.string.TRANS_DRAWER_ROW_STATIONS);
            final String tabFavoritesText = getString(R.string.TRANS_HOME_HEADER_FAVORITES);
            final String tabRecentsText = getString(R.string.TRANS_HOME_HEADER_RECENTS);
            final String tabPodcastsText = getString(R.string.TRANS_DRAWER_ROW_PODCASTS);
            final String tabSearchText = getString(R.string.TRANS_DRAWER_ROW_SEARCH);

            final TabHost.TabSpec tabStationsSpec = tabHost.newTabSpec(tabStationsText);
            tabStationsSpec.setIndicator(createTabView(this, tabHost, R.string.TRANS_DRAWER_ROW_STATIONS));
            tabStationsSpec.setContent(new CarActivityTabContentFactory(this));

            final TabHost.TabSpec tabFavoritesSpec = tabHost.newTabSpec(tabFavoritesText);
            tabFavoritesSpec.setIndicator(createTabView(this, tabHost, R.string.TRANS_HOME_HEADER_FAVORITES));
            tabFavoritesSpec.setContent(new CarActivityTabContentFactory(this));

            final TabHost.TabSpec tabRecentsSpec = tabHost.newTabSpec(tabRecentsText);
            tabRecentsSpec.setIndicator(createTabView(this, tabHost, R.string.TRANS_HOME_HEADER_RECENTS));
            tabRecentsSpec.setContent(new CarActivityTabContentFactory(this));

            final TabHost.TabSpec tabPodcastsSpec = tabHost.newTabSpec(tabPodcastsText);
            tabPodcastsSpec.setIndicator(createTabView(this, tabHost, R.string.TRANS_DRAWER_ROW_PODCASTS));
            tabPodcastsSpec.setContent(new CarActivityTabContentFactory(this));

            final TabHost.TabSpec tabSearchSpec = tabHost.newTabSpec(tabSearchText);
            tabSearchSpec.setIndicator(createTabView(this, tabHost, R.string.TRANS_DRAWER_ROW_SEARCH));
            tabSearchSpec.setContent(new CarActivityTabContentFactory(this));

            tabHost.addTab(tabStationsSpec, CarStationsFragment.class, null);
            tabHost.addTab(tabFavoritesSpec, CarFavoriteFragment.class, null);
            tabHost.addTab(tabRecentsSpec, CarRecentFragment.class, null);
            tabHost.addTab(tabPodcastsSpec, CarPodcastFragment.class, null);
            tabHost.addTab(tabSearchSpec, CarSearchFragment.class, null);

            tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabId) {
                    final FragmentManager fm = getSupportFragmentManager();
                    // On every tab switch, pops the back-stack entry named FRAGMENT_TAG_PODCASTS
                    // and everything above it, so screens pushed under that name do not stay over
                    // the new tab; nothing happens if no such entry exists.
                    fm.popBackStackImmediate("FRAGMENT_TAG_PODCASTS", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            });
        }
    }

    /**
     * Keeps a visible banner unless showEvenIfShown is set. Otherwise it sets the text, clears
     * pending hide callbacks and, if disappear is set, hides the banner after 3000 ms. For
     * example, a player error that arrives while an offline notice is up is dropped, because it
     * passes false.
     */
    private void showErrorMessage(final String message, boolean disappear, boolean showEvenIfShown) {
        final TextView tvErrorMessage = (TextView) findViewById(R.id.tv_error_message);
        if (tvErrorMessage != null) {
            if (tvErrorMessage.getVisibility() != View.VISIBLE || showEvenIfShown) {
                tvErrorMessage.setText(message);
                tvErrorMessage.setVisibility(View.VISIBLE);
                mErrorMessageHandler.removeCallbacksAndMessages(null);

                if(disappear) {
                    mErrorMessageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvErrorMessage.setVisibility(View.GONE);
                        }
                    }, 3000);
                }
            }
        }
    }

    private void unregisterReceivers() {
        EventsHelper.unregisterNetworkConnectivityListener(this, mNetworkStateReceiver);
        EventsHelper.unregisterReceiver(this, mEventReceiver);
    }

    /**
     * Returns an empty zero-size View for any tag, giving the tab host placeholder content while
     * the fragments carry the real screens.
     */
    static class CarActivityTabContentFactory implements TabHost.TabContentFactory {

        private final Context mContext;

        public CarActivityTabContentFactory(final Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            final View view = new View(mContext);
            view.setMinimumWidth(0);
            view.setMinimumHeight(0);
            return view;
        }
    }

}
