/*
 * An Android Application subclass that starts the app's shared services and keeps a greenDAO
 * session that it reopens when needed. onCreate must run first: it sets sInstance, which every
 * companion accessor reads, and assigns mAnalyticsManager, which logEvent and logScreen use. It
 * also starts a Firebase Remote Config fetch whose listener fills onboardingIds and nonUkMessage,
 * broadcasts "remote-done" and only then sets remoteConfigLoaded. The session getter checks that
 * the database is set up, drops a cached session whose database is closed, and builds a new one
 * through the shared DatabaseHelper.
 */
package com.garlano.mytunerlib

import app.analytics.AnalyticsTracker
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.webkit.WebView
import androidx.appcompat.app.AppCompatDelegate
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.multidex.MultiDex
import app.billing2.BillingManager
import com.garlano.itunerpro.R
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import app.coroutines.AppBroadcaster
import app.coroutines.CommunicationManager
import app.injection.DaggerAppComponent
import com.garlano.mytunerlib.utility.di.modules.CoreModule
import com.garlano.mytunerlib.utility.di.modules.DatabaseModule
import android.content.Intent
import dagger.android.AndroidInjector
import database.entities.AppDatabase
import org.greenrobot.greendao.database.StandardDatabase
import database.entities.DaoSession
import app.database.DatabaseHelper
import app.database.DatabaseManager
import dagger.android.support.DaggerApplication
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper
import tracking.AnalyticsProvider

/**
 * DaggerApplication builds its injector from applicationInjector, and the rest of the setup
 * happens in attachBaseContext and onCreate.
 */
open class MyTunerApp : DaggerApplication() {

    /**
     * Cached session. The session getter reads and replaces it, and refreshSession clears it.
     */
    var daoSession: DaoSession? = null
    var isSessionStarted = false
    var isInitialized = false
    lateinit var mAnalyticsManager: AnalyticsTracker
    /**
     * Reading this before onCreate assigns mAnalyticsManager throws
     * UninitializedPropertyAccessException.
     */
    val analyticsManager: AnalyticsTracker get() = mAnalyticsManager
    /** Set by the main screen once it has made the billing manager. */
    lateinit var mBillingModule: BillingManager
    var appSettings: APIResponse.AppSettings? = null
    var pendingIds = HashSet<Int>()
    var webViewSuffix = ""
    var dataManager: BillingManager? = null
    /**
     * Assigned in onCreate and attached to the fetchAndActivate task. It runs when the task
     * completes, and it does not check whether the fetch succeeded.
     */
    lateinit var onCompleteListener: OnCompleteListener<Boolean>
    /**
     * Filled by the remote config listener. Ids are appended on each run and duplicates are not
     * removed.
     */
    val onboardingIds = ArrayList<Int>()
    var nonUkMessage = ""
    /** Shown when a station other than the locked one is picked. */
    var lockedRadioMessage = ""
    /**
     * Stays false if parsing the onboarding ids throws, because that exception ends the listener
     * before this flag and the broadcast are set.
     */
    var remoteConfigLoaded = false

