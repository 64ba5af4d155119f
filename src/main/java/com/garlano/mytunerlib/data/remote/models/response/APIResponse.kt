/*
 * Gson-mapped models for the JSON replies of a remote service, nested inside one interface so that
 * callers name them as APIResponse.X. Top-level replies extend BaseResponse, so each one carries
 * an error code and an error message beside its payload. Smaller building blocks such as Radio,
 * Stream or Podcast are plain holders that several replies reuse. Each JSON key is bound with
 * @SerializedName, so the Kotlin property names can differ freely from the names on the wire. Only
 * RadioMetadata adds behaviour: two checks on whether now-playing data can be used, and a readable
 * toString.
 */
package com.garlano.mytunerlib.data.remote.models.response

import com.google.gson.annotations.SerializedName
import java.util.Locale

/**
 * Serves only as a namespace here, since it declares no members of its own.
 */
interface APIResponse {

    /**
     * Open so that reply types can inherit the two error fields. Gson also reads superclass
     * fields, so error_code and error_message are filled on every subclass.
     */
    open class BaseResponse {
        /**
         * Defaults to 0. The meaning of nonzero codes is left to callers.
         */
        @SerializedName("error_code")
        var mErrorCode: Int = 0

        @SerializedName("error_message")
        var mErrorMessage: String = ""
    }

    /**
     * The device token arrives on the same object as the inherited error fields, so callers can
     * check the error code before they use the token.
     */
    data class RegisterDeviceResponse(
        @SerializedName("device_token")
        var mDeviceToken: String
    ): BaseResponse()

    data class ReadNotificationResponse(
        @SerializedName("notify")
        var mNotify: Boolean
    ): BaseResponse()

    /**
     * Wraps the settings one level down under "settings". AppSettingsResponse itself has no error
     * fields.
     */
    data class AppSettings(
        @SerializedName("settings")
        var mSettings: AppSettingsResponse
    ) : BaseResponse()

    /**
     * Gson matches keys with dots, such as "rater.enabled", as literal key names, not as paths
     * into nested objects. The JSON must therefore hold a flat key spelled exactly this way. The
     * flags are Ints, not Booleans.
     */
    data class AppSettingsResponse(
        @SerializedName("rater.enabled")
        var mRaterEnabled: Int = 0,
        @SerializedName("rater.minimum_sessions")
        var mRaterMinimumSessions: Int = 0,
        @SerializedName("rater.zapping_count")
        var mRaterZappingCount: Int = 0
    )

    /**
     * The top-level home reply is a list of tabs, kept in the order they are sent.
     */
    data class Home(
        @SerializedName("tabs")
        var tabs: List<HomeTab>
    ) : BaseResponse()

    /**
     * Each tab mixes podcasts, episodes and radios in one list of HomeTabItem.
     */
    data class HomeTab(
        @SerializedName("key")
        var mKey: String,
        @SerializedName("name")
        var mName: String,
        @SerializedName("list")
        var mTabItems: List<HomeTabItem>
    ) {
        /**
         * Constants in a companion compile to static fields, which Gson skips by default, so they
         * never clash with the mapped key, name and list.
         */
        companion object {
            const val LOCAL_PROCESSED_FAVORITES = "FAVORITES"
            const val LOCAL_PROCESSED_RECENT = "RECENTS"
            const val LOCAL_PROCESSED_NEAR = "NEAR_ME"
            const val LOCAL_PROCESSED_COUNTRY_TOP = "COUNTRY_TOP"
        }
    }

    /**
     * Every property is nullable and has a default, so Kotlin also emits a no-arg constructor. A
     * radio is given only as its id, while podcasts and episodes arrive as full objects. One item
     * may hold any combination of the three.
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

    /**
     * Radio stations are listed by id only, not as Radio objects.
     */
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

    /**
     * Carries bare radio ids rather than full Radio objects.
     */
    data class RadiosList(
            @SerializedName("radios") var mRadios: List<Long>
    ) : BaseResponse()

    data class MusicInterestList(
            @SerializedName("music") var mInterests: List<MusicInterest>
    ) : BaseResponse()

