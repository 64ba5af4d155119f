/*
 * Defines the JSON request bodies sent to the remote API, one data class per request, nested
 * inside a singleton object. Every property has a Gson @SerializedName annotation, so the JSON key
 * comes from the annotation and the m-prefixed Kotlin name never appears in the payload. Most
 * bodies repeat app_codename and device_token, and many add user_token, so callers must supply
 * these identifiers for each request. Some bodies nest others: InterestsBody holds SportInterest
 * entries, FavoriteBody holds FavoriteOperation entries that each wrap a FavoriteActionElement,
 * and UserStatisticsBody holds lists of play, song, app usage and podcast records.
 */
package com.garlano.mytunerlib.data.remote.models.request

import com.google.gson.annotations.SerializedName

/**
 * The object has no state or members of its own; it only groups the bodies, so each one is
 * referred to as APIBody.X.
 */
object APIBody {
    /**
     * Every credential field is nullable, as are gender and birth_year, so a caller can fill one
     * set of credentials (for example email and password) and pass null for the rest; mAppCodename
     * and mDeviceToken are the only non-null parameters.
     */
    data class RegisterBody(
            @SerializedName("facebook_id")
            var mFacebookId : String?,
            @SerializedName("authtoken")
            var mFacebookToken : String?,
            @SerializedName("google_id_token")
            var mGoogleIdToken : String?,
            @SerializedName("huawei_id_token")
            var mHuaweiIdToken: String?,
            @SerializedName("email")
            var mEmail : String?,
            @SerializedName("password")
            var mPassword : String?,
            @SerializedName("gender")
            var mGender : String?,
            @SerializedName("birth_year")
            var mBirthYear : Int?,
            @SerializedName("app_codename")
            var mAppCodename : String,
            @SerializedName("device_token")
            var mDeviceToken : String
    )

    /**
     * Uses the same credential keys as RegisterBody but has no gender or birth_year. The property
     * mGoogleAccessToken is serialized under google_id_token, the same key RegisterBody uses for
     * mGoogleIdToken, so the server receives whatever string is stored here under that key.
     */
    data class LoginBody(
            @SerializedName("facebook_id")
            var mFacebookId : String?,
            @SerializedName("authtoken")
            var mFacebookToken : String?,
            @SerializedName("google_id_token")
            var mGoogleAccessToken: String?,
            @SerializedName("huawei_id_token")
            var mHuaweiIdToken: String?,
            @SerializedName("email")
            var mEmail : String?,
            @SerializedName("password")
            var mPassword : String?,
            @SerializedName("app_codename")
            var mAppCodename : String,
            @SerializedName("device_token")
            var mDeviceToken : String
    )

    /**
     * Carries only the email and app_codename, both non-null; the reset code and new password go
     * in ResetPasswordBody instead.
     */
    data class RequestPasswordResetBody(
            @SerializedName("app_codename")
            var mAppCodename : String,
            @SerializedName("email")
            var mEmail : String
    )

    /**
     * Repeats the email alongside pwd_reset_code and new_password. All four values are non-null
     * Strings, so a blank value can only be sent as an empty string.
     */
    data class ResetPasswordBody(
            @SerializedName("app_codename")
            var mAppCodename : String,
            @SerializedName("email")
            var mEmail : String,
            @SerializedName("pwd_reset_code")
            var mResetCode : String,
            @SerializedName("new_password")
            var mNewPassword : String
    )

    /**
     * Unlike the register and login bodies, this one sends a user_token and an open_id, and all
     * four fields are non-null.
     */
    data class HuaweiAccountBindingBody(
            @SerializedName("app_codename")
            var mAppCodename : String,
            @SerializedName("device_token")
            var mDeviceToken : String,
            @SerializedName("user_token")
            var mUserToken : String,
            @SerializedName("open_id")
            var mOpenId : String
    )

    /**
     * Identifies only the app and device; SetNotificationStatusBody adds the notify flag to these
     * same two keys.
     */
    data class ReadNotificationStatusBody(
            @SerializedName("app_codename")
            var mAppCodename: String,
            @SerializedName("device_token")
            var mDeviceToken: String
    )

    /**
     * notify is a non-null Boolean, so it is always written as true or false and never left out.
     */
    data class SetNotificationStatusBody(
            @SerializedName("app_codename")
            var mAppCodename: String,
            @SerializedName("device_token")
            var mDeviceToken: String,
            @SerializedName("notify")
            var mNotify: Boolean
    )

    /**
     * Sends two tokens, under os_push_token and firebase_push_token. PushTokenBody holds the same
     * kinds of values but puts the first one under push_token, so the two classes produce
     * different JSON and cannot be swapped for each other.
     */
    data class RegisterPushTokenBody(
            @SerializedName("app_codename")
            var mAppCodename: String,
            @SerializedName("device_token")
            var mDeviceToken: String,
            @SerializedName("os_push_token")
            var mOSPushToken : String,
            @SerializedName("firebase_push_token")
            var mFirebasePushToken : String
    )

