/*
 * Declares Retrofit endpoints grouped into five service interfaces. Relative paths such as
 * device/register resolve against the base URL of the Retrofit instance that builds each service,
 * so that URL must end in a slash. Every method returns a Deferred of a Response, which needs a
 * coroutine call adapter on the Retrofit instance. Awaiting gives the raw Response, so HTTP error
 * statuses must be checked through it rather than caught. GET methods send their arguments as
 * query parameters, and POST methods serialize one body object. Retrofit leaves out any query
 * parameter whose value is null.
 */
package com.garlano.mytunerlib.data.remote.services

import com.garlano.mytunerlib.data.remote.models.request.APIBody
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The Retrofit services of the app. The
 * `app.*` layer names the same services `app.api.ApiServices.*` and calls some methods under other
 * names: those are declared here too, on the same endpoints.
 */
interface API {

    /** The general API: devices, users, database deltas, home, tops, podcasts, favourites. */
    interface APIGeneralRemoteService {
        /**
         * Device and user registration, login and the password-reset calls each post a single body
         * object.
         */
        @POST("device/register")
        fun registerDevice(@Body body: APIBody.RegisterDevice): Deferred<Response<APIResponse.RegisterDeviceResponse>>

        @POST("user/register")
        fun registerUser(@Body body: APIBody.RegisterBody): Deferred<Response<APIResponse.RegisterUser>>

        /**
         * loginUser and login send the same POST with the same body and response type, so either
         * name can be used.
         */
        @POST("user/login")
        fun loginUser(@Body body: APIBody.LoginBody): Deferred<Response<APIResponse.LoginBody>>

        @POST("user/login")
        fun login(@Body body: APIBody.LoginBody): Deferred<Response<APIResponse.LoginBody>>

        /**
         * The two resetPassword overloads share a name but hit different paths. Kotlin picks one
         * by the body's type: a RequestPasswordResetBody for the request step and a
         * ResetPasswordBody for the reset itself.
         */
        @POST("user/password-reset-request")
        fun resetPassword(@Body body: APIBody.RequestPasswordResetBody): Deferred<Response<APIResponse.BaseResponse>>

        @POST("user/password-reset")
        fun resetPassword(@Body body: APIBody.ResetPasswordBody): Deferred<Response<APIResponse.BaseResponse>>

        @POST("user/huawei-bind")
        fun bindHuaweiAccount(@Body body: APIBody.HuaweiAccountBindingBody): Deferred<Response<APIResponse.BaseResponse>>

        /**
         * Settings and geolocation both send only the product as a query value.
         */
        @GET("settings")
        fun requestAppSettings(@Query("product") product: String): Deferred<Response<APIResponse.AppSettings>>

        @GET("geolocation")
        fun geolocation(@Query("product") product: String): Deferred<Response<APIResponse.Geolocation>>

        /**
         * timestamp, version and locale are sent as given; full goes as an integer query value,
         * not a Boolean.
         */
        @GET("database/deltas")
        fun getDatabaseDeltas(
            @Query("timestamp") timestamp: Long,
            @Query("product") product: String,
            @Query("version") version: String,
            @Query("locale") locale: String,
            @Query("full") full: Int
        ): Deferred<Response<APIResponse.DatabaseDeltas>>

        /**
         * This is the same request as getDatabaseDeltas plus a device parameter. With device null,
         * Retrofit drops that parameter, so both calls send identical URLs for equal arguments.
         */
        @GET("database/deltas")
        fun requestDatabaseDeltas(
            @Query("timestamp") timestamp: Long,
            @Query("product") product: String,
            @Query("version") version: String,
            @Query("locale") locale: String,
            @Query("full") full: Int,
            @Query("device") device: String?
        ): Deferred<Response<APIResponse.DatabaseDeltas>>

        /**
         * Three names for one POST to home/tabs. Despite the get prefix, getHomeTabs also sends
         * the HomeTabsBody in the request body.
         */
        @POST("home/tabs")
        fun getHomeTabs(@Body body: APIBody.HomeTabsBody): Deferred<Response<APIResponse.Home>>

        @POST("home/tabs")
        fun postHomeTabs(@Body body: APIBody.HomeTabsBody): Deferred<Response<APIResponse.Home>>

