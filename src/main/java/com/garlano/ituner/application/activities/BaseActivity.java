/*
 * Base for the app's screens that play media. onCreate builds a media browser bound to
 * MediaService, checks Play services to get the Cast context, and starts an AsyncTask. That task
 * sets up Remote Config off the main thread and then fetches it, which feeds the interstitial
 * timing, the login prompt and the consent text. onStart/onStop and onResume/onPause pair the
 * event receiver, billing setup and cast listener. The action bar icons, the sliding player panel,
 * media keys, share/reminder popups and podcast download callbacks all share the activity's menu
 * items, panel field and the MediaService.sService singleton.
 */
package com.garlano.ituner.application.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingService;
import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.AdManager;
import com.garlano.ituner.ad.interstitials.InterstitialWrapper;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.application.fragments.player.SlidingPlayerFragmentNew;
import com.garlano.ituner.billing.amazon.AmazonIapManager;
import com.garlano.ituner.billing.amazon.AmazonPurchasingListener;
import com.garlano.ituner.chromecast.ChromecastManager;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.navigation.NavigationManager;
import com.garlano.ituner.navigation.NavigationRVFragmentAdapter;
import com.garlano.ituner.navigation.entities.NavigationEntity;
import com.garlano.ituner.navigation.entities.PodcastEpisodeEntity;
import com.garlano.ituner.navigation.entities.PreferencesEntity;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.ituner.utils.MediaBrowserProvider;
import com.garlano.ituner.utils.Utils;
import com.garlano.ituner.utils.picasso.transformations.CircleImageTransformation;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.api.APIEvent;
import com.garlano.mytuner.dataprovider.api.Program;
import com.garlano.mytuner.dataprovider.api.Team;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;
import com.garlano.mytuner.dataprovider.db.objects.PodcastEpisode;
import com.garlano.mytuner.dataprovider.db.objects.PodcastProgress;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;

/**
 * Acts as the player panel's action listener, the media browser provider for fragments, the
 * Samsung payment listener and the panel slide listener, so subclasses inherit all four roles and
 * only supply the tab list open/close behaviour.
 */
public abstract class BaseActivity extends AppCompatActivity implements SlidingPlayerFragmentNew.SlidingPanelActionListener, MediaBrowserProvider, OnPaymentListener, SlidingUpPanelLayout.PanelSlideListener {

	/**
	 * Picasso holds its Target callbacks only weakly, so every anonymous Target is added here to
	 * keep it reachable until its bitmap arrives; without this the icon load could be dropped
	 * silently.
	 */
	final Set<Target> targets = new HashSet<>();
	protected final int topBarColor = R.color.mytuner_main_color;
	
	// RV Adapter used to update the episodes download icons
	private NavigationRVFragmentAdapter mRVAdapter;

	private ImageView usericon;
	private Bitmap countryiconbitmap, usericonbitmap, placeholderuser;
	
	/**
	 * Null when the subclass has no sliding panel; every method that touches it checks for null
	 * first, and isPanelClosed treats null as closed.
	 */
	private SlidingUpPanelLayout mSlidingPanel;
	
	// Ads
	private Handler handler;

	private static Timer timer;
	private static long OLD_INTERVAL = -1L;
	
	// Action bar menu items
	protected MenuItem userimage;
	protected MenuItem usercountry;
	protected MenuItem icon_carmode;

	MenuItem subscribeAll1 = null;
	MenuItem subscribeAll2 = null;
	MenuItem addReminder = null;

	private static final int REQUEST_READ_WRITE_CALENDAR_PERMISSIONS = 1758;
	private static final int REQUEST_CODE_EMAIL = 1760;
        
    protected MenuItem mediaRouteMenuItem;
	private MenuItem mMediaRouteMenuItem;
	private CastContext mCastContext;
	private MediaBrowserCompat mMediaBrowser;
	private FirebaseRemoteConfig mFirebaseRemoteConfig;

	/**
	 * Session count read from AnalyticsManager in onCreate, before the Remote Config fetch starts,
	 * and compared later against the login_panel_1/login_panel_2 values.
	 */
	public int messageLastSession;

	private static final String CHANNEL_ID = "com.garlano.ituner.application.activies."
			+ "baseactivity.notificationchannel";

	// SAMSUNG IAP
	private static final int DELAY_MILLIS = 1000;
	/**
	 * Production mode makes the Samsung IAP helper do real purchases; it is applied each time
	 * onStart runs for a Samsung build.
	 */
	private static final HelperDefine.OperationMode IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;
	private IapHelper mIapHelper;
	private String samsungPrice;

	//AMAZON IAP
	private AmazonPurchasingListener purchasingListener;
	private AmazonIapManager sampleIapManager;

	/**
	 * Initializes Firebase values once
	 */
	private void InitializeFirebase () {
		// Runs inside FirebaseAsyncTask.doInBackground, so the defaults XML is parsed off the main
		// thread; onPostExecute only fetches once mFirebaseRemoteConfig is non-null.
		mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

		FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
				.build();
		mFirebaseRemoteConfig.setConfigSettings(configSettings);

		// Here we set the default values
		mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
	}

