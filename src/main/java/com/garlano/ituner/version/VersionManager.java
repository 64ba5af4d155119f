/*
 * Reads per-build feature flags from the application's manifest metadata and merges in
 * server-delivered ad settings that drive a paid-version upsell dialog. getInstance lazily builds
 * the single instance, whose init reads the metadata bundle, schedules a daily repeating broadcast
 * alarm and requests the ad settings. When the response reaches the listener, it overwrites the
 * record and podcast flags along with the dialog texts, thresholds and menu triggers.
 * showConversionDialog then gates on that state, the stored played time and a click counter. The
 * codename checks compare the metadata codename with string resources to classify the build
 * variant.
 */
package com.garlano.ituner.version;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.data.api.API;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;

import java.util.Calendar;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class VersionManager {

    private static final String TAG = VersionManager.class.getSimpleName();

    /**
     * Null until the first getInstance call, which creates it and runs init once.
     */
    private static VersionManager sInstance;

    /* Ad settings */
    public interface AdSettingsRetrievedListener {
        /**
         * Receives the ad-settings JSON; mAdSettingsRetrievedListener reads its "objects" →
         * "allows" and "objects" → "ad" sections.
         */
        void onRetrieved(JSONObject response);
    }
    private boolean mFree = false;
    /**
     * Replaced in init by the metadata codename, which every is-variant check compares against.
     */
    private String mAppCodename = "mytuner_android_free";
    private String mProUrl;
    private String mAppUrl;
    /**
     * Stays at -1 when the metadata has no expansion version; mExpansionSize uses the same -1
     * sentinel.
     */
    private int mExpansionVersion = -1;
    private long mExpansionSize = -1L;
    private boolean mRecords = false;
    private boolean mPodcasts = false;
    private boolean mBuySongs = false;

    /* Ads popup preferences */
    private static final int DEFAULT_MINIMUM_LISTEN_TIME = 2 * 60 * 60;
    /**
     * Measured in seconds, like the stored played time: 2 * 60 * 60 = 7200, i.e. two hours.
     */
    private int mMinimumListenTime = DEFAULT_MINIMUM_LISTEN_TIME;
    /**
     * Counts only non-forced calls that passed the listen-time gate, and is never reset.
     */
    private int mClickCount = 0;
    /**
     * The dialog appears on every Nth counted call; 0 turns the throttle off, so each counted call
     * shows it.
     */
    private int mShowEvery = 1;
    /**
     * Stays false until a non-empty "ad" object arrives, so no upsell dialog can appear before the
     * settings load.
     */
    private boolean mShouldShowDialog = false;

    private boolean mDialogOnMenuRadios = false;
    private boolean mDialogOnMenuPodcasts = false;
    private boolean mDialogOnMenuTops = false;
    private boolean mDialogOnZapping = false;

    private static final String DEFAULT_TITLE = "Do you like our App?";
    private static final String DEFAULT_MESSAGE = "If you use and like our App, then buy our Pro version and help us to improve it over time.\r\n\r\nAs developers we need your support and money!\r\n\r\nYou will get\r\n- No more advertising.";
    private static final String DEFAULT_TIME_MESSAGE = "You have listened to #HOURS# hours of radio.";
    private static final String DEFAULT_URL = "https://play.google.com/store/apps/details?id=com.garlano.itunerpro";
    private static final String DEFAULT_NEGATIVE_TEXT = "Later";
    private static final String DEFAULT_POSITIVE_TEXT = "Buy and install it now";
    private static final String HOURS_REPLACEMENT_STRING = "#HOURS#";
    /**
     * These texts stay empty until the ad settings fill them with server values or the defaults
     * above.
     */
    private String mTitle = "";
    private String mMessage = "";
    private String mTimeMessage = "";
    private String mNegativeText = "";
    private String mPositiveText = "";

    /* Singleton */
    private VersionManager() { }

    public static VersionManager getInstance() {
        if (sInstance == null) {
            sInstance = new VersionManager();
            sInstance.init();
        }

        return sInstance;
    }
    /**
     * Throws Error when the metadata bundle is missing. Boolean keys absent from the bundle read
     * as false, and absent string keys for the URLs read as "".
     */
    private void init() {
        Context context = MyApplication.getInstance();
        Bundle version_props = ((MyApplication) context).getMetadataBundle();
        if(version_props == null)
            throw new Error("could not access metadata");

        mAppCodename = version_props.getString(context.getString(R.string.manifest_key_app_def_codename));
        mProUrl = version_props.getString(context.getString(R.string.manifest_key_app_def_pro_url), "");
        mAppUrl = version_props.getString(context.getString(R.string.manifest_key_app_def_app_url), "");
        mBuySongs = version_props.getBoolean(context.getString(R.string.manifest_key_app_def_buy_songs));
        mFree = version_props.getBoolean(context.getString(R.string.manifest_key_app_def_free));
        mRecords = version_props.getBoolean(context.getString(R.string.manifest_key_app_def_records));
        mPodcasts = version_props.getBoolean(context.getString(R.string.manifest_key_app_def_podcasts));
        mExpansionVersion = version_props.getInt(context.getString(R.string.manifest_key_app_def_expansion_version), -1);
        // With no metadata value, the default "L-1" becomes "-1" after the first character is
        // dropped, and then parses to -1.
        mExpansionSize = Long.parseLong(version_props.getString(context.getString(R.string.manifest_key_app_def_expansion_filesize), "L-1").substring(1)); // skip leading L

        // Runs once per process, because init runs only when the instance is first created.
        scheduleLongTimeNoSeeNotification(MyApplication.getInstance());

        // Until the listener receives a response, the dialog state keeps its field defaults.
        API.getAdSettings(MyApplication.getInstance(), mAdSettingsRetrievedListener);
    }

    public String getAppCodename() {
        return mAppCodename;
    }
    public String getProUrl() {
        return mProUrl;
    }
    public String getAppUrl(){
        return mAppUrl;
    }
    /**
     * Recording is offered when the metadata or the server enables it, or whenever the user is not
     * on the free tier.
     */
    public boolean isRecordAvailable() {
        return mRecords || !isFree();
    }

    public boolean isPodcastAvailable() {
        return mPodcasts || !isFree();
    }

    /**
     * Reads the purchase preference on every call, so a recorded in-app purchase or install flag
     * ends the free tier without a restart.
     */
    public boolean isFree() {
        boolean didBuyInapp = Preferences.getBooleanSetting(R.string.pref_key_other_did_buy_inapp, false);
        return mFree  && !didBuyInapp && !isAppTurboInstall();
    }

    public boolean canBuySongs() {
        return mBuySongs;
    }

    public boolean shouldShowDialogOnRadios() {
        return mDialogOnMenuRadios;
    }
    public boolean shouldShowDialogOnPodcasts() {
        return mDialogOnMenuPodcasts;
    }
    public boolean shouldShowDialogOnTops() {
        return mDialogOnMenuTops;
    }
    public boolean shouldShowDialogOnZapping() {
        return mDialogOnZapping;
    }

    /**
     * Gates run in this order: the ad settings loaded, the user is free, the played time reached
     * the minimum, then the click throttle, which forceShow skips.
     */
    public void showConversionDialog(final Activity activity, boolean forceShow) {
        if(mShouldShowDialog && isFree()) {
            long playedTime = Preferences.getLongSetting(R.string.pref_key_other_played_time, 0L);
            if(playedTime >= mMinimumListenTime) {
                if(!forceShow) {
                    mClickCount++;
                    // Example: with mShowEvery 3, counted calls 1 and 2 return early, and call 3
                    // shows the dialog.
                    if (mShowEvery != 0 && mClickCount % mShowEvery != 0) {
                        return;
                    }
                }

                // Integer division truncates to whole hours; 9000 seconds becomes "2".
                String timeMessage = mTimeMessage.replaceAll(Pattern.quote(HOURS_REPLACEMENT_STRING), "" + (playedTime / 3600));
                // The hours line is included only when the played time is strictly above the
                // minimum and over an hour. With a minimum of 7200 and exactly 7200 played, the
                // dialog shows but the text starts with two blank lines.
                String message = String.format("%s\n\n%s", playedTime > mMinimumListenTime && playedTime > 3600 ? timeMessage : "", mMessage);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(mTitle);
                builder.setMessage(message);
                builder.setNegativeButton(mNegativeText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(mPositiveText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        PackageManager packageManager = activity.getPackageManager();
                        // Opens the configured URL when some activity can handle it; otherwise it
                        // falls back to DEFAULT_URL.
                        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(mProUrl));
                        if (intent.resolveActivity(packageManager) != null) {
                            activity.startActivity(intent);
                        } else {
                            Intent alternateIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(DEFAULT_URL));
                            activity.startActivity(alternateIntent);
                        }
                    }
                });
                builder.show();
                // Reported each time the dialog is shown, including forced shows.
                AnalyticsManager.getInstance().reportGoalReached("SAW_CONVERSION_POPUP", 3,
                        R.string.pref_key_goal_saw_conversion_popup);
            }
        }
    }

    private AdSettingsRetrievedListener mAdSettingsRetrievedListener = new AdSettingsRetrievedListener() {
        @Override
        public void onRetrieved(JSONObject response) {
            // A response without "objects" leaves every flag and text unchanged, including
            // mShouldShowDialog.
            JSONObject objects = response.optJSONObject("objects");
            if(objects == null)
                return;

            JSONObject allows = objects.optJSONObject("allows");
            if(allows != null) {
                // A missing key keeps the current value, which comes from the metadata or an
                // earlier response.
                mRecords = allows.optBoolean("record", mRecords);
                mPodcasts = allows.optBoolean("podcasts", mPodcasts);

            }

            JSONObject ad = objects.optJSONObject("ad");
            // A missing or empty "ad" disables the dialog, but the "allows" values read above are
            // kept.
            if(ad == null || ad.length() == 0) {
                mShouldShowDialog = false;
                return;
            }
            mTitle = ad.optString("title", DEFAULT_TITLE);
            mMessage = ad.optString("message", DEFAULT_MESSAGE);
            mTimeMessage = ad.optString("time_message", DEFAULT_TIME_MESSAGE);
            mMinimumListenTime = ad.optInt("popup_minimum_listen_time", DEFAULT_MINIMUM_LISTEN_TIME);
            // Without "action_btn_url", the metadata pro URL read in init stays in use.
            mProUrl = ad.optString("action_btn_url", mProUrl);
            mNegativeText = ad.optString("cancel_btn_text", DEFAULT_NEGATIVE_TEXT);
            mPositiveText = ad.optString("action_btn_text", DEFAULT_POSITIVE_TEXT);
            // Defaults to 1, so each counted call shows the dialog.
            mShowEvery = ad.optInt("show_every", 1);
            mDialogOnMenuRadios = ad.optBoolean("popup_menu_radios", false);
            mDialogOnMenuPodcasts = ad.optBoolean("popup_menu_podcasts", false);
            mDialogOnMenuTops = ad.optBoolean("popup_menu_tops", false);
            mDialogOnZapping = ad.optBoolean("popup_when_zapping", false);
            mShouldShowDialog = true;
        }
    };

    /**
     * Always uses request code 0 and the same receiver intent with FLAG_UPDATE_CURRENT. Calling it
     * again therefore reuses the same PendingIntent, and AlarmManager replaces the earlier alarm
     * instead of adding a second one.
     */
    public void scheduleLongTimeNoSeeNotification(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        Intent alarmIntentReceive = new Intent(context, LongTimeNoSeeReceiver.class);

        PendingIntent pendingReceive = PendingIntent.getBroadcast(context, 0, alarmIntentReceive, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        // First fires one day from now, then repeats daily, waking the device if it is asleep.
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingReceive);
    }

    public int getExpansionVersion() {
        return mExpansionVersion;
    }
    public long getExpansionFilesize() {
        return mExpansionSize;
    }

    /**
     * True for any of the three music-genre codenames; isNews and the country checks are separate.
     */
    public boolean isMusicApp() {
        return isClassical() || isJazz() || isRelax();
    }

    // Package radio apps
    public boolean isClassical() {
        Context context = MyApplication.getInstance().getApplicationContext();
        String classical = context.getString(R.string.manifest_key_version_classical);
        String amazonClassical = context.getString(R.string.manifest_key_version_amazon_classical);
        // The classical variant matches two codenames, one per store build.
        return mAppCodename.equals(classical) || mAppCodename.equals(amazonClassical);
    }

    public boolean isJazz() {
        Context context = MyApplication.getInstance().getApplicationContext();
        String jazz = context.getString(R.string.manifest_key_version_jazz);
        return mAppCodename.equals(jazz);
    }

    public boolean isRelax() {
        Context context = MyApplication.getInstance().getApplicationContext();
        String relax = context.getString(R.string.manifest_key_version_relax);
        return mAppCodename.equals(relax);
    }

    public boolean isNews() {
        Context context = MyApplication.getInstance().getApplicationContext();
        String news = context.getString(R.string.manifest_key_version_news);
        return mAppCodename.equals(news);
    }

    public boolean isCountryRadioApp() {
        Context context = MyApplication.getInstance().getApplicationContext();
        String france = context.getString(R.string.manifest_key_version_france_radios);
        String germany = context.getString(R.string.manifest_key_version_germany_radios);
        String mexico = context.getString(R.string.manifest_key_version_mexico_radios);
        String uk = context.getString(R.string.manifest_key_version_uk_radios);
        return mAppCodename.equals(france) || mAppCodename.equals(germany) || mAppCodename.equals(mexico) || mAppCodename.equals(uk);
    }

    public boolean isRadioFreeGooglePlayStore() {
        Context context = MyApplication.getInstance().getApplicationContext();
        String radioFreeString = context.getString(R.string.manifest_key_version_google_free);
        // Unlike the other codename checks, this one ignores case.
        return mAppCodename.equalsIgnoreCase(radioFreeString);
    }

    public boolean isAppTurboInstall() {
        return Preferences.getBooleanSetting(R.string.pref_key_is_appturbo_install, false);
    }

    /**
     * Shows at most once per install: the shown flag is saved right after show(), whether or not
     * the user taps OK. Because the dialog cannot be cancelled, only the OK button closes it.
     */
    public void showAppTurboMessage(Context context) {
        boolean alreadyShown = Preferences.getBooleanSetting(R.string.pref_key_appturbo_message_shown, false);
        if(!isAppTurboInstall() || alreadyShown) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.appturbo_message));
        builder.setCancelable(false);
        builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();

        Preferences.setBooleanSetting(R.string.pref_key_appturbo_message_shown, true);
    }
}
