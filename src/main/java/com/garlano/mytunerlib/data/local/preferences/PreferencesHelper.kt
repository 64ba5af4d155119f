package com.garlano.mytunerlib.data.local.preferences

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import com.garlano.mytunerlib.R
import com.garlano.mytunerlib.data.local.preferences.interfaces.SharedPreferencesHelperRepository

import javax.inject.Inject

/**
 * Typed access to the app's default SharedPreferences. Every getter falls back to a fixed default
 * when its key is missing, so callers never have to handle an absent value except where the return
 * type is nullable.
 */
class PreferencesHelper @Inject constructor(context:Context): SharedPreferencesHelperRepository {
    /**
     * Shared preferences instance
     */
    val mPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Setting Keys
     */
    private val PREF_KEY_DEVICE_TOKEN = context.resources.getString(R.string.device_token)
    /**
     * Keys are read from string resources. Changing a resource value changes the key, and values
     * already stored under the old key are no longer found.
     */
    private val PREF_KEY_FIRST_LAUNCH = context.resources.getString(R.string.first_launch)
    private val PREF_KEY_CURRENT_COUNTRY_ID = context.resources.getString(R.string.country_id_key)
    private val PREF_KEY_CURRENT_COUNTRY_CODE = context.resources.getString(R.string.country_code_key)
    private val PREF_KEY_LATITUDE = context.resources.getString(R.string.latitude_key)
    private val PREF_KEY_LONGITUDE = context.resources.getString(R.string.longitude_key)
    private val PREF_KEY_HOME_TAB = context.resources.getString(R.string.home_tab_key)
    private val PREF_KEY_FAVORITES_TIMESTAMP = context.resources.getString(R.string.favorites_timestamp_key)
    private val PREF_KEY_USER_NAME = context.resources.getString(R.string.user_name_key)
    private val PREF_KEY_USER_TOKEN = context.resources.getString(R.string.user_token_key)
    private val PREF_KEY_GOOGLE_USER_TOKEN = context.resources.getString(R.string.user_google_token_key)
    private val PREF_KEY_FACEBOOK_USER_TOKEN = context.resources.getString(R.string.user_facebook_token_key)
    private val PREF_KEY_FACEBOOK_ID = context.resources.getString(R.string.user_facebook_id_key)
    private val PREF_KEY_USER_PICTURE_URL = context.resources.getString(R.string.user_picture_url_key)
    private val PREF_KEY_EQUALIZER_PRESET = context.resources.getString(R.string.pref_key_equalizer)
    private val PREF_KEY_ALARM_RADIO = context.resources.getString(R.string.pref_key_alarm_radio)
    private val PREF_KEY_ALARM_ENABLED = context.resources.getString(R.string.pref_key_alarm)
    private val PREF_KEY_ALARM_TIME = context.resources.getString(R.string.pref_key_alarm_time)
    private val PREF_KEY_ALARM_DAYS = context.resources.getString(R.string.pref_key_alarm_days)
    private val PREF_KEY_LAST_PLAYED_RADIO = context.resources.getString(R.string.pref_key_last_played_radio)
    private val PREF_KEY_CAN_USE_DATA = context.resources.getString(R.string.pref_key_can_use_data)
    private val PREF_KEY_DOWNLOADED_EPISODES = context.resources.getString(R.string.pref_key_downloaded_episodes)
    private val PREF_KEY_SLEEP_TIMER = context.resources.getString(R.string.pref_key_sleep_timer)
    private val PREF_KEY_ONBOARDING_PREFERENCES = context.resources.getString(R.string.pref_onboarding_preferences)
    private val PREF_KEY_ONBOARDING_DONE = context.resources.getString(R.string.pref_onboarding_done)
    private val PREF_KEY_MUSIC_INTERESTS = context.resources.getString(R.string.pref_music_interests)
    private val PREF_KEY_DID_BUY_INAPP = context.resources.getString(R.string.pref_key_other_did_buy_inapp)