        @POST("home/tabs")
        fun requestHomeTabs(@Body body: APIBody.HomeTabsBody): Deferred<Response<APIResponse.Home>>

        /**
         * Station interests for a country and locale, under two names. The music and sports lists
         * below also have two names each and take only the product.
         */
        @GET("interests/stations")
        fun getInterestsStations(
            @Query("product") product: String,
            @Query("country") country: String,
            @Query("locale") locale: String
        ): Deferred<Response<APIResponse.InterestList>>

        @GET("interests/stations")
        fun getInterestList(
            @Query("product") product: String,
            @Query("country") country: String,
            @Query("locale") locale: String
        ): Deferred<Response<APIResponse.InterestList>>

        @GET("interests/music")
        fun getMusicInterests(@Query("product") product: String): Deferred<Response<APIResponse.MusicInterestList>>

        @GET("interests/music")
        fun musicInterests(@Query("product") product: String): Deferred<Response<APIResponse.MusicInterestList>>

        @GET("interests/sports")
        fun getSportsInterests(@Query("product") product: String): Deferred<Response<APIResponse.SportsInterestList>>

        @GET("interests/sports")
        fun sportsInterests(@Query("product") product: String): Deferred<Response<APIResponse.SportsInterestList>>

        @POST("interests")
        fun sendUserInterests(@Body body: APIBody.InterestsBody): Deferred<Response<APIResponse.BaseResponse>>

        @POST("interests")
        fun sendInterests(@Body body: APIBody.InterestsBody): Deferred<Response<APIResponse.BaseResponse>>

        /**
         * All four favourites methods post a FavoriteBody to the same path and get Favorites back.
         * The method name changes nothing in the request, so whether favourites are added, updated
         * or removed rests wholly on the body's contents.
         */
        @POST("favorites")
        fun favoritesBulk(@Body body: APIBody.FavoriteBody): Deferred<Response<APIResponse.Favorites>>

        @POST("favorites")
        fun postFavorites(@Body body: APIBody.FavoriteBody): Deferred<Response<APIResponse.Favorites>>

        @POST("favorites")
        fun updateFavorites(@Body body: APIBody.FavoriteBody): Deferred<Response<APIResponse.Favorites>>

        @POST("favorites")
        fun removeFavorites(@Body body: APIBody.FavoriteBody): Deferred<Response<APIResponse.Favorites>>

        /**
         * The teams list is a GET by product, while team details go as a POST body.
         */
        @GET("teams")
        fun getTeams(@Query("product") product: String): Deferred<Response<APIResponse.TeamList>>

        @POST("teams/details")
        fun getTeamDetails(@Body body: APIBody.TeamDetailsBody): Deferred<Response<APIResponse.TeamDetails>>

        /**
         * Song history of one station, keyed by its numeric id; songHistory sends the same
         * request.
         */
        @GET("radio/songs")
        fun getRadioSongHistory(
            @Query("radio_id") radioId: Long,
            @Query("product") product: String,
            @Query("version") version: String
        ): Deferred<Response<APIResponse.SongHistory>>

        @GET("radio/songs")
        fun songHistory(
            @Query("radio_id") radioId: Long,
            @Query("product") product: String,
            @Query("version") version: String
        ): Deferred<Response<APIResponse.SongHistory>>

        /**
         * Charts are fetched by country code only, with no product parameter. getMostPlayedTop and
         * getMostHeardTop hit the same path, while mostPlayedLastWeekTop uses its own.
         */
        @GET("tops/last-year")
        fun getLastYearTop(@Query("country") countryCode: String): Deferred<Response<APIResponse.Chart>>

        @GET("tops/most-played")
        fun getMostPlayedTop(@Query("country") countryCode: String): Deferred<Response<APIResponse.Chart>>

        @GET("tops/most-played")
        fun getMostHeardTop(@Query("country") countryCode: String): Deferred<Response<APIResponse.Chart>>

        @GET("tops/most-played-last-week")
        fun mostPlayedLastWeekTop(@Query("country") countryCode: String): Deferred<Response<APIResponse.Chart>>

