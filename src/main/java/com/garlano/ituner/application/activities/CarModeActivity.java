/*
 * Drives a simplified car-mode player screen: a horizontal grid of stations plus a player bar that
 * mirrors whatever the shared MediaService is playing. The list is rebuilt by exchangeRadioList
 * from one of three sources (recents, favorites, or a country top list), and each rebuild refills
 * both the adapter and the id-keyed userSelectableInfo table. Player events arrive as broadcasts
 * that mostly end in fillLatest, which reads the service's current playable and redraws the player
 * bar. The event and network receivers are registered in onResume and unregistered in onPause, and
 * the service binding lives from onCreate to onDestroy. Tapping an item either plays it through an
 * AsyncTask or, for podcasts, opens CarModePodcastsActivity and handles its result in
 * onActivityResult.
 */
package com.garlano.ituner.application.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.AdManager;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.analytics.NewFirebaseAnalyticsManager;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.application.listeners.ArrowCarModeListener;
import com.garlano.ituner.application.listeners.CarModeHeadlinesChooserListener;
import com.garlano.ituner.application.listeners.CarModePlayerListener;
import com.garlano.ituner.location.MytunerLocationManager;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.navigation.entities.FavoriteEntity;
import com.garlano.ituner.navigation.entities.FavoriteEntityItem;
import com.garlano.ituner.navigation.entities.FavoriteTabsEntity;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.ui.view.ArrowCarModeView;
import com.garlano.ituner.ui.view.CarModeHeadlinesChooserView;
import com.garlano.ituner.ui.view.CarModePlayerView;
import com.garlano.ituner.ui.view.RadioItemView;
import com.garlano.ituner.utils.BadgesHelpers;
import com.garlano.ituner.utils.DateUtils;
import com.garlano.ituner.utils.EngagementMessages;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.db.objects.CustomRadio;
import com.garlano.mytuner.dataprovider.db.objects.Music;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.PodcastEpisode;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectedEntity;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Objects;
import java.util.Vector;

/**
 * Acts as the listener for all three custom views, so arrow, headline-chooser and player-button
 * callbacks all land in this activity and share its fields.
 */
public class CarModeActivity extends AppCompatActivity implements ArrowCarModeListener, CarModeHeadlinesChooserListener, CarModePlayerListener {

    /**
     * Request code that onActivityResult matches to tell the podcast screen's result apart from
     * every other result.
     */
    private final static int REQUEST_CODE_PODCAST_PLAY = 8483;
    /**
     * Which list is on screen: 0 recents, 1 favorites, 2 country top. It starts at 2 and is reset
     * to 2 on each resume. fillLatest, selectFavorite and deselectFavorite rebuild the list only
     * when it is 1, since favorite changes alter only that list.
     */
    private int choosedView;
    private ArrowCarModeView arrowView;
    /**
     * Object id of the item last played or shown in the player bar; -1 means none. selectFavorite
     * and deselectFavorite use it to find the cached entry to update.
     */
    private long selectedId;
    private Handler handler;
    private UserSelectableInfo selectedInfo;
    private UserSelectableInfoAdapter radioAdapter;
    /**
     * Cache of the current list's entries keyed by object id, cleared and refilled together with
     * radioAdapter on every exchangeRadioList call.
     */
    private Hashtable<Long, UserSelectableInfo> userSelectableInfo;
    /**
     * Never set to true in this class, so the LOCATION_UPDATED branch only recalculates the
     * country once something sets it.
     */
    private boolean mShouldRecalcCountry;
    private CarModeHeadlinesChooserView chooserView;
    private RecyclerView recyclerView;
    private CarModePlayerView playerView;
    private DaoSession daoSession;
    private Utils.ServiceToken mServiceToken;

    /**
     * Shows or hides the app-wide no-network dialog as connectivity changes, and shows the change
     * message in a snackbar only once per install.
     */
    private final BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean connected = Utils.isNetworkConnected(context);

