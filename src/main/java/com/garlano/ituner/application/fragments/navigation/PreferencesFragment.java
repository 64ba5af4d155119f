/*
 * Builds a settings screen from an XML preference resource and keeps it in sync, choosing which
 * entries appear and what their summaries say from the AppSettingsManager flavour flags, stored
 * settings and player state. Each onResume runs init() to rebuild the dynamic entries, then
 * registers a broadcast receiver for login, playback, badge, purchase and country events and
 * registers the fragment as a shared-preference listener. onPause removes both registrations, so
 * they are live only while the screen is resumed. Changed values arrive in
 * onSharedPreferenceChanged, which refreshes list summaries and then, per key, reports analytics,
 * reschedules the sleep timer through AlarmManager, or re-runs the alarm setup that also schedules
 * the weekly alarm. Clicks are routed by key in onPreferenceTreeClick to activities, e-mail,
 * invites or one of three purchase paths chosen by store flavour, and the Samsung payment result
 * returns through onPayment.
 */
package com.garlano.ituner.application.fragments.navigation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.support.v4.app.NotificationCompat;
import android.support.v4.preference.PreferenceFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.RequestId;
import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.AdManager;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.analytics.NewFirebaseAnalyticsManager;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.application.activities.AdCustomStationActivity;
import com.garlano.ituner.application.activities.ConsentActivity;
import com.garlano.ituner.application.activities.LoginActivity;
import com.garlano.ituner.application.activities.OnboardingActivity;
import com.garlano.ituner.application.activities.RedeemDialog;
import com.garlano.ituner.application.activities.SuggestRadioActivity;
import com.garlano.ituner.billing.BillingManager;
import com.garlano.ituner.billing.amazon.AmazonIapManager;
import com.garlano.ituner.billing.amazon.AmazonPurchasingListener;
import com.garlano.ituner.billing.amazon.MySku;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.media.service.MediaServiceCommandHelper;
import com.garlano.ituner.preference.BadgesPreference;
import com.garlano.ituner.preference.ExpandableListPreference;
import com.garlano.ituner.preference.ImageListPreference;
import com.garlano.ituner.preference.NumberPickerPreference;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.preference.ProfilePreference;
import com.garlano.ituner.preference.TimePreference;
import com.garlano.ituner.utils.AlarmScheduler;
import com.garlano.ituner.utils.AppInviteUtils;
import com.garlano.ituner.utils.BadgesHelpers;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.ituner.utils.UIUtils;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.db.objects.CustomRadio;
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectedEntity;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers;
import com.google.ads.consent.ConsentInformation;
import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.sql.Date;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jsoup.helper.StringUtil;

public class PreferencesFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, OnPaymentListener {

	/**
	 * Bundle keys written by newInstance and read by getBgColorRes and getPreferencesRes. Each is
	 * stored only when its value passes the check in newInstance, so the getters fall back to
	 * defaults otherwise.
	 */
	private static final String ARG_BG_COLOR_RES = "PreferencesFragment.ARG_BG_COLOR_RES";
	private static final String ARG_PREFS_RES = "PreferencesFragment.ARG_PREFS_RES";
	private static final String TAG = PreferencesFragment.class.getSimpleName();

	/**
	 * One id serves the ongoing sleep-timer notification: setupTimer posts with it and cancels
	 * with it, so both paths must keep using the same value.
	 */
	public static final int SLEEP_TIMER_NOTIFICATION_ID = 3;
	private static final int REQUEST_READ_CALENDAR_PERMISSIONS = 1758;
	private static final int REQUEST_WRITE_CALENDAR_PERMISSIONS = 1759;


	/**
	 * Operation mode handed to the Samsung IAP helper in onCreate, selecting the helper's
	 * production mode.
	 */
	private static final HelperDefine.OperationMode IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;


	/**
	 * Set in onAttach only for builds that are not country-radio apps, and cleared in onDetach.
	 * onCreateView checks it for null before passing the screen title.
	 */
	private OnFragmentInteractionListener mListener;

	/**
	 * Login, logout and register rows are cached on first lookup because a preference removed from
	 * its category can no longer be found by key. The cached object is what gets re-added later.
	 */
	private Preference mLoginPreference;
	private Preference mLogoutPreference;
	private Preference mRegisterPreference;
	private Preference mAddCustomStationPreference;
	/**
	 * Created in onCreate only for Samsung builds. purchaseProduct dereferences it, and that call
	 * is reached only when isSamsungRadio() holds.
	 */
	private IapHelper mIapHelper = null;

	/**
	 * Created for Amazon builds in setupIAPOnCreate and handed to the purchasing listener
	 * registered there.
	 */
	private AmazonIapManager sampleIapManager;

	/**
	 * Looked up again each time onPrepareOptionsMenu runs; any of them is null when the host menu
	 * lacks that item.
	 */
	protected MenuItem icon_carmode;
	protected MenuItem mediaRouteMenuItem;
	protected MenuItem usercountry;
	protected MenuItem userimage;

	/**
	 * Detaches the equalizer entry from the start-settings category. It does nothing if either
	 * lookup fails or the category key resolves to a non-category. A second call finds nothing, so
	 * repeated calls are harmless.
	 */
	private void RemoveEqualizerPreference(){

		Preference cat = findPreference(getString(R.string.pref_cat_key_start_settings));
		Preference eqpref = findPreference(getString(R.string.pref_key_eq));

		if (eqpref != null && cat instanceof PreferenceCategory) {
			((PreferenceCategory) cat).removePreference(eqpref);
		}

	}

	/**
	 * Same pattern for the buy-pro entry, but only when it sits in the start-settings category.
	 * setupVersionPreference removes the same key from the account category instead.
	 */
	private void RemoveInAppPreference(){

		Preference cat = findPreference(getString(R.string.pref_cat_key_start_settings));
		Preference eqpref = findPreference(getString(R.string.pref_key_buy_pro));

		if (eqpref != null && cat instanceof PreferenceCategory) {
			((PreferenceCategory) cat).removePreference(eqpref);
		}

	}