    /**
     * Keys of the generic key-based access that the app.* layer uses.
     */
    val keyRemoveAds = "pref_key_remove_ads"
    val keyRaterLastPlay = "pref_key_rater_last_play"
    val keyRaterNeverShow = "pref_key_rater_never_show"
    val keyAppRated = "pref_key_app_rated"
    val sessionCountKey: String = context.resources.getString(R.string.pref_key_other_session_count)
    val onboardingDoneKey: String = PREF_KEY_ONBOARDING_DONE
    val keyDeviceRegistered = "pref_key_device_registered"
    /** The push token, saved when the push service receives a new one. */
    val tokenKey = "pref_key_push_token"
    val listeningTimeKey = "pref_key_listening_time"
    val listenedMoreThan10hKey = "pref_key_listened_more_than_10h"
    val listenedMoreThan100hKey = "pref_key_listened_more_than_100h"
    // the main screen's keys; the rater's zapping count is the per-session counter MyTunerApp resets
    val keyZappingCount: String = context.resources.getString(R.string.pref_key_other_rater_successfull_plays)
    val keyRaterLastSession = "pref_key_rater_last_session"
    val keyIpCountryCheck = "pref_key_ip_country_check"
    val keyAutoPlay = "pref_key_auto_play"
    val keyLastBackgroundTime = "pref_key_last_background_time"
    // the home screen's last shown tab (its key) and its one-time location refresh
    val homeTabKey = "pref_key_home_tab_key"
    val refreshOnSelectKey = "pref_key_refresh_on_select"
    fun setLastSelectedTab(tabKey: String) = putString(homeTabKey, tabKey)

    /** The IP country is compared with the selected one until the check is turned off. */
    fun shouldCheckIpCountry(): Boolean = getBoolean(keyIpCountryCheck, true)

    /** A user token is stored while a user is signed in. */
    val isLoggedIn: Boolean get() = getUserToken().isNotEmpty()
    /** Set by the billing callbacks once the pro upgrade is bought; MyTunerApp.shouldShowAds reads it. */
    var isAdsDisabled: Boolean
        get() = getBoolean(keyRemoveAds)
        set(value) = putBoolean(keyRemoveAds, value)
    val sleepTimerKey: String = PREF_KEY_SLEEP_TIMER
    val sleepTimerEndKey = "pref_key_sleep_timer_end"
    val redeemCodeKey = "pref_key_redeem_code"
    fun setCodeRedeemed(redeemed: Boolean) = putBoolean("pref_key_code_redeemed", redeemed)
    val equalizerPresetKey: String = PREF_KEY_EQUALIZER_PRESET

    companion object {
        /** The app-wide helper, set by the first caller that needs it. */
        @Volatile var instance: PreferencesHelper? = null

        @Volatile private var sInstance: PreferencesHelper? = null

        // Double-checked locking: the unsynchronized read skips the lock once an instance exists.
        // @Volatile makes the assigned instance visible to other threads.
        fun getInstance(application: Application) = sInstance ?: synchronized(PreferencesHelper::class.java) {
            sInstance ?: PreferencesHelper(application).also { sInstance = it }
        }
    }

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean = mPreferences.getBoolean(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) = mPreferences.edit().putBoolean(key, value).apply()

    fun getInt(key: String, defaultValue: Int = 0): Int = mPreferences.getInt(key, defaultValue)

    fun putInt(key: String, value: Int) = mPreferences.edit().putInt(key, value).apply()

    fun getLong(key: String, defaultValue: Long = 0L): Long = mPreferences.getLong(key, defaultValue)

    fun putLong(key: String, value: Long) = mPreferences.edit().putLong(key, value).apply()

    fun getString(key: String, defaultValue: String?): String? = mPreferences.getString(key, defaultValue)

    fun putString(key: String, value: String?) = mPreferences.edit().putString(key, value).apply()

    fun save(key: String, value: String) = putString(key, value)

