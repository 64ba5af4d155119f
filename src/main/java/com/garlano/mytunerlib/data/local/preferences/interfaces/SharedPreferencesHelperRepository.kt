package com.garlano.mytunerlib.data.local.preferences.interfaces

interface SharedPreferencesHelperRepository {
    /**
     * Sets id and code in one call so the two current-country values stay paired.
     */
    fun setCurrentCountry(countryId: Long, countryCode: String)

    // Current country
    val currentCountryCode: String
    /**
     * Nullable, unlike the code, so an unset country id can read as null.
     */
    val currentCountryId: Long?

    // Onboarding
    val onboardingDonePreference: Boolean
    /**
     * Holds the onboarding flags that setOnboardingPreferencesFlag switches on.
     */
    val onboardingPreferences: Int
    var musicInterests: Set<String>

    /**
     * Set flag [flag] of onboarding preferences to 1.
     */
    fun setOnboardingPreferencesFlag(flag: Int)
    fun disableOnboardingPreferenceFlag(flag: Int)
    fun setOnbaordingDonePreference(value: Boolean)

    var lastPlayedRadio: Long
    var didBuyInApp : Boolean
    var canUseDataToDownload: Boolean
    var lastHomeTab: Int
    var downloadedEpisodesSet: MutableSet<String>
    var firstLaunch: Boolean
    var googleToken: String
    var facebookToken: String
    var facebookId: String
    var userToken: String
    var deviceToken: String
    var userPictureUrl: String
    var userName: String
    var alarmRadio: String
    var alarmEnabled: Boolean
    var longitude: Double
    var latitude: Double
    var alarmTime: String
    var alarmDays: Set<String>
    var equalizerPreset: String
    var favoritesTimestamp: Long
    var sleeperTime: Int
}