	/**
	 * Same removal pattern for the auto-start radio entry. It is reached only for free builds,
	 * through setupRadioStartSetting.
	 */
	private void RemoveRadioStartSetting(){

		Preference cat = findPreference(getString(R.string.pref_cat_key_start_settings));
		Preference eqpref = findPreference(getString(R.string.pref_radio_auto_start));

		if (eqpref != null && cat instanceof PreferenceCategory) {
			((PreferenceCategory) cat).removePreference(eqpref);
		}

	}

	/**
	 * Runs from every onResume, so each step must tolerate running again on a screen it has
	 * already adjusted. Country-radio builds get the country list and login/logout rows. Other
	 * builds get the account and profile rows and the radio-start rule. setupEqualizerSetting
	 * fills the preset labels before setupListPreferencesSummary reads each list's current label.
	 */
	private void init() {
        if(AppSettingsManager.getInstance().isCountryRadioApp()) {
            setupDefaultCountryPreference(); // DEFAULT COUNTRY
            setupVersionPreference();// VERSION
            setupLoginLogoutPreferences(); //LOGIN / LOGOUT
            setupTimerPreference(); // TIMER
            setupAlarmPreference(); // ALARM
            setupEqualizerSetting(); // EQ
            setupListPreferencesSummary();// LIST SUMMARIES
            setupInAppPrefItem(); // IN-APP ITEM
        } else {
            setupVersionPreference();// VERSION
            setupTimerPreference(); // TIMER
            setupAlarmPreference(); // ALARM
            setupEqualizerSetting(); // EQ
            setupListPreferencesSummary();// LIST SUMMARIES
            setupAccountPreference(); // ACCOUNT
            setupCountryPreference(); // DEFAULT COUNTRY
            setupInAppPrefItem(); // IN-APP ITEM
            setupRadioStartSetting(); //Choose which station start the radio
        }
	}