    /**
     * The rater may ask while the user has neither rated the app nor asked never to be asked again.
     */
    fun isRaterEnabled(): Boolean = !getBoolean(keyRaterNeverShow) && !getBoolean(keyAppRated)

    /**
     * The country is detected until one has been stored.
     */
    fun shouldDetectCountry(): Boolean = !mPreferences.contains(PREF_KEY_CURRENT_COUNTRY_ID)

    fun setCountry(countryId: Long, countryCode: String) = setCurrentCountry(countryId, countryCode)

    override fun getCurrentCountryId(): Long {
        // Falls back to 188 when no country has been stored yet.
        return getLongSetting(PREF_KEY_CURRENT_COUNTRY_ID, 188L)
    }

    fun getCurrentCountryOnboarding(): Long {
        // Uses -1 instead of 188, so callers can tell "never chosen" apart from a real country id.
        return getLongSetting(PREF_KEY_CURRENT_COUNTRY_ID, -1)
    }

    override fun getCurrentCountryCode(): String {
        // An empty stored code is treated like a missing one, so this never returns an empty
        // string.
        return getStringSetting(PREF_KEY_CURRENT_COUNTRY_CODE, "us").let {
                if (it.isEmpty()) {
                    return@let "us"
                } else {
                    return@let it
                }
            }
    }

    override fun setCurrentCountry(countryId: Long, countryCode: String) {
        // The id and code go through two separate editors. A reader between the two writes can see
        // the new id with the old code.
        setLongSetting(PREF_KEY_CURRENT_COUNTRY_ID, countryId)
        setStringSetting(PREF_KEY_CURRENT_COUNTRY_CODE, countryCode)
    }

    override fun setLatitude(value: Double) {
        setDoubleSettings(PREF_KEY_LATITUDE, value)
    }

    override fun getLatitude(): Double {
        return getDoubleSetting(PREF_KEY_LATITUDE)
    }

    override fun setLongitude(value: Double) {
        setDoubleSettings(PREF_KEY_LONGITUDE, value)
    }

    override fun getLongitude(): Double {
        return getDoubleSetting(PREF_KEY_LONGITUDE)
    }

    override fun getDeviceToken(): String {
        return getStringSetting(PREF_KEY_DEVICE_TOKEN)
    }

    override fun setDeviceToken(token: String?) {
        // A null token is ignored by setStringSetting, so the previously stored token stays and
        // cannot be cleared this way.
        setStringSetting(PREF_KEY_DEVICE_TOKEN, token)
    }

    override fun setUserName(name: String) {
        setStringSetting(PREF_KEY_USER_NAME, name)
    }

    override fun getUserName(): String {
        return getStringSetting(PREF_KEY_USER_NAME)
    }

    override fun setUserToken(token: String) {
        setStringSetting(PREF_KEY_USER_TOKEN, token)
    }

    override fun getUserToken(): String {
        return getStringSetting(PREF_KEY_USER_TOKEN)
    }

    override fun setGoogleToken(token: String) {
        setStringSetting(PREF_KEY_GOOGLE_USER_TOKEN, token);
    }

    override fun getGoogleToken(): String {
        return getStringSetting(PREF_KEY_GOOGLE_USER_TOKEN)
    }

    override fun setFacebookToken(token: String) {
        setStringSetting(PREF_KEY_FACEBOOK_USER_TOKEN, token)
    }

    override fun getFacebookToken(): String {
        return getStringSetting(PREF_KEY_FACEBOOK_USER_TOKEN)
    }

    override fun setFacebookId(id: String) {
        setStringSetting(PREF_KEY_FACEBOOK_ID, id)
    }

    override fun getFacebookId(): String {
        return getStringSetting(PREF_KEY_FACEBOOK_ID)
    }

    override fun setUserPictureUrl(url: String) {
        setStringSetting(PREF_KEY_USER_PICTURE_URL, url)
    }

