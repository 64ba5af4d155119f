package com.garlano.mytunerlib.data.local.preferences.interfaces

interface SharedPreferencesHelperRepository {
    /**
     * Sets id and code in one call so the two current-country values stay paired.
     */
    fun setCurrentCountry(countryId: Long, countryCode: String)

    // Current country
    fun getCurrentCountryCode(): String
    /**
     * Nullable, unlike the code, so an unset country id can read as null.
     */
    fun getCurrentCountryId(): Long?

    // Onboarding
    fun getOnboardingDonePreference(): Boolean
    /**
     * Holds the onboarding flags that setOnboardingPreferencesFlag switches on.
     */
    fun getOnboardingPreferences(): Int
    fun getMusicInterests(): Set<String>?
    fun setMusicInterests(set: Set<String>)

    /**
     * Set flag [flag] of onboarding preferences to 1.
     */
    fun setOnboardingPreferencesFlag(flag: Int)
    fun disableOnboardingPreferenceFlag(flag: Int)
    fun setOnbaordingDonePreference(value: Boolean)

    fun getLastPlayedRadio(): Long

    fun setLastPlayedRadio(radioId: Long)
    fun getDidBuyInApp(): Boolean
    fun setDidBuyInApp(value: Boolean)
    fun getCanUseDataToDownload(): Boolean
    fun setCanUseDataToDownload(bool: Boolean)
    fun getLastHomeTab(): Int
    fun setLastHomeTab(value: Int)
    fun getDownloadedEpisodesSet(): Set<String>?
    fun setDownloadedEpisodesSet(set: Set<String>)
    fun getFirstLaunch(): Boolean
    fun setFirstLaunch(first: Boolean)
    fun getGoogleToken(): String
    fun setGoogleToken(token: String)
    fun getFacebookToken(): String
    fun setFacebookToken(token: String)
    fun getFacebookId(): String
    fun setFacebookId(id: String)
    fun getUserToken(): String
    fun setUserToken(token: String)
    fun getDeviceToken(): String
    fun setDeviceToken(token: String?)
    fun getUserPictureUrl(): String
    fun setUserPictureUrl(url: String)
    fun getUserName(): String
    fun setUserName(name: String)
    fun getAlarmRadio(): String
    fun setAlarmRadio(radioId: String)
    fun getAlarmEnabled(): Boolean
    fun setAlarmEnabled(bool: Boolean)
    fun getLongitude(): Double
    fun setLongitude(value: Double)
    fun getLatitude(): Double
    fun setLatitude(value: Double)
    fun getAlarmTime(): String
    fun setAlarmTime(time: String)
    fun getAlarmDays(): Set<String>
    fun setAlarmDays(days: Set<String>)
    fun getEqualizerPreset(): String
    fun setEqualizerPreset(preset: String)
    fun getFavoritesTimestamp(): Long
    fun setFavoritesTimestamp(timestamp: Long)
    fun getSleeperTime(): Int
    fun setSleeperTime(time: Int)
}