    /**
     * Unlike most bodies here it has no device_token key. Instead it sends the device's own
     * properties, with screen width and height as two Int fields that are serialized as JSON
     * numbers.
     */
    data class RegisterDevice(
            @SerializedName("serial_number")
            var mSerialNumber : String,
            @SerializedName("device_type")
            var mDeviceType : String,
            @SerializedName("os_version")
            var mOsVersion : String,
            @SerializedName("locale")
            var mLocale : String,
            @SerializedName("hardware_model")
            var mHwModel : String,
            @SerializedName("screen_width")
            var mScreenWidth : Int,
            @SerializedName("screen_height")
            var mScreenHeight : Int,
            @SerializedName("country_code")
            var mCountryCode : String,
            @SerializedName("app_codename")
            var mAppCodename : String,
            @SerializedName("app_version")
            var mAppVersion : String

    )

    /**
     * name, website and stream_url hold the suggested station's details; the Kotlin property mUrl
     * is the one written as stream_url.
     */
    data class SuggestRadioBody(
            @SerializedName("user_token")
            var mUserToken : String,
            @SerializedName("device_token")
            var mDeviceToken : String,
            @SerializedName("app_codename")
            var mAppCodename : String,
            @SerializedName("name")
            var mName : String,
            @SerializedName("website")
            var mWebsite : String,
            @SerializedName("stream_url")
            var mUrl : String

    )

    /**
     * Interests are sent as three lists: top-level interests as strings, music entries as Long ids
     * and sports entries as SportInterest objects. An empty list is serialized as an empty JSON
     * array, not dropped.
     */
    data class InterestsBody(
            @SerializedName("app_codename")
            var mAppCodename : String,
            @SerializedName("device_token")
            var mDeviceToken : String,
            @SerializedName("user_token")
            var mUserToken : String,
            @SerializedName("top_level_interests")
            var mInterests : List<String>,
            @SerializedName("music")
            var mMusic : List<Long>,
            @SerializedName("sports")
            var mSports : List<SportInterest>
    )
    /**
     * Pairs a team_id with a radio_id; instances go into the sports array of InterestsBody.
     */
    data class SportInterest(
            @SerializedName("team_id")
            var mTeamId : Long,
            @SerializedName("radio_id")
            var mRadioId : Long
    )
    /**
     * Sends a single code string together with the app, device and user identifiers.
     */
    data class RedeemBody(
            @SerializedName("app_codename")
            var mAppCodename : String,
            @SerializedName("device_token")
            var mDeviceToken : String,
            @SerializedName("user_token")
            var mUserToken : String,
            @SerializedName("code")
            var mCode : String
    )

    /**
     * Same four kinds of values as RegisterPushTokenBody, except that the first token is written
     * under push_token.
     */
    data class PushTokenBody(
            @SerializedName("app_codename")
            var mAppCodename: String,
            @SerializedName("device_token")
            var mDeviceToken: String,
            @SerializedName("push_token")
            var mPushToken : String,
            @SerializedName("firebase_push_token")
            var mFirebasePushToken : String
    )

    /**
     * Six non-null strings: country_code, locale and app_version alongside the app, device and
     * user identifiers.
     */
    data class HomeTabsBody(
            @SerializedName("country_code")
            var mCountryCode : String,
            @SerializedName("locale")
            var mLocale : String,
            @SerializedName("app_codename")
            var mAppCodename : String,
            @SerializedName("app_version")
            var mAppVersion : String,
            @SerializedName("device_token")
            var mDeviceToken : String,
            @SerializedName("user_token")
            var mUserToken : String
    )

    /**
     * radio_id is a Long and is written as a JSON number. TeamDetailsBody has the same shape, with
     * team_id in place of radio_id.
     */
    data class RadioProgrammingBody(
            @SerializedName("radio_id")
            var mRadioId : Long,
            @SerializedName("app_codename")
            var mAppCodename : String,
            @SerializedName("device_token")
            var mDeviceToken : String,
            @SerializedName("user_token")
            var mUserToken : String,
            @SerializedName("locale")
            var mLocale : String
    )

    /**
     * Has no device_token or user_token, and search_terms is sent as one string. SimpleSearchBody
     * is identical except that it has no locale.
     */
    data class SearchBody(
            @SerializedName("app_codename")
            var mAppCodename : String,
            @SerializedName("search_terms")
            var mSearchTerms : String,
            @SerializedName("country_code")
            var mCountryCode : String,
            @SerializedName("locale")
            var mLocale : String
    )

    data class SimpleSearchBody(
            @SerializedName("app_codename")
            var mAppCodename : String,
            @SerializedName("search_terms")
            var mSearchTerms : String,
            @SerializedName("country_code")
            var mCountryCode : String
    )

    /**
     * Matches RadioProgrammingBody field for field but is keyed by team_id instead of radio_id.
     */
    data class TeamDetailsBody(
            @SerializedName("team_id")
            var mTeamId : Long,
            @SerializedName("app_codename")
            var mAppCodename : String,
            @SerializedName("device_token")
            var mDeviceToken : String,
            @SerializedName("user_token")
            var mUserToken : String,
            @SerializedName("locale")
            var mLocale : String
    )

