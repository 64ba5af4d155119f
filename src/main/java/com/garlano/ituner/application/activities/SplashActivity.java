/*
 * Holds the launch screen until three independent steps have finished: a fixed delay posted in
 * onStart, a background task that initializes the database, registers the device and loads the
 * home configuration, and a dynamic-link step that either connects a GoogleApiClient or completes
 * at once when Play Services are unavailable. Each step sets its own flag and then calls
 * openMainActivity, which goes ahead only when all three flags are set and the activity is
 * resumed. It then resolves radio and podcast ids from the launching intent and starts the media
 * service. Next it opens onboarding, or a car, TV, tablet or phone main screen, passing along the
 * deep-link fields parsed in onCreate. If database initialization failed, it shows a dialog that
 * ends the process instead.
 */
package com.garlano.ituner.application.activities;

import android.app.Activity;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.analytics.NewFirebaseAnalyticsManager;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.media.service.MediaServiceCommandHelper;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.tv.activities.TVActivity;
import com.garlano.ituner.tv.model.RecommendationFactory;
import com.garlano.ituner.utils.MySpinUtils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.api.APIResponse;
import com.garlano.mytuner.dataprovider.db.DatabaseManager;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.db.objects.Setting;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SplashActivity extends FragmentActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Extra keys read by getRadioIdFromIntent and getPodcastIdFromIntent, and written into the
     * intents that open the main screens, with -1 meaning no id.
     */
    public static final String INTENT_RADIO_EXTRA = "intent_radio_id";
    public static final String INTENT_PODCAST_EXTRA = "intent_podcast_id";
    /**
     * Request code for the onboarding screen; onActivityResult reacts only to this code.
     */
    public static final int REQUEST_ONBOARDING = 3145;
    /**
     * Milliseconds before the delay flag is set, so the splash shows for at least this long even
     * when initialization finishes sooner.
     */
    private static final int SPLASH_DELAY_TIME = 2000;
    /**
     * Upper bound in milliseconds on how long the background task blocks waiting for the device
     * registration response.
     */
    private static final int REGISTER_DEVICE_TIMEOUT = 2500;
    private static final String TAG = "SplashActivity";
    /**
     * Created during construction on the main thread, so the delayed runnable from onStart also
     * runs on the main thread.
     */
    private final Handler mHandler = new Handler();
    private GoogleApiClient mGoogleApiClient;
    /**
     * The delay, the init task and the dynamic link each set one of these three flags, and
     * openMainActivity needs all three to be true.
     */
    private boolean mHandlerFinished = false;
    private boolean mInitTaskFinished = false;
    private boolean mIsDynamicLinkProcessed = false;
    /**
     * True only between onResume and onPause; openMainActivity returns at once while it is false,
     * and onResume only sets it without calling openMainActivity.
     */
    private boolean mShouldOpenMainActivity = false;
    /**
     * Set in openMainActivity to the RADIOID extra when present, otherwise to radioIdFromIntent,
     * so -1 here means neither source gave a radio.
     */
    private long radioStartFromProgramEvents;
    private long radioIdFromIntent;
    private long podcastIdFromIntent;

    /**
     * Filled by handleIntent only when it returns true; specialIntent stores that return value and
     * chooses between deep-link routing and plain id routing.
     */
    private String specialPlace;
    private String specialId;
    private boolean specialFav;
    private String specialVars;
    private boolean specialIntent;

    /**
     * A single AsyncTask instance can execute only once, which is why onStart starts it only while
     * its status is still PENDING.
     */
    private final AsyncTask<Void, Void, Void> mAppInitAsyncTask = new AsyncTask<Void, Void, Void>() {
        @Override
        protected Void doInBackground(Void... params) {
            Crashlytics.setInt("currentSchemaVersion", 1038000);
            // The first matching device class wins, so a device that is both Android TV and TV is
            // reported only as ANDROID_TV;.
            String types = "";
            if (MyApplication.getInstance().isAndroidTV()) {
                types += "ANDROID_TV;";
            } else if (MyApplication.getInstance().isHuaweiTV()) {
                types += "HUAWEI_TV;";
            } else if (MyApplication.getInstance().isTablet()) {
                types += "TABLET;";
            } else if (MyApplication.getInstance().isTV()) {
                types += "TV;";
            } else {
                types += "OTHER/SMARTPHONE";
            }
            Crashlytics.setString("TYPE", types);
            try {
                // Any exception here forces the initialized flag to false in the catch, so
                // openMainActivity shows the restart dialog instead of opening a main screen.
                DatabaseManager.InitializeDB(SplashActivity.this);
                if (DatabaseManager.isInitialized()) {
                    Crashlytics.setString("currentDbVersion",
                            Setting.getStringSetting(MyApplication.getInstance().getDaoSession(),
                                    "setting_key.database_version"));
                    // Runs only after a successful database initialization and blocks this
                    // background thread for up to REGISTER_DEVICE_TIMEOUT before the home
                    // configuration loads.
                    registerDevice();
                    AppSettingsManager.getInstance().initHomeConfiguration(SplashActivity.this);
                } else {
                    Crashlytics.logException(new Exception("Database Initialization Error"));
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception on initializeDatabase");
                DatabaseManager.setIsInitialized(false);
                e.printStackTrace();
                Crashlytics.log(Log.ERROR, TAG, e.getMessage());
                Crashlytics.logException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread and sets the flag even when initialization failed;
            // openMainActivity then checks DatabaseManager.isInitialized to decide between the
            // dialog and the normal launch.
            Log.e(TAG, "openMainActivity - mInitTaskFinished set to true");
            mInitTaskFinished = true;
            openMainActivity();
            super.onPostExecute(aVoid);
        }
    };

    /**
     * Tries the podcast extra first, then a data URI whose path is exactly
     * local_search/podcast/<id>. For example, path segments [local_search, podcast, 42] give 42. A
     * non-numeric id throws inside the try and yields -1.
     */
    public static long getPodcastIdFromIntent(Intent intent) {
        long podcastIdFromLink = intent.getLongExtra(INTENT_PODCAST_EXTRA, -1);

        if (podcastIdFromLink != -1) {
            return podcastIdFromLink;
        }

        try {
            Uri intentData = intent.getData();
            if (intentData != null) {
                List<String> path = intentData.getPathSegments();
                if (path.size() == 3) {
                    if ("local_search".equals(path.get(0)) && "podcast".equals(path.get(1))) {
                        return Long.parseLong(path.get(2));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    // Radio id passed by program event notifications takes precedence over the given one
    private long getProgramEventsRadio(Intent intent, long radio) {
        // A RADIOID of 7 with radio 3 gives 7; a missing RADIOID reads as -1 and gives 3.
        if (intent.getLongExtra("RADIOID", -1) == -1) {
            return radio;
        } else {
            return intent.getLongExtra("RADIOID", -1);
        }
    }

    /**
     * Checks three sources in order: the radio extra, a play-from-search query, and the data URI
     * path. A null intent or no match gives -1.
     */
    public static long getRadioIdFromIntent(Intent intent) {
        if (intent == null) {
            return -1;
        }
        // Read before the branches because the search branch runs only when a default country
        // exists; without one, a search intent falls through to the URI parsing below.
        Country defaultCountry = Preferences.getDefaultCountry();

        long radioIdFromLink = intent.getLongExtra(SplashActivity.INTENT_RADIO_EXTRA, -1);
        String searchAction = intent.getAction();
        if (radioIdFromLink != -1) {
            return radioIdFromLink;
        } else if (MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH.equalsIgnoreCase(searchAction) && defaultCountry != null) {
            String query = intent.getStringExtra(SearchManager.QUERY);

            // Searches only within the default country, and the first result is taken as the
            // target; a null or empty result list gives -1.
            List<Radio> result = Radio.searchForString(MyApplication.getInstance().getDaoSession(), query, defaultCountry.getId());
            Radio target;

            if (result != null && !result.isEmpty()) {
                target = result.get(0);
            } else {
                target = null;
            }

            return (target != null) ? (int) target.getId() : -1;
        } else {
            try {
                Uri intentData = intent.getData();

                // Path rules in order: local_search/radio/<id> gives the id, any two segments give
                // the second, and any other three segments give the third. For example, [station,
                // 123] gives 123 and [a, b, 55] gives 55. Parse errors are caught and give -1.
                if (intentData != null) {
                    List<String> path = intentData.getPathSegments();

                    if (path.size() == 3 && "local_search".equals(path.get(0)) && "radio".equals(path.get(1))) {
                        return Long.parseLong(path.get(2));
                    } else if (path.size() == 2) {
                        return Long.parseLong(path.get(1));
                    } else if (path.size() == 3) {
                        return Long.parseLong(path.get(2));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * With Play Services, completion is reported through onConnected, onConnectionFailed or
     * onConnectionSuspended. enableAutoManage ties the client to this activity's lifecycle, and
     * onDestroy undoes it. Without Play Services, the dynamic-link flag is set at once.
     */
    private void processDynamicLink() {
        if (MyApplication.getInstance().playServicesAvailable()) {
            mGoogleApiClient = new GoogleApiClient
                    .Builder(this)
                    .addConnectionCallbacks(this)
                    .enableAutoManage(this, this)
                    .addApi(AppInvite.API)
                    .build();
            mGoogleApiClient.connect();
        } else {
            mIsDynamicLinkProcessed = true;
            Log.e(TAG, "openMainActivity - processDynamicLink");
            openMainActivity();
        }
    }

    /**
     * Registers only when no device token is stored, waiting up to REGISTER_DEVICE_TIMEOUT on the
     * future. A null future, a null response, a timeout or a failure leaves the token unset, so
     * the next launch tries again.
     */
    private void registerDevice() {
        String deviceToken = Preferences.getDeviceToken();
        if (deviceToken == null || deviceToken.isEmpty()) {
            ListenableFuture<APIResponse.RegisterDevice> deviceFuture =
                    API.registerDevice(
                            AppSettingsManager.getInstance().getAppCodename(),
                            MyApplication.getInstance().getVersionName()
                    );

            try {
                APIResponse.RegisterDevice deviceResponse =
                        deviceFuture != null ?
                                deviceFuture.get(REGISTER_DEVICE_TIMEOUT, TimeUnit.MILLISECONDS) :
                                null;

                if (deviceResponse != null && deviceResponse.mDeviceToken != null) {
                    Preferences.setDeviceToken(deviceResponse.mDeviceToken);
                }
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                // Restores the thread's interrupt status, which is cleared when
                // InterruptedException is thrown.
                if (e instanceof InterruptedException) Thread.currentThread().interrupt();
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing if the activity is already finishing. Otherwise it shows a dialog that cannot
     * be cancelled, whose only button sends the user to the home screen and then ends this
     * process.
     */
    public void ShowRestartApplication(Activity currentActivity) {
        if(currentActivity.isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity, R.style.myDialogStyle);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.TRANS_ERROR_INITIALIZE_DB_TITLE));
        builder.setMessage(getString(R.string.TRANS_ERROR_INITIALIZE_DB_CONTENT));

        builder.setPositiveButton(getString(R.string.TRANS_GENERAL_OK),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                NewFirebaseAnalyticsManager.getInstance().setOnboardProperties();
                startActivity(intent);
                moveTaskToBack(true);
                finish();
                // Ends the process after finish, so the next launch starts fresh and runs database
                // initialization again.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    // Reads https and mytunerradio deep links into the special* fields
    boolean handleIntent(Intent intent){
        String action = null;
        String place = null;
        String id = null;
        Boolean fav = false;
        String vars = null;

        if (intent != null) {
            action = intent.getAction();

            Uri data = intent.getData();
            if (action != null) {
                if (data != null) {
                    if (action.equals(Intent.ACTION_VIEW)) {
                        if (data != null) {

                            // An https link needs at least two path segments, taken as place and
                            // id. For example, [radio, 123] gives place radio and id 123. Such a
                            // link always returns true, whatever its optional third segment holds.
                            if(data.getScheme().equals("https") && data.getPathSegments().size() > 1){
                                List<String> params = data.getPathSegments();
                                String first = params.get(0);
                                place = first;
                                String second = params.get(1);
                                id = second;
                                if (params.size() > 2) {
                                    vars = params.get(2);
                                    // The third segment is split on '=', and only the tokens
                                    // ?add_favorite and 1 set the favorite flag; a segment
                                    // ?add_favorite=1 gives true, and ?add_favorite=0 leaves it
                                    // false.
                                    StringTokenizer st = new StringTokenizer(vars, "=");
                                    if (st.hasMoreTokens()) {
                                        if (st.nextToken().equals("?add_favorite")) {
                                            if (st.hasMoreTokens()) {
                                                if (st.nextToken().equals("1")) {
                                                    fav = true;
                                                }
                                            }
                                        }
                                    }
                                }


                                specialPlace = place;
                                specialId = id;
                                specialFav = fav;
                                specialVars = vars;

                                return true;
                            } else if(data.getScheme().equals("mytunerradio")) {
                                String uri = data.getHost();

                                if (uri != null && !uri.equals("")) {
                                    return false;
                                } else {
                                    String path = data.getPath();
                                    List<String> params = data.getPathSegments();

                                    String first = params.get(0);

                                    place = first;

                                    if(params.size() > 1) {
                                        String second = params.get(1);
                                        id = second;

                                        if (params.size() > 2) {
                                            vars = params.get(2);
                                            StringTokenizer st = new StringTokenizer(vars, "=");
                                            if (st.hasMoreTokens()) {
                                                if (st.nextToken().equals("?add_favorite")) {
                                                    if (st.hasMoreTokens()) {
                                                        // Unlike the https branch, a favorite value other
                                                        // than 1 rejects the whole mytunerradio link.
                                                        if(st.nextToken().equals("1")) {
                                                            fav = true;
                                                        } else {
                                                            return false;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        specialPlace = place;
                                        specialId = id;
                                        specialFav = fav;
                                        specialVars = vars;

                                        return true;
                                    } else {
                                        return false;
                                    }

                                }
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Acts only when onboarding ends with RESULT_CANCELED, and then runs the same device routing
     * as openMainActivity. Any other result code leaves the splash screen open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_ONBOARDING) {
            if (resultCode == Activity.RESULT_CANCELED) {
                EventsHelper.sendEvent(this, "com.garlano.mytuner.events.INITIALIZATION_FINISH");
                if (MySpinUtils.isConnected()) {
                    Intent carActivity = new Intent(this, CarActivity.class);

                    if (specialIntent) {
                        carActivity.putExtra("DEEPLINK", true);
                        carActivity.putExtra("SPECIALPLACE", specialPlace);
                        carActivity.putExtra("SPECIALID", specialId);
                        carActivity.putExtra("SPECIALVARS", specialVars);
                        carActivity.putExtra("SPECIALFAV", specialFav);
                    }
                    NewFirebaseAnalyticsManager.getInstance().setOnboardProperties();
                    startActivity(carActivity);
                } else if (MyApplication.getInstance().isTV()) {
                    RecommendationFactory.buildRecomendations();

                    Intent tvActivity = new Intent(this, TVActivity.class);

                    if (specialIntent) {
                        tvActivity.putExtra("DEEPLINK", true);
                        tvActivity.putExtra("SPECIALPLACE", specialPlace);
                        tvActivity.putExtra("SPECIALID", specialId);
                        tvActivity.putExtra("SPECIALVARS", specialVars);
                        tvActivity.putExtra("SPECIALFAV", specialFav);
                    } else {
                        tvActivity.putExtra(INTENT_RADIO_EXTRA, radioIdFromIntent);
                        tvActivity.putExtra(INTENT_PODCAST_EXTRA, podcastIdFromIntent);
                    }
                    NewFirebaseAnalyticsManager.getInstance().setOnboardProperties();

                    startActivity(tvActivity);
                } else if (MyApplication.getInstance().isTablet()) {
                    Intent openActivity = new Intent(this, BottomBarTabletMainActivity.class);
                    openActivity.putExtra(INTENT_RADIO_EXTRA, radioIdFromIntent);
                    openActivity.putExtra(INTENT_PODCAST_EXTRA, podcastIdFromIntent);
                    NewFirebaseAnalyticsManager.getInstance().setOnboardProperties();
                    startActivity(openActivity);
                } else {
                    EventsHelper.sendEvent(this, "com.garlano.mytuner.events.INITIALIZATION_FINISH");

                    Intent notificationIntent = new Intent(this, BottomBarMainActivity.class);

                    if (specialIntent) {
                        notificationIntent.putExtra("DEEPLINK", true);
                        notificationIntent.putExtra("SPECIALPLACE", specialPlace);
                        notificationIntent.putExtra("SPECIALID", specialId);
                        notificationIntent.putExtra("SPECIALVARS", specialVars);
                        notificationIntent.putExtra("SPECIALFAV", specialFav);

                        // A radio deep link also starts playback of the parsed id. A non-numeric
                        // id is caught here and nothing is started, while the splash still
                        // finishes below.
                        if (specialPlace.equals("radio")) {
                            try {
                                long newId = (long) Long.valueOf(specialId);
                                notificationIntent.putExtra(SplashActivity.INTENT_RADIO_EXTRA, newId);

                                NewFirebaseAnalyticsManager.getInstance().setOnboardProperties();
                                startActivity(notificationIntent);

                                MediaServiceCommandHelper.issueStartRadioFromIntentCommand(this, newId);
                            } catch (NumberFormatException nef) {
                            }
                        } else {
                            NewFirebaseAnalyticsManager.getInstance().setOnboardProperties();
                            startActivity(notificationIntent);
                        }
                    } else {
                        // Picks the main screen's extra in this order: the program-event radio,
                        // then the podcast, then the last radio when the app is not free and radio
                        // start is enabled.
                        if (radioStartFromProgramEvents != -1) {
                            notificationIntent.putExtra(INTENT_RADIO_EXTRA, radioStartFromProgramEvents);
                        } else if (podcastIdFromIntent != -1) {
                            notificationIntent.putExtra(INTENT_PODCAST_EXTRA, podcastIdFromIntent);
                        } else if (!AppSettingsManager.getInstance().isFree() && AppSettingsManager.getInstance().isRadioStartEnabled()) {
                            notificationIntent.putExtra(INTENT_RADIO_EXTRA, AppSettingsManager.getInstance().getLastRadio());
                        }

                        NewFirebaseAnalyticsManager.getInstance().setOnboardProperties();
                        startActivity(notificationIntent);

                        // The playback command is sent after the main screen starts, in the same
                        // order of preference, so the screen and the media service get the same
                        // radio.
                        if (radioStartFromProgramEvents != -1) {
                            MediaServiceCommandHelper.issueStartRadioFromIntentCommand(this, radioStartFromProgramEvents);
                        } else if (radioIdFromIntent != -1) {
                            MediaServiceCommandHelper.issueStartRadioFromIntentCommand(this, radioIdFromIntent);
                        } else if (!AppSettingsManager.getInstance().isFree() && AppSettingsManager.getInstance().isRadioStartEnabled()) {
                            MediaServiceCommandHelper.issueStartRadioFromIntentCommand(this, AppSettingsManager.getInstance().getLastRadio());
                        }
                    }
                }
                // Reached on every RESULT_CANCELED path, including a radio deep link with an
                // unparsable id.
                finish();
            }
        }
    }

    /**
     * The third argument asks the invitation API to launch the deep link itself. Its result is not
     * awaited, and the flag is set right away so launch continues.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if (mGoogleApiClient != null) {
             AppInvite.AppInviteApi.getInvitation(mGoogleApiClient, SplashActivity.this, true);
        }
        mIsDynamicLinkProcessed = true;
        Log.d(TAG, "openMainActivity - onConnected");
        openMainActivity();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "openMainActivity - onConnectionFailed");
        mIsDynamicLinkProcessed = true;
        openMainActivity();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "openMainActivity - onConnectionSuspended");
        mIsDynamicLinkProcessed = true;
        openMainActivity();
    }

    /**
     * Records the launch origin for analytics, picks the layout and orientation, and then parses
     * the deep link before the dynamic-link step starts. specialIntent must be known before
     * openMainActivity can run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent myIntent = getIntent();
        if (myIntent != null) {
            int origin = myIntent.getIntExtra("ORIGIN", -1);
            if (origin != -1) {
                switch (origin) {
                    // Origins 0 and 1 send the same reminder event, and any origin outside 0 to 3
                    // sends nothing.
                    case 0:
                        NewFirebaseAnalyticsManager.getInstance().registerEvent("APP_OPENED_BY_REMINDER");
                        break;
                    case 1:
                        NewFirebaseAnalyticsManager.getInstance().registerEvent("APP_OPENED_BY_REMINDER");
                        break;
                    case 2:
                        NewFirebaseAnalyticsManager.getInstance().registerEvent("APP_OPENED_BY_CALENDAR_SUBSCRIPTION");
                        break;
                    case 3:
                        NewFirebaseAnalyticsManager.getInstance().registerEvent("APP_OPENED_BY_REMEMBER_NOTIFICATION");
                        break;
                }
            }
        }
        setContentView(AppSettingsManager.getInstance().isKubo() ? R.layout.activity_splash_kubo : R.layout.activity_splash);
        MySpinUtils.registerApplication(getApplication());
        // Tablets and TVs may rotate freely; every other device is kept in portrait.
        if (MyApplication.getInstance().isTablet() || MyApplication.getInstance().isTV()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // An exception from handleIntent also skips processDynamicLink, because both calls share
        // this try block.
        try {
            specialIntent = handleIntent(getIntent());
            processDynamicLink();
        } catch(Exception e) {
            Log.d("ERROR_MYCODE",e.toString());
        }
    }

    @Override
    public void onDestroy() {
        if (mGoogleApiClient != null) {
            // Undoes the enableAutoManage registration made in processDynamicLink.
            mGoogleApiClient.stopAutoManage(this);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops openMainActivity from starting screens while the activity is in the background.
        mShouldOpenMainActivity = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        mShouldOpenMainActivity = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posted on every onStart, so a stop and restart posts another delayed call;
        // openMainActivity's flags decide whether that call does anything.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "openMainActivity - mHandlerFinished set to true");
                mHandlerFinished = true;
                openMainActivity();
            }
        }, SPLASH_DELAY_TIME);

        if (mAppInitAsyncTask.getStatus() == AsyncTask.Status.PENDING) {
            mAppInitAsyncTask.execute();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Called from the delay runnable, from onPostExecute and from the Play Services callbacks, and
     * each caller sets its own flag first. Only the call that finds every gate open goes on to
     * route.
     */
    public void openMainActivity() {
        if (!mShouldOpenMainActivity) {
            Log.e(TAG, "mShouldOpenMainActivity");
            return;
        }

        if (!mHandlerFinished || !mInitTaskFinished) {
            Log.e(TAG, "handler or task did not finish yet");
            return;
        }

        if (!mIsDynamicLinkProcessed) {
            Log.e(TAG, "did not finish processing the dynamic link yet");
            return;
        }

        Log.e(TAG, "openMainActivity Proceed");

        if (!DatabaseManager.isInitialized()) {
            // Shows the restart dialog on the UI thread instead of opening a main screen when
            // database initialization did not succeed.
            runOnUiThread(new Runnable() {
                public void run() {
                    SplashActivity.this.ShowRestartApplication(SplashActivity.this);
                }
            });
        } else {
            // Resolved here and not in onCreate because the search branch of getRadioIdFromIntent
            // queries the database, which is ready only after the init task.
            radioIdFromIntent = getRadioIdFromIntent(getIntent());
            podcastIdFromIntent = getPodcastIdFromIntent(getIntent());
            radioStartFromProgramEvents = getProgramEventsRadio(getIntent(), radioIdFromIntent);

            ReminderManager.getInstance().createNotificationChannel();
            ReminderManager.getInstance().resetAllAlarms();

            try {
                // Starts the media service only when no running instance is recorded, before any
                // screen that may send it a playback command.
                if (MediaService.sService == null) {
                    MediaServiceCommandHelper.startService(this);
                }

                // Onboarding opens only for a launch without a deep link whose onboarding
                // preference is still false. Its cancelled result resumes routing in
                // onActivityResult, and the splash stays open meanwhile.
                if (!specialIntent && !Preferences.getBooleanSetting(
                        R.string.pref_key_finished_onboarding,
                        false)) {
                    Intent i = new Intent(this, OnboardingActivity.class);
                    startActivityForResult(i, REQUEST_ONBOARDING);
                } else {
                    // A car connection takes precedence over TV, and TV over tablet. The TV and
                    // car screens get the raw deep-link fields, and the tablet screen gets only
                    // the ids.
                    if (MySpinUtils.isConnected()) {
                        Intent carActivity = new Intent(this, CarActivity.class);

                        if (specialIntent) {
                            carActivity.putExtra("DEEPLINK", true);
                            carActivity.putExtra("SPECIALPLACE", specialPlace);
                            carActivity.putExtra("SPECIALID", specialId);
                            carActivity.putExtra("SPECIALVARS", specialVars);
                            carActivity.putExtra("SPECIALFAV", specialFav);
                        }
                        NewFirebaseAnalyticsManager.getInstance().setOnboardProperties();
                        startActivity(carActivity);
                    } else if (MyApplication.getInstance().isTV()) {
                        RecommendationFactory.buildRecomendations();

                        Intent tvActivity = new Intent(this, TVActivity.class);

                        if (specialIntent) {
                            tvActivity.putExtra("DEEPLINK", true);
                            tvActivity.putExtra("SPECIALPLACE", specialPlace);
                            tvActivity.putExtra("SPECIALID", specialId);
                            tvActivity.putExtra("SPECIALVARS", specialVars);
                            tvActivity.putExtra("SPECIALFAV", specialFav);
                        } else {
                            tvActivity.putExtra(INTENT_RADIO_EXTRA, radioIdFromIntent);
                            tvActivity.putExtra(INTENT_PODCAST_EXTRA, podcastIdFromIntent);
                        }
                        NewFirebaseAnalyticsManager.getInstance().setOnboardProperties();

                        startActivity(tvActivity);
                    } else {
                        if (MyApplication.getInstance().isTablet()) {
                            Intent openActivity = new Intent(this, BottomBarTabletMainActivity.class);
                            openActivity.putExtra(INTENT_RADIO_EXTRA, radioIdFromIntent);
                            openActivity.putExtra(INTENT_PODCAST_EXTRA, podcastIdFromIntent);
                            NewFirebaseAnalyticsManager.getInstance().setOnboardProperties();
                            startActivity(openActivity);
                        } else {
                            EventsHelper.sendEvent(this, "com.garlano.mytuner.events.INITIALIZATION_FINISH");

                            Intent notificationIntent = new Intent(this, BottomBarMainActivity.class);

                            if (specialIntent) {
                                notificationIntent.putExtra("DEEPLINK", true);
                                notificationIntent.putExtra("SPECIALPLACE", specialPlace);
                                notificationIntent.putExtra("SPECIALID", specialId);
                                notificationIntent.putExtra("SPECIALVARS", specialVars);
                                notificationIntent.putExtra("SPECIALFAV", specialFav);

                                // specialPlace is non-null whenever specialIntent is true, because
                                // handleIntent sets it from a path segment before returning true.
                                if (specialPlace.equals("radio")) {
                                    try {
                                        long newId = (long) Long.valueOf(specialId);
                                        notificationIntent.putExtra(SplashActivity.INTENT_RADIO_EXTRA, newId);

                                        NewFirebaseAnalyticsManager.getInstance().setOnboardProperties();
                                        startActivity(notificationIntent);

                                        MediaServiceCommandHelper.issueStartRadioFromIntentCommand(this, newId);
                                    } catch (NumberFormatException nef) {
                                        // A radio deep link with a non-numeric id opens the phone
                                        // main screen without any extras.
                                        NewFirebaseAnalyticsManager.getInstance().setOnboardProperties();
                                        startActivity(new Intent(this, BottomBarMainActivity.class));
                                    }
                                } else {
                                    NewFirebaseAnalyticsManager.getInstance().setOnboardProperties();
                                    startActivity(notificationIntent);
                                }
                            } else {
                                // Extra choice and playback order match the RESULT_CANCELED path
                                // in onActivityResult; see the worked order there.
                                if (radioStartFromProgramEvents != -1) {
                                    notificationIntent.putExtra(INTENT_RADIO_EXTRA, radioStartFromProgramEvents);
                                } else if (podcastIdFromIntent != -1) {
                                    notificationIntent.putExtra(INTENT_PODCAST_EXTRA, podcastIdFromIntent);
                                } else if (!AppSettingsManager.getInstance().isFree() && AppSettingsManager.getInstance().isRadioStartEnabled()) {
                                    notificationIntent.putExtra(INTENT_RADIO_EXTRA, AppSettingsManager.getInstance().getLastRadio());
                                }

                                NewFirebaseAnalyticsManager.getInstance().setOnboardProperties();
                                startActivity(notificationIntent);

                                if (radioStartFromProgramEvents != -1) {
                                    MediaServiceCommandHelper.issueStartRadioFromIntentCommand(this, radioStartFromProgramEvents);
                                } else if (radioIdFromIntent != -1) {
                                    MediaServiceCommandHelper.issueStartRadioFromIntentCommand(this, radioIdFromIntent);
                                } else if (!AppSettingsManager.getInstance().isFree() && AppSettingsManager.getInstance().isRadioStartEnabled()) {
                                    MediaServiceCommandHelper.issueStartRadioFromIntentCommand(this, AppSettingsManager.getInstance().getLastRadio());
                                }
                            }
                        }
                    }
                    // Not reached when onboarding was started, because onActivityResult finishes
                    // the splash in that case.
                    finish();
                }
            } catch (Exception e) {
                // Any exception during routing still finishes the splash, so the user is not left
                // on it.
                Log.e("ERROR_MYCODE",e.toString());
                finish();
            }

        }
    }
}