	/**
	 * Fetches Firebase Remote Config values from server
	 */
	private void firebaseRemoteConfigFetch() {
		// No caching in developer mode, one hour otherwise
		long cacheExpiraration = mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled() ? 0 : 3600;

		Task<Void> fetchTask = mFirebaseRemoteConfig.fetch(cacheExpiraration);

		// Passing the activity scopes the listener to it, so the Tasks API drops the callback when
		// the activity stops and no update runs on a stopped screen.
		fetchTask.addOnCompleteListener(this, new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {
				// Fetched values only become active on success; on failure the three update
				// methods below still run and read the previously active values or the XML
				// defaults.
				if (task.isSuccessful()) {
					mFirebaseRemoteConfig.activateFetched();
				}
				updateLoginSessionValues();
				updatePublicityValues();
				updateConsentValues();
			}

		});
	}

	private void updateConsentValues() {
		// The key is read exactly as spelled; an empty or missing value clears
		// ConsentActivity.CONSENT_TEXT to null rather than leaving an empty string.
		String consentText = mFirebaseRemoteConfig.getString("consert_ads");

		if ((consentText == null) || (consentText.length() <= 0)) {
			ConsentActivity.CONSENT_TEXT = null;
		} else {
			ConsentActivity.CONSENT_TEXT = consentText;
		}
	}

	/**
	 * Updates Login Session values from Firebase
	 */
	private void updateLoginSessionValues() {
		int login_panel_1 = (int) mFirebaseRemoteConfig.getLong("login_panel_1");
		int login_panel_2 = (int) mFirebaseRemoteConfig.getLong("login_panel_2");

		// A login screen opens only when the session count at creation matches one of the two
		// configured numbers exactly. For example, with login_panel_1 = 3 and login_panel_2 = 10,
		// sessions 3 and 10 show it and session 4 does not. The session counter is then
		// incremented.
		if (messageLastSession == login_panel_1 || messageLastSession == login_panel_2) {
			Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
			intent.putExtra("SOURCE", 3);
			startActivity(intent);
			AnalyticsManager.getInstance().incrementSession(this);
		}

	}

	/**
	 * Updates Publicity values from Firebase
	 */
	private void updatePublicityValues() {
		int constant_time_between_interstitial = (int) mFirebaseRemoteConfig.getLong("constant_time_between_interstitial");
		int interactions_between_interstitials = (int) mFirebaseRemoteConfig.getLong("interactions_between_interstitials");
		int time_to_first_interstitial = (int) mFirebaseRemoteConfig.getLong("time_to_first_interstitial");

		// Remote values are in seconds and are multiplied in int before being stored, so 30
		// becomes 30000 ms. Values above about 2147483 s would overflow that int product. Zero or
		// negative values fall back to the literal defaults in the else branches.
		if(time_to_first_interstitial > 0) {
			InterstitialWrapper.MINIMUM_PLAY_TIME = time_to_first_interstitial*1000; // S -> MS
		} else {
			// Default first interstitial delay is 10 × 60 × 1000 = 600000 ms.
			InterstitialWrapper.MINIMUM_PLAY_TIME = 10l*60l*1000l; // Return to default 10 min -> 10*60*1000
		}

		if (constant_time_between_interstitial > 0) {
			InterstitialWrapper.INTERVAL = constant_time_between_interstitial*1000;
		} else {
			InterstitialWrapper.INTERVAL = 90l*1000l; // 90 seconds by default -> 90 S * 1000 MS/S
		}

		// Interaction count is used unscaled; 0 or less restores the default of 3.
		if (interactions_between_interstitials > 0) {
			InterstitialWrapper.INTERACTIONS = interactions_between_interstitials;
		} else {
			InterstitialWrapper.INTERACTIONS = 3; // 3 interactions before interstitial by default
		}

		Log.d("MP", ".\nMINIMUM_PLAY_TIME:" + InterstitialWrapper.MINIMUM_PLAY_TIME);
		Log.d("MP", "INTERVAL:" + InterstitialWrapper.INTERVAL);
		Log.d("MP", "INTERACTIONS:" + InterstitialWrapper.INTERACTIONS);
	}
    
    @Override
    public void closePanel() {
        if(mSlidingPanel!=null)
            mSlidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }
    
	/**
	 * Registers the activity-wide media controller from the browser's session token and then calls
	 * the onMediaControllerConnected hook, so subclass code in that hook can rely on
	 * MediaControllerCompat.getMediaController(this) being set.
	 */
	private void connectToSession(MediaSessionCompat.Token token) throws RemoteException {
		MediaControllerCompat mediaController = new MediaControllerCompat(this, token);
        MediaControllerCompat.setMediaController(this, mediaController);
		mediaController.registerCallback(mMediaControllerCallback);

		onMediaControllerConnected();
	}
	
	protected abstract void closeTabList();
    
    public void disablePreference(boolean value)
    {
        // Only valid after onCreateOptionsMenu has assigned userimage; calling it earlier
        // dereferences a null field.
        userimage.setVisible(value);
    }

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Cast volume handling gets the key first; media keys are tried only when it declines, and
		// the framework default runs only when neither consumes the event.
		final boolean handled = ChromecastManager.getInstance().dispatchKeyEvent(event);
		return (handled || interpreteMediaKeys(event)) || super.dispatchKeyEvent(event);
	}
    
    @Override
	public MediaBrowserCompat getMediaBrowser()
	{
		return mMediaBrowser;
	}

    private NavigationEntity getNavigationEntity()
	{
		// Reads the serialized navigation entity passed in the launching intent; yields null when
		// there is no intent or no such extra.
		Object navigationEntityExtra = getIntent() != null ? getIntent().getSerializableExtra("EXTRA_MAIN_NAVIGATION_ENTITY") : null;
		return navigationEntityExtra != null ? ((NavigationEntity)navigationEntityExtra) : null;
	}
	
	public NavigationRVFragmentAdapter getmRVAdapter() {
		return mRVAdapter;
	}
	
	@Override
	public boolean isPanelClosed()
    {
        return mSlidingPanel == null || mSlidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED;
    }
	
	@Override
	public boolean isPanelPresent() { return mSlidingPanel != null; }

	private boolean interpreteMediaKeys(KeyEvent event)
	{
		int action = event.getAction();
		// Acts only on key release, and not when the framework flagged the press as cancelled, so
		// each physical press triggers one action instead of two.
		if (action == KeyEvent.ACTION_UP && (event.getFlags() & KeyEvent.FLAG_CANCELED) == 0)
		{
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
					// Toggle rule: a paused or stopped service starts playing, any other state
					// pauses. The key is consumed even when the service is not running.
					if (MediaService.sService != null)
					{
						if (MediaService.sService.isPaused() || MediaService.sService.isStoped())
							MediaService.sService.play();
						else
							MediaService.sService.pause("now");
					}
					return true;
				case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				{
					// The previous item is resolved through the DAO session from the current
					// playable; if nothing is playing or there is no previous item, the key is
					// still consumed but nothing opens.
					DaoSession daoSession = MyApplication.getInstance().getDaoSession();
					Playable thisPlayable = MediaService.sService != null ? MediaService.sService.getCurrentPlayable() : null;
					Playable previousPlayable = thisPlayable != null ? thisPlayable.getPreviousPlayable(daoSession) : null;
					if (previousPlayable != null && MediaService.sService != null)
						MediaService.sService.open(previousPlayable, "now", "");
					return true;
				}
				case KeyEvent.KEYCODE_MEDIA_PLAY:
					if (MediaService.sService != null)
						MediaService.sService.play();
					return true;
				case KeyEvent.KEYCODE_MEDIA_NEXT:
					if (MediaService.sService != null)
						MediaService.sService.playNext();
					return true;
				case KeyEvent.KEYCODE_MEDIA_PAUSE:
					if (MediaService.sService != null)
						MediaService.sService.pause("now");
					return true;
				case KeyEvent.KEYCODE_MEDIA_STOP:
					if (MediaService.sService != null)
						MediaService.sService.stop("now");
					return true;
				default:
					break;
			}
		}
		// Non-media keys and key-down events return false so dispatchKeyEvent hands them to the
		// default handling.
		return false;
	}

	private void remind(APIEvent event, Radio radio) {
		// A positive agenda id means a new reminder was created; zero or a negative id is reported
		// as an already existing reminder.
		long ideventagenda = ReminderManager.getInstance().addReminder(event, radio);
		if (ideventagenda > 0) {
			Toast.makeText(MyApplication.getInstance().getApplicationContext(), getResources().getString(R.string.TRANS_REMINDER_CREATED), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(MyApplication.getInstance().getApplicationContext(), getResources().getString(R.string.TRANS_REMINDER_ALREADY_EXISTED), Toast.LENGTH_LONG).show();
		}
	}

	private void remind(Program program, Radio radio) {
		long idprogramagenda = ReminderManager.getInstance().addRemider(program, radio);
		if (idprogramagenda > 0) {
			Toast.makeText(MyApplication.getInstance().getApplicationContext(), getResources().getString(R.string.TRANS_REMINDER_CREATED), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(MyApplication.getInstance().getApplicationContext(), getResources().getString(R.string.TRANS_REMINDER_ALREADY_EXISTED), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Event series subscriptions go straight to the calendar subscription manager with no toast,
	 * unlike the program variants.
	 */
	private void remindAll(APIEvent event, Radio radio, Team team) {
		CalendarSubscriptionsManager.getInstance().subscribeAll(event, radio, team);
	}

	private void remindAll(Program program, Radio radio) {
		// Same toast rule as the single reminder: positive id means created, anything else means
		// it already existed.
		long idprogramagenda = ReminderManager.getInstance().addRemiderAll(program, radio);
		if (idprogramagenda > 0) {
			Toast.makeText(MyApplication.getInstance().getApplicationContext(), getResources().getString(R.string.TRANS_REMINDER_CREATED), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(MyApplication.getInstance().getApplicationContext(), getResources().getString(R.string.TRANS_REMINDER_ALREADY_EXISTED), Toast.LENGTH_LONG).show();
		}
	}
    
    /**
     * Downloads the country flag and swaps it into the country menu item once loaded; failures
     * only log, leaving the previous icon. The context argument is not read; Picasso uses the
     * activity.
     */
    public void loadMenuCountryIcon(Context context, String url)
    {
        Target target = new Target()
        {
            
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable)
            {
                Log.d("DEBUG", "onPrepareLoad");
            }
            
            @Override
            public void onBitmapLoaded( final Bitmap bitmap, Picasso.LoadedFrom from )
            {
                Resources resource = getResources();
                BitmapDrawable d = new BitmapDrawable(resource, bitmap);

                // Assumes the menu has been created; setupViews only calls this after checking
                // usercountry is non-null.
                usercountry.setIcon(d);
            }
            
            @Override
            public void onBitmapFailed(Drawable errorDrawable)
            {

                Log.d("DEBUG", "onBitmapFailed");
            }
        };

        targets.add(target);
        // Resized to 2000×2000 and centre-cropped before the icon is built.
        Picasso.with(this).load(url).resize(2000, 2000).centerCrop().into(target);
    }
    
    /**
     * Loads the logged-in user's picture, crops it to a circle and puts it on the preferences menu
     * item; on failure the existing icon stays.
     */
    public void loadMenuIcon(Context context, String url)
    {
        Target target = new Target()
        {
            
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable)
            {
                Log.d("DEBUG", "onPrepareLoad");
            }

            @Override
            public void onBitmapLoaded( final Bitmap bitmap, Picasso.LoadedFrom from )
            {
                Resources resource = getResources();
                BitmapDrawable d = new BitmapDrawable(resource,bitmap);

                userimage.setIcon(d);
            }
            
            @Override
            public void onBitmapFailed(Drawable errorDrawable)
            {

                Log.d("DEBUG", "onBitmapFailed");
            }
        };

        targets.add(target);
        // 1000×1000 centre crop is applied before the circle transformation so the circle is taken
        // from a square image.
        Picasso.with(this).load(url).resize(1000, 1000).centerCrop().transform(new CircleImageTransformation()).into(target);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created on the main thread, so Runnables posted by the event receiver run on the UI
		// thread.
		handler = new Handler();

		// Browser is bound to MediaService; mConnectionCallback completes the controller setup
		// when the connection succeeds.
		mMediaBrowser = new MediaBrowserCompat(this,
				new ComponentName(this, MediaService.class), mConnectionCallback, null);
        
        //Try to Google Chromecast services availability
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int statusCode = apiAvailability.isGooglePlayServicesAvailable(this);
        
        // Only when Play services report SUCCESS is a Cast context created; otherwise mCastContext
        // stays null and every cast path (menu button, state listener) is skipped.
        if (statusCode == ConnectionResult.SUCCESS)
		{
			try
            {
                // getSharedInstance can throw when Cast is not usable on the device; the catch
                // shows the Play services error dialog when one exists and carries on without
                // casting.
                this.mCastContext = CastContext.getSharedInstance(this);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                Dialog errorDialog = apiAvailability.getErrorDialog(this, statusCode, 0);
                if (errorDialog != null)
                    errorDialog.show();
            }
		}
        else
        {
            apiAvailability.getErrorDialog(this, statusCode, 0).show();
		}

		// Connect is skipped when already connected, since the browser is created fresh in each
		// onCreate and onDestroy disconnects it.
		if (!mMediaBrowser.isConnected())
			mMediaBrowser.connect();

		// Firebase
		messageLastSession = AnalyticsManager.getInstance().getSessionsCount();

		FirebaseAsyncTask mFirebaseAsyncTask = new FirebaseAsyncTask();
		mFirebaseAsyncTask.execute();

		//notificaciones
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = "Base Activity Channel";
			String description = "Channel for base activity notifications";
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
			mChannel.setDescription(description);
			NotificationManager notificationManager = (NotificationManager) getSystemService(
					Context.NOTIFICATION_SERVICE);
			notificationManager.createNotificationChannel(mChannel);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_drawer_main, menu);

		// Preferences (user) icon is hidden in alarm builds, and car mode is hidden when the
		// isHuaweiFreeRadio flag is set.
		userimage = menu.findItem(R.id.action_preferences);
		if (AppSettingsManager.getInstance().isAlarmApp()) userimage.setVisible(false);

		usercountry = menu.findItem(R.id.action_country);

		icon_carmode = menu.findItem(R.id.action_carmode);
		if (AppSettingsManager.getInstance().isHuaweiFreeRadio()) icon_carmode.setVisible(false);

		Utils.ChangeSystemBarColor(this, topBarColor);

        // Cast button is set up only outside alarm builds and only when a Cast context exists;
        // otherwise mMediaRouteMenuItem stays null and the cast overlay is never shown.
        if (!AppSettingsManager.getInstance().isAlarmApp()) {
			mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);
			if (mCastContext != null) {
				mMediaRouteMenuItem = CastButtonFactory.setUpMediaRouteButton(getApplicationContext(),
						menu, R.id.media_route_menu_item);
			}
		}

		// onStart and onResume call setupViews before the menu exists, when the item fields are
		// still null and skipped; calling it here loads the icons once the items are available.
		setupViews(this);
		return true;
	}
    
    /**
     * Registered on the media controller in connectToSession; both callbacks are empty, so
     * metadata and state changes cause no work here.
     */
    final private MediaControllerCompat.Callback mMediaControllerCallback = new MediaControllerCompat.Callback()
	{
        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata)
		{

		}

		@Override
		public void onPlaybackStateChanged(PlaybackStateCompat state)
		{

		}
	};
	
	final private MediaBrowserCompat.ConnectionCallback mConnectionCallback = new MediaBrowserCompat.ConnectionCallback()
	{
        @Override
        public void onConnected()
		{
			Log.d("BaseActivity","onConnected");
			try
			{
				// Session token is only available after connection, which is why controller setup
				// waits for this callback; a RemoteException is logged and leaves no controller
				// set.
				connectToSession(mMediaBrowser.getSessionToken());
			}
			catch (RemoteException e)
			{
				Log.e("BaseActivity", e + "could not connect media controller");
			}
		}
	};

	// Shows the cast introduction overlay once a cast device becomes available
	final private CastStateListener mCastStateListener = new CastStateListener()
	{
		@Override
		public void onCastStateChanged(int newState)
		{
			// Fires for any state other than no devices. The 1000 ms delay gives the cast button
			// time to become visible before the introductory overlay is anchored to it.
			if (newState != CastState.NO_DEVICES_AVAILABLE)
			{
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mMediaRouteMenuItem != null && mMediaRouteMenuItem.isVisible()) {
							Log.d("BaseActivity", "Cast Icon is visible");
							showFtu();
						}
					}
				}, 1000);
			}
		}
	};

	private void showFtu()
	{
		if (mediaRouteMenuItem != null) {
			// setSingleTime makes the Cast library show this overlay only once per install, so
			// repeated cast state changes do not show it again.
			new IntroductoryOverlay.Builder(this, mMediaRouteMenuItem)
					.setTitleText(R.string.TRANS_TOUCH_TOCAST)
					.setSingleTime()
					.build()
					.show();
		}
	}
	
	/**
	 * Hook for subclasses, called right after the media controller is attached; empty by default.
	 */
	protected void onMediaControllerConnected()
    {
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Search is consumed directly. The preferences, country and car-mode branches do their
		// work and then still fall through to the superclass result.
		if (item.getItemId() == R.id.action_search) {
			Intent searchIntent = new Intent(this, SearchActivity.class);
			startActivity(searchIntent);
			return true;
		} else if (item.getItemId() == R.id.action_preferences) {

			NavigationManager.showFragment(this, new PreferencesEntity(), R.id.container, true, true);

			// When preferences open from the pre-search screen, its search UI is removed so the
			// preferences fragment is not covered.
			if (this instanceof PreSearchActivity) {
				((PreSearchActivity)this).onRemoveSearch(true);
			}
		} else if (item.getItemId() == R.id.action_country) {
			Intent intent = new Intent(this, CountryCodeActivity.class);
			startActivity(intent);
		} else if (item.getItemId() == R.id.action_carmode) {
			// Car mode depends on the app_name string: the free-name build shows an advert screen
			// when the build is free and the isHuaweiFreeRadio flag is false, and the car mode
			// screen otherwise. The pro-name build always gets car mode. Any other app name opens
			// nothing.
			String appname = getResources().getString(R.string.app_name);
			if (appname.equals("myTuner Free")) {
				if (AppSettingsManager.getInstance().isFree() && !AppSettingsManager.getInstance().isHuaweiFreeRadio()) {
					Intent intent = new Intent(this, CarModeAdvert.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, CarModeActivity.class);
					startActivity(intent);
				}
			} else if (appname.equals("myTuner Pro")) {
				Intent intent = new Intent(this, CarModeActivity.class);
				startActivity(intent);
			}
		}
		return super.onOptionsItemSelected(item);
	}
    
    @Override
	public void onPanelSlide(View panel, float slideOffset)
	{
		// Slide offset runs from 0 (collapsed) to 1 (expanded) and becomes the alpha of the
		// player's top control bar, so it fades as the panel moves.
		SlidingPlayerFragmentNew playerFragment = (SlidingPlayerFragmentNew) getSupportFragmentManager().findFragmentById(R.id.fragment_player);
        if(playerFragment!=null)
            playerFragment.setTopControlBarAlpha(slideOffset);
	}
    
    @Override
	public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState)
	{
        SlidingPlayerFragmentNew playerFragment = (SlidingPlayerFragmentNew) getSupportFragmentManager().findFragmentById(R.id.fragment_player);
        // Analytics are sent only when the panel reaches EXPANDED or COLLAPSED straight from
        // DRAGGING; programmatic openPanel/closePanel changes go through other states and report
        // nothing.
        if(previousState != SlidingUpPanelLayout.PanelState.EXPANDED && newState.equals(SlidingUpPanelLayout.PanelState.EXPANDED))
		{
			if ((previousState == SlidingUpPanelLayout.PanelState.DRAGGING))
			{
				AnalyticsManager.getInstance().reportEvent("PLAYER_DETAIL", "OPEN", "DRAGGED", 0);
			}
		}
        else if(previousState != SlidingUpPanelLayout.PanelState.COLLAPSED && newState==SlidingUpPanelLayout.PanelState.COLLAPSED)
        {
            if (previousState == SlidingUpPanelLayout.PanelState.DRAGGING)
			{
                AnalyticsManager.getInstance().reportEvent("PLAYER_DETAIL", "CLOSE", "DRAGGED", 0);

				// onFullyClosed is called only for a drag-close, not when closePanel collapses the
				// panel.
				if (playerFragment != null) {
					playerFragment.onFullyClosed();
				}
            }
        }

		// For callout animation, if start dragging
		if (previousState == SlidingUpPanelLayout.PanelState.COLLAPSED && newState == SlidingUpPanelLayout.PanelState.DRAGGING) {
			if (playerFragment != null)
				playerFragment.onStartOpening();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
        // Pairs with the add in onResume so the listener, and its delayed overlay check, stay off
        // while the activity is in the background.
        if (mCastContext != null) {
			mCastContext.removeCastStateListener(mCastStateListener);
        }
	}


	@Override
	/**
	 * Handle payment complete, displaying inapp response
	 */
	public void onPayment(ErrorVo errorVo, PurchaseVo purchaseVo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		if (errorVo != null) {
			// Error code 0 counts as success. Only when a purchase object is also present is the
			// purchase recorded in preferences, the IN_APP_SUCCESSFUL event broadcast and the ad
			// manager torn down. A success without a purchase shows a dialog with only the OK
			// button.
			if (errorVo.getErrorCode() == 0) {
				if (purchaseVo != null) {

					builder.setTitle(errorVo.getErrorString());
					builder.setMessage(purchaseVo.dump());

					Preferences.setBooleanSetting(R.string.pref_key_other_did_buy_inapp, true);
					EventsHelper.sendEvent(this, "com.garlano.mytuner.events.IN_APP_SUCCESSFUL");
					
					AdManager.getInstance().onDestroy();
				}

			} else {
				// Non-zero codes and a null ErrorVo both show an ERROR dialog; no purchase state
				// changes.
				builder.setTitle("ERROR");
				builder.setMessage(errorVo.getErrorString());
			}
		} else {
			builder.setTitle("ERROR");
			builder.setMessage("ErrorVo is null");
		}

		builder.show();
	}

	@Override
	public void onResume() {
		super.onResume();


		// Refreshes icons in case login or country changed while the activity was away.
		setupViews(this);

        if (mCastContext != null) {
			mCastContext.addCastStateListener(mCastStateListener);
        }

		// Reminder alarms are rescheduled on every resume.
		ReminderManager.getInstance().resetAllAlarms();
	}

	@Override
	public void onStart() {
		super.onStart();

		setupViews(this);

		// The seven actions are unregistered in onStop, so the receiver only reacts while the
		// activity is visible; PLAYER_PLAYSTATE_CHANGED and PREFERENCES_LEAVE have no case in
		// onReceive and are ignored.
		EventsHelper.registerReceiver(this, mEventReceiver,  "com.garlano.mytuner.events.LOGIN_LOGGEDIN",
											"com.garlano.mytuner.events.LOGIN_LOGGEDOUT",
											"com.garlano.mytuner.events.PREF_DEFAULT_COUNTRY_CHANGED",
											"com.garlano.mytuner.events.PLAYER_PLAYABLE_CHANGED",
											"com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED",
											"com.garlano.mytuner.events.PLAYER_PLAY_SUCCESS",
											"com.garlano.mytuner.events.PREFERENCES_LEAVE");

		// The player panel can be dragged only when the service is running and has a current
		// playable.
		setSlidingUpPanelEnabled(MediaService.sService != null && MediaService.sService.getCurrentPlayable() != null);
		// Billing setup depends on the store flags: the Samsung check comes first, so a build with
		// both flags set only gets Samsung IAP. A new Amazon manager and listener are registered
		// on each onStart.
		if (AppSettingsManager.getInstance().isSamsungRadio()) {
			mIapHelper = IapHelper.getInstance(getApplicationContext());
			mIapHelper.setOperationMode(IAP_MODE);

		}
		else if (AppSettingsManager.getInstance().isAmazonRadio()) {
			sampleIapManager = new AmazonIapManager(this);
			purchasingListener = new AmazonPurchasingListener(sampleIapManager, this);
			PurchasingService.registerListener(getApplicationContext(), purchasingListener);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		EventsHelper.unregisterReceiver(this, mEventReceiver);

		//Release the disconnect when player is stopped completely
		if (MediaService.sService != null && MediaService.sService.isStoped())
			mMediaBrowser.disconnect();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMediaBrowser.disconnect();
	}

	@Override
	public void openPanel()
	{
        if(mSlidingPanel!=null) {
            // Switches the panel background to the transparent tablet player colour before
            // expanding.
            mSlidingPanel.setBackgroundColor(getResources().getColor(R.color.tablet_player_bg_transparent));
            mSlidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
	}
    
    /**
     * Popup for a playable; only the share item does anything, and every click returns true so the
     * menu treats it as handled.
     */
    protected void openPlayableMenu(final Playable playable, View view) {
		PopupMenu popup = new PopupMenu(this, view);
		popup.getMenuInflater().inflate(R.menu.playablepopupmenuactions, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == R.id.share) {
					popup.dismiss();
					share(playable);
				}
				return true;
			}
		});

		popup.show();
	}

	protected void openPodcastEpisodesView(FragmentActivity activity, Podcast podcast) {
		PodcastEpisodeEntity podcastEpisodeEntity = new PodcastEpisodeEntity();
		// Filters the episode screen to this podcast; the first filter argument is passed as null.
		podcastEpisodeEntity.setFilters(null, podcast);

		NavigationManager.showScreen(activity, podcastEpisodeEntity, R.id.container, true);
	}

	protected void openPodcastPopupMenu(final Podcast podcast, View view) {
		PopupMenu popup = new PopupMenu(this, view);
		popup.getMenuInflater().inflate(R.menu.podcastpopupmenuactions, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == R.id.share) {
					popup.dismiss();
					share(podcast);
				}
				return true;
			}
		});

		popup.show();
	}

	public abstract void openTabList();

	/**
	 * The target item must be a Playable or the cast throws; nothing happens when the service is
	 * not running.
	 */
	protected void playIt(Object targetItem) {
		if (MediaService.sService != null) {
			MediaService.sService.open((Playable) targetItem, "NEWSLIDER", "FROMNEWSLIDER");
		}
	}

	/**
	 * Stores the key under itself plus an int under key + "progress", or removes both when delete
	 * is true. A null Boolean throws on unboxing. commit writes synchronously on the calling
	 * thread.
	 */
	public void saveData(String key, Boolean delete, int progress) {
		if (delete == false) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
			editor.putString(key, key);
			editor.putInt(key + "progress", progress);
			editor.commit();
		} else if (delete == true) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
			editor.remove(key);
			editor.remove(key + "progress");
			editor.commit();
		}
	}

	/**
	 * The activity is detached from the old panel before it attaches to the new one, which stops
	 * events arriving from two panels. Passing null just detaches.
	 */
	protected void setSlidingUpPanel(SlidingUpPanelLayout slidingPanel) {
		if (mSlidingPanel != null) {
			// Detach from the previous panel before switching to the new one
			mSlidingPanel.removePanelSlideListener(this);
		}
		mSlidingPanel = slidingPanel;
		if (mSlidingPanel != null) {
			mSlidingPanel.addPanelSlideListener(this);
		}
	}

	protected void setSlidingUpPanelEnabled(boolean enabled) {
		if (mSlidingPanel != null) {
			mSlidingPanel.setEnabled(enabled);
		}
	}

	public void setmRVAdapter(NavigationRVFragmentAdapter mmAdapter) {
		mRVAdapter = mmAdapter;
	}
	
	/******
     * Helper methods
     *****/
	
	/**
     * Updates login and country icons on Actionbar
     */
    private void setupViews(Context context)
    {
        // A missing or empty picture URL resets the icon to the placeholder, so a logout clears
        // the old picture.
        if (userimage != null)
		{
			String userimageurl = LoginUtils.getUserPictureUrl();
			if (userimageurl != null && !userimageurl.isEmpty())
			{
				loadMenuIcon(this, userimageurl);
			}
			else
			{
				userimage.setIcon(R.drawable.mytuner_vec_user_placeholder);
			}
		}
		
		// Country icon changes only when a default country with a non-empty image URL exists;
		// otherwise the current icon is kept.
		if (usercountry != null)
		{
			Country country = Preferences.getDefaultCountry();
			if (country != null)
			{
				String countryimageurl = country.getImageURL(false);
				if (countryimageurl != null && !countryimageurl.isEmpty())
				{
					loadMenuCountryIcon(this,countryimageurl);
				}
			}
		}
    }
	
	private void share(APIEvent event, Radio radio) {
		// Only %1$s appears in this format, so the image URL passed to shareFormatted is ignored
		// by String.format.
		final String EVENT_SHARE_FORMAT = "<html><head></head><body><p>Listen  to \"%1$s\" with myTuner Radio (<a href=\"http://share.example/radio\">http://share.example/radio</a>)!</p></body></html>";
		
		shareFormatted(event.getTitle(), radio.getImageURL(true),EVENT_SHARE_FORMAT);
	}
	
	private void share(Program program, Radio radio) {
		final String PROGRAM_SHARE_FORMAT;
		PROGRAM_SHARE_FORMAT = "<html><head></head><body><p>Listen  to \"%1$s\" with myTuner Radio (<a href=\"http://share.example/radio\">http://share.example/radio</a>)!</p></body></html>";
		shareFormatted(program.getTitle(), radio.getImageURL(true),PROGRAM_SHARE_FORMAT);
	}
	
	/**
     * Shares a Playable object with selected App
     */
    private void share(Playable playable)
    {
        // %1$s takes the title and %2$s the image URL, which becomes an img tag in the shared
        // HTML.
        final String PLAYABLE_SHARE_FORMAT = "<html><head></head><body><p>I'm listening to \"%1$s\" with myTuner Radio (<a href=\"http://share.example/radio\">http://share.example/radio</a>)!\n\n<img src=\"%2$s\"></p></body></html>";
        
        shareFormatted(playable.getTitle(MyApplication.getInstance().getApplicationContext()),playable.getImageURL(true),PLAYABLE_SHARE_FORMAT);
    }

	/**
	 * Shares a Podcast object with selected App
	 */
	private void share(Podcast podcast)
	{
		final String PODCAST_SHARE_FORMAT = "<html><head></head><body><p>I'm listening to \"%1$s\" with myTuner Radio (<a href=\"http://share.example/radio\">http://share.example/radio</a>)!\n\n<img src=\"%2$s\"></p></body></html>";

		shareFormatted(podcast.getTitle(MyApplication.getInstance().getApplicationContext()),podcast.getImageURL(true),PODCAST_SHARE_FORMAT);
	}
	
	private void shareFormatted(CharSequence title, String imageURL, String formatHTML) {
		// Arguments fill the format by position: title then image URL; formats without %2$s simply
		// drop the URL.
		final String msg = String.format(formatHTML, title, imageURL);
		
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/html");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Listen to myTuner with me !");
		// Html.fromHtml turns the markup into styled text, so receiving apps get rich text rather
		// than raw tags.
		sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(msg));
		
		// Verify that the intent will resolve to an activity
		if (sendIntent.resolveActivity(getPackageManager()) != null) {
			startActivity(Intent.createChooser(sendIntent, "Share With?"));
		} else {
			Toast.makeText(getApplicationContext(), "No Sharable Apps Found!", Toast.LENGTH_LONG).show();
		}
	}

	protected void showProgramStandardDialog(final Program program, View view, final Radio radio) {

		PopupMenu popup = new PopupMenu(this, view);

		popup.getMenuInflater().inflate(R.menu.programpopupmenuactions, popup.getMenu());

		// Each branch dismisses the popup before acting: share, subscribe to all occurrences, or a
		// single reminder.
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {


				if (item.getItemId() == R.id.share) {
					popup.dismiss();
					share(program, radio);
				} else if (item.getItemId() == R.id.addall) {
					popup.dismiss();
					remindAll(program, radio);
				} else if (item.getItemId() == R.id.reminder) {
					popup.dismiss();
					remind(program, radio);
				}
				return true;
			}
		});

		popup.show();
	}

	protected void showEventStandardDialog(final APIEvent event, View view, final Radio radio) {

		PopupMenu popup = new PopupMenu(this, view);

		popup.getMenuInflater().inflate(R.menu.eventpopupmenuactions, popup.getMenu());

		// Team list request is started when the event popup opens, before any item is chosen.
		API.getAllTeams(AppSettingsManager.getInstance().getAppCodename());

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {

				if (item.getItemId() == R.id.share) {
					popup.dismiss();
					share(event, radio);
				} else if (item.getItemId() == R.id.reminder) {
					popup.dismiss();
					remind(event, radio);
				}
				return true;
			}
		});

		popup.show();
	}
	
	/****
     * Broadcast Receiver to update views
     *****/
	
	private final BroadcastReceiver mEventReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Ignores null intents and intents with no action.
			String action = intent != null ? intent.getAction() : null;
			if (action == null) return;

			switch (action) {
				case "com.garlano.mytuner.events.LOGIN_LOGGEDIN":
				case "com.garlano.mytuner.events.LOGIN_LOGGEDOUT":
				case "com.garlano.mytuner.events.PREF_DEFAULT_COUNTRY_CHANGED":
					// Icon refresh is posted to the UI handler so menu items and Picasso loads are
					// touched on the main thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							setupViews(BaseActivity.this);
						}
					});
					break;

				case "com.garlano.mytuner.events.PLAYER_PLAY_SUCCESS":
					Log.d("PUBLICITY", "POSTING...") ;

					// Interstitial decision is posted to the main thread after each successful
					// play; AdManager applies the Remote Config timing set in
					// updatePublicityValues.
					handler.post(new Runnable() {
						@Override
						public void run() {
							AdManager.getInstance().showInterstitialForZapping();
						}
					});
					break;

					case "com.garlano.mytuner.events.PLAYER_PLAYABLE_CHANGED":
						if (mSlidingPanel != null)
						{
							// Re-evaluates whether the panel can be dragged, using the same rule
							// as onStart.
							mSlidingPanel.setEnabled(MediaService.sService != null && MediaService.sService.getCurrentPlayable() != null);
							final View v = findViewById(R.id.fragment_player);
							// When collapsed, the player bar is bounced: 200 ms up by 100 px, then
							// animated back to 0, to signal the new item. clearAnimation stops an
							// older bounce first.
							if (v != null && mSlidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED)
							{
								v.clearAnimation();
								v.animate().setDuration(200).translationY(-100).withEndAction(new Runnable() {
									@Override
									public void run() {
										v.animate().translationY(0).start();
									}
								}).start();
							}
						}
						Playable playable = MediaService.sService != null ? MediaService.sService.getCurrentPlayable() : null;
						// Only radios are remembered as the last played item; podcasts and other
						// playables leave the stored id unchanged.
						if (playable instanceof Radio) {

							Radio radio = (Radio) playable;

							AppSettingsManager.getInstance().setLastRadio(radio.getId());
						}

						break;
			}

		}
	};

	/**
	 * Inner class so both steps reach the activity's config field: doInBackground creates and
	 * configures Remote Config, onPostExecute runs the fetch on the main thread.
	 */
	class FirebaseAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... voids) {

			InitializeFirebase();
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {

			if (mFirebaseRemoteConfig != null) {
				firebaseRemoteConfigFetch();
			}

		}

	}

	
	/**
	 * Created per podcast episode download. Each callback updates the episode's loading state and
	 * progress and redraws the episode's row at mPosition through the activity's adapter.
	 */
	public class MyDownloadDownloadStatusListenerV1 implements DownloadStatusListenerV1 {
		final String mUrl;
		final String mFileName;
		final PodcastEpisode mPodcastEpisode;
		int mId;
		final int mPosition;
		final Context mContext;
		final String mFinalFileExtension;

		public MyDownloadDownloadStatusListenerV1(final String url, final String filename, final PodcastEpisode podcastEpisode, NavigationRVFragmentAdapter adapter, int position, Context context, String finalFileExtension) {
			mUrl = url;
			mFileName = filename;
			mPodcastEpisode = podcastEpisode;
			// Writes the outer activity's adapter field rather than a field of this listener, so
			// getmRVAdapter in the callbacks returns this adapter until another listener or
			// setmRVAdapter replaces it.
			mRVAdapter = adapter;
			mPosition = position;
			mContext = context;
			mFinalFileExtension = finalFileExtension;
		}

		@Override
		public void onDownloadComplete(DownloadRequest downloadRequest) {

			// Loading is cleared first so the row redraw below shows the finished state.
			mPodcastEpisode.isLoading(false);

			//Store image
			DaoSession daoSession = MyApplication.getInstance().getDaoSession();
			MediaService mediaService = MediaService.sService;


			Target target = new Target() {
				@Override
				public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
					// Cover is saved under the episode's object id, letting offline views find it
					// by that id.
					Utils.storeBitmap(bitmap,String.valueOf(mPodcastEpisode.getObjectId()), mContext) ;
				}

				@Override
				public void onBitmapFailed(Drawable errorDrawable) {
				}

				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {
				}
			};



			targets.add(target);
			Picasso.with(mContext).load(mPodcastEpisode.getImageURL(false)).resize(600, 600).centerCrop().into(target);



			// Local file name is built as podcastId_episodeId.mp3, e.g. podcast 12 and episode 345
			// give 12_345.mp3.
			String localPath = mPodcastEpisode.getPodcast().getId() + "_" + mPodcastEpisode.mId + ".mp3";

            // Position and duration come from the running media service, or 0 when it is not
            // running; insertOrReplace then overwrites any earlier record for the same key.
            PodcastProgress podcastProgress = new PodcastProgress(mPodcastEpisode.mId, mPodcastEpisode.getRank(),
						mPodcastEpisode.mTitle, mPodcastEpisode.mPublishDate,
						(mediaService != null) ? mediaService.getCurrentPosition() :  0,
						(mediaService != null) ? mediaService.getDuration() :  0, mPodcastEpisode.getObjectId(), localPath);

			PodcastProgress.insertOrReplace(daoSession, podcastProgress);

			getmRVAdapter().notifyItemChanged(mPosition, mPodcastEpisode);

			Utils.showToast(getApplicationContext(), getResources().getString(R.string.TRANS_SAVED_PODCAST));

			// Two broadcasts follow the save: one asks the downloaded-podcast list to reload and
			// one announces completion.
			EventsHelper.sendEvent(mContext, "com.garlano.mytuner.events.UPDATE_DOWNLOAD_PODCAST_LIST");
			EventsHelper.sendEvent(mContext, "com.garlano.mytuner.events.DOWNLOAD_COMPLETE");

		}

		@Override
		public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {

			int downloadId = downloadRequest.mDownloadId;

			// A failure resets loading and redraws the row; nothing is stored and the error is
			// printed only.
			mPodcastEpisode.isLoading(false);

			getmRVAdapter().notifyItemChanged(mPosition, mPodcastEpisode);

			System.out.println("Download1 id: " + downloadId + " Failed: " + "ErrorCode " + errorCode + ", " + errorMessage);
		}

		@Override
		public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {


			// Called repeatedly as bytes arrive; each call marks the episode loading, stores the
			// percentage and redraws only that row.
			mPodcastEpisode.isLoading(true);

			mPodcastEpisode.setmDownloadProgress(progress);

			getmRVAdapter().notifyItemChanged(mPosition, mPodcastEpisode);

		}
	}
}