    override fun getUserPictureUrl(): String {
        return getStringSetting(PREF_KEY_USER_PICTURE_URL)
    }

    override fun getFirstLaunch(): Boolean {
        return getBooleanSetting(PREF_KEY_FIRST_LAUNCH, true)
    }

    override fun setFirstLaunch(first: Boolean) {
        setBooleanSetting(PREF_KEY_FIRST_LAUNCH, first)
    }

    override fun getLastHomeTab(): Int {
        return getIntSetting(PREF_KEY_HOME_TAB, 2)
    }

    override fun setLastHomeTab(value: Int) {
        setIntSetting(PREF_KEY_HOME_TAB, value)
    }

    override fun getFavoritesTimestamp(): Long {
        return getLongSetting(PREF_KEY_FAVORITES_TIMESTAMP, 0L)
    }

    override fun setFavoritesTimestamp(timestamp: Long) {
        setLongSetting(PREF_KEY_FAVORITES_TIMESTAMP, timestamp)
    }

    override fun setEqualizerPreset(preset: String) {
        setStringSetting(PREF_KEY_EQUALIZER_PRESET,preset)
    }

    override fun getEqualizerPreset(): String {
        return getStringSetting(PREF_KEY_EQUALIZER_PRESET)
    }

    override fun setAlarmRadio(radioId: String) {
        setStringSetting(PREF_KEY_ALARM_RADIO,radioId)
    }

    override fun getAlarmRadio(): String {
        // Falls back to "0", not an empty string, when no alarm radio is stored.
        return getStringSetting(PREF_KEY_ALARM_RADIO,"0")
    }

    override fun setAlarmEnabled(bool: Boolean) {
        setBooleanSetting(PREF_KEY_ALARM_ENABLED,bool)
    }

    override fun getAlarmEnabled(): Boolean {
        return getBooleanSetting(PREF_KEY_ALARM_ENABLED,false)
    }

    override fun setAlarmTime(time: String) {
        setStringSetting(PREF_KEY_ALARM_TIME,time)
    }

    override fun getAlarmTime(): String {
        return getStringSetting(PREF_KEY_ALARM_TIME,"")
    }

    override fun getAlarmDays(): Set<String> {
        // A missing set becomes empty here. The downloaded-episodes and music-interests getters
        // return null instead.
        return getSetSetting(PREF_KEY_ALARM_DAYS) ?: emptySet()
    }

    override fun setAlarmDays(days: Set<String>) {
        setSetSetting(PREF_KEY_ALARM_DAYS,days)
    }

    override fun setSleeperTime(time: Int) {
        setIntSetting(PREF_KEY_SLEEP_TIMER,time)
    }

    override fun getSleeperTime(): Int {
        return getIntSetting(PREF_KEY_SLEEP_TIMER,0)
    }

    override fun setLastPlayedRadio(radioId: Long) {
        setLongSetting(PREF_KEY_LAST_PLAYED_RADIO,radioId)
    }

    override fun getLastPlayedRadio(): Long {
        // -1 is returned when no radio has been stored yet.
        return getLongSetting(PREF_KEY_LAST_PLAYED_RADIO, -1L)
    }

    override fun setCanUseDataToDownload(bool: Boolean) {
        setBooleanSetting(PREF_KEY_CAN_USE_DATA,bool)
    }

    override fun getCanUseDataToDownload(): Boolean {
        return getBooleanSetting(PREF_KEY_CAN_USE_DATA,false)
    }

    override fun setDownloadedEpisodesSet(set: Set<String>) {
        setSetSetting(PREF_KEY_DOWNLOADED_EPISODES,set)
    }

    override fun getDownloadedEpisodesSet(): Set<String>? {
        return getSetSetting(PREF_KEY_DOWNLOADED_EPISODES)
    }

    override fun getOnboardingPreferences(): Int {
        return getIntSetting(PREF_KEY_ONBOARDING_PREFERENCES, 0)
    }

