package com.garlano.mytunerlib.data.remote.models.response

import com.google.gson.annotations.SerializedName

interface APIResponse {

    /**
     * Every response class below extends this, so error_code and error_message are read from the
     * same top-level JSON object as that response's own fields.
     */
    open class BaseResponse {
        @SerializedName("error_code")
        var mErrorCode: Int = 0

        @SerializedName("error_message")
        var mErrorMessage: String = ""
    }

    data class RegisterDeviceResponse(
        @SerializedName("device_token")
        var mDeviceToken: String
    ): BaseResponse()

    data class ReadNotificationResponse(
        @SerializedName("notify")
        var mNotify: Boolean
    ): BaseResponse()

    /**
     * The settings payload sits under "settings", while the error fields stay top-level.
     */
    data class AppSettings(
        @SerializedName("settings")
        var mSettings: AppSettingsResponse
    ) : BaseResponse()

    /**
     * The dotted names are literal flat JSON keys such as "rater.enabled", not nested paths.
     * Because every parameter has a default, Kotlin also gives this class a no-argument
     * constructor, so Gson can leave a missing key at 0.
     */
    data class AppSettingsResponse(
        @SerializedName("rater.enabled")
        var mRaterEnabled: Int = 0,
        @SerializedName("rater.minimum_sessions")
        var mRaterMinimumSessions: Int = 0,
        @SerializedName("rater.zapping_count")
        var mRaterZappingCount: Int = 0
    )

    data class Home(
        @SerializedName("tabs")
        var tabs: List<HomeTab>
    ) : BaseResponse()

    data class HomeTab(
        @SerializedName("key")
        var mKey: String,
        @SerializedName("name")
        var mName: String,
        @SerializedName("list")
        var mTabItems: List<HomeTabItem>
    ) {
        companion object {
            const val LOCAL_PROCESSED_FAVORITES = "FAVORITES"
            const val LOCAL_PROCESSED_RECENT = "RECENTS"
            const val LOCAL_PROCESSED_NEAR = "NEAR_ME"
            const val LOCAL_PROCESSED_COUNTRY_TOP = "COUNTRY_TOP"
        }
    }

    /**
     * With all parameters defaulted, any key missing from an item stays null.
     */
    data class HomeTabItem(
        @SerializedName("podcast")
        var mPodcast: Podcast? = null,
        @SerializedName("episode")
        var mEpisode: PodcastEpisode? = null,
        @SerializedName("radio")
        var mRadio: Long? = null
    )

    data class InterestList(
        @SerializedName("interests")
        var mInterests: List<Interest>
    ): BaseResponse()

    data class Interest(
        @SerializedName("interest_id")
        var mId: Long,
        @SerializedName("name")
        var mName: String,
        @SerializedName("key")
        var mKey: String,
        @SerializedName("image_url")
        var mImageUrl: String,
        @SerializedName("radio_stations")
        var mRadios: List<Long>
    )

}