    /**
     * Music include in MusicInterestList
     */
    data class MusicInterest(
            @SerializedName("interest_id") val mId: Long,
            @SerializedName("name") val mName: String,
            @SerializedName("image_url") val mImageUrl: String)

    /**
     * Unlike MusicInterest, each sport entry links to radio stations by id and also to a country.
     */
    data class SportsInterestList(
            @SerializedName("sports") var mSports: List<SportsInterest>
    ) : BaseResponse()

    /**
     * Sport include in SportsInterestList
     */
    data class SportsInterest(
            @SerializedName("team_id") var mTeamId: Long,
            @SerializedName("country_id") var mCountryId: Long,
            @SerializedName("name") var mName: String,
            @SerializedName("radio_stations") var mStations: List<Long>
    )

////////////////////////////////////////
//Deltas
////////////////////////////////////////

    data class DatabaseDeltas(
            @SerializedName("cities") var mCities: List<City>,
            @SerializedName("countries") var mCountries: List<Country>,
            @SerializedName("is_full") var mIsFull: Boolean,
            @SerializedName("genres") var mGenres: List<Genre>,
            @SerializedName("global_ops") var mGlobalOps: List<GlobalOp>,
            @SerializedName("radios") var mRadios: List<Radio>,
            @SerializedName("states") var mStates: List<State>,
            @SerializedName("radio_app_list") var mRadioAppList: List<RadioApp>,
            @SerializedName("radio_app_list_detail") var mRadioAppListDetails: List<RadioAppDetail>,
            @SerializedName("timestamp") var mTimestamp: Long
    ) : APIResponse.BaseResponse()

    /**
     * Its keys come from the constants APIConst.TOTAL, APIConst.TOTAL_ENABLED and RADIO_LIST.
     * Changing those constants changes which JSON keys fill the two counts and the list.
     */
    data class RadioList (
            @SerializedName(APIConst.TOTAL) var mTotal : Int,
            @SerializedName(APIConst.TOTAL_ENABLED) var mTotalEnabled : Int,
            @SerializedName(RADIO_LIST) var mRadios : List<Radio>
    ) : BaseResponse()

    /**
     * Both lists share the Radio shape. Their keys also come from constants, RADIOS and
     * TOTALRADIOS.
     */
    data class JustRadios (
            @SerializedName(RADIOS) var mRadios : List<Radio>,
            @SerializedName(TOTALRADIOS) var mTotalRadios: List<Radio>
    ) : BaseResponse()

    /**
     * Full station record with cities, genre ids, streams, and flags such as enabled and hidden.
     * geolocation_codes is a single String here, whereas Geolocation receives the same key as a
     * List<String>.
     */
    data class Radio (
            @SerializedName("cities") var mCities : List<RadioCity>,
            @SerializedName("country_id") var mCountryId : Long,
            @SerializedName("enabled") var mEnabled : Boolean,
            @SerializedName("genres") var mGenres : List<Long>?,
            @SerializedName("geolocation_codes") var mGeolocationCodes : String,
            @SerializedName("has_metadata") var mHasMetadata : Boolean,
            @SerializedName("hidden") var mHidden : Boolean,
            @SerializedName("status") var mStatus : String,
            @SerializedName("id") var mId : Long,
            @SerializedName("ignore_metadata") var mIgnoreMetadata : Boolean,
            @SerializedName("image_url") var mImageUrl : String,
            @SerializedName("n_ord") var mNOrd : Int,
            @SerializedName("name") var mName : String,
            @SerializedName("streams") var mStreams : List<Stream>
    )

    /**
     * Holds a single station under "radio_station". SimpleRadio reads its id from "radio_id",
     * where Radio uses "id".
     */
    data class SimpleRadioObj (
            @SerializedName("radio_station") var mRadio : SimpleRadio
    ) : BaseResponse()

    data class SimpleRadioList (
            @SerializedName("radio_stations") var mRadios : List<SimpleRadio>
    ) : BaseResponse()

    /**
     * A trimmed station with only id, name, image and streams. It has no cities, genres or flags.
     */
    data class SimpleRadio (
            @SerializedName("radio_id") var mId : Long,
            @SerializedName("name") var mName : String,
            @SerializedName("image_url") var mImageUrl : String,
            @SerializedName("streams") var mStreams : List<Stream>
    )