    override fun setOnboardingPreferencesFlag(flag: Int) {
        // Adds the flag bits with a read-then-write. For example, stored 0b0101 with flag 0b0010
        // gives 0b0111. The read and the write are separate steps, so two concurrent callers can
        // overwrite each other's bits.
        val actual = getOnboardingPreferences()
        setIntSetting(PREF_KEY_ONBOARDING_PREFERENCES, actual or flag)
    }

    override fun disableOnboardingPreferenceFlag(flag: Int) {
        // Clears only the flag's bits. For example, 0b0111 and inv(0b0010) gives 0b0101. A flag of
        // 0 leaves the value unchanged.
        val actual = getOnboardingPreferences() and flag.inv()
        setIntSetting(PREF_KEY_ONBOARDING_PREFERENCES, actual)
    }

    override fun getOnboardingDonePreference(): Boolean {
        return getBooleanSetting(PREF_KEY_ONBOARDING_DONE,false)
    }

    override fun setOnbaordingDonePreference(value: Boolean) {
        setBooleanSetting(PREF_KEY_ONBOARDING_DONE,value)
    }

    override fun setMusicInterests(set: Set<String>) {
        setSetSetting(PREF_KEY_MUSIC_INTERESTS, set)
    }

    override fun getMusicInterests(): Set<String>? {
        return getSetSetting(PREF_KEY_MUSIC_INTERESTS)
    }

    override fun getDidBuyInApp(): Boolean {
        return getBooleanSetting(PREF_KEY_DID_BUY_INAPP,false)
    }

    override fun setDidBuyInApp(value: Boolean) {
        setBooleanSetting(PREF_KEY_DID_BUY_INAPP,value)
    }


    /**
     * ---------------------------------------------
     *                  SETTER GETTERS
     * ---------------------------------------------
     */

    /**
     * Gets a setting with a string value
     * @param key a String with the specified Key
     * @param defaultValue a String with the default value in case there's no such Setting
     * @return a String with the actual Setting value
     */
    private fun getStringSetting(key:String, defaultValue:String? = null): String {
        // With no default given, a missing key yields null from SharedPreferences, which becomes
        // "". So string getters return "" rather than null.
        return mPreferences.getString(key, defaultValue) ?: ""
    }

    /**
     * Sets a setting with a string value
     * @param key a String with the specified Key
     * @param value a String with the new setting value
     */
    private fun setStringSetting(key:String, value: String?) {
        // Null is a no-op rather than a removal, so an existing value survives.
        if (value == null) return
        with(mPreferences.edit()) {
            putString(key, value)
            apply()
        }
    }

    /**
     * Gets a setting with an int value
     * @param key a String with the specified Key
     * @param defaultValue an Int with the default value in case there's no such Setting
     * @return an Int with the actual Setting value
     */
    private fun getIntSetting(key:String, defaultValue:Int): Int{
        return mPreferences.getInt(key, defaultValue)
    }

    /**
     * Sets a setting with an int value
     * @param key a String with the specified Key
     * @param value an Int with the new setting value
     */
    private fun setIntSetting(key:String, value:Int){
        with(mPreferences.edit()) {
            putInt(key, value)
            // Int writes use commit(), which writes to disk before returning and blocks the
            // calling thread. The other setters use apply(), which returns at once and writes in
            // the background.
            commit()
        }
    }

    /**
     * Gets a setting with a float value
     * @param key a String with the specified Key
     * @param defaultValue a Float with the default value in case there's no such Setting
     * @return a Float with the actual Setting value
     */
    private fun getFloatSetting(key:String, defaultValue:Float): Float{
        return mPreferences.getFloat(key, defaultValue)
    }

    /**
     * Sets a setting with a float value
     * @param key a String with the specified Key
     * @param value a Float with the new setting value
     */
    private fun setFloatSetting(key:String, value:Float){
        with(mPreferences.edit()) {
            putFloat(key, value)
            apply()
        }
    }