	/**
	 * Picks the preference XML by flavour: the Huawei layout or the default one. Both use the
	 * shared background colour.
	 */
	public static PreferencesFragment newInstance() {

        if(AppSettingsManager.getInstance().isHuaweiFreeRadio()) {
            return newInstance(R.color.backgroundcolor, R.xml.preferences_huawei);
        } else {
            return newInstance(R.color.backgroundcolor, R.xml.preferences);
        }
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @return A new instance of fragment PreferencesFragment.
	 */
	public static PreferencesFragment newInstance(int bgColorRes, int prefsRes) {
		PreferencesFragment fragment = new PreferencesFragment();
		Bundle args = new Bundle();
		// A negative colour or a non-positive XML id is left out of the arguments, so the getters
		// return their defaults. For example, newInstance(-1, 0) yields backgroundcolor and
		// R.xml.preferences. A colour id of 0 is still stored.
		if (bgColorRes >= 0) {
			args.putInt(ARG_BG_COLOR_RES, bgColorRes);
		}
		if (prefsRes > 0) {
			args.putInt(ARG_PREFS_RES, prefsRes);
		}
		fragment.setArguments(args);
		return fragment;
	}

	public PreferencesFragment() {
		// Required empty public constructor
	}
	/**
	 * Shows the redeem dialog on the fragment's context; nothing here reads its outcome.
	 */
	private void redeemCode() {
		RedeemDialog redeemDialog = new RedeemDialog(getContext());
		redeemDialog.show();
	}
	/**
	 * Redraws the profile row for the current context. init calls it, and so does the receiver on
	 * each login event.
	 */
	private void setupAccountPreference() {
		ProfilePreference pref = (ProfilePreference) findPreference(getString(R.string.pref_key_account));
		if (pref != null) {
			pref.refreshUI(getContext());
		}
	}

	/**
	 * Derives enabled states and summaries for the four alarm entries from stored values, then
	 * rebuilds the radio choices and reschedules the alarm. The day picker follows the master
	 * switch. The time and radio pickers become usable only when the alarm is on and at least one
	 * day is chosen.
	 */
	private void setupAlarmPreference() {

		if (!isAdded()) {
			//Fragment Not bound
			return;
		}

		SharedPreferences prefs = getPreferenceManager().getSharedPreferences();

		CheckBoxPreference pref = (CheckBoxPreference)findPreference(getString(R.string.pref_key_alarm));
		MultiSelectListPreference dpref = (MultiSelectListPreference)findPreference(getString(R.string.pref_key_alarm_days));
		TimePreference tpref = (TimePreference)findPreference(getString(R.string.pref_key_alarm_time));
		ExpandableListPreference rpref = (ExpandableListPreference)findPreference(getString(R.string.pref_key_alarm_radio));

		if(pref != null && rpref != null && dpref != null) {
			boolean enabled = Preferences.getBooleanSetting(R.string.pref_key_alarm, false);

			Set<String> days = dpref.getValues();

			if (enabled) {
				pref.setSummary(getString(R.string.TRANS_GENERAL_ON));

				dpref.setEnabled(true);

				if(!days.isEmpty()) {
					tpref.setEnabled(true);
					rpref.setEnabled(true);
				} else {
					tpref.setEnabled(false);
					rpref.setEnabled(false);
				}

			} else {
				pref.setSummary(getString(R.string.TRANS_GENERAL_OFF));
				dpref.setEnabled(false);
				tpref.setEnabled(false);
				rpref.setEnabled(false);
			}

			// The radio value is a station id as text, and "0" means the last played station. A
			// non-zero id is looked up first as a regular radio, then as a custom radio. If both
			// match, the custom name wins because it is set last; if neither matches, the previous
			// summary stays.
			CharSequence value = rpref.getValue();

			if (value.equals("0")) {
				rpref.setSummary(getString(R.string.TRANS_PREF_ALARM_LAST_RADIO));
			} else {
				if (Radio.get(MyApplication.getInstance().getDaoSession(), Long.parseLong(value.toString())) != null)
					rpref.setSummary(Radio.get(MyApplication.getInstance().getDaoSession(), Long.parseLong(value.toString()))
							.getName());

				if (CustomRadio.get(MyApplication.getInstance().getDaoSession(), Long.parseLong(value.toString())) != null)
					rpref.setSummary(CustomRadio.get(MyApplication.getInstance().getDaoSession(), Long.parseLong(value.toString()))
							.getmName());
			}

			// reformat time
			String time = Preferences.getStringSetting(R.string.pref_key_alarm_time, "");

			// A -1 from either TimePreference parser, or an empty stored value, shows 12:00.
			// Otherwise each part is zero-padded to two digits, so hours 7 and minutes 5 become
			// 07:05, and 14 and 30 stay 14:30.
			if (time != null && !time.isEmpty()) {
				int hours = TimePreference.getHour(time);
				int minutes = TimePreference.getMinute(time);

				if (hours != -1 && minutes != -1) {
					String resolvedTime = "";

					resolvedTime += hours < 10 ? "0" + String.valueOf(hours) : String.valueOf(hours);
					resolvedTime += ":";
					resolvedTime += minutes < 10 ? "0" + String.valueOf(minutes) : String.valueOf(minutes);

					tpref.setSummary(resolvedTime);
				} else {
					tpref.setSummary("12:00");
				}

			} else {
				tpref.setSummary("12:00");
			}

			// Day values are numeric strings, sorted as text and then mapped to weekday names via
			// Utils.getWeekDayFromInt. With single-digit values, text order matches numeric order:
			// {"5","1","3"} is listed as 1, 3, 5. An empty set shows " - ".
			if(!days.isEmpty()) {
			    List<String> list = new ArrayList<>(days);
			    Collections.sort(list);

			    List<String> calendarDays = new ArrayList<>();
				for (int i = 0; i < list.size(); i++) {
					calendarDays.add(Utils.getWeekDayFromInt(Integer.parseInt(list.get(i))));
                }

                dpref.setSummary(StringUtil.join(calendarDays, ", "));
            } else {

                dpref.setSummary(" - ");
            }

			// Having the alarm on counts as the alarm badge task, and it is marked again on every
			// refresh while enabled.
			if (enabled) {
				BadgesHelpers.setTaskCompleted(R.string.badge_alarm);
			}
		}

		// These run outside the null check, so the station list and schedule still follow the
		// stored preferences when the alarm entries are absent from the loaded XML.
		setupAlarmRadioPreference();
		scheduleAlarm(prefs);
	}

	/**
	 * Rebuilds the alarm station list as four parallel arrays: first the last-played option, then
	 * the favourites and recents returned by UserSelectedEntity.getAll. Each entry is tagged with
	 * its group title for grouped display.
	 */
	private void setupAlarmRadioPreference() {
		if (!isAdded()) {
			//Fragment Not bound
			return;
		}

		DaoSession mDaoSession = MyApplication.getInstance().getDaoSession();

		Preference pref =  findPreference(getResources().getString(R.string.pref_key_alarm_radio));

		if (pref instanceof ExpandableListPreference) {

			ExpandableListPreference elp = (ExpandableListPreference)pref;

			List<UserSelectedEntity> favorites;
			List<UserSelectedEntity> recents;

            // 0 = favorites, 1 = recents
            favorites = UserSelectedEntity.getAll(mDaoSession, 0, new int[]{0, 5});
            recents = UserSelectedEntity.getAll(mDaoSession, 1, new int[]{0, 5});

			int selectedRadioValue = Integer.parseInt(elp.getValue().toString());

            // The arrays are sized for every fetched entity plus one slot when the stored value is
            // 0, or two otherwise. For example, 3 favourites, 2 recents and a stored value of 42
            // give 3 + 2 + 2 = 7 slots, while a stored 0 gives 6.
            int totalObjectsSize = (favorites != null ? favorites.size() : 0) + (recents != null ? recents.size() : 0) + (selectedRadioValue == 0 ? 1 : 2);

            CharSequence[] entries = new CharSequence[totalObjectsSize];
            CharSequence[] values = new CharSequence[totalObjectsSize];
            CharSequence[] images = new CharSequence[totalObjectsSize];
            CharSequence[] entryGroups = new CharSequence[totalObjectsSize];

            // c is the next free slot. It advances only when an entity still resolves to an
            // object, so skipped entities leave no gap.
            int c = 0;

            // Slot 0 carries value "0", the same value setupAlarmPreference treats as the last
            // played radio.
            entries[c] = getString(R.string.TRANS_PREF_ALARM_SELECT_LAST_RADIO);
            values[c] = "0";
            images[c] = "";
            entryGroups[c] = "";
            c++;

            if (favorites != null) {
                for (UserSelectedEntity userSelectedEntity : favorites) {
                    UserSelectable item = userSelectedEntity.getObject(mDaoSession);

                    if (item != null) {
                        entries[c] = item.getTitle(getContext());
                        // Values hold the object id as text, the form setupAlarmPreference later
                        // parses with Long.parseLong.
                        values[c] = "" + item.getObjectId();
                        images[c] = item.getImageURL(false);
                        entryGroups[c] = getString(R.string.TRANS_HOME_HEADER_FAVORITES);
                        c++;
                    }
                }
            }

            if (recents != null) {
                for (UserSelectedEntity userSelectedEntity : recents) {
                    NavigationEntityItem item = userSelectedEntity.getObject(mDaoSession);

                    if (item != null) {
                        entries[c] = item.getTitle(getContext());
                        values[c] = "" + item.getObjectId();
                        images[c] = item.getImageURL(false);
                        entryGroups[c] = getString(R.string.TRANS_HOME_HEADER_RECENTS);
                        c++;
                    }
                }
			}

			// All four arrays are set together so their indices line up within the list
			// preference.
			elp.setEntries(entries);
			elp.setEntryValues(values);
			elp.setEntryImages(images);
			elp.setEntryGroups(entryGroups);
		}
	}

	/**
	 * Lets the badges entry rebuild its view. The receiver calls it after login changes and after
	 * badge or purchase events.
	 */
	private void setupBadgesPreference() {
		BadgesPreference pref = (BadgesPreference) findPreference(getString(R.string.pref_key_badges));
		if (pref != null) {
			pref.setupView();
		}
	}

	/**
	 * Same profile-row refresh as setupAccountPreference, triggered here by the default-country
	 * broadcast.
	 */
	private void setupCountryPreference() {
		ProfilePreference pref = (ProfilePreference) findPreference(getString(R.string.pref_key_account));
		if (pref != null) {
			pref.refreshUI(getContext());
		}
	}

	/**
	 * Caches the add-custom-station entry, and only when its category exists in the loaded XML.
	 * Nothing on screen changes.
	 */
	private void setupCustomStationPreferences() {
		if (!isAdded()) {
			//Fragment Not bound
			return;
		}

		PreferenceCategory cat = (PreferenceCategory) findPreference(getString(R.string.pref_cat_key_custom_station));
		if (cat == null) {
            return;
        }

		if (mAddCustomStationPreference == null) {
			mAddCustomStationPreference = findPreference(getString(R.string.pref_key_add_custom_station));
		}
	}

	/**
	 * Fills the country picker from every Country row: name as label, country code as stored value
	 * and image URL as icon, all at the same index. A null result keeps the XML entries; an empty
	 * list yields empty arrays.
	 */
	private void setupDefaultCountryPreference() {
		if (!isAdded()) {
			//Fragment Not bound
			return;
		}

		Preference defCountryPref =  findPreference(getResources().getString(R.string.pref_key_default_country));

		if (defCountryPref instanceof ImageListPreference) {

			ImageListPreference ilp = (ImageListPreference)defCountryPref;

			List<Country> all = Country.getAll(MyApplication.getInstance().getDaoSession());

			if(all == null) return;

			CharSequence[] entries = new CharSequence[all.size()];
			CharSequence[] values = new CharSequence[all.size()];
			CharSequence[] images = new CharSequence[all.size()];

			for (int i=0; i<all.size(); i++) {
				entries[i] = all.get(i).getName();
				values[i] = all.get(i).getCode();
				images[i] = all.get(i).getImageURL(false);
			}

			ilp.setEntries(entries);
			ilp.setEntryValues(values);
			ilp.setEntryImages(images);
		}
	}

	/**
	 * Free builds hide the equalizer until all badge tasks are done or an invite has succeeded.
	 * Otherwise a platform Equalizer is created only to read preset names: first on the playing
	 * media player's audio session, then on a fixed session id. If both attempts fail, the entry
	 * is removed.
	 */
	private void setupEqualizerSetting() {
		if (!isAdded()) {
			//Fragment Not bound
			return;
		}

		if (AppSettingsManager.getInstance().isFree()) {
			if (!BadgesHelpers.allTasksFinished() && !PreferencesHelpers.didInviteSuccsessfuly(getContext())) {
				// Eq Not unlocked
				// Show only after all Badges Task are Completed or user invite 1 friend successfuly
				RemoveEqualizerPreference();
				return;
			}
		}

		Equalizer eq = null;

		if (MediaService.sService != null && MediaService.sService.getmMediaPlayer() != null) {
			try {
				eq = new Equalizer(0, MediaService.sService.getmMediaPlayer().getAudioSessionId());
			} catch (Exception e) {
				eq = null;
			}
		}

		if (eq == null) {
			try {
				eq = new Equalizer(0, 1);
			} catch (Exception e) {
				eq = null;
			}

        }

		if (eq == null) {
			// Equalizer dont exist
			RemoveEqualizerPreference();
			return;

		} else {
			// Index 0 is an Off entry with value -1, and device preset i is stored as value i at
			// index i+1. Five presets give six entries, with values -1 and 0 to 4.
			short numberOfPresets = eq.getNumberOfPresets();
			String[] presetNames = new String[numberOfPresets+1];
			String[] presets = new String[numberOfPresets+1];
			presetNames[0] = "Off";
			presets[0] = "-1";

			for (short i = 0; i < numberOfPresets; i++) {
				presetNames[i+1] = eq.getPresetName(i);
				presets[i+1] = String.valueOf(i);
			}

			Preference uiPreference = findPreference(getString(R.string.pref_key_eq));
			if (uiPreference instanceof ListPreference) {
				ListPreference preset = (ListPreference) uiPreference;
				preset.setEntries(presetNames);
				preset.setEntryValues(presets);
			}

			// This instance is only used to read preset names, so it is disabled and released.
			eq.setEnabled(false);
			eq.release();
		}
	}

	/**
	 * Creates the Amazon purchase manager and registers a listener built on it, using the
	 * application context. Responses to the later PurchasingService calls from onResume and from
	 * buy clicks arrive there.
	 */
	private void setupIAPOnCreate() {
		sampleIapManager = new AmazonIapManager(getActivity());

		AmazonPurchasingListener responseReceiver = new AmazonPurchasingListener(sampleIapManager, getActivity());

		Log.d(TAG, "onCreate: registering PurchasingListener");
		PurchasingService.registerListener(getContext().getApplicationContext(), responseReceiver);
		Log.d(TAG, "IS_SANDBOX_MODE:" + PurchasingService.IS_SANDBOX_MODE);
	}

	/**
	 * Paid builds drop the buy-pro entry from the start-settings category.
	 */
	private void setupInAppPrefItem() {
		if(!AppSettingsManager.getInstance().isFree())  {
			RemoveInAppPreference();
		}
	}

	/**
	 * Only keys with a stored value are visited, so a list that was never saved keeps its XML
	 * summary. Each list found shows the label for its current value, or no summary when no label
	 * matches.
	 */
	private void setupListPreferencesSummary() {
		if (!isAdded()) {
			//Fragment Not bound
			return;
		}

		SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
		Map<String, ?> prefs = sharedPreferences.getAll();
		for (String key : prefs.keySet()) {
			Preference pref = findPreference(key);
			if (pref instanceof ListPreference) {
				ListPreference listPref = (ListPreference) pref;
				pref.setSummary(listPref.getEntry());
			}
		}
	}

	/**
	 * A non-empty stored user token means signed in: the login row is removed and the logout row
	 * attached, and the reverse when signed out. Re-attaching relies on the cached fields, because
	 * a removed row is no longer found by key.
	 */
	private void setupLoginLogoutPreferences() {
		if (!isAdded()) {
			//Fragment Not bound
			return;
		}

		String userToken = Preferences.getStringSetting(R.string.pref_key_other_login_user_token);

		PreferenceCategory cat = (PreferenceCategory) findPreference(getString(R.string.pref_cat_key_account_settings));
		if (cat == null) {
            return;
        }

		if (mLoginPreference == null) {
			mLoginPreference = findPreference(getString(R.string.pref_key_login));
 		}

		if (mRegisterPreference == null) {
			mRegisterPreference = findPreference(getString(R.string.pref_key_register));
		}

		if (mLogoutPreference == null) {
			mLogoutPreference = findPreference(getString(R.string.pref_key_logout));
		}

		if (userToken != null && !userToken.isEmpty()) {
			cat.removePreference(mLoginPreference);

			cat.addItemFromInflater(mLogoutPreference);
			Preferences.getStringSetting(R.string.pref_key_other_login_user_name);
		} else {
			cat.addItemFromInflater(mLoginPreference);
			cat.removePreference(mLogoutPreference);
		}
	}

	/**
	 * Free builds lose the choice of which station starts playback.
	 */
	private void setupRadioStartSetting(){
		if(AppSettingsManager.getInstance().isFree()) {
			RemoveRadioStartSetting();
		}
	}

	/**
	 * The timer can be set only while the media service exists and is playing. Otherwise it is
	 * disabled and its value reset to 0. The summary reads Off for 0, or fills the minutes
	 * template with the number, so 30 passes "30".
	 */
	private void setupTimerPreference() {
		if (!isAdded()) {
			//Fragment Not bound
			return;
		}

		NumberPickerPreference pref = (NumberPickerPreference)findPreference(getString(R.string.pref_key_sleep_timer));

		if (pref != null) {
			MediaService service = MediaService.sService;
			if (service != null) {

				if (service.isPlaying()) {
					pref.setEnabled(true);
				} else {
					pref.setEnabled(false);
					pref.setValue(0);
				}
			} else {
				pref.setEnabled(false);
				pref.setValue(0);
			}

			int value = pref.getValue();
			pref.setSummary((value == 0 ? getString(R.string.TRANS_GENERAL_OFF) : getString(R.string.TRANS_PREF_SLEEP_TIMER_SUMMARY, String.valueOf(value))));
		}
	}

	/**
	 * Returns backgroundcolor both when there are no arguments and when newInstance skipped a
	 * negative colour.
	 */
	public int getBgColorRes() {
		if (getArguments() != null) {
			return getArguments().getInt(ARG_BG_COLOR_RES, R.color.backgroundcolor);
		}
		return R.color.backgroundcolor;
	}

	/**
	 * The fallback is the general XML even for Huawei builds, so the Huawei layout is used only
	 * when newInstance passed it explicitly.
	 */
	public int getPreferencesRes() {
		if (getArguments() != null) {
			return getArguments().getInt(ARG_PREFS_RES, R.xml.preferences);
		}
		return R.xml.preferences;
	}

	/**
	 * Every result is also passed to AppInviteUtils, which pairs with the invite flow started from
	 * the invite entry.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppInviteUtils.onInviteResult(requestCode, resultCode, data);
	}

	/**
	 * Only builds that are not country-radio apps require the host activity to implement the
	 * listener. A host that does not fails at once with a ClassCastException naming it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

        if(!AppSettingsManager.getInstance().isCountryRadioApp()) {
            try {
                mListener = (OnFragmentInteractionListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement OnFragmentInteractionListener");
            }
        }
	}

	/**
	 * The XML must be inflated here so the findPreference lookups in init during onResume have
	 * entries to find. Samsung builds set up the payment helper and Amazon builds register the
	 * purchase listener; other builds do neither.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(getPreferencesRes());

		if (AppSettingsManager.getInstance().isSamsungRadio()) {
			mIapHelper = IapHelper.getInstance(getActivity().getApplicationContext());
			mIapHelper.setOperationMode(IAP_MODE);
		} else if(AppSettingsManager.getInstance().isAmazonRadio()) {
			setupIAPOnCreate();
		}
	}

	/**
	 * Applies the background colour from the arguments, gives the list 10 px of bottom padding and
	 * reports the settings title to the host. setHasOptionsMenu makes onPrepareOptionsMenu run for
	 * this fragment.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = super.onCreateView(inflater, container, savedInstanceState);

		if (view != null) {
			view.setBackgroundResource(getBgColorRes());
			((ListView)view.findViewById(android.R.id.list)).setPadding(0, 0, 0, 10);

			if (mListener != null) {
				mListener.onFragmentInteraction(getString(R.string.TRANS_SETTINGS));
			}
		}

		setHasOptionsMenu(true);
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}


	/**
	 * Mirrors the two registrations from onResume, so broadcasts and preference changes stop
	 * reaching a paused screen.
	 */
	@Override
	public void onPause() {
		EventsHelper.unregisterReceiver(MyApplication.getInstance().getApplicationContext(), mReceiver);
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

		super.onPause();
	}

	/**
	 * Shows the Samsung payment result in a dialog with one OK button. Error code 0 with a
	 * purchase marks the in-app purchase as bought, broadcasts IN_APP_SUCCESSFUL and shuts down
	 * the ad manager. Code 0 without a purchase shows a dialog with no title or text. Any other
	 * code, or a null error, shows an ERROR dialog.
	 */
	@Override
	public void onPayment(ErrorVo errorVo, PurchaseVo purchaseVo) {
		AlertDialog.Builder alert = new AlertDialog.Builder(getContext());

		DialogInterface.OnClickListener diaOnClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		alert.setPositiveButton(android.R.string.ok, diaOnClickListener);

		if (errorVo != null) {

			if (errorVo.mErrorCode == 0) {

				if (purchaseVo != null) {

					alert.setTitle(errorVo.mErrorString);

					StringBuilder sb = new StringBuilder();

					sb.append(purchaseVo.dump());

					alert.setMessage(sb.toString());

					Preferences.setBooleanSetting(R.string.pref_key_other_did_buy_inapp, true);

					// The broadcast reaches this fragment's receiver, which re-evaluates the
					// version, equalizer and badges entries.
					EventsHelper.sendEvent(getActivity(), "com.garlano.mytuner.events.IN_APP_SUCCESSFUL");
                    AdManager.getInstance().onDestroy();
				}
			} else {
				alert.setTitle("ERROR");
				alert.setMessage(errorVo.mErrorString);
			}
		} else {
			alert.setTitle("ERROR");
			alert.setMessage("ErrorVo is null");
		}

		alert.show();
	}

	/**
	 * Dispatches by key and always ends by delegating to the superclass, whose return value
	 * decides whether the click counts as consumed. A null preference or key returns false at
	 * once. Login and register both open the login activity with SOURCE 1.
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		String key = preference!=null ? preference.getKey() : null;
		if (key == null) {
            return false;
        }

		if (key.equals(getString(R.string.pref_key_logout))) {
			LoginUtils.logout(getActivity());
		} else if (key.equals(getString(R.string.pref_key_suggest_radio))) {
			startActivity(new Intent(getActivity(), SuggestRadioActivity.class));
		} else if (key.equals(getString(R.string.pref_key_login))) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("SOURCE", 1);
			startActivity(intent);
		} else if (key.equals(getString(R.string.pref_key_register))) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("SOURCE", 1);
			startActivity(intent);
		} else if (key.equals(getString(R.string.pref_key_suggest_radio))) {
			startActivity(new Intent(getActivity(), SuggestRadioActivity.class));
		} else if (key.equals(getString(R.string.pref_key_buy_pro))) {

			// The purchase path depends on flavour. Samsung uses a payment through the helper.
			// Amazon sends a subscription request whose response arrives at the registered
			// listener. Other builds open the external pro URL and report checkout steps 1 and 2
			// to analytics.
			if (AppSettingsManager.getInstance().isSamsungRadio()) {
				purchaseProduct();
			} else if(AppSettingsManager.getInstance().isAmazonRadio()) {

				RequestId requestId = PurchasingService.purchase(MySku.REMOVE_ADS_SUBS.getSku());

				Log.d(TAG, "onBuyMagazineClick: requestId (" + requestId + ")");
			} else {
				String url = AppSettingsManager.getInstance().getProUrl();
				Utils.buyPro(getActivity(), url, "pro_upgrade");

				AnalyticsManager.getInstance().reportEcommerceCheckoutStep(1);
				AnalyticsManager.getInstance().reportEcommerceCheckoutStep(2);
			}
		} else if (key.equals(getString(R.string.pref_key_desktop_version))) {

			String emailBody = getString(R.string.TRANS_DESKTOP_EMAIL_MESSAGE);
			String subject = getString(R.string.TRANS_DESKTOP_EMAIL_SUBJECT);

			// ACTION_SENDTO with a bare mailto: URI targets mail apps without a recipient. Subject
			// and body come from translated strings, and the chooser uses the desktop-version
			// title.
			final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

			emailIntent.setType("text/plain");
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
			emailIntent.setData(Uri.parse("mailto:"));

			startActivity(Intent.createChooser(emailIntent, getString(R.string.TRANS_PREF_DESKTOP_VERSION)));

		} else if (key.equals(getString(R.string.pref_key_tutorial))) {
			Intent intent = new Intent(getContext(), OnboardingActivity.class);
			intent.putExtra("EXTRA_FROM_PREFERENCES", true);
			startActivity(intent);
		} else if (key.equals(getString(R.string.pref_key_invite_friend))) {
			AppInviteUtils.startInviteFlow(this);
		} else if (key.equals(getString(R.string.pref_key_add_custom_station))) {
			Intent intent = new Intent(getActivity(), AdCustomStationActivity.class);
			startActivity(intent);
		} else if (key.equals(getString(R.string.pref_key_personalized_ads))) {
			Log.d("MP" , "Personalized Ads");
			startActivity(new Intent(getContext() , ConsentActivity.class));
		} else if(key.equals(getString(R.string.pref_key_redeeem))){
			redeemCode();
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// Hides the profile, country and car-mode actions while settings are shown. The media
		// route item is looked up but left unchanged.
		userimage = menu.findItem(R.id.action_preferences);
		usercountry = menu.findItem(R.id.action_country);
		icon_carmode = menu.findItem(R.id.action_carmode);
		mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);

		if (userimage != null) {
			userimage.setVisible(false);
		}

		if (usercountry != null) {
			usercountry.setVisible(false);
		}

		if (icon_carmode != null) {
			icon_carmode.setVisible(false);
		}
	}

	@Override
	public void onResume() {

		// init runs before the shared-preference listener is registered, so values it writes do
		// not loop back through onSharedPreferenceChanged.
		init();

		EventsHelper.registerReceiver(getContext(), mReceiver,
				"com.garlano.mytuner.events.LOGIN_LOGGEDIN",
				"com.garlano.mytuner.events.LOGIN_LOGGEDOUT",
				"com.garlano.mytuner.events.LOGIN_IN_PROGRESS",
				"com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED",
				"com.garlano.mytuner.events.USER_SELECTED_UPDATE",
				"com.garlano.mytuner.events.IN_APP_SUCCESSFUL",
				"com.garlano.mytuner.badge.BADGE_TASK_COMPLETED",
				"com.garlano.mytuner.events.PREF_DEFAULT_COUNTRY_CHANGED"
				);

		// Amazon builds request product data for every SKU before super.onResume, and user data
		// plus purchase updates after it.
		if(AppSettingsManager.getInstance().isAmazonRadio()) {
			Log.d(TAG, "onStart: call getProductData for skus: " + MySku.values());

			final Set<String> productSkus = new HashSet<String>();

			for (MySku mySku : MySku.values()) {
				productSkus.add(mySku.getSku());
			}

			PurchasingService.getProductData(productSkus);
		}

		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		super.onResume();

		if(AppSettingsManager.getInstance().isAmazonRadio()) {
			Log.d(TAG, "onResume: call getUserData");
			PurchasingService.getUserData();

			Log.d(TAG, "onResume: getPurchaseUpdates");
			PurchasingService.getPurchaseUpdates(false);
		}
	}

	/**
	 * Handles any key written while the screen is resumed. List summaries are refreshed first.
	 * Then one branch runs per key: country reports analytics and the location badge, the timer
	 * reschedules through setupTimer, any of the four alarm keys rebuilds and reschedules the
	 * alarm, the equalizer key broadcasts a preset change, and night mode is reapplied.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (!isAdded()) {
			//Fragment Not bound
			return;
		}

		Preference pref = findPreference(key);

		if (pref instanceof ListPreference) {
			ListPreference listPref = (ListPreference) pref;
			pref.setSummary(listPref.getEntry());
		}

		String defaultCountry = getString(R.string.pref_key_default_country);
		String sleepTimer = getString(R.string.pref_key_sleep_timer);
		String alarm = getString(R.string.pref_key_alarm);
		String alarmDays = getString(R.string.pref_key_alarm_days);
		String alarmTime = getString(R.string.pref_key_alarm_time);
		String alarmRadio = getString(R.string.pref_key_alarm_radio);
		String eq = getString(R.string.pref_key_eq);
		String nightMode = getString(R.string.pref_key_night_mode);

		if (key.equals(defaultCountry)) {
			// "unknown" is reported when the country key has no stored string.
			String countryCode =  sharedPreferences.getString(defaultCountry, "unknown");

			AnalyticsManager.getInstance().reportEvent("PREFERENCE_CHANGED", "CHANGED_COUNTRY", countryCode, 0);

			AnalyticsManager.getInstance().reportGoalReached("CHANGED_COUNTRY", 7, R.string.pref_key_goal_changed_country);

			BadgesHelpers.setTaskCompleted(R.string.badge_location);

		} else  if (key.equals(sleepTimer)) {
			// A value of 0 switches the timer off, so only non-zero values are reported.
			// setupTimer still runs for 0 to cancel any pending stop.
			int sleepTimerValue = sharedPreferences.getInt(sleepTimer, 0);
			if (sleepTimerValue != 0) {
				AnalyticsManager.getInstance().reportEvent("PREFERENCE_CHANGED", "TIMER", "", sleepTimerValue);
			}

			setupTimer(sharedPreferences);
		} else if (key.equals(alarm) || key.equals(alarmDays) || key.equals(alarmTime) || key.equals(alarmRadio)) {
			AnalyticsManager.getInstance().reportEvent("PREFERENCE_CHANGED", "ALARM", "", 0);

			setupAlarmPreference();
		} else if (key.equals(eq)) {
			EventsHelper.sendEvent(getContext(), "com.garlano.mytuner.events.PREF_EQUALIZER_PRESET_CHANGED");
		} else if (key.equals(nightMode)) {
			UIUtils.applyNightMode(getContext());
		}
	}

	@Override
	public void onStart() {
		// Asks the activity to rebuild its menu so onPrepareOptionsMenu hides this screen's
		// actions.
		super.onStart();
		getActivity().invalidateOptionsMenu();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Needs mIapHelper, which onCreate creates only for Samsung builds. The result returns to
	 * onPayment on this fragment.
	 */
	protected void purchaseProduct() {
		mIapHelper.startPayment("mytuner_upgrade", "", PreferencesFragment.this);
	}

	/**
	 * Reads the time (default 12:00), the day set and the on/off switch directly from preferences
	 * and hands them to AlarmScheduler together. Nothing is scheduled when no day set was ever
	 * saved. While the alarm is on, analytics get the time plus the chosen radio value when the
	 * radio entry exists.
	 */
	@SuppressLint("NewApi")
	public void scheduleAlarm(SharedPreferences prefs) {
		String alarmTime = prefs.getString(getString(R.string.pref_key_alarm_time), "12:00");
		Set<String> alarmDays = prefs.getStringSet(getString(R.string.pref_key_alarm_days), null);
		boolean aEnable = prefs.getBoolean(getString(R.string.pref_key_alarm), false);

		if (alarmDays != null) {
			AlarmScheduler.scheduleAlarmForWeek(getContext(), alarmDays, TimePreference.getHour(alarmTime), TimePreference.getMinute(alarmTime), aEnable);

			if(aEnable) {

				Preference pref =  findPreference(getResources().getString(R.string.pref_key_alarm_radio));
				if(pref instanceof ExpandableListPreference) {
					ExpandableListPreference rpref = (ExpandableListPreference)pref;
					NewFirebaseAnalyticsManager.getInstance().registerAlarmEvent(alarmTime, true, rpref.getValue().toString());
				} else {
					NewFirebaseAnalyticsManager.getInstance().registerAlarmEvent(alarmTime, false, null);
				}

				NewFirebaseAnalyticsManager.getInstance().registerEvent("SETUP_ALARM");
				AnalyticsManager.getInstance().reportEvent(AnalyticsManager.Network.Firebase, "SET_ALARM", "", "", 0);
			}
		}
	}

	/**
	 * Variant of setupAlarmPreference for a radio given by the caller. The radio entry shows that
	 * radio's name instead of the stored value, and an unreadable or empty time shows 00:00. When
	 * the alarm is on, only the day picker is enabled here; the time and radio pickers keep their
	 * current state.
	 */
	public void setupPlayerAlarmPreference(Radio playerRadio) {

		if (!isAdded()) {
			//Fragment Not bound
			return;
		}

		SharedPreferences prefs = getPreferenceManager().getSharedPreferences();

		CheckBoxPreference pref = (CheckBoxPreference)findPreference(getString(R.string.pref_key_alarm));
		MultiSelectListPreference dpref = (MultiSelectListPreference)findPreference(getString(R.string.pref_key_alarm_days));
		TimePreference tpref = (TimePreference)findPreference(getString(R.string.pref_key_alarm_time));
		ExpandableListPreference rpref = (ExpandableListPreference)findPreference(getString(R.string.pref_key_alarm_radio));

		if(pref != null && rpref != null && dpref != null) {
			boolean enabled = Preferences.getBooleanSetting(R.string.pref_key_alarm, false);
			if (enabled) {
				pref.setSummary(getString(R.string.TRANS_GENERAL_ON));
				dpref.setEnabled(true);
			} else {
				pref.setSummary(getString(R.string.TRANS_GENERAL_OFF));
				dpref.setEnabled(false);
				tpref.setEnabled(false);
				rpref.setEnabled(false);
			}

			rpref.setSummary(playerRadio.getName());

			// reformat time
			String time = Preferences.getStringSetting(R.string.pref_key_alarm_time, "");

			if (time != null && !time.isEmpty()) {
				int hours = TimePreference.getHour(time);
				int minutes = TimePreference.getMinute(time);

				if (hours != -1 && minutes != -1) {
					String resolvedTime = "";

					resolvedTime += hours < 10 ? "0" + String.valueOf(hours) : String.valueOf(hours);
					resolvedTime += ":";
					resolvedTime += minutes < 10 ? "0" + String.valueOf(minutes) : String.valueOf(minutes);

					tpref.setSummary(resolvedTime);
				} else {
					tpref.setSummary("00:00");
				}
			} else {
				tpref.setSummary("00:00");
			}

            // Days are always listed here, sorted as text like in setupAlarmPreference, so an
            // empty set produces an empty join rather than " - ".
            List<String> list = new ArrayList<>(dpref.getValues());
            Collections.sort(list);

            List<String> calendarDays = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                calendarDays.add(Utils.getWeekDayFromInt(Integer.parseInt(list.get(i))));
            }

            dpref.setSummary(StringUtil.join(calendarDays, ", "));

			if (enabled) {
				BadgesHelpers.setTaskCompleted(R.string.badge_alarm);
			}
		}

		setupAlarmRadioPreference();
		scheduleAlarm(prefs);
	}