    public override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        Log.i("MultiDex", "Installing application")
        // From API 21 the VM supports multidex and nothing is installed. Without ApplicationInfo (a test Context)
        // startup goes on without installing. Any other failure is rethrown and stops startup.
        if (Build.VERSION.SDK_INT >= 21) {
            Log.i("MultiDex", "VM has multidex support, MultiDex support library is disabled.")
        } else {
            try {
                val applicationInfo: ApplicationInfo? = try {
                    getApplicationInfo()
                } catch (e: RuntimeException) {
                    Log.w("MultiDex",
                            "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.",
                            e)
                    null
                }
                if (applicationInfo == null) {
                    Log.i("MultiDex",
                            "No ApplicationInfo available, i.e. running on a test Context: MultiDex support library is disabled.")
                    return
                }
                MultiDex.install(this)
            } catch (e: Exception) {
                Log.e("MultiDex", "MultiDex installation failure", e)
                throw RuntimeException("MultiDex installation failed (${e.message}).")
            }
            Log.i("MultiDex", "install done")
        }
    }

    /**
     * Both modules get this Application as their Context.
     */
    override fun applicationInjector(): AndroidInjector<out DaggerApplication> {
        return DaggerAppComponent.builder().application(this).coreModule(CoreModule(this)).databaseModule(DatabaseModule(this)).build()
    }

    //DaoSession
    val session: DaoSession?
        get() {
            // An existing database file only marks the manager as initialized, without calling
            // initialize. Failures from initialize are passed to FirebaseCrashlytics, and session creation
            // still goes ahead.
            if (!DatabaseManager.isInitialized) {
                val exists = synchronized(DatabaseManager) {
                    // This file name must match the one passed to DatabaseHelper below, or the
                    // exists check and the opened database would refer to different files.
                    val databaseFile = File(applicationContext.getDatabasePath("ituner_1043000.sqlite").absolutePath)
                    try {
                        databaseFile.exists()
                    } catch (e: Exception) {
                        false
                    }
                }
                if (exists) {
                    // Marks an existing file as ready, so later reads of session skip this block
                    // and never call initialize for that file.
                    DatabaseManager.setInitialized(true)
                } else {
                    try {
                        DatabaseManager.initialize(applicationContext)
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }

                }
            }

            //clean Database Session if no database is set or it is closed
            try {
                // A cached session is dropped when its database is null or closed, or the check
                // throws IllegalStateException. A new one is then built below.
                val currentSession = daoSession
                if (currentSession != null) {
                    val database = currentSession.database as StandardDatabase?
                    if (database == null || !database.sqLiteDatabase.isOpen) {
                        daoSession = null
                    }
                }
            } catch (ise: IllegalStateException) {
                daoSession = null
            }

            if (daoSession == null) {
                Log.d("MP", "MyApplication - Create Session")
                Log.d("MP", "Database Manager CreateSession")
                // DatabaseHelper.instance is created once and shared, so each rebuilt session
                // opens its database through the same helper.
                var helper = DatabaseHelper.instance
                if (helper == null) {
                    DatabaseHelper.instance = DatabaseHelper(this, "ituner_1043000.sqlite")
                    helper = DatabaseHelper.instance!!
                }
                val writableDatabase = helper.writableDatabase
                // These run on each session build, including rebuilds after refreshSession or
                // after the database was found closed.
                writableDatabase.enableWriteAheadLogging()
                writableDatabase.execSQL("PRAGMA auto_vacuum=INCREMENTAL;")
                val daoMaster = AppDatabase(writableDatabase)
                daoSession = DaoSession(daoMaster.db, daoMaster.daoConfigMap)
            }
            // Returns either the cached session that passed the open check or the one just built.
            return daoSession
        }

    /**
     * Returns null when the package lookup throws NameNotFoundException or when the manifest
     * declares no meta-data.
     */
    fun getMetaData(): Bundle? {
        var app: ApplicationInfo? = null
        try {
            app = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return app?.metaData
    }

    /**
     * Defaults to 1 when nothing is stored. onCreate writes this value plus one, so the first
     * launch reads 1 and stores 2.
     */
    fun getSessionCount(): Long {
        return PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .getLong(getString(R.string.pref_key_other_session_count), 1)
    }

    val versionName: String
        get() {
            val packageName = applicationContext.packageName
            var version = ""
            try {
                // Any failure, including a Throwable from the package manager, leaves version as
                // the empty string.
                version = applicationContext.packageManager.getPackageInfo(packageName, 0).versionName
            } catch (ignored: Throwable) {
            }

            return version
        }

    /**
     * Gives an empty string when there is no meta-data or the manifest key is missing.
     */
    val proUrl: String
        get() = getMetaData()?.getString(getString(R.string.manifest_key_app_def_pro_url), "") ?: ""

    /**
     * The pro package never shows ads. Other builds show them until the remove-ads preference is
     * true, and that preference defaults to false.
     */
    fun shouldShowAds(): Boolean {
        if (applicationContext.packageName == "com.garlano.itunerpro") {
            return false
        }
        // Double-checked creation: the first read skips the lock, and the second read inside the
        // lock keeps two threads from each making a PreferencesHelper. onCreate repeats the same
        // pattern.
        val preferences = PreferencesHelper.instance ?: synchronized(PreferencesHelper::class.java) {
            PreferencesHelper.instance ?: PreferencesHelper(this).also { PreferencesHelper.instance = it }
        }
        return !preferences.getBoolean(preferences.keyRemoveAds, false)
    }

    /** The in-app product that removes the ads. */
    fun getProSku(): String = "pro_upgrade"

    /** Drops the cached session, so the next read of session opens the database again. */
    fun refreshSession() {
        daoSession = null
    }

    fun isHuaweiStore(): Boolean {
        return resources.getBoolean(R.bool.is_huawei_store)
    }

    fun isDvKitEnabled(): Boolean = resources.getBoolean(R.bool.is_dv_kit_enabled)

    // Releases or recreates a stale WebView data directory lock file
    fun clearWebViewLock(context: Context, suffix: String) {
        // With an empty suffix the path is dataDir/app_webview/webview_data.lock. A suffix of
        // "_p:remote" gives dataDir/app_webview_p:remote/webview_data.lock. Context.dataDir needs
        // API 24, and this is only called from the API 28 branch of onCreate.
        val lockPath = context.dataDir.absolutePath + "/app_webview" + suffix + "/webview_data.lock"
        val lockFile = File(lockPath)

        if (lockFile.exists()) {
            try {
                val raf = java.io.RandomAccessFile(lockFile, "rw")
                raf.use {
                    // tryLock returns null when another process holds the lock; a non-null lock
                    // means the file is free and is released at once. If this JVM already holds an
                    // overlapping lock, tryLock throws OverlappingFileLockException, which sends
                    // control to the catch path.
                    val lock = raf.channel.tryLock()

                    if (lock != null) {
                        lock.close()
                    } else {
                        // The held file is deleted and replaced by a new empty one, but only if
                        // the delete succeeded.
                        if (lockFile.delete()) {
                            try {
                                if (!lockFile.exists()) {
                                    lockFile.createNewFile()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()

                // Any failure while opening or locking the file is handled the same way: delete
                // the file, then recreate it empty.
                if (lockFile.exists()) {
                    if (lockFile.delete()) {
                        try {
                            if (!lockFile.exists()) {
                                lockFile.createNewFile()
                            }
                        } catch (e2: Exception) {
                            e2.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // Assigned before any other setup, so code reached from the later steps can already use
        // the companion accessors.
        sInstance = this
        core.AppContextHolder.applicationContext = this

        // Application.getProcessName exists from API 28. A suffix is set only for a process other
        // than the main one, because Android does not let two processes of one app share a WebView
        // data directory. It must be set before that process creates any WebView.
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                var suffix = ""
                val currentProcessName: String = Application.getProcessName()

                if (packageName != currentProcessName) {
                    // An empty process name falls back to the package name as the suffix.
                    val realSuffix = if (currentProcessName.isEmpty()) {
                        packageName
                    } else {
                        currentProcessName
                    }

                    WebView.setDataDirectorySuffix(realSuffix)
                    suffix = "_$realSuffix"
                }

                clearWebViewLock(this, suffix)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Firebase is initialized before FirebaseRemoteConfig.getInstance, which needs a default
        // FirebaseApp.
        FirebaseApp.initializeApp(this)

        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val builder = FirebaseRemoteConfigSettings.Builder()
        // 3600 seconds is one hour, the minimum time between fetches from the server.
        builder.setMinimumFetchIntervalInSeconds(3600L)

        onCompleteListener = OnCompleteListener {
            // An empty value leaves the ids unchanged; every comma-separated part must be an int.
            val onboarding = remoteConfig.getValue("onboarding").asString()
            if (onboarding != "") {
                onboardingIds.addAll(onboarding.split(',').map { it.toInt() })
            }
            remoteConfig.getValue("show_banners").asBoolean()
            nonUkMessage = remoteConfig.getValue("non_uk_message").asString()
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("remote-done"))
            remoteConfigLoaded = true
        }

        remoteConfig.setConfigSettingsAsync(builder.build())
        // The fetch starts without waiting for the settings task from the line above to finish.
        FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener(onCompleteListener)

        mAnalyticsManager = AnalyticsTracker(mutableListOf(AnalyticsProvider(applicationContext)), 0)

        // Clients are started only when CommunicationManager.instance is null.
        if (CommunicationManager.instance == null) {
            val appBroadcaster = AppBroadcaster(this)
            val preferences = PreferencesHelper.instance ?: synchronized(PreferencesHelper::class.java) {
                PreferencesHelper.instance ?: PreferencesHelper(this).also { PreferencesHelper.instance = it }
            }
            CommunicationManager(appBroadcaster, preferences).startClients(this)
        }

        val preferences = PreferencesHelper.instance ?: synchronized(PreferencesHelper::class.java) {
            PreferencesHelper.instance ?: PreferencesHelper(this).also { PreferencesHelper.instance = it }
        }
        // When the rater is enabled, each launch records the current time as the rater's last
        // play.
        if (preferences.isRaterEnabled()) {
            val timestamp = System.currentTimeMillis()
            preferences.putLong(preferences.keyRaterLastPlay, timestamp)
        }

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        val editor = sharedPreferences.edit()
        val sessionCount = getSessionCount()

        // Each launch resets the rater's successful-play count and error flag and raises the
        // session count by one. apply writes these asynchronously.
        editor.putInt(getString(R.string.pref_key_other_rater_successfull_plays), 0)
        editor.putBoolean(getString(R.string.pref_key_other_rater_errors), false)
        editor.putLong(getString(R.string.pref_key_other_session_count), sessionCount + 1)
        editor.apply()

        // 600 seconds is ten minutes for connect and read. The disk cache in cacheDir is 10 * 1024
        // * 1024 = 10485760 bytes.
        val client = OkHttpClient.Builder()
                .connectTimeout(600L, TimeUnit.SECONDS)
                .readTimeout(600L, TimeUnit.SECONDS)
                .cache(Cache(applicationContext.cacheDir, (10 * 1024 * 1024).toLong()))
                .build()

        val picasso = Picasso.Builder(applicationContext).downloader(OkHttp3Downloader(client)).build()
        // Picasso allows the singleton to be set once, and it throws IllegalStateException if one
        // is already set. onCreate runs once per process, so later Picasso calls get this
        // OkHttp-backed instance.
        Picasso.setSingletonInstance(picasso)

        // Runs from API 26 (O); NotificationChannel exists from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = resources.getString(R.string.podcast_notification_channel_id)
            // The channel id comes from a resource, and the visible channel name is the literal
            // string. Creating a channel whose id already exists keeps the existing channel.
            val channel = NotificationChannel(channelId, "com.google.firebase.messaging.default_notification_channel_id",
                    NotificationManager.IMPORTANCE_DEFAULT)
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
        }

    }

    companion object {
        /**
         * Every accessor below throws UninitializedPropertyAccessException if it is called before
         * onCreate assigns this.
         */
        lateinit var sInstance: MyTunerApp

        /** Java callers write MyTunerApp.companion.getInstance(). */
        @JvmField val companion = this

        @get:JvmName("getInstanceValue")
        val instance: MyTunerApp get() = sInstance

        fun instance(): MyTunerApp = sInstance

        @JvmStatic fun getInstance(): MyTunerApp = sInstance

        @JvmStatic fun logEvent(name: String, params: Bundle?) {
            // A null params value is replaced by an empty Bundle, so dispatchEvent always gets a
            // non-null Bundle.
            sInstance.mAnalyticsManager.dispatchEvent(name, params ?: Bundle())
        }

        @JvmStatic fun logScreen(screenName: String?) {
            sInstance.mAnalyticsManager.logScreen(screenName)
        }
    }
}