        @GET("tops/new")
        fun getNewSongsTop(@Query("country") countryCode: String): Deferred<Response<APIResponse.Chart>>

        @GET("tops/new")
        fun newTop(@Query("country") countryCode: String): Deferred<Response<APIResponse.Chart>>

        @GET("tops/local-artists")
        fun getLocalArtistsTop(@Query("country") countryCode: String): Deferred<Response<APIResponse.Chart>>

        /**
         * Stations of one list, chosen by list_id alone.
         */
        @GET("radio/list")
        fun getRadioList(@Query("list_id") listId: Long): Deferred<Response<APIResponse.RadiosList>>

        @GET("radio/details")
        fun getRadioDetails(
            @Query("radio_id") radioId: Long,
            @Query("product") product: String,
            @Query("locale") locale: String
        ): Deferred<Response<APIResponse.RadioRemote>>

        /**
         * getRadioDetails and getRadio send the same station-details request by id, product and
         * locale.
         */
        @GET("radio/details")
        fun getRadio(
            @Query("radio_id") radioId: Long,
            @Query("product") product: String,
            @Query("locale") locale: String
        ): Deferred<Response<APIResponse.RadioRemote>>

        @POST("radio/programming")
        fun getRadioProgramming(@Body body: APIBody.RadioProgrammingBody): Deferred<Response<APIResponse.RadioProgramList>>

        @POST("radio/programming")
        fun radioProgramming(@Body body: APIBody.RadioProgrammingBody): Deferred<Response<APIResponse.RadioProgramList>>

        /**
         * suggestRadio and addCustomRadio post the same SuggestRadioBody type to different paths,
         * so the body class alone does not tell which action is sent.
         */
        @POST("radio/suggest")
        fun suggestRadio(@Body body: APIBody.SuggestRadioBody): Deferred<Response<APIResponse.BaseResponse>>

        @POST("radio/custom")
        fun addCustomRadio(@Body body: APIBody.SuggestRadioBody): Deferred<Response<APIResponse.BaseResponse>>

        /**
         * Podcasts of one station by radio_id and product, under two names.
         */
        @GET("radio/podcasts")
        fun getRadioPodcasts(
            @Query("radio_id") radioId: Long,
            @Query("product") product: String
        ): Deferred<Response<APIResponse.StationPodcastList>>

        @GET("radio/podcasts")
        fun getStationPodcasts(
            @Query("radio_id") radioId: Long,
            @Query("product") product: String
        ): Deferred<Response<APIResponse.StationPodcastList>>

        @GET("podcasts/genres")
        fun getPodcastsGenres(
            @Query("locale") locale: String,
            @Query("product") product: String
        ): Deferred<Response<APIResponse.PodcastGenres>>

        @GET("podcasts/genres")
        fun getPodcastGenres(
            @Query("locale") locale: String,
            @Query("product") product: String
        ): Deferred<Response<APIResponse.PodcastGenres>>

        /**
         * genreId is nullable: a null leaves genre_id out of the query.
         */
        @GET("podcasts/top")
        fun getPodcastTop(
            @Query("country") countryCode: String,
            @Query("product") product: String,
            @Query("genre_id") genreId: Long?
        ): Deferred<Response<APIResponse.PodcastTop>>

        @GET("podcasts/details")
        fun getPodcastDetails(
            @Query("podcast_id") podcastId: Long,
            @Query("product") product: String
        ): Deferred<Response<APIResponse.PodcastDetails>>

        /**
         * The Async suffix changes nothing, because every method here already returns a Deferred.
         */
        @GET("podcasts/details")
        fun getPodcastDetailsAsync(
            @Query("podcast_id") podcastId: Long,
            @Query("product") product: String
        ): Deferred<Response<APIResponse.PodcastDetails>>

        @GET("podcasts/episodes")
        fun getPodcastEpisodes(
            @Query("podcast_id") podcastId: Long,
            @Query("product") product: String
        ): Deferred<Response<APIResponse.PodcastEpisodes>>

        @GET("podcasts/episodes")
        fun getPodcastEpisodesAsync(
            @Query("podcast_id") podcastId: Long,
            @Query("product") product: String
        ): Deferred<Response<APIResponse.PodcastEpisodes>>