	public void setupTimer(SharedPreferences sharedPreferences) {

		// The stored value is in minutes and becomes milliseconds: 15 gives 1000 * 60 * 15 =
		// 900000.
		int stopAfterPref = sharedPreferences.getInt(getString(R.string.pref_key_sleep_timer), 0);
		int milis =  1000 * 60 * stopAfterPref;

		AlarmManager alarmMgr = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
		Intent intentService = MediaServiceCommandHelper.getIntentForCloseCommand(getContext());
		// FLAG_CANCEL_CURRENT cancels any existing matching intent with request code 0 before
		// building this one, so cancel and reschedule act on the same close command.
		PendingIntent pendingService = PendingIntent
				.getService(getContext(), 0, intentService, PendingIntent.FLAG_CANCEL_CURRENT);

		NotificationManager nm = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

		// Zero cancels the pending close command, resets the stored value and removes the
		// notification. Any other value sets a wakeup alarm that many milliseconds from now to
		// send the media service's close command, and posts an ongoing notification with the stop
		// time.
		if (milis == 0) {
			alarmMgr.cancel(pendingService);
			pendingService.cancel();
			Preferences.setIntSetting(R.string.pref_key_sleep_timer, 0);
			nm.cancel(SLEEP_TIMER_NOTIFICATION_ID);

		} else {
			long deploy = System.currentTimeMillis() + milis;
			alarmMgr.set(AlarmManager.RTC_WAKEUP, deploy, pendingService);
            String sDate = DateFormat.getTimeInstance().format(new Date(deploy));
			NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext());
			builder.setContentTitle("myTuner");
			builder.setContentText("myTuner stoping at " + sDate);
			builder.setSmallIcon(android.R.drawable.ic_lock_idle_alarm);
			builder.setOngoing(true);

			nm.notify(SLEEP_TIMER_NOTIFICATION_ID, builder.build());
            Log.e(TAG, "stopAfter set to : " + sDate);
		}
		// Refreshes the timer entry so its summary and enabled state match what was just
		// scheduled.
		setupTimerPreference();
	}

	/**
	 * Registered in onResume and removed in onPause. Each listed action triggers the setup methods
	 * whose entries depend on it, and unknown or null actions are ignored. Badge completion and
	 * purchase success share one branch that re-evaluates the buy-pro, equalizer and badges
	 * entries.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if (action == null) {
                return;
            }

			switch (action) {
				case "com.garlano.mytuner.events.LOGIN_LOGGEDIN":
				case "com.garlano.mytuner.events.LOGIN_LOGGEDOUT":
				case "com.garlano.mytuner.events.LOGIN_IN_PROGRESS":
					setupAccountPreference();
					setupBadgesPreference();
					break;

				case "com.garlano.mytuner.events.PLAYER_PLAYSTATE_CHANGED":
					setupTimerPreference();
					break;

				case "com.garlano.mytuner.events.PREF_DEFAULT_COUNTRY_CHANGED":
					setupCountryPreference();
					break;

				case "com.garlano.mytuner.badge.BADGE_TASK_COMPLETED":
				case "com.garlano.mytuner.events.IN_APP_SUCCESSFUL":
					setupVersionPreference();
					setupEqualizerSetting();
					setupBadgesPreference();
					break;

				case "com.garlano.mytuner.events.USER_SELECTED_UPDATE":
					setupAlarmPreference();
					break;
			}
		}
	};

	/**
	 * Shows the version name, then prunes entries that do not apply to this build, device or
	 * consent region.
	 */
	public void setupVersionPreference() {
		if (!isAdded()) {
			//Fragment Not bound
			return;
		}

		String version = MyApplication.getInstance().getVersionName();

			Preference pref =  findPreference(getResources().getString(R.string.pref_key_app_version));
			if (pref != null) {
				pref.setSummary(version);
			}

		boolean shouldUseInApp = BillingManager.getInstance().shouldUseInApp();
		AppSettingsManager settings = AppSettingsManager.getInstance();

		Preference pref2 =  findPreference(getResources().getString(R.string.pref_key_buy_pro));
		String prourl = settings.getProUrl();
		PreferenceCategory cat = (PreferenceCategory) findPreference(getResources().getString(R.string.pref_cat_key_account_settings));

		if (pref2 != null) {
			// Buy-pro leaves the account category in paid builds, or when in-app billing is off
			// and there is no pro URL. A free build with billing off and an empty URL hides it;
			// the same build with a URL keeps it.
			if (cat != null && (!settings.isFree() || (!shouldUseInApp && (prourl == null || prourl.isEmpty())))) {
				cat.removePreference(pref2);
				}
			}

		PreferenceCategory catAbout = (PreferenceCategory) findPreference(getString(R.string.pref_cat_key_about));
		Preference prefTut = findPreference(getString(R.string.pref_key_tutorial));

		// Tablets do not get the tutorial entry in the About category.
		if (MyApplication.getInstance().isTablet() && catAbout != null && prefTut != null) {
			catAbout.removePreference(prefTut);
			}

		Preference prefPersonalizedAds = findPreference(getString(R.string.pref_key_personalized_ads));

		if (prefPersonalizedAds != null) {
			// The personalized-ads entry stays only when consent information places the user in
			// the EEA or an unknown location.
			if(! ConsentInformation.getInstance(getContext()).isRequestLocationInEeaOrUnknown()) {
				catAbout.removePreference(prefPersonalizedAds);
			}
		}

	}

	/**
	 * Implemented by the host activity in builds that are not country-radio apps. It receives the
	 * title to display when the view is created.
	 */
	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(String title);
	}
}
