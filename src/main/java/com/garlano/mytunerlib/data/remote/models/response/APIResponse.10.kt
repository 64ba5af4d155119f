package com.garlano.mytunerlib.data.remote.models.response

import com.google.gson.annotations.SerializedName

// Response models for podcasts: base response fields, podcast details, lists, tops, episodes and genres.
interface APIResponse {

    /**
     * Error fields live here, outside the data-class constructors, so equals, hashCode, copy and
     * toString of the subclasses ignore them.
     */
    open class BaseResponse {

        @SerializedName("error_code")
        var mErrorCode: Int = 0

        @SerializedName("error_message")
        var mErrorMessage: String = ""

    }
    data class StationPodcastList(
            @SerializedName("podcasts")
            var mStationPodcasts: List<Podcast>
    ) : BaseResponse()

    data class PodcastAndEpisodes(
            @SerializedName("podcast")
            var mPodcast: SimplePodcast,
            @SerializedName("episodes")
            var mEpisodes: List<SimplePodcastEpisode>
    ) : BaseResponse()

    /**
     * Reads the "tops" key, like SimplePodcastTops, but maps its items to SimplePodcast rather
     * than Podcast.
     */
    data class SimplePodcastEpisodesList(
            @SerializedName("tops")
            var mPodcasts: List<SimplePodcast>
    ) : BaseResponse()

    data class SimplePodcastTops(
            @SerializedName("tops")
            var mPodcasts: List<Podcast>
    ) : BaseResponse()

    data class PodcastDetails(
            @SerializedName("podcast")
            var mPodcastDetail: Podcast
    ) : BaseResponse()

    /**
     * The publish date arrives as a string, while the parsed date is a number.
     */
    data class PodcastEpisode(
            @SerializedName("id")
            var mId: Long,
            @SerializedName("title")
            var mTitle: String,
            @SerializedName("media_url")
            var mMediaUrl: String,
            @SerializedName("publish_date")
            var mPublishDate: String,
            @SerializedName("parsed_date")
            var mParseDate: Long,
            @SerializedName("rank")
            var mRank: Int
    )

    /**
     * Keyed by "episode_id", whereas PodcastEpisode reads "id"; rank and parsed date are not
     * mapped here.
     */
    data class SimplePodcastEpisode(
        @SerializedName("episode_id")
        var mId: Long,
        @SerializedName("media_url")
        var mMediaUrl: String,
        @SerializedName("publish_date")
        var mPublishDate: String,
        @SerializedName("title")
        var mTitle: String
    )
    data class PodcastGenres(
        @SerializedName("podcast_genres")
        var mGenres: List<PodcastGenre>
    ) : BaseResponse()

    /**
     * Same JSON shape as SimplePodcastTops, so either can parse a "tops" list of Podcast.
     */
    data class PodcastTop(
        @SerializedName("tops")
        var mTop: List<Podcast>
    ) : BaseResponse()

}