    /**
     * Batches a list of FavoriteOperation entries under operations, together with
     * favorites_timestamp as a Long. An empty operations list is still sent, as an empty array.
     */
    data class FavoriteBody(
            @SerializedName("app_codename")
            var mAppCodename : String,
            @SerializedName("user_token")
            var mUserToken : String,
            @SerializedName("device_token")
            var mDeviceToken : String,
            @SerializedName("favorites_timestamp")
            var mFavoriteTimestamp: Long,
            @SerializedName("operations")
            var mOperations : List<FavoriteOperation>
    )

    /**
     * action is a plain String, not an enum. The companion constants below are the values declared
     * for it, but nothing in the class stops a different string from being set.
     */
    data class FavoriteOperation (
            @SerializedName("action")
            var mAction : String,
            @SerializedName("element")
            var mElement : FavoriteActionElement
    ){
        // Because these are const vals, the compiler inlines them at every use site.
        companion object{
            const val ADD_ACTION : String = "add"
            const val GET_ACTION : String = "get"
            const val REMOVE_ACTION : String = "remove"
        }
    }

    /**
     * Has one id slot each for radio, podcast and music (the song id). All of them are nullable,
     * and n_ord defaults to null, so callers can leave it out of the constructor call.
     */
    data class FavoriteActionElement (
            @SerializedName("radio")
            var mRadioId : Long?,
            @SerializedName("podcast")
            var mPodcastId : Long?,
            @SerializedName("music")
            var mSongId : Long?,
            @SerializedName("n_ord")
            var mOrd : Int? = null
    )

    /**
     * Groups statistics into four lists under plays, songs, app_usage and podcasts, each holding
     * the matching record type defined below.
     */
    data class UserStatisticsBody(
            @SerializedName("app_codename")
            var mAppCodename: String,
            @SerializedName("app_version")
            var mAppVersion: String,
            @SerializedName("device_token")
            var mDeviceToken: String,
            @SerializedName("user_token")
            var mUserToken: String,
            @SerializedName("plays")
            var mPlayStatistics: List<PlayStatistics>,
            @SerializedName("songs")
            var mSongStatistics: List<SongStatistics>,
            @SerializedName("app_usage")
            var mAppUsageStatistics: List<AppUsageStatistics>,
            @SerializedName("podcasts")
            var mPodcastStatistics: List<PodcastStatistics>
    )

    /**
     * The three dates are plain Strings, so they are sent exactly as the caller formats them.
     * error_domain and error_description are the only nullable fields; the success flag, both ids
     * and has_metadata are required.
     */
    data class PlayStatistics(
            @SerializedName("connecting_date")
            var mConnectingDate: String,
            @SerializedName("start_date")
            var mStartDate: String,
            @SerializedName("end_date")
            var mEndDate: String,
            @SerializedName("success")
            var mSuccess: Boolean,
            @SerializedName("radio_id")
            var mRadioId: Long,
            @SerializedName("source")
            var mSource: String,
            @SerializedName("stream_id")
            var mStreamId: Long,
            @SerializedName("has_metadata")
            var mHasMetadata: Boolean,
            @SerializedName("error_domain")
            var mErrorDomain: String?,
            @SerializedName("error_description")
            var mErrorDescription: String?
    )

    /**
     * was_zapping and increased_volume are non-null Booleans, and metadata is a single String
     * rather than a structured object.
     */
    data class SongStatistics(
            @SerializedName("start_date")
            var mStartDate: String,
            @SerializedName("end_date")
            var mEndDate: String,
            @SerializedName("radio_id")
            var mRadioId: Long,
            @SerializedName("song_id")
            var mSongId: Long,
            @SerializedName("was_zapping")
            var mWasZapping: Boolean,
            @SerializedName("increased_volume")
            var mIncreasedVolume: Boolean,
            @SerializedName("metadata")
            var mMetadata: String
    )

    /**
     * Records one search: the terms, the origin under searched_from, a date string and a country
     * code, all non-null.
     */
    data class SearchStatistics(
            @SerializedName("search_terms")
            var mSearchTerms: String,
            @SerializedName("searched_from")
            var mSearchSource: String,
            @SerializedName("date")
            var mDate: String,
            @SerializedName("country_code")
            var mCountryCode: String
    )

    /**
     * A usage session consists only of a start and an end date string.
     */
    data class AppUsageStatistics(
            @SerializedName("start_date")
            var mStartDate: String,
            @SerializedName("end_date")
            var mEndDate: String
    )

    /**
     * Unlike PlayStatistics, this records a Long time_played instead of an end date; podcast_id
     * and episode_id identify what was played.
     */
    data class PodcastStatistics(
            @SerializedName("connecting_date")
            var mConnectingDate: String,
            @SerializedName("start_date")
            var mStartDate: String,
            @SerializedName("time_played")
            var mTimePlayed: Long,
            @SerializedName("success")
            var mSuccess: Boolean,
            @SerializedName("podcast_id")
            var mPodcastId: Long,
            @SerializedName("episode_id")
            var mEpisodeId: Long
    )
}