    /**
     * A link row between a radio app list and a radio, with mRank giving its position within that
     * list.
     */
    data class RadioAppDetail (
            @SerializedName("id") var mId : Long,
            @SerializedName("radio_app_list_id") var mRadioAppListId : Long,
            @SerializedName("radio_id") var mRadioId : Long,
            @SerializedName("rank") var mRank : Int
    )

    data class RadioApp(
        @field:SerializedName("id") var mId: Long,
        @field:SerializedName("name") var mName: String,
        @field:SerializedName("rank") var mRank: Int
    )

    data class RadioRemote(
        @field:SerializedName("radio_detail") var mDetail: RadioDetails
    ) : BaseResponse()

    /**
     * Social links and cities are nullable, so a reply may omit them or send null.
     */
    data class RadioDetails(
        @field:SerializedName("slogan") var mSlogan: String,
        @field:SerializedName("description") var mDescription: String,
        @field:SerializedName("website") var mWebsite: String,
        @field:SerializedName("social_urls") var mSocialUrls: List<SocialNetwork>?,
        @field:SerializedName("cities") var mCities: List<RadioCityDetail>?
    )

    data class SearchRadio(
        @field:SerializedName("radio_id") var mId: Long
    )

    /**
     * Every field is nullable, so a stream entry that lacks an id, order, quality or URL still
     * parses. Callers must null-check mStreamUrl before they use it.
     */
    data class Stream(
        @field:SerializedName("id") var mId: Long?,
        @field:SerializedName("n_ord") var mNOrd: Int?,
        @field:SerializedName("quality") var mQuality: Int?,
        @field:SerializedName("stream_url") var mStreamUrl: String?
    )

    /**
     * Holds only a URL and a type string, with no id or quality.
     */
    data class SimpleStream(
        @field:SerializedName("stream_url") var mStreamUrl: String?,
        @field:SerializedName("stream_type") var mStreamType: String?
    )

    /**
     * Both schedule lists may be null. The timezone is kept as the raw string that was sent.
     */
    data class RadioProgramList(
        @field:SerializedName("timezone") var mTimezone: String,
        @field:SerializedName("radio_programming") var mRadioProgramming: List<RadioProgram>?,
        @field:SerializedName("events") var mEvents: List<Event>?
    ) : BaseResponse()

    /**
     * Start and end times are Longs, followed by one Boolean for each weekday, keyed "mon" through
     * "sun".
     */
    data class RadioProgram(
            @SerializedName("start_time")
            var mStartTime: Long,

            @SerializedName("end_time")
            var mEndTime: Long,

            @SerializedName("title")
            var mTitle: String,

            @SerializedName("subtitle")
            var mSubtitle: String,

            @SerializedName("mon")
            var mMonday: Boolean,

            @SerializedName("tue")
            var mTuesday: Boolean,

            @SerializedName("wed")
            var mWednesday: Boolean,

            @SerializedName("thu")
            var mThursday: Boolean,

            @SerializedName("fri")
            var mFriday: Boolean,

            @SerializedName("sat")
            var mSaturday: Boolean,

            @SerializedName("sun")
            var mSunday: Boolean
    )

    /**
     * Dates here are Strings, unlike the Long times in RadioProgram, so any parsing is up to the
     * caller.
     */
    data class Event(
            @SerializedName("event_id")
            var mId: Long,

            @SerializedName("start_date")
            var mStartDate: String,

            @SerializedName("end_date")
            var mEndDate: String,

            @SerializedName("title")
            var mTitle: String,

            @SerializedName("teams")
            var mTeams: List<EventTeam>
    )

    /**
     * Each team in an event carries its own subscribe URL.
     */
    data class EventTeam(
            @SerializedName("team_id")
            var mId: Long,

            @SerializedName("name")
            var mName: String,

            @SerializedName("subscribe_url")
            var mSubscribeUrl: String
    )

    /**
     * Response containing a list of teams
     */
    data class TeamList(
            @SerializedName("teams")
            var mTeams: List<Team>
    ) : BaseResponse()


