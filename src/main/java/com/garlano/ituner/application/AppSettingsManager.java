/*
 * Process-wide singleton that holds the app's flavor and user settings. getInstance builds it from
 * stored preferences: calendar subscriptions, onboarding flags, music genres, radio auto-start,
 * last radio and session count. init(Context) must run before the codename checks give their real
 * answers, because until then mAppCodename keeps its literal default. init also reads the other
 * manifest meta-data, schedules a repeating reminder alarm and starts two async fetches (app
 * settings and geolocation) that fill fields later. Setters write through to shared preferences so
 * the next process sees the same values, and initHomeConfiguration fills the shared remote-tab
 * list from a timed cache or a blocking network call.
 */
package com.garlano.ituner.application;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.application.activities.RaterActivity;
import com.garlano.ituner.application.fragments.onboarding.OnboardingCalendarFragment;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.api.APIResponse;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AppSettingsManager {

	private static final String APP_TYPE_RADIO = "radio";
	private static final String APP_TYPE_COUNTRY = "country";
	private static final String APP_TYPE_MUSIC = "musics";
	/**
	 * Fixed session threshold for showRaterMyAlarm; from the third counted session onward the
	 * alarm flavor may show the rater.
	 */
	private static final int MYALARM_RATER_SESSION_COUNT = 3;
	/**
	 * Home-tab cache lifetime: 8 * 60 * 60 * 1000 = 28,800,000 ms, i.e. eight hours.
	 */
	private static final long REMOTE_TABS_CACHE_TIME = 8 * 60 * 60 * 1000;
	/**
	 * Created lazily on the first getInstance call and then reused for the rest of the process.
	 */
	private static AppSettingsManager sInstance;
	/**
	 * Manifest "free" flag set in init; isFree further masks it with purchase, redeem and
	 * install-source preferences.
	 */
	private boolean mFree = false;
	private String mAppUrl, mProUrl;
	private APIResponse.Geolocation mGeolocation;
	private String mAppCodename = "mytuner_android_free";
	/**
	 * Both expansion values stay -1 until init runs, and init also yields -1 when the manifest
	 * lacks the keys.
	 */
	private int mExpansionVersion = -1;
	private long mExpansionSize = -1;
	private APIResponse.AppSettingsValues mAppSettingsValues;
	/**
	 * Recomputed on every initHomeConfiguration call; when true, the cached home tabs are
	 * bypassed.
	 */
	private boolean mShouldLoadHomeTabs = false;
	/**
	 * Final and mutated in place (cleared, then refilled), so a list obtained from getRemoteTabs
	 * sees later reloads.
	 */
	private final List<APIResponse.HomeTab> mRemoteTabs = new ArrayList<>();
	private boolean radioStartEnabled;
	private long lastRadio;
	private int numberOfSessions;

	/**
	 * Field initializer runs at construction, before the constructor body; each stored string is
	 * one JSON-encoded calendar, parsed by getCS. MyApplication's instance must already exist.
	 */
	private Set<OnboardingCalendarFragment.TeamSportCalendar>
			calendarsToSubscribe = getCS(PreferencesHelpers.
				getStringSet(MyApplication.getInstance().
						getApplicationContext(), R.string.pref_key_calendars_tp_subscribe));

	//Calendars to remove from the calendars to subscribe set
	private HashSet<OnboardingCalendarFragment.TeamSportCalendar>
			calendarsToRemove = new HashSet<>();
	
	/**
	 * Bitmask of onboarding flags, 0 when never stored; updated through setOnboardPreferencesFlag
	 * and disableOnboardPreferencesFlag and tested by isOnboardPrefereceOn.
	 */
	private int onboardingPreferences = PreferencesHelpers.getIntSetting(
			MyApplication.getInstance().getApplicationContext(),
			R.string.pref_onboard_preferences, 0);

	private Set<Long> enabledMusicGenres;

	/**
	 * Restores the remaining persisted values; a missing genres entry gives an empty set, so
	 * getEnabledMusicGenres returns a non-null set after construction.
	 */
	private AppSettingsManager() {

		String genres = PreferencesHelpers.getStringSetting(
				MyApplication.getInstance().getApplicationContext(),
				R.string.pref_onboard_music_genres);
		Gson gson = new Gson();

		if (genres != null) {
			// Genres are stored as a JSON array of longs, e.g. "[3,7]" parses to the set {3, 7};
			// the TypeToken keeps the Long element type.
			enabledMusicGenres = gson.fromJson(genres, new TypeToken<HashSet<Long>>() {
			}.getType());
			if (enabledMusicGenres == null) {
				//gson returns null if empty
				enabledMusicGenres = new HashSet<>();
			}
		} else {
			enabledMusicGenres = new HashSet<>();
		}
		// Auto-start defaults to true when the preference was never written.
		radioStartEnabled = PreferencesHelpers.getBooleanSetting(
				MyApplication.getInstance().getApplicationContext(),
				R.string.pref_radio_auto_start, true
		);

		lastRadio = PreferencesHelpers.getLongSetting(
				MyApplication.getInstance().getApplicationContext(),
				R.string.pref_key_last_radio, 0
		);

		numberOfSessions = PreferencesHelpers.getIntSetting(
				MyApplication.getInstance().getApplicationContext(),
				R.string.pref_login_n_sessions, 0
		);

	}

	/**
	 * Turns each JSON string back into a TeamSportCalendar; equal calendars collapse in the
	 * HashSet, and an empty input gives an empty set. setCS does the reverse encoding.
	 */
	private Set<OnboardingCalendarFragment.TeamSportCalendar> getCS(Set<String> stringSet) {
		Set<OnboardingCalendarFragment.TeamSportCalendar> calendars = new HashSet<>();
		Gson gson = new Gson();
		for (String string : stringSet) {
			calendars.add(gson.fromJson(string, OnboardingCalendarFragment.TeamSportCalendar.class));
		}

		return calendars;
	}

	public static AppSettingsManager getInstance() {
		if (sInstance == null) {
			sInstance = new AppSettingsManager();
		}
		return sInstance;
	}

	/**
	 * Bitwise OR makes setting idempotent: mask 5 (0b101) with flag 4 stays 5; the new mask is
	 * persisted immediately.
	 */
	public void setOnboardPreferencesFlag(int flag) {
		onboardingPreferences = onboardingPreferences | flag;
		PreferencesHelpers.setIntSetting(MyApplication.getInstance().
				getApplicationContext(), R.string.pref_onboard_preferences,
				onboardingPreferences);
	}

	/**
	 * Subtracts the flag value from the mask and persists it; for mask 5 and flag 4 the stored
	 * result is 1.
	 */
	public void disableOnboardPreferencesFlag(int flag) {
		onboardingPreferences = onboardingPreferences - flag;
		PreferencesHelpers.setIntSetting(MyApplication.getInstance().
				getApplicationContext(), R.string.pref_onboard_preferences,
				onboardingPreferences);
	}

	/**
	 * Reads the app's manifest meta-data into fields, schedules one reminder alarm and starts the
	 * async settings and geolocation fetches. It throws Error when the bundle is unavailable.
	 */
	public void init(Context context) {

		Bundle metadataBundle = MyApplication.getInstance().getMetadataBundle();

		if (metadataBundle == null) {
			throw new Error("could not access metadata");
		}

		// No default here, so a missing codename key leaves mAppCodename null; the is... checks
		// all guard against null.
		mAppCodename = metadataBundle.getString(context
				.getString(R.string.manifest_key_app_def_codename));

		mProUrl = metadataBundle.getString(context
				.getString(R.string.manifest_key_app_def_pro_url), "");

		mAppUrl = metadataBundle.getString(context
				.getString(R.string.manifest_key_app_def_app_url), "");

		mFree = metadataBundle.getBoolean(context
				.getString(R.string.manifest_key_app_def_free));

		mExpansionVersion = metadataBundle.getInt(context
				.getString(R.string.manifest_key_app_def_expansion_version), -1);

		String sizeTag = context.getString(R.string.manifest_key_app_def_expansion_filesize);
		// The size is stored as a string with a one-character prefix that substring(1) drops:
		// "L1048576" gives 1048576, and the default "L-1" gives -1. A value that is not numeric
		// after the first character makes parseLong throw.
		String size = metadataBundle.getString(sizeTag, "L-1");
		mExpansionSize = Long.parseLong(size.substring(1));

		// The codename was just set above, so the alarm flavor gets the Saturday reminder and
		// every other flavor gets the daily one.
		if(!AppSettingsManager.getInstance().isAlarmApp()){
			scheduleLongTimeNoSeeNotification(context);
		} else {
			scheduleNoAlarmNotification(context);
		}


		// Asynchronous: mAppSettingsValues stays null until this succeeds, and while it is null
		// showRater never shows anything. A failure leaves the previous value in place.
		ListenableFuture<APIResponse.AppSettings> settings = API.getAppSettings(mAppCodename);

		Futures.addCallback(settings, new FutureCallback<APIResponse.AppSettings>() {

			@Override
			public void onSuccess(APIResponse.AppSettings appSettings) {
				mAppSettingsValues = appSettings.mSettings;
			}

			@Override
			public void onFailure(Throwable throwable) {
				// ignore
			}
		});

			// On success the coordinates are cached in preferences as strings and a
			// LOCATION_UPDATED event is broadcast. getLatitude, getLongitude and
			// isGeolocationPermited read mGeolocation, so they see no data until this completes.
			ListenableFuture<APIResponse.Geolocation> geolocation = API.getGeolocationCodes(mAppCodename);

		Futures.addCallback(geolocation, new FutureCallback<APIResponse.Geolocation>() {

			@Override
			public void onSuccess(APIResponse.Geolocation geolocation){
				mGeolocation = geolocation;

				if(null != mGeolocation) {
					PreferencesHelpers.setStringSetting(context, R.string.pref_key_location_ip_latitude, String.valueOf(mGeolocation.mLatitude));
					PreferencesHelpers.setStringSetting(context, R.string.pref_key_location_ip_longitude, String.valueOf(mGeolocation.mLongitude));
				}

				// Sent even when the response is null, so listeners are told on every successful
				// fetch.
				EventsHelper.sendEvent(context, "com.garlano.mytuner.location.LOCATION_UPDATED");
			}

			@Override
			public void onFailure(Throwable throwable) {
				// ignored
			}
		});
	}

	/**
	 * Fills mRemoteTabs either from the stored JSON config or from the network. The network path
	 * blocks the calling thread for up to 10 seconds. A null context leaves the list untouched.
	 */
	public void initHomeConfiguration(Context context) {
		if (context == null) {
			return;
		}

		long currentTime = System.currentTimeMillis();

		long lastLoadedHomeConfig = Preferences.getLongSetting(R.string.pref_key_home_config_last_loaded_at, 0);
		String storedConfig = Preferences.getStringSetting(R.string.pref_key_home_config, "");

		// An empty stored string makes Gson return null, so fallbackTabs can be null and is
		// checked before each use.
		List<APIResponse.HomeTab> fallbackTabs = new Gson().fromJson(storedConfig, new TypeToken<ArrayList<APIResponse.HomeTab>>() {
		}.getType());

		String deviceLanguage = context.getResources().getConfiguration().locale.toString();
		// Compares the full locale string (e.g. "en_US") with the default locale's country code
		// (e.g. "US"); for that pair they differ, the flag becomes true and the cache check below
		// fails.
		mShouldLoadHomeTabs = !deviceLanguage.equals(Locale.getDefault().getCountry());
		// Cleared before any branch so the list never mixes an old load with a new one.
		mRemoteTabs.clear();

		// Cache hit only if the config was saved less than eight hours ago, is non-empty and no
		// reload is requested. For example, a save 3 hours ago (10,800,000 < 28,800,000 ms) is
		// reused.
		if (currentTime - lastLoadedHomeConfig < REMOTE_TABS_CACHE_TIME && fallbackTabs != null && !fallbackTabs.isEmpty() && !mShouldLoadHomeTabs) {
			mRemoteTabs.addAll(fallbackTabs);
			return;
		}


		String appCodeName = AppSettingsManager.getInstance().getAppCodename();
		String countryCode = Preferences.getDefaultCountryCode();
		String deviceToken = Preferences.getDeviceToken();
		String userToken = LoginUtils.getUserToken();

		ListenableFuture<APIResponse.Home> fetchingTabs = API.getHomeTabs(appCodeName, countryCode, deviceLanguage, deviceToken, userToken);

		try {
			// Bounded wait: TimeoutException after 10 seconds drops to the catch branch, which
			// uses the stored tabs.
			APIResponse.Home response = fetchingTabs.get(10L, TimeUnit.SECONDS);
			// A usable response replaces the stored config and resets the timestamp that the cache
			// check above measures against.
			if (response != null && response.mTabs != null) {
				mRemoteTabs.addAll(response.mTabs);
				String homeConfig = new Gson().toJson(mRemoteTabs);
				Preferences.setStringSetting(R.string.pref_key_home_config, homeConfig);
				Preferences.setLongSetting(R.string.pref_key_home_config_last_loaded_at, System.currentTimeMillis());
			} else if (fallbackTabs != null){
				mRemoteTabs.addAll(fallbackTabs);
			}
		} catch (
				InterruptedException | ExecutionException | TimeoutException e) {
			// Interruption, fetch failure or timeout all end the same way: the stored tabs, if
			// any, are used.
			e.printStackTrace();
			if (fallbackTabs != null){
				mRemoteTabs.addAll(fallbackTabs);
			}
		}
	}

	public String getAppCodename() {
		return mAppCodename;
	}

	/**
	 * True for any of the three music codenames: classical (either store), jazz or relax.
	 */
	public boolean isMusicApp(){
		return isClassical() || isJazz() || isRelax();
	}

	/**
	 * Reads the app-type meta-data on each call and compares it case-insensitively; false if the
	 * bundle is unavailable.
	 */
	public boolean isCountryRadioApp() {
		MyApplication application = MyApplication.getInstance();
		String manifestKey = application.getString(R.string.manifest_key_app_type);
		Bundle metaData = application.getMetadataBundle();
		if(metaData != null) {
			return APP_TYPE_COUNTRY.equalsIgnoreCase(metaData.getString(manifestKey));
		}
		return false;
	}

	/**
	 * Like the other single-codename checks below, it compares mAppCodename exactly
	 * (case-sensitive) with a string resource.
	 */
	public boolean isInternalTestingVersion() {
		String codename = MyApplication.getInstance().getApplicationContext()
				.getString(R.string.manifest_key_version_internal_testing);
		return mAppCodename != null && mAppCodename.equals(codename);
	}
	
	public boolean isRelax() {
		String codename = MyApplication.getInstance().getApplicationContext()
				.getString(R.string.manifest_key_version_relax);
		return mAppCodename != null && mAppCodename.equals(codename);
	}
	
	public boolean isKubo() {
		String codename = MyApplication.getInstance().getApplicationContext()
				.getString(R.string.manifest_key_version_kubo_free);
		return mAppCodename != null && mAppCodename.equals(codename);
	}

	public boolean isMyTunerRadio() {
		MyApplication application = MyApplication.getInstance();
		String manifestKey = application.getString(R.string.manifest_key_app_type);
		Bundle metaData = application.getMetadataBundle();
		if(metaData != null){
			return APP_TYPE_RADIO.equalsIgnoreCase(metaData.getString(manifestKey));
		}
		return false;
	}

	/**
	 * Pro means any of three store-specific pro codenames, matched case-insensitively.
	 */
	public boolean isRadioPro() {
		Context context = MyApplication.getInstance().getApplicationContext();

		String codenameGoogle = context.getString(R.string.manifest_key_version_google_pro);
		String codenameAmazon = context.getString(R.string.manifest_key_version_amazon_pro);
		String codenameSamsung = context.getString(R.string.manifest_key_version_samsung_pro);

		return mAppCodename != null && (
				mAppCodename.equalsIgnoreCase(codenameGoogle) ||
						mAppCodename.equalsIgnoreCase(codenameAmazon) ||
						mAppCodename.equalsIgnoreCase(codenameSamsung));
	}

	public boolean isAmazonRadio() {
		Context context = MyApplication.getInstance().getApplicationContext();

		String codenameFree = context.getString(R.string.manifest_key_version_amazon_free);
		String codenamePro= context.getString(R.string.manifest_key_version_amazon_pro);
		
		return mAppCodename != null && 
				(mAppCodename.equalsIgnoreCase(codenameFree) ||
				mAppCodename.equalsIgnoreCase(codenamePro));
	}	
	
	public boolean isSamsungRadio() {
		Context context = MyApplication.getInstance().getApplicationContext();

		String codenameFree = context.getString(R.string.manifest_key_version_samsung_free);
		String codenamePro = context.getString(R.string.manifest_key_version_samsung_pro);
		
		return mAppCodename != null && 
				(mAppCodename.equalsIgnoreCase(codenameFree) ||
				mAppCodename.equalsIgnoreCase(codenamePro));
	}	
	
	public boolean isRadioFreeGooglePlayStore() {
		String codename = MyApplication.getInstance().getApplicationContext()
				.getString(R.string.manifest_key_version_google_free);
		return mAppCodename != null && mAppCodename.equalsIgnoreCase(codename);
	}

	public boolean isAppTurboInstall() {
		return Preferences.getBooleanSetting(R.string.pref_key_is_appturbo_install, false);
	}

	/**
	 * Free only when the manifest says free and none of these holds: in-app purchase, redeemed
	 * code or AppTurbo install. Any one of them unlocks the app.
	 */
	public boolean isFree() {
		boolean isPremium = Preferences.getBooleanSetting(R.string.pref_key_other_did_buy_inapp, false);
		boolean didRedeem = Preferences.getBooleanSetting(R.string.pref_key_did_reddem_code, false);

		return mFree && !isPremium && !isAppTurboInstall() && !didRedeem;
	}

	/**
	 * Every bit of flag must be set: mask 4 with flag 6 gives 4 & 6 = 4, which is not 6, so false.
	 */
	public boolean isOnboardPrefereceOn(int flag) {
		return (onboardingPreferences & flag) == flag;
	}

	public String getProUrl() {
		return mProUrl;
	}

	public String getAppUrl() {
		return mAppUrl;
	}

	public boolean isClassical() {
		Context context = MyApplication.getInstance().getApplicationContext();

		String classicalCodename = context.getString(R.string.manifest_key_version_classical);
		String amazonClassicalCodename = context.getString(R.string.manifest_key_version_amazon_classical);

		return mAppCodename != null && (mAppCodename.equals(classicalCodename) || mAppCodename.equals(amazonClassicalCodename));
	}

	public boolean isJazz() {
		String codename = MyApplication.getInstance().getApplicationContext()
				.getString(R.string.manifest_key_version_jazz);
		return mAppCodename != null && mAppCodename.equals(codename);
	}

	public boolean isNews() {
		String codename = MyApplication.getInstance().getApplicationContext()
				.getString(R.string.manifest_key_version_news);
		return mAppCodename != null && mAppCodename.equals(codename);
	}

	public boolean isAlarmApp() {
		String codename = MyApplication.getInstance().getApplicationContext()
				.getString(R.string.manifest_key_version_alarm);
		return mAppCodename != null && mAppCodename.equals(codename);
	}

	/**
	 * Shows a non-cancelable OK dialog once for AppTurbo installs; the shown flag is persisted
	 * right after show(), so it never reappears even if the dialog is not confirmed.
	 */
	public void showAppTurboMessage(Context context) {
		boolean appTurboMessageWasShown = Preferences.getBooleanSetting(R.string.pref_key_appturbo_message_shown, false);
		if(isAppTurboInstall() && !appTurboMessageWasShown) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(context.getString(R.string.appturbo_message));
			builder.setCancelable(false);
			builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			builder.show();
			Preferences.setBooleanSetting(R.string.pref_key_appturbo_message_shown, true);
		}
	}

	/**
	 * Null until a geolocation response arrives, or when that response was null.
	 */
	public Double getLatitude() {
		return null != mGeolocation ? mGeolocation.mLatitude : null;
	}

	public Double getLongitude() {
		return null != mGeolocation ? mGeolocation.mLongitude : null;
	}

	public int getExpansionVersion() {
		return mExpansionVersion;
	}

	
	public long getExpansionFilesize() {
		return mExpansionSize;	
	}

	/**
	 * Request code 0 with FLAG_UPDATE_CURRENT targets the same PendingIntent on each call, so a
	 * repeat call replaces the earlier alarm. The first fire is 24 hours from now, then daily.
	 */
	public void scheduleLongTimeNoSeeNotification(Context context) {

		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, LongTimeNoSeeReceiver.class);
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Calendar firedAt = Calendar.getInstance(); 
		firedAt.add(Calendar.DAY_OF_YEAR, 1);

		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, firedAt.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
	}

	public void scheduleNoAlarmNotification(Context context) {

		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, NoAlarmCreatedReceiver.class);
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Calendar firedAt = Calendar.getInstance();
		// Moves to Saturday 21:00:00.000 of the current calendar week, which can be earlier than
		// now. The repeat interval is one day, so the alarm repeats daily after its first fire,
		// not weekly.
		firedAt.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
		firedAt.set(Calendar.HOUR_OF_DAY, 21);
		firedAt.set(Calendar.MINUTE, 0);
		firedAt.set(Calendar.SECOND, 0);
		firedAt.set(Calendar.MILLISECOND, 0);

		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, firedAt.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
	}

	/**
	 * Starts RaterActivity when remote settings enable the rater, enough successful plays were
	 * counted, the user hasn't dismissed it or hit errors, and enough sessions passed. Example:
	 * last 4, minimum 2, current 7: 4 + 2 + 1 = 7 <= 7, so it shows; at current 6 it does not.
	 */
	public void showRater(Context context){
		int currentSession = AnalyticsManager.getInstance().getSessionsCount();
		int lastSession = Preferences.getIntSetting(R.string.pref_key_other_rater_last_session, 0);
		int successfulPlays = Preferences.getIntSetting(R.string.pref_key_other_rater_successfull_plays, 0);

		boolean isDismissed = Preferences.getBooleanSetting(R.string.pref_key_other_rater_dismissed, false);
		boolean anyErrors = Preferences.getBooleanSetting(R.string.pref_key_other_rater_errors, false);

		boolean customCondition = (mAppSettingsValues != null &&
				mAppSettingsValues.mRaterEnabled > 0 &&
				successfulPlays >= mAppSettingsValues.mRaterZappingCount &&
				!isDismissed &&
				!anyErrors &&
				lastSession != currentSession &&
				(lastSession + mAppSettingsValues.mRaterMinimumSessions + 1) <= currentSession);

		if (customCondition){
			// Recording the session before launching keeps the lastSession != currentSession check
			// from showing it twice in one session.
			Preferences.setIntSetting(R.string.pref_key_other_rater_last_session, currentSession);
			Intent intent = new Intent(context, RaterActivity.class);
			context.startActivity(intent);
		}
	}

	/**
	 * Alarm variant: no remote settings or play count, just at most once per session from session
	 * 3 onward until dismissed or an error is recorded.
	 */
	public void showRaterMyAlarm(Context context){
		int currentSession = AnalyticsManager.getInstance().getSessionsCount();
		int lastSession = Preferences.getIntSetting(R.string.pref_key_other_rater_last_session, 0);

		boolean isDismissed = Preferences.getBooleanSetting(R.string.pref_key_other_rater_dismissed, false);
		boolean anyErrors = Preferences.getBooleanSetting(R.string.pref_key_other_rater_errors, false);

		boolean customCondition = !isDismissed &&
				!anyErrors &&
				lastSession != currentSession  &&
				currentSession >= MYALARM_RATER_SESSION_COUNT;

		if (customCondition){
			Preferences.setIntSetting(R.string.pref_key_other_rater_last_session, currentSession);
			Intent intent = new Intent(context, RaterActivity.class);
			context.startActivity(intent);
		}
	}

	public Set<OnboardingCalendarFragment.TeamSportCalendar> getCalendarsToSubscribe() {
		return calendarsToSubscribe;
	}

	/**
	 * Inverse of getCS: each calendar becomes one JSON string so the set fits a string-set
	 * preference.
	 */
	public Set<String> setCS(Set<OnboardingCalendarFragment.TeamSportCalendar> calendarsToSubscribe) {
		Set<String> stringSet = new HashSet<>();
		Gson gson = new Gson();
		for (OnboardingCalendarFragment.TeamSportCalendar calendar : calendarsToSubscribe) {
			stringSet.add(gson.toJson(calendar));
		}
		return stringSet;
	}

	public void setCalendarsToSubscribe(Set<OnboardingCalendarFragment.TeamSportCalendar> calendarsToSubscribe) {

		this.calendarsToSubscribe = calendarsToSubscribe;

		// Stored as the set of JSON strings the field initializer reads back through getCS.
		Context context = MyApplication.getInstance().getApplicationContext();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet(
				context.getString(R.string.pref_key_calendars_tp_subscribe), this.setCS(calendarsToSubscribe)).apply();

	}

	/**
	 * The set is serialized as a JSON array of longs, the format the constructor parses back.
	 */
	public void setEnabledMusicGenres(Set<Long> enabledMusicGenres) {
		this.enabledMusicGenres = enabledMusicGenres;
		Gson gson = new Gson();
		String genre = gson.toJson(enabledMusicGenres);
		PreferencesHelpers.setStringSetting(MyApplication.getInstance().
				getApplicationContext(), R.string.pref_onboard_music_genres, genre);
	}

	public Set<Long> getEnabledMusicGenres() {
		return enabledMusicGenres;
	}

	/**
	 * Kept in memory only: it is never persisted and starts empty in each process.
	 */
	public HashSet<OnboardingCalendarFragment.TeamSportCalendar>
	getCalendarsToRemove() {
		return calendarsToRemove;
	}

	public void setCalendarsToRemove(HashSet<OnboardingCalendarFragment.TeamSportCalendar>
										 calendarsToRemove) {
		this.calendarsToRemove = calendarsToRemove;
	}

	public boolean isRadioStartEnabled() {
		return radioStartEnabled;
	}

	/**
	 * Like the other setters below, it updates the field and its preference together so the
	 * constructor restores the same value later.
	 */
	public void setRadioStartEnabled(boolean radioStartEnabled) {
		this.radioStartEnabled = radioStartEnabled;
		PreferencesHelpers.setBooleanSetting(MyApplication.getInstance().
				getApplicationContext(), R.string.pref_radio_auto_start, radioStartEnabled);
	}

	public long getLastRadio() {
		return lastRadio;
	}

	public void setLastRadio(long lastRadio) {
		this.lastRadio = lastRadio;

		PreferencesHelpers.setLongSetting(MyApplication.getInstance().
				getApplicationContext(), R.string.pref_key_last_radio, lastRadio);
	}

	public int getNumberOfSessions() {
		return numberOfSessions;
	}

	public void setNumberOfSessions(int numberOfSessions) {
		this.numberOfSessions = numberOfSessions;

		PreferencesHelpers.setIntSetting(MyApplication.getInstance().
				getApplicationContext(), R.string.pref_login_n_sessions, numberOfSessions);
	}

	/**
	 * Allows playback unless a Radio has a non-empty comma-separated code list and the device's
	 * geolocation codes share none of them. Device ["PT","ES"] with radio "FR,ES" intersects on
	 * "ES", so true; with "FR" the result is false. Codes are split on commas without trimming, so
	 * "FR, ES" yields " ES".
	 */
	public boolean isGeolocationPermited(Playable playable){
		if (playable instanceof Radio
				&& mGeolocation != null
				&& mGeolocation.mCodes != null){

			String geolocationCodes = ((Radio) playable).getGeolocationCodes();
			if (geolocationCodes != null && !geolocationCodes.isEmpty()){
				List<String> deviceGC =  new ArrayList<>();
				Collections.addAll(deviceGC, mGeolocation.mCodes);
				String[] playableGCArray = geolocationCodes.split(",");

				deviceGC.retainAll(Arrays.asList(playableGCArray));

				return !deviceGC.isEmpty();
			}
		}
		return true;
	}

	/*
		Whether the device manufacturer is Huawei
	 */
	public boolean isHuawei(){
		// An exact, case-sensitive match on the manufacturer string; compareTo returning 0 means
		// equal.
		return Build.MANUFACTURER.compareTo("HUAWEI") == 0;
	}

	public boolean isHuaweiFreeRadio(){
		String codename = MyApplication.getInstance().getApplicationContext()
				.getString(R.string.manifest_key_version_huawei_free);
		return mAppCodename != null && mAppCodename.equals(codename);
	}

	/**
	 * Returns the live list itself; initHomeConfiguration clears and refills it in place.
	 */
	public List<APIResponse.HomeTab> getRemoteTabs() {
		return mRemoteTabs;
	}
}