        /**
         * getPodcastEpisode takes no episode id. It sends the same podcast-wide request as
         * getPodcastEpisodes and getPodcastEpisodesAsync and returns the whole PodcastEpisodes
         * answer.
         */
        @GET("podcasts/episodes")
        fun getPodcastEpisode(
            @Query("podcast_id") podcastId: Long,
            @Query("product") product: String
        ): Deferred<Response<APIResponse.PodcastEpisodes>>

        @GET("podcasts/related")
        fun getRelatedPodcasts(
            @Query("podcast_id") podcastId: Long,
            @Query("product") product: String
        ): Deferred<Response<APIResponse.RelatedPodcasts>>

        /**
         * The redeem, push-token and notification-status calls each post one body. Reading and
         * setting notification status use separate paths and response types.
         */
        @POST("redeem")
        fun redeem(@Body body: APIBody.RedeemBody): Deferred<Response<APIResponse.RedeemCode>>

        @POST("push/token")
        fun sendPushToken(@Body body: APIBody.PushTokenBody): Deferred<Response<APIResponse.BaseResponse>>

        @POST("push/notification-status/read")
        fun readNotificationStatus(@Body body: APIBody.ReadNotificationStatusBody): Deferred<Response<APIResponse.ReadNotificationResponse>>

        @POST("push/notification-status")
        fun setNotificationStatus(@Body body: APIBody.SetNotificationStatusBody): Deferred<Response<APIResponse.BaseResponse>>
    }

    /** Now-playing metadata of stations (signed requests). */
    interface APIMyTunerMetadataService {
        /**
         * radioIds is one String query value, not a list, so any number of ids reach the server
         * inside that single value.
         */
        @GET("metadata")
        fun getRadioMetadata(
            @Query("product") product: String,
            @Query("radio_ids") radioIds: String,
            @Query("time") time: Long,
            @Query("device_token") deviceToken: String
        ): Deferred<Response<APIResponse.Metadata>>

        @GET("metadata")
        fun getMetadata(
            @Query("product") product: String,
            @Query("radio_ids") radioIds: String,
            @Query("time") time: Long,
            @Query("device_token") deviceToken: String
        ): Deferred<Response<APIResponse.Metadata>>
    }

    /** Search of stations, podcasts and songs. */
    interface APISearchRemoteService {
        @POST("search")
        fun getSearchResults(@Body body: APIBody.SearchBody): Deferred<Response<APIResponse.SearchResult>>

        @POST("search")
        fun search(@Body body: APIBody.SearchBody): Deferred<Response<APIResponse.SearchResult>>

        /**
         * Looks up one song by id on the search service, sending consumerKey as the key query
         * value. The answer parses into the same AppleSearch type as the lookup below.
         */
        @GET("song")
        fun requestSong(@Query("key") consumerKey: String, @Query("id") songId: Long): Deferred<Response<APIResponse.AppleSearch>>
    }

    /** Usage statistics. */
    interface APIStatsRemoteService {
        /**
         * Statistics post one body and read back only a BaseResponse.
         */
        @POST("statistics")
        fun sendUserStatistics(@Body body: APIBody.UserStatisticsBody): Deferred<Response<APIResponse.BaseResponse>>
    }

    /** The iTunes lookup, search and top-songs chart. */
    interface APIAppleService {
        /**
         * The two search overloads differ by path and parameter types. (String, Long) sends a
         * lookup by song id, and (String, String) sends a search by term and country; Kotlin
         * chooses by the second argument's type.
         */
        @GET("lookup")
        fun search(@Query("country") countryCode: String, @Query("id") songId: Long): Deferred<Response<APIResponse.AppleSearch>>

        @GET("search")
        fun search(@Query("term") keywords: String, @Query("country") countryCode: String): Deferred<Response<APIResponse.AppleSearch>>

        /**
         * appleSearch sends only the term, with no country parameter.
         */
        @GET("search")
        fun appleSearch(@Query("term") term: String): Deferred<Response<APIResponse.AppleSearch>>

        @GET("topsongs")
        fun getTopChart(@Query("country") countryCode: String, @Query("limit") limit: Int): Deferred<Response<APIResponse.AppleChart>>
    }
}