    /**
     * The radio station list is nullable and arrives as TeamRadio pairs of radio id and subscribe
     * URL.
     */
    data class Team(
            @SerializedName("team_id")
            var mId: Long,

            @SerializedName("country_id")
            var mCountryId: Long,

            @SerializedName("name")
            var mName: String,

            @SerializedName("radio_stations")
            var mRadios: List<TeamRadio>?
    )

    /**
     * Response containing a single team
     */
    data class TeamDetails(
            @SerializedName("team")
            var mTeam: Team
    ) : BaseResponse()

    /**
     * Returns only the validity flag beside the error fields.
     */
    data class RedeemCode(
        @SerializedName("valid")
        var mValid: Boolean
    ) : BaseResponse()

    /**
     * A plain class, not a data class, so it has no generated equals, hashCode or toString. Two
     * instances compare by identity.
     */
    class AppleSearch(
        @SerializedName("results")
        var results: List<AppleSearchResult>
    ) : BaseResponse()

    /**
     * Keys here are camelCase on the wire, unlike the snake_case keys elsewhere. artworkUrl60 is
     * stored in the property artwork.
     */
    class AppleSearchResult(
        @SerializedName("artistName")
        var artistName: String,
        @SerializedName("trackName")
        var trackName: String,
        @SerializedName("artworkUrl60")
        var artwork: String,
        @SerializedName("trackId")
        var trackId: Long,
        @SerializedName("previewUrl")
        var previewUrl: String
    )

    /**
     * The chart nests as feed, then a list of entries, then ItunesSong fields wrapped in Label,
     * Link or Id objects. Every level is nullable, so reading a song name means null-checking
     * feed, entry, name and label in turn.
     */
    data class AppleChart(
        @SerializedName("feed")
        var feed: Feed? = null
    ) : BaseResponse()

    // chart
    data class Feed (
        @SerializedName("entry")
        var entry: List<ItunesSong>? = null
    )

    /**
     * Holds a text value under "label" and a free-form map of string attributes. ItunesSong also
     * reuses it for its image list.
     */
    data class Label (
        @SerializedName("label")
        var label: String? = null,
        @SerializedName("attributes")
        var attributes: HashMap<String, String>? = null
    )

    data class Link (@SerializedName("attributes")
                    var attributes: HashMap<String, String>? = null
    )

    /**
     * The id sits one level further down, inside attributes, under the literal key "im:id".
     */
    data class Id (@SerializedName("attributes")
                   var attributes: IdAttributes? = null
    )

    /**
     * Parsed as a Long. An id string that is not numeric makes Gson fail the whole parse.
     */
    data class IdAttributes (
        @SerializedName("im:id")
        var value: Long? = null
    )

    /**
     * Gson matches keys with a colon, such as "im:name", literally.
     */
    data class ItunesSong (
        @SerializedName("id")
        var id: Id? = null,
        @SerializedName("im:name")
        var name: Label? = null,
        @SerializedName("im:artist")
        var artist: Label? = null,
        @SerializedName("im:image")
        var images: List<Label>? = null,
        @SerializedName("link")
        var links: List<Link>? = null
    )

    /**
     * Type and URL are plain strings. No fixed set of type values is defined here.
     */
    data class SocialNetwork(
        @SerializedName("type")
        var mType: String,
        @SerializedName("url")
        var mUrl: String
    )

    data class TeamRadio(
        @SerializedName("radio_id")
        var mRadioId: Long,
        @SerializedName("subscribe_url")
        var mSubscribeUrl: String
    )

    /**
     * The list of top songs may be null.
     */
    data class Chart(
        @SerializedName("tops")
        var mTop: List<Song>?
    ) : BaseResponse()

    /**
     * mPosition holds the song's place in the chart. The store and preview URLs are kept as
     * strings.
     */
    data class Song(
        @SerializedName("song_id")
        var mId: Long,

        @SerializedName("artist_display_name")
        var mArtistName: String,

        @SerializedName("artwork_url")
        var mArtworkUrl: String,

        @SerializedName("name")
        var mName: String,

        @SerializedName("position")
        var mPosition: Int,

        @SerializedName("preview_url")
        var mPreviewUrl: String,

        @SerializedName("store_url")
        var mStoreUrl: String
    )

