/*
 * Declares the contract for reading and writing the app's stored user settings: the current
 * country, onboarding state and music interests, playback and purchase state, sign-in tokens and
 * profile, alarm, location, equalizer, favourites timestamp and sleep timer. Most values come as a
 * getter paired with a setter of the same type.
 */
package com.garlano.mytunerlib.data.local.preferences.interfaces;

import java.util.Set;

/** A Java interface, so that Kotlin callers read and write its getters and setters as properties. */
public interface SharedPreferencesHelperRepository {
    /**
     * Takes the id and the code in one call, and neither has a setter of its own, so the two
     * getters below read back a pair written together.
     */
    void setCurrentCountry(long countryId, String countryCode);
    // Current country
    String getCurrentCountryCode();
    /**
     * A boxed Long, unlike the other long getters, so an implementation may return null.
     */
    Long getCurrentCountryId();
    // Onboarding
    boolean getOnboardingDonePreference();
    int getOnboardingPreferences();
    Set<String> getMusicInterests();
    void setMusicInterests(Set<String> set);
    /**
     * Set flag [flag] of onboarding preferences to 1.
     */
    void setOnboardingPreferencesFlag(int flag);
    /**
     * Takes the same flag argument as setOnboardingPreferencesFlag.
     */
    void disableOnboardingPreferenceFlag(int flag);
    void setOnbaordingDonePreference(boolean value);
    long getLastPlayedRadio();
    void setLastPlayedRadio(long radioId);
    boolean getDidBuyInApp();
    void setDidBuyInApp(boolean value);
    boolean getCanUseDataToDownload();
    void setCanUseDataToDownload(boolean bool);
    int getLastHomeTab();
    void setLastHomeTab(int value);
    Set<String> getDownloadedEpisodesSet();
    void setDownloadedEpisodesSet(Set<String> set);
    boolean getFirstLaunch();
    void setFirstLaunch(boolean first);
    String getGoogleToken();
    void setGoogleToken(String token);
    String getFacebookToken();
    void setFacebookToken(String token);
    String getFacebookId();
    void setFacebookId(String id);
    String getUserToken();
    void setUserToken(String token);
    String getDeviceToken();
    void setDeviceToken(String token);
    String getUserPictureUrl();
    void setUserPictureUrl(String url);
    String getUserName();
    void setUserName(String name);
    /**
     * The alarm station's id is held as text, while setLastPlayedRadio takes a long.
     */
    String getAlarmRadio();
    void setAlarmRadio(String radioId);
    boolean getAlarmEnabled();
    void setAlarmEnabled(boolean bool);
    double getLongitude();
    void setLongitude(double value);
    double getLatitude();
    void setLatitude(double value);
    String getAlarmTime();
    void setAlarmTime(String time);
    Set<String> getAlarmDays();
    void setAlarmDays(Set<String> days);
    String getEqualizerPreset();
    void setEqualizerPreset(String preset);
    long getFavoritesTimestamp();
    void setFavoritesTimestamp(long timestamp);
    int getSleeperTime();
    void setSleeperTime(int time);
}