            if (connected) {
                MyApplication.getInstance().dismissNoNetworkDialog();

                final String changedMessage = Utils.getNetworkChangedMessage(context);
                // The flag defaults to true and is stored as false after the first snackbar, so
                // later reconnects dismiss the dialog silently.
                boolean first = Preferences.getBooleanSetting(R.string.pref_key_is_first_network_message, true);
                if (changedMessage != null && first) {
                    Utils.showSnackbar(CarModeActivity.this, changedMessage);
                    Preferences.setBooleanSetting(R.string.pref_key_is_first_network_message, false);
                }
            } else {
                MyApplication.getInstance().showNoNetworkDialog(CarModeActivity.this);
            }
        }
    };

    /**
     * Turns player, location and rater broadcasts into UI updates. Most player events end in
     * fillLatest, which rereads the service state rather than trusting the intent's payload.
     */
    private final BroadcastReceiver mEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {

            final String action = (intent != null) ? intent.getAction() : null;
            final Bundle extras = (intent != null) ? intent.getExtras() : null;

            // A null intent or an intent with no action is ignored; below this line intent is
            // therefore non-null.
            if(action == null) return;

            switch (action) {
                case "com.garlano.mytuner.events.PLAYER_PLAYABLE_CHANGED": {
                    Playable p = null;
                    if (MediaService.sService != null)
                        p = MediaService.sService.getCurrentPlayable();
                    // Only radios are remembered as the last radio; other playable types just
                    // refresh the player bar.
                    if (p instanceof Radio) {
                        AppSettingsManager.getInstance().setLastRadio(((Radio) p).getId());
                    }
                    fillLatest();
                    break;
                }
                case "com.garlano.mytuner.events.PLAYER_ERROR_OCCURRENCE": {
                    fillLatest();
                    // A missing message extra gives a null string, which the toast shows as empty
                    // text.
                    String error = intent.getStringExtra("com.garlano.mytuner.events.PLAYER_ERROR_OCCURRENCE.MESSAGE");
                    Toast.makeText(CarModeActivity.this, error, Toast.LENGTH_LONG).show();
                    break;
                }
                // No break ends this case, so after marking the player as playing and posting the
                // zapping interstitial, control falls through and fillLatest runs as well.
                case "com.garlano.mytuner.events.PLAYER_PLAY_SUCCESS": {
                    playerView.setPlaying(true);
                    // The interstitial is posted to the handler so it is shown after this receiver
                    // returns rather than inside onReceive.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AdManager.getInstance().showInterstitialForZapping();
                        }
                    });
                }
                case "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED":
                case "com.garlano.mytuner.events.PLAYER_METADATA_CHANGED":
                    fillLatest();
                    break;
                case "com.garlano.mytuner.location.LOCATION_UPDATED":
                    if (mShouldRecalcCountry) {
                        mShouldRecalcCountry = false;
                        Preferences.recalcDefaultCountryCode();
                    }
                    break;
                case "com.garlano.mytuner.events.SHOW_RATER":
                    AppSettingsManager.getInstance().showRater(CarModeActivity.this);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_car_mode);
        this.userSelectableInfo = new Hashtable<>();

        BadgesHelpers.setupInitialBadges(MyApplication.getInstance().getDaoSession());

        // Phones are locked to portrait; tablets and TV devices follow the sensor in all
        // orientations.
        if (!MyApplication.getInstance().isTablet() && !MyApplication.getInstance().isTV()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }

        // Drops any earlier binding before making a new one, so one token is held at a time;
        // onDestroy releases it.
        if (mServiceToken != null) Utils.unbindFromService(mServiceToken);
        mServiceToken = Utils.bindToService(CarModeActivity.this);

        findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCarModeAndGetBack();
            }
        });


        this.playerView = (CarModePlayerView) this.findViewById(R.id.carModePlayer);
        this.arrowView = (ArrowCarModeView) this.findViewById(R.id.arrowView);
        this.chooserView = (CarModeHeadlinesChooserView) this.findViewById(R.id.chooserView);
        this.recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);

        this.radioAdapter = new UserSelectableInfoAdapter();

        // Width and height are read from the display but are not used further in this method.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        this.recyclerView.setAdapter(this.radioAdapter);
        ViewTreeObserver vto = this.recyclerView.getViewTreeObserver();
        if (vto.isAlive()) {
            // Picks the row count only once the RecyclerView has a real height, since it is zero
            // before the first layout pass.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removes itself first, so the layout manager is created once and not on every
                    // later layout.
                    CarModeActivity.this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int radioViewMeasuredHeight = CarModeActivity.this.recyclerView.getHeight();
                    // Two rows when the list is tall enough, otherwise one
                    boolean landscape = Utils.pxToDp(CarModeActivity.this, radioViewMeasuredHeight) >= 300;
                    // For example a list 360dp tall gets 2 horizontal rows and one 250dp tall gets
                    // 1. Until this runs the RecyclerView has no layout manager, so items stay
                    // hidden.
                    GridLayoutManager manager = landscape ? new GridLayoutManager(CarModeActivity.this, 2, GridLayoutManager.HORIZONTAL, false) : new GridLayoutManager(CarModeActivity.this, 1, GridLayoutManager.HORIZONTAL, false);
                    CarModeActivity.this.recyclerView.setLayoutManager(manager);
                    CarModeActivity.this.recyclerView.requestLayout();
                }
            });
        }
        this.playerView.setCarModePlayerListener(this);
        this.arrowView.setArrowCarModeListener(this);
        // At first the list is at its start, so only the right arrow is on; the scroll listener
        // added in onResume keeps both arrows in step after that.
        this.arrowView.setLeftEnabled(false);
        this.arrowView.setRightEnabled(true);
        this.chooserView.setCarModeHeadlinesChooserListener(this);
        this.daoSession = MyApplication.getInstance().getDaoSession();
        // Marks the country top list as current, matching what onResume loads.
        this.choosedView = 2;

        if (!MyApplication.getInstance().isTablet() && !MyApplication.getInstance().isTV()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
        // Placeholder player state shown until fillLatest finds a current playable.
        this.playerView.setFavorite(false);
        this.playerView.setRadioSong("");
        this.selectedId = -1L;
        this.playerView.setRadioName("myTuner");
        this.playerView.setRadioFrequency("Car mode");
        this.playerView.resetImage();
        this.playerView.stopAnimation();
        this.playerView.setPlaying(false);
        this.handler = new Handler();

        NewFirebaseAnalyticsManager.getInstance().registerEvent("CAR_MODE");
    }

    private void closeCarModeAndGetBack() {
        finish();
    }

    /**
     * Redraws the player bar from MediaService. It branches on whether the service reports
     * playing, resets the bar when nothing is loaded, and finally rebuilds the favorites list if
     * it is showing.
     */
    private void fillLatest() {
        Playable playable = MediaService.getmCurrentPlayable();

        if (playable != null) {
            // Playing branch: any loading animation is stopped and the paused state, favorite
            // flag, song line, title, subtitle and image are all taken from the service.
            if (MediaService.sService != null && MediaService.sService.isPlaying()) {
                if(this.playerView.isAnimating()) {
                    this.playerView.stopAnimation();
                }
                this.playerView.setPaused(MediaService.sService.isPaused());

                this.playerView.setFavorite(MediaService.sService.isCurrentPlayableFavorite());
                Music music = MediaService.sService.getCurrentMusic();
                if (music != null) {
                    String artist = music.getArtist();
                    // Long artist names are cut to 14 characters plus "..": a 20-character artist
                    // becomes 16 characters, while a 15-character artist stays unchanged.
                    if (artist.length() > 15) {
                        artist = artist.substring(0, 14) + "..";
                    }
                    this.playerView.setRadioSong(artist + " | " + music.getName());
                } else {
                    this.playerView.setRadioSong("");
                }

                // Keeps selectedId on the object that is actually loaded, so favorite toggles
                // update the right cache entry.
                this.selectedId = playable.getObjectId();

                this.playerView.setRadioName(playable.getTitle(this).toString());

                Locale locale = MyApplication.getInstance().getApplicationContext().getResources().getConfiguration().locale;
                // For podcast episodes the subtitle holds a date and is reformatted for the device
                // language and country; other playables show the subtitle as is.
                if(playable instanceof PodcastEpisode) {
                    this.playerView.setRadioFrequency(DateUtils.formatDateString(playable.getSubTitle(this).toString(), locale.getLanguage(), locale.getCountry()));
                } else {
                    this.playerView.setRadioFrequency(playable.getSubTitle(this).toString());
                }

                this.playerView.setRadioImage(playable.getImageURL(true));
                this.playerView.setPlaying(true);
            } else {
                // Not-playing branch: an open service that is neither paused nor stopped is
                // treated as still loading and starts the animation. Otherwise a running animation
                // is stopped, or if none runs the bar is shown as paused.
                if(!this.playerView.isAnimating() && MediaService.sService != null && !MediaService.sService.isPaused() && !MediaService.sService.isStoped()) {
                    this.playerView.startAnimation();
                } else {
                    if(this.playerView.isAnimating())
                        this.playerView.stopAnimation();
                    else
                        this.playerView.setPaused(true);
                }


                // Unlike the playing branch, every service access here is guarded because sService
                // may be null when nothing is playing.
                this.playerView.setFavorite(MediaService.sService != null && MediaService.sService.isCurrentPlayableFavorite());

                Music music = null;
                if (MediaService.sService != null) {
                    music = MediaService.sService.getCurrentMusic();
                }
                if (music != null) {
                    String artist = music.getArtist();
                    if (artist.length() > 15) {
                        artist = artist.substring(0, 14) + "..";
                    }
                    this.playerView.setRadioSong(artist + " | " + music.getName());
                } else {
                    this.playerView.setRadioSong("");
                }

                this.selectedId = playable.getObjectId();

                this.playerView.setRadioName(playable.getTitle(this).toString());

                Locale locale = MyApplication.getInstance().getApplicationContext().getResources().getConfiguration().locale;
                if(playable instanceof PodcastEpisode) {
                    this.playerView.setRadioFrequency(DateUtils.formatDateString(playable.getSubTitle(this).toString(), locale.getLanguage(), locale.getCountry()));
                } else {
                    this.playerView.setRadioFrequency(playable.getSubTitle(this).toString());
                }

                this.playerView.setRadioImage(playable.getImageURL(true));
                this.playerView.setPlaying(true);
            }
        } else {
            // No current playable, so the bar goes back to its empty state.
            this.playerView.reset();
        }
        // Only the favorites list depends on playback state, because the favorite flag of the
        // current item may have changed.
        if (this.choosedView == 1)
            this.exchangeRadioList(this.choosedView);
    }

    /**
     * Casts unconditionally, so the entry's playable must be a Radio or a subclass of it.
     */
    private String locateFrequency(UserSelectableInfo info) {

        return ((Radio) info.getPlayable()).getSubTitle(CarModeActivity.this).toString();

    }

    /**
     * Fills the bar from the extras returned by the podcast screen and shows the loading
     * animation, since that episode is already starting in the service.
     */
    private void startAnimatingPlayingAlreadyStarted(Intent intent) {
        this.playerView.setRadioName(intent.getStringExtra("TITLE"));
        this.playerView.setRadioFrequency(intent.getStringExtra("SUBTITLE"));
        this.playerView.setRadioImage(intent.getStringExtra("RADIOIMAGE"));
        this.playerView.setFavorite(intent.getBooleanExtra("FAVORITE", false));
        this.playerView.startAnimation();
        this.playerView.setPlaying(false);
    }

    private void stopAnimationPlayOk() {
        this.playerView.setPlaying(true);
        this.playerView.stopAnimation();
    }

    /**
     * Opens the playable on a background thread and then fills the bar from it. The animation
     * started here keeps running until a later fillLatest sees the service playing and stops it.
     */
    private void play(final Playable playable) {
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object[] params) {
                Playable playable = (Playable) params[0];
                if (MediaService.sService != null)
                    MediaService.sService.open(playable, "CARMODE", "CARMODE");

                return playable;
            }

            @Override
            protected void onPostExecute(Object o) {
                Playable playable = (Playable) o;

                CarModeActivity.this.playerView.setRadioName(playable.getTitle(CarModeActivity.this).toString());
                CarModeActivity.this.playerView.setRadioFrequency(playable.getSubTitle(CarModeActivity.this).toString());
                CarModeActivity.this.playerView.setRadioImage(playable.getImageURL(true));
                // The favorite flag is read from the database here, not from the cached list
                // entry.
                CarModeActivity.this.playerView.setFavorite(UserSelectedEntity.isFavorite(MyApplication.getInstance().getDaoSession(), playable));

                CarModeActivity.this.playerView.startAnimation();
            }

            @Override
            protected void onPreExecute() {
                CarModeActivity.this.playerView.setPlaying(false);
            }
        }.execute(playable);

    }

    @Override
    public boolean checkLeft() {

        // Negative direction asks whether the list can still scroll back toward its start.
        return this.recyclerView.canScrollHorizontally(-1);

    }

    @Override
    public boolean checkRight() {
        return this.recyclerView.canScrollHorizontally(1);
    }

    @Override
    public void deselectFavorite() {

        String codename = AppSettingsManager.getInstance().getAppCodename();

        UserSelectableInfo usi = userSelectableInfo.get(selectedId);
        if (usi != null) {
            usi.setFavorite(false);
        }

        // The favorite that is deleted and synced is the service's current playable, not the entry
        // looked up by selectedId.
        UserSelectedEntity.deleteFavoriteAndSync(CarModeActivity.this, daoSession, codename, MediaService.getmCurrentPlayable());

        if (this.choosedView == 1)
            this.exchangeRadioList(this.choosedView);
    }

    @Override
    public void exchangeRadioList(int type) {

        this.choosedView = type;

        switch (type) {
            case 0: {
                this.radioAdapter.clear();
                userSelectableInfo.clear();
                // The list reads RECENTS with the int array 0, 1 passed to FavoriteEntity; the
                // bundle tells getEntityItems which list type to build.
                FavoriteEntity recentsEntity = new FavoriteEntity(new String[]{ "RECENTS" }, new int[]{ 0, 1 }, getString(R.string.TRANS_HOME_HEADER_RECENTS));
                java.util.List<FavoriteEntityItem> recentsElements;

                Bundle bundle = new Bundle();
                bundle.putString("ListType", "RECENTS");
                recentsElements = recentsEntity.getEntityItems(CarModeActivity.this, bundle );

                this.arrowView.setHeadlineString(this.getResources().getString(R.string.TRANS_HOME_HEADER_RECENTS));

                for (FavoriteEntityItem fei : recentsElements) {

                    UserSelectable selectable = fei.getItem();
                    boolean favorite = UserSelectedEntity.isFavorite(daoSession, selectable);
                    String imageURL = selectable.getImageURL(true);
                    String name = selectable.getTitle(CarModeActivity.this).toString();
                    Playable playable = null;

                    // Only radios and custom radios get a playable here
                    if (selectable.getSelectedEntityType() == UserSelectedEntity.TYPE_RADIO)
                        playable = Radio.get(daoSession, selectable.getObjectId());
                    else if (selectable.getSelectedEntityType() == UserSelectedEntity.TYPE_BUNDLED_MUSIC) {

                    } else if (selectable.getSelectedEntityType() == UserSelectedEntity.TYPE_PODCAST) {
                    } else if (selectable.getSelectedEntityType() == UserSelectedEntity.TYPE_CUSTOM_RADIO)
                        playable = CustomRadio.get(daoSession, selectable.getObjectId());

                    // Bundled music and podcast entries keep a null playable; podcasts are handled
                    // by the click listener opening their own screen.
                    UserSelectableInfo info = new UserSelectableInfo(selectable.getObjectId(), playable, favorite, imageURL, name, selectable);
                    // Keyed by object id: a later item with the same id replaces the earlier map
                    // entry, while the adapter still holds both.
                    this.userSelectableInfo.put(selectable.getObjectId(), info);
                    this.radioAdapter.add(info);
                }
                recyclerView.scrollToPosition(0);
                break;
            }
            case 1: {
                this.radioAdapter.clear();
                userSelectableInfo.clear();

                // Same shape as the recents case but reading the FAVORITES list, which is what the
                // choosedView == 1 refreshes rebuild.
                FavoriteEntity faveEntity = new FavoriteEntity(new String[]{ "FAVORITES" }, new int[]{ 0, 1 }, getString(R.string.TRANS_HOME_HEADER_FAVORITES));
                java.util.List<FavoriteEntityItem> faveElements;

                Bundle bundle = new Bundle();
                bundle.putString("ListType", "FAVORITES");
                faveElements = faveEntity.getEntityItems(CarModeActivity.this, bundle );

                this.arrowView.setHeadlineString(this.getResources().getString(R.string.TRANS_HOME_HEADER_FAVORITES));

                for (FavoriteEntityItem fei : faveElements) {

                    UserSelectable selectable = fei.getItem();
                    String name = selectable.getTitle(CarModeActivity.this).toString();
                    boolean favorite = UserSelectedEntity.isFavorite(daoSession, selectable);
                    String imageURL = selectable.getImageURL(true);
                    Playable playable = null;

                    // Only radios and custom radios get a playable here
                    if (selectable.getSelectedEntityType() == UserSelectedEntity.TYPE_RADIO)
                        playable = Radio.get(daoSession, selectable.getObjectId());
                    else if (selectable.getSelectedEntityType() == UserSelectedEntity.TYPE_BUNDLED_MUSIC) {
                    } else if (selectable.getSelectedEntityType() == UserSelectedEntity.TYPE_PODCAST) {
                    } else if (selectable.getSelectedEntityType() == UserSelectedEntity.TYPE_CUSTOM_RADIO)
                        playable = CustomRadio.get(daoSession, selectable.getObjectId());

                    UserSelectableInfo info = new UserSelectableInfo(selectable.getObjectId(), playable, favorite, imageURL, name, selectable);
                    this.userSelectableInfo.put(selectable.getObjectId(), info);
                    this.radioAdapter.add(info);
                }
                this.recyclerView.scrollToPosition(0);
                break;
            }
            case 2: {
                this.radioAdapter.clear();
                userSelectableInfo.clear();

                // The tab set is built from config on each call, so the filter added below goes on
                // a freshly created entity.
                FavoriteTabsEntity tabs = FavoriteTabsEntity.Factory.createTabsFromConfig(this);

java.util.List<FavoriteEntityItem> topElements;

                Bundle bundle = new Bundle();
                bundle.putString("ListType", "COUNTRY_TOP");
                // Takes the entity at index 3 of the configured tabs and limits it to the user's
                // default country.
                FavoriteEntity topEntity = tabs.getEntitiesList()[3]; // Tops
                topEntity.addFilter(Country.class, Preferences.getDefaultCountry().getObjectId());

                topElements = topEntity.getEntityItems(CarModeActivity.this, bundle);

                this.arrowView.setHeadlineString(this.getResources().getString(R.string.TRANS_MENU_ROW_STATIONS_TOP));
                for (FavoriteEntityItem fei : topElements) {

                    String name = fei.getTitle(CarModeActivity.this).toString();
                    String imageURL = fei.getImageURL(true);
                    // Every top item is loaded as a Radio by its object id, and that radio serves
                    // as both the playable and the selectable.
                    Playable playable = Radio.get(daoSession, fei.getObjectId());

                    boolean favorite = UserSelectedEntity.isFavorite(daoSession, playable);

                    UserSelectableInfo info = new UserSelectableInfo(playable.getObjectId(), playable, favorite, imageURL, name, playable);
                    this.userSelectableInfo.put(playable.getObjectId(), info);
                    this.radioAdapter.add(info);
                }
                recyclerView.scrollToPosition(0);
                break;
            }
        }
    }

    @Override
    public boolean goLeft() {
        // Scrolls by one full measured width, so each arrow tap moves a page. The result tells the
        // arrow view whether more remains in that direction.
        int width = this.recyclerView.getMeasuredWidth();
        this.recyclerView.scrollBy(-width, 0);
        return this.recyclerView.canScrollHorizontally(-1);
    }

    @Override
    public boolean goRight() {
        int width = this.recyclerView.getMeasuredWidth();
        this.recyclerView.scrollBy(width, 0);

        return this.recyclerView.canScrollHorizontally(1);
    }

    @Override
    public void onPause() {
        // Unregisters both receivers so no broadcasts reach the views while the activity is in the
        // background.
        AnalyticsManager.getInstance().onMainActivityPause(this);
        EventsHelper.unregisterReceiver(this, mEventReceiver);
        EventsHelper.unregisterNetworkConnectivityListener(this, mNetworkStateReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Rebuilds the country top list and selects its headline on each resume, so returning to
        // the screen always shows that list.
        super.onResume();

        Utils.ChangeSystemBarColor(this, R.color.mytuner_darkmode_light);
        AnalyticsManager.getInstance().onMainActivityResume(this);

        this.exchangeRadioList(2);
        this.chooserView.setChoosedHeadline(2);

        EventsHelper.registerReceiver(this, mEventReceiver,
                "com.garlano.mytuner.events.PLAYER_PLAYABLE_CHANGED",
                "com.garlano.mytuner.events.PLAYER_PLAY_SUCCESS",
                "com.garlano.mytuner.events.PLAYER_ERROR_OCCURRENCE",
                "com.garlano.mytuner.location.LOCATION_UPDATED",
                "com.garlano.mytuner.events.SHOW_RATER",
                "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED",
                "com.garlano.mytuner.events.PLAYER_METADATA_CHANGED");
        // Receivers go back on before fillLatest, so the bar is drawn from the current service
        // state and any later change arrives as a broadcast.
        EventsHelper.registerNetworkConnectivityListener(this, mNetworkStateReceiver);
        fillLatest();

        // Start listening to scroll position
        // to enable / disable arrows scroll handlers
        this.recyclerView.clearOnScrollListeners();
        // Clearing first keeps repeated resumes from stacking duplicate scroll listeners; each
        // scroll then sets both arrows from whether the list can move further.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                CarModeActivity.this.arrowView.setRightEnabled(recyclerView.canScrollHorizontally(1));
                CarModeActivity.this.arrowView.setLeftEnabled(recyclerView.canScrollHorizontally(-1));
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

        // Unregisters the event receiver a second time after onPause has already done so.
        AnalyticsManager.getInstance().onMainActivityStop(this);

        EventsHelper.unregisterReceiver(this, mEventReceiver);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        // Ends the service binding made in onCreate.
        Utils.unbindFromService(mServiceToken);

        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it instead of the launch intent.
        setIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the permission result to the location manager, which decides what to do with
        // it.
        MytunerLocationManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only podcast results with a non-negative code are handled here; every other request, and
        // a negative code such as -1 for this request, goes to EngagementMessages.
        if (requestCode == REQUEST_CODE_PODCAST_PLAY && resultCode >= 0) {
            if (resultCode == 0) {
                // A result code of 0 updates the bar only when a podcast id came back; -1 means no
                // id was returned.
                if (intent.getLongExtra("PODID", -1) != -1) {
                    startAnimatingPlayingAlreadyStarted(intent);
                }
            }
        } else {
            EngagementMessages.onMessageResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void pauseSelected() {
        // Uses sService directly, so these player buttons expect the service to be bound.
        MediaService.sService.pause("CARMODE");
    }

    @Override
    public void playSelected() {
        MediaService.sService.play();
    }

    @Override
    public void selectFavorite() {
        String codename = AppSettingsManager.getInstance().getAppCodename();

        UserSelectableInfo usi = userSelectableInfo.get(selectedId);
        if (usi != null) {
            usi.setFavorite(true);
        }

        UserSelectedEntity.createFavoriteAndSync(CarModeActivity.this, daoSession, codename, MediaService.getmCurrentPlayable());

        if (this.choosedView == 1)
            this.exchangeRadioList(this.choosedView);

        // Maps the playable type to an analytics category: podcasts and episodes to 1, songs to 2,
        // radios to 0. Any other type logs nothing.
        if(Objects.equals(MediaService.getmCurrentPlayable().getPlayableType(), "PODCAST")) NewFirebaseAnalyticsManager.getInstance().registerAddToFavoritesEvent(1);
        else if(Objects.equals(MediaService.getmCurrentPlayable().getPlayableType(), "PODCAST_EPISODE")) NewFirebaseAnalyticsManager.getInstance().registerAddToFavoritesEvent(1);
        else if(Objects.equals(MediaService.getmCurrentPlayable().getPlayableType(), "SONG")) NewFirebaseAnalyticsManager.getInstance().registerAddToFavoritesEvent(2);
        else if(Objects.equals(MediaService.getmCurrentPlayable().getPlayableType(), "RADIO")) NewFirebaseAnalyticsManager.getInstance().registerAddToFavoritesEvent(0);
    }

    /**
     * Plain holder; all binding goes through the RadioItemView it wraps.
     */
    class RadioItemViewHolder extends RecyclerView.ViewHolder {

        public RadioItemViewHolder(View itemView) {
            super(itemView);

        }

    }

    /**
     * Backs the grid with a Vector of entries built by exchangeRadioList. Every change triggers a
     * full data-set refresh.
     */
    class UserSelectableInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Vector<UserSelectableInfo> items = new Vector<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Each cell is a new RadioItemView created in code, with no layout inflation.
            RadioItemView rv = new RadioItemView(CarModeActivity.this);

            return new RadioItemViewHolder(rv);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            RadioItemViewHolder vh = (RadioItemViewHolder)holder;

            ((RadioItemView)vh.itemView).setRadioName(items.elementAt(position).getName());
            ((RadioItemView)vh.itemView).setRadioSelected(true);
            ((RadioItemView)vh.itemView).setRadioImage(items.elementAt(position).getImageUrl());

            // The click listener is set again on every bind, so the recycled view always acts on
            // the entry at this position.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserSelectableInfo item = items.elementAt(position);

                    // Podcasts open their own screen, everything else plays directly
                    if(item.getSelectable().getSelectedEntityType() == UserSelectedEntity.TYPE_PODCAST) {
                        // Podcast entries open their own screen with the entry id, and its result
                        // comes back to onActivityResult under REQUEST_CODE_PODCAST_PLAY.
                        Intent intent = new Intent(CarModeActivity.this, CarModePodcastsActivity.class);
                        intent.putExtra("ENTID", item.getID());
                        startActivityForResult(intent, REQUEST_CODE_PODCAST_PLAY);
                    } else {
                        // Stores the tapped entry as selected before playing it, so favorite
                        // toggles made during loading find it in the cache.
                        CarModeActivity.this.selectedId = item.getID();
                        CarModeActivity.this.selectedInfo = item;
                        play(item.getPlayable());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        /**
         * Adding one entry refreshes the whole grid, so filling a list of n entries triggers n
         * full refreshes.
         */
        public void add(UserSelectableInfo usi) {
            this.items.addElement(usi);
            this.notifyDataSetChanged();
        }

        public UserSelectableInfo getItem(int position) {
            return this.items.elementAt(position);
        }

        public void clear() {
            this.items.clear();
            this.notifyDataSetChanged();
        }
    }

    /**
     * Row model for the grid. The playable is null for entries the list builders do not resolve,
     * and currentSong is never set by the constructor.
     */
    class UserSelectableInfo {
        private long ID;
        private Playable playable;
        private boolean favorite;
        private String currentSong;
        private String imageUrl;
        private String name;
        private UserSelectable selectable;

        public UserSelectableInfo(long ID, Playable playable, boolean favorite, String imageUrl, String name, UserSelectable selectable) {
            this.ID = ID;
            this.playable = playable;
            this.favorite = favorite;
            this.imageUrl = imageUrl;
            this.name = name;
            this.selectable = selectable;
        }

        public String getCurrentSong() {
            return currentSong;
        }

        public long getID() {
            return ID;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getName() {
            return name;
        }

        public Playable getPlayable() {
            return playable;
        }

        public UserSelectable getSelectable() {
            return selectable;
        }

        public boolean isFavorite() {
            return favorite;
        }

        public void setCurrentSong(String currentSong) {
            this.currentSong = currentSong;
        }

        public void setFavorite(boolean favorite) {
            this.favorite = favorite;
        }

        public void setID(long ID) {
            this.ID = ID;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPlayable(Playable playable) {
            this.playable = playable;
        }

        public void setUserSelectable(UserSelectable selectable) {
            this.selectable = selectable;
        }
    }
}