    /**
     * The radio id appears once at the top level, and each history item holds one played track.
     */
    data class SongHistory(
        @SerializedName("radio_id")
        var mRadioId: Long,

        @SerializedName("song_history")
        var mSongs: List<SongHistoryItem>
    ) : BaseResponse()

    data class SongHistoryItem(
        @SerializedName("start_date")
        var mStartDate: Long,

        @SerializedName("itunes_song_id")
        var mItunesId: Long,

        @SerializedName("artwork_url_small")
        var mArtworkSmallUrl: String,

        @SerializedName("artwork_url_large")
        var mArtworkLargeUrl: String,

        @SerializedName("artist_name")
        var mArtistName: String,

        @SerializedName("track_name")
        var mTrackName: String,

        @SerializedName("preview_url")
        var mPreviewUrl: String,

        @SerializedName("store_url")
        var mStoreUrl: String,

        @SerializedName("metadata")
        var mMetadata: String
    )

    /**
     * Has the same fields as SongHistoryItem, plus a radio id on each item.
     */
    data class SearchSong(
        @SerializedName("radio_id") var mRadioId: Long,
        @SerializedName("itunes_song_id") var mItunesId: Long,
        @SerializedName("artist_name") var mArtistName : String,
        @SerializedName("artwork_url_large") var mArtworkLargeUrl : String,
        @SerializedName("artwork_url_small") var mArtworkSmallUrl : String,
        @SerializedName("metadata") var mMetadata: String,
        @SerializedName("preview_url") var mPreviewUrl: String,
        @SerializedName("start_date") var mStartDate: Long,
        @SerializedName("store_url") var mStoreUrl: String,
        @SerializedName("track_name") var mTrackName: String
    )

    /**
     * A city links to both a country and a state by id. Latitude and longitude are Doubles.
     */
    data class City(
        @SerializedName("country_id") var mCountryId: Long,
        @SerializedName("enabled") var mEnabled: Boolean,
        @SerializedName("id") var mId: Long,
        @SerializedName("latitude") var mLatitude: Double,
        @SerializedName("longitude") var mLongitude: Double,
        @SerializedName("name") var mName: String,
        @SerializedName("state_id") var mStateId: Long
    )

    /**
     * Both fields are nullable, and the frequency is kept as a String.
     */
    data class RadioCity(
        @SerializedName("city_id") var mId: Long?,
        @SerializedName("frequency") var mFrequency: String?
    )

    /**
     * A named city with its frequency, where both fields are non-null.
     */
    data class RadioCityDetail(
        @SerializedName("name") var mName: String,
        @SerializedName("frequency") var mFrequency: String
    )


    /**
     * A state links to its country by id and carries an enabled flag.
     */
    data class State(
        @SerializedName("country_id") var mCountryId: Long,
        @SerializedName("enabled") var mEnabled: Boolean,
        @SerializedName("id") var mId: Long,
        @SerializedName("name") var mName: String
    )

    /**
     * show_in_list and use_states are read as plain Booleans, just as they are sent.
     */
    data class Country(
        @SerializedName("id") var mId: Long,
        @SerializedName("country_code") var mCountryCode: String,
        @SerializedName("enabled") var mEnabled: Boolean,
        @SerializedName("flag_url") var mFlagUrl: String,
        @SerializedName("name") var mName: String,
        @SerializedName("show_in_list") var mShowInList: Boolean,
        @SerializedName("use_states") var mUsesStates: Boolean
    )

    /**
     * Geolocation codes arrive as a list, with the coordinates as Doubles.
     */
    data class Geolocation(
        @SerializedName("geolocation_codes") var mGeoCodes: List<String>,
        @SerializedName("country_code") var mCountryCode: String,
        @SerializedName("latitude") var mLatitude: Double,
        @SerializedName("longitude") var mLongitude: Double
    ) : BaseResponse()