    /**
     * Gets a setting with a boolean value
     * @param key a String with the specified Key
     * @param def_value a Boolean with the default value in case there's no such Setting
     * @return a Boolean with the actual Setting value
     */
    private fun getBooleanSetting(key:String, def_value:Boolean): Boolean{
        return mPreferences.getBoolean(key, def_value)
    }

    /**
     * Sets a setting with a boolean value
     * @param key a String with the specified Key
     * @param value a Boolean with the new setting value
     */
    private fun setBooleanSetting(key:String, value:Boolean){
        with(mPreferences.edit()) {
            putBoolean(key, value)
            apply()
        }
    }

    /**
     * Gets a setting with a long value
     * @param key a String with the specified Key
     * @return a Long with the actual Setting value
     */
    private fun getLongSetting(key:String, default_value :Long): Long{
        return mPreferences.getLong(key, default_value)
    }

    /**
     * Sets a setting with a long value
     * @param key a String with the specified Key
     * @param value a Long with the new setting value
     */
    private fun setLongSetting(key:String, value:Long){
        with(mPreferences.edit()) {
            putLong(key, value)
            apply()
        }
    }

    /**
     * Gets a setting with a double value
     * @param key a String with the specified Key
     * @return a Double with the actual preference value
     */
    private fun getDoubleSetting(key:String): Double{
        // SharedPreferences has no double type, so doubles are kept as their 64-bit pattern in a
        // long. A missing key gives bits 0, which reads back as 0.0. The key must only ever be
        // written as a long, because getLong throws if the key holds another type.
        return java.lang.Double.longBitsToDouble(mPreferences.getLong(key, 0))
    }

    /**
     * Sets a setting with a double value
     * @param key a String with the specified Key
     * @param value a Double with the new setting value
     */
    private fun setDoubleSettings(key:String, value: Double){
        with(mPreferences.edit()) {
            // Raw bits round-trip exactly, so the value read back equals the value written,
            // including NaN payloads.
            putLong(key, java.lang.Double.doubleToRawLongBits(value))
            apply()
        }
    }

    /**
     * Gets a setting with a set of strings value
     * @param key a String with the specified Key
     * @return a Set of String with the actual preference value
     */
    private fun getSetSetting(key:String): Set<String>?{
        // Returns null when the key is missing. The returned set belongs to SharedPreferences and
        // should not be modified by callers.
        return mPreferences.getStringSet(key,null)
    }

    /**
     * Sets a setting with a set of strings value
     * @param key a String with the specified Key
     * @param set a Set of String with the actual preference value
     */
    private fun setSetSetting(key:String, set: Set<String>){
        with(mPreferences.edit()) {
            // Stores the set as given. Passing an empty set stores an empty set, which
            // getSetSetting then returns instead of null.
            putStringSet(key, set)
            apply()
        }
    }

    /** The coordinates of the IP geolocation, read where no GPS position is stored. */
    fun getFallbackLatitude(): Double = getDoubleSetting("fallback_latitude")

    fun setFallbackLatitude(value: Double) = setDoubleSettings("fallback_latitude", value)

    fun getFallbackLongitude(): Double = getDoubleSetting("fallback_longitude")

    fun setFallbackLongitude(value: Double) = setDoubleSettings("fallback_longitude", value)

    /** The country of the IP geolocation, kept apart from the selected country. */
    fun getIpCountryId(): Long? = if (mPreferences.contains("ip_country_id")) getLong("ip_country_id") else null

    fun setIpCountryId(countryId: Long) = putLong("ip_country_id", countryId)

    // the phone player's keys
    val playbackErrorKey = "pref_key_playback_error"
    /** The plays the presenter counts are the rater's zapping count. */
    val playCountKey get() = keyZappingCount

    /** The one station this app is locked to (the presenter refuses others), or -1. */
    fun getLockedRadioId(): Long = getLong("pref_key_locked_radio", -1L)
}