    /**
     * Description and position are nullable. The artwork is read from "artwork_url".
     */
    data class Podcast (
        @SerializedName("podcast_id") var mId: Long,
        @SerializedName("name") var mName: String,
        @SerializedName("artist_name") var mArtistName: String,
        @SerializedName("description") var mDescription: String?,
        @SerializedName("artwork_url") var mArtworkUrl: String,
        @SerializedName("position") var mPosition: Int?
    )

    /**
     * Has the same fields as Podcast, but its artwork is read from "image_url". A JSON podcast
     * object that carries only artwork_url therefore leaves mArtworkUrl unset.
     */
    data class SimplePodcast(
        @SerializedName("podcast_id") var mId: Long,
        @SerializedName("name") var mName: String,
        @SerializedName("artist_name") var mArtistName: String,
        @SerializedName("description") var mDescription: String?,
        @SerializedName("image_url") var mArtworkUrl: String,
        @SerializedName("position") var mPosition: Int?
    )

    data class RelatedPodcasts(@SerializedName("podcasts") var mPodcasts: List<Podcast>): BaseResponse()

    data class StationPodcastList(
            @SerializedName("podcasts")
            var mStationPodcasts: List<Podcast>
    ) : BaseResponse()

    /**
     * Pairs one SimplePodcast with its list of SimplePodcastEpisode.
     */
    data class PodcastAndEpisodes(
            @SerializedName("podcast")
            var mPodcast: SimplePodcast,
            @SerializedName("episodes")
            var mEpisodes: List<SimplePodcastEpisode>
    ) : BaseResponse()

    /**
     * Holds SimplePodcast entries under the key "tops".
     */
    data class SimplePodcastEpisodesList(
            @SerializedName("tops")
            var mPodcasts: List<SimplePodcast>
    ) : BaseResponse()

    /**
     * Uses the same "tops" key as SimplePodcastEpisodesList, but holds full Podcast entries.
     */
    data class SimplePodcastTops(
            @SerializedName("tops")
            var mPodcasts: List<Podcast>
    ) : BaseResponse()

    data class PodcastDetails(
            @SerializedName("podcast")
            var mPodcastDetail: Podcast
    ) : BaseResponse()

    /**
     * The publish date is kept as the raw String, with a separate Long read from parsed_date.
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
     * Reads its id from "episode_id", where PodcastEpisode uses "id".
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

    data class PodcastTop(
        @SerializedName("tops")
        var mTop: List<Podcast>
    ) : BaseResponse()

    /**
     * The episode list is nullable, so a reply without episodes parses to null rather than to an
     * empty list.
     */
    data class PodcastEpisodes(
        @SerializedName("episodes") var mEpisodes: List<PodcastEpisode>?,
    ) : BaseResponse()

    data class Genre(
        @SerializedName("id") var mId: Long,
        @SerializedName("enabled") var mEnabled: Boolean,
        @SerializedName("name") var mName: String,
    )

    data class PodcastGenre(
        @SerializedName("genre_id") var mId: Long,
        @SerializedName("name") var mName: String,
    )

    /**
     * Holds an id with a hidden flag and an order value, but no name.
     */
    data class GlobalOp(
        @SerializedName("id") var mId: Long,
        @SerializedName("hidden") var mHidden: Boolean,
        @SerializedName("n_ord") var mNOrd: Int,
    )

    /**
     * Radios arrive as SearchRadio ids only, while podcasts and songs arrive as full objects.
     */
    data class SearchResult(
        @SerializedName("radio_stations") var mRadios: List<SearchRadio>,
        @SerializedName("podcasts") var mPodcasts: List<Podcast>,
        @SerializedName("songs") var mSongs: List<SearchSong>,
    ) : BaseResponse()

    /**
     * The type is kept as the string that was sent. Name, artist and artwork may be null.
     */
    data class SearchItem(
        @SerializedName("id") var mId: Long,
        @SerializedName("type") var mType: String,
        @SerializedName("name") var mName: String?,
        @SerializedName("artist_name") var mArtistName: String?,
        @SerializedName("artwork_url") var mArtworkUrl: String?,
    )

    /**
     * The favorites list may be null even when a timestamp is present.
     */
    data class Favorites(
        @SerializedName("favorites_timestamp") var mTimestamp: Long,
        @SerializedName("favorites") var mFavorites: List<FavoriteElement>?,
    ) : BaseResponse()

    /**
     * Returns the user token together with a User profile.
     */
    data class LoginBody(@SerializedName("user_token")var mUserToken: String, @SerializedName("user")var mUser: User) : BaseResponse()

    data class RegisterUser(@SerializedName("user_token")var mUserToken: String) : BaseResponse()

    /**
     * Gender is a String and birth year is an Int.
     */
    public data class User(
        @SerializedName("gender")var mGender: String,
        @SerializedName("birth_year")var mBirthYear: Int
    )

    /**
     * A plain class whose list starts as an empty ArrayList.
     */
    class Metadata :
        BaseResponse() {
        /**
         * Mutable, so callers can add or remove entries after parsing.
         */
        @SerializedName("radios_metadata")
        var radiosMetadata: MutableList<RadioMetadata> = ArrayList()

    }

    /**
     * All fields have defaults in a class with a no-arg constructor, so Gson can create it and
     * leaves any absent key at its default.
     */
    class RadioMetadata {
        @SerializedName("artist_name")
        var artistName: String? = null

        @SerializedName("artwork_url_large")
        var artworkUrlLarge: String? = null

        @SerializedName("artwork_url_small")
        var artworkUrlSmall: String? = null

        @SerializedName("itunes_song_id")
        var itunesSongId: Long? = null

        @SerializedName("metadata")
        var metadata: String? = null

        @SerializedName("no_metadata_available")
        var noMetadataAvailable: Boolean = false

        @SerializedName("preview_url")
        var previewUrl: String? = null

        @SerializedName("radio_id")
        var radioId: Int = 0

        @SerializedName("track_name")
        var trackName: String? = null

        /**
         * True only when the server did not flag missing metadata and the metadata text is
         * non-empty. For example, noMetadataAvailable=false with metadata "X - Y" gives true,
         * while metadata that is "" or null gives false.
         */
        fun isPlayingMusic(): Boolean {
            return (!noMetadataAvailable) && (metadata != null && metadata!!.isNotEmpty())
        }

        //RadioMetadata is valid if it has itunes full details
        fun isValid(): Boolean {
            // Checks five fields. artworkUrlSmall and metadata are not required, and empty strings
            // still count as present.
            return (itunesSongId != null) &&
                    (trackName != null) &&
                    (artistName != null) &&
                    (artworkUrlLarge != null) &&
                    (previewUrl != null)
        }

        override fun toString(): String {
            // Locale.US keeps the formatting independent of the device locale. %s prints Booleans
            // as true or false and null fields as null, so an entry without an artist shows
            // "artist => null".
            return String.format(
                Locale.US,
                "noMetadataAvailable => %s; artist => %s; => track => %s",
                noMetadataAvailable,
                artistName,
                trackName
            )
        }
    }

    /**
     * Each entry has three nullable ids. Nothing here requires exactly one of them to be set, so
     * readers check each one for null.
     */
    data class FavoriteElement(
        @SerializedName("radio")var mRadioId: Long?,
        @SerializedName("podcast") var mPodcastId: Long?,
        @SerializedName("music")var mSongId: Long?,
        @SerializedName("timestamp")var mTimestamp: Long,
        @SerializedName("n_ord")var mOrd: Int?
    )

    /**
     * Not a BaseResponse: the reply has only a "keys" array and no error fields.
     */
    class HuaweiOAuthCertsResponse(
        @SerializedName("keys")
        var mKeys: List<HuaweiCertificateKeys>
    )

    /**
     * The field names follow JSON Web Key members: kty is the key type, e and n are the public
     * exponent and modulus, kid is the key id, alg is the algorithm and use is the intended use.
     * Each value is kept as the string that was sent.
     */
    class HuaweiCertificateKeys(
        @SerializedName("kty")
        var kty: String,
        @SerializedName("e")
        var exponent: String,
        @SerializedName("use")
        var use: String,
        @SerializedName("kid")
        var kid: String,
        @SerializedName("alg")
        var alg: String,
        @SerializedName("n")
        var modulus: String
    )
}
