/*
 * Response models for the API: Gson maps each JSON reply onto one of these nested classes by the
 * @SerializedName keys. Every class that extends BaseResponse carries error_code and error_message
 * next to its own payload. Classes that do not extend it, such as AppBanner, ChartsSong or
 * FavoritesElement, describe items nested inside a larger reply. Apart from one check on search
 * results, the classes hold data only.
 */
package com.garlano.mytuner.dataprovider.api;

import com.garlano.mytuner.dataprovider.db.objects.Podcast;
import com.garlano.mytuner.dataprovider.db.objects.PodcastEpisode;
import com.garlano.mytuner.dataprovider.db.objects.PodcastGenre;
import com.garlano.mytuner.dataprovider.db.objects.SongHistory;
import com.garlano.mytuner.dataprovider.myAlarm.AlarmRadioObject;
import com.garlano.mytuner.dataprovider.myAlarm.HolidayObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class APIResponse {

    public static class BaseResponse {
        /**
         * An int, so a reply with no error_code key leaves it at 0; error_message stays null when
         * absent.
         */
        @SerializedName("error_code")
        public int mErrorCode;
        @SerializedName("error_message")
        public String mErrorMessage;

    }


    public static class SportsInterest extends BaseResponse {
        @SerializedName("sports")
        public List<SportTeam> sportTeams;
    }

    public static class MusicGenreInterest extends BaseResponse {
        @SerializedName("music")
        public List<MusicInterest> musicInterests;
    }

    public static class AppSettings extends BaseResponse {
        @SerializedName("settings")
        public AppSettingsValues mSettings;

    }

    public static class AppSettingsValues {
        /**
         * The dots are part of each key: Gson matches "rater.enabled" as one literal name inside
         * the settings object, not as a path into nested objects.
         */
        @SerializedName("rater.enabled")
        public int mRaterEnabled;
        @SerializedName("rater.minimum_sessions")
        public int mRaterMinimumSessions;
        @SerializedName("rater.zapping_count")
        public int mRaterZappingCount;

    }


    public static class TeamRadios extends BaseResponse {
        @SerializedName("team")
        public TeamRadioList teamRadioList;
    }

    public static class Teams extends BaseResponse {
        @SerializedName("teams")
        public List<Team> teams;
    }

    public static class RadioInfo extends BaseResponse {
        @SerializedName("radio_detail")
        public RadioDetail radioDetail;

    }

    public static class ProgramsAndEvents extends BaseResponse {

        @SerializedName("timezone")
        public String timezone;

        @SerializedName("radio_programming")
        public List<Program> mRadioPrograms;

        /**
         * Each element is built through APIEvent's no-argument constructor, so events that lack
         * teams get an empty list.
         */
        @SerializedName("events")
        public List<APIEvent> mRadioEvents;

    }


    public static class AdSettings extends BaseResponse {
        @SerializedName("ad_network_priorities")
        public AdNetworkPriorities mAdNetworkPriorities;

        @SerializedName("ad")
        public AdSettingsValues mAdSettingsValues;

        /**
         * Each banner object in the JSON array becomes one AppBanner.
         */
        @SerializedName("banners")
        public List<AppBanner> mAppBanners;

    }

    public static class AppBanner {
        @SerializedName("id")
        public long mId;
        @SerializedName("image_url")
        public String mImageUrl;
        @SerializedName("link")
        public String mLink;

    }

    public static class AdSettingsValues {
        /**
         * Boxed Integer, so a missing key reads as null and can be told apart from an explicit 0.
         */
        @SerializedName("show_interstitial_every")
        public Integer mShowInterstitialEvery;

    }

    public static class AdNetworkPriorities {
        /**
         * The arrays keep the order of the JSON arrays, so index 0 is the first entry listed; the
         * refresh times are longs that read as 0 when absent.
         */
        @SerializedName("interstitials")
        public String[] mInterstitialPriorities;
        @SerializedName("interstitial_refresh_time")
        public long mInterstitialRefereshTime;
        @SerializedName("banners")
        public String[] mBannerPriorities;
        @SerializedName("banner_refresh_time")
        public long mBannerRefereshTime;

    }

    public static class RegisterDevice extends BaseResponse {
        @SerializedName("device_token")
        public String mDeviceToken;

    }

    public static class Geolocation extends BaseResponse {
        @SerializedName("country_code")
        public String mCountryCode;
        @SerializedName("geolocation_codes")
        public String[] mCodes;
        /**
         * Primitive doubles, so a reply without coordinates gives 0.0 and 0.0 rather than null.
         */
        @SerializedName("latitude")
        public double mLatitude;
        @SerializedName("longitude")
        public double mLongitude;
    }

    public static class RadioList extends BaseResponse {
        /**
         * Boxed Long elements, so a JSON null inside the array becomes a null entry.
         */
        @SerializedName("radios")
        public Long[] mRadioIds;
    }


    public static class Charts extends BaseResponse {
        @SerializedName("tops")
        public List<ChartsSong> mSongs;
    }

    public static class ChartsSong {
        /**
         * Boxed, so a missing song_id reads as null instead of 0.
         */
        @SerializedName("song_id")
        public Long mSongId;
        @SerializedName("name")
        public String mTitle;
        @SerializedName("preview_url")
        public String mPreviewUrl;
        @SerializedName("artwork_url")
        public String mArtwork;
        @SerializedName("artist_display_name")
        public String mArtist;
    }

    public static class Search extends BaseResponse {
        @SerializedName("search_results")
        public List<SearchResult> mSearchResults;

    }

    public static class SearchResult {
        @SerializedName("id")
        public Long mId;
        @SerializedName("name")
        public String mName;
        @SerializedName("type")
        public String mType;
        @SerializedName("artist_name")
        public String mArtistName;
        @SerializedName("artwork_url")
        public String mArtworkUrl;

        /**
         * True only when the name is present and non-empty; mType is not checked, so a result
         * named "News" of any type passes while one named "" fails.
         */
        public boolean isValidPodcast() {
            return mName != null && !mName.isEmpty();
        }
    }


    public static class Home extends BaseResponse {
        @SerializedName("tabs")
        public List<HomeTab> mTabs;

    }

    public static class HomeTab {
        @SerializedName("key")
        public String mKey;
        @SerializedName("name")
        public String mName;
        @SerializedName("list")
        public List<HomeTabItem> mTabItems;

    }

    public static class HomeTabItem {
        /**
         * An item can carry a radio id, a whole Podcast object or both; a key absent from the item
         * leaves its field null.
         */
        @SerializedName("radio")
        public Long mRadioId;
        @SerializedName("podcast")
        public Podcast mPodcast;

    }


    // Podcast-specific API structures

    public static class PodcastTops extends BaseResponse {
        @SerializedName("tops")
        public List<Podcast> mPodcasts;
    }

    public static class PodcastInfo extends BaseResponse {
        @SerializedName("podcast")
        public Podcast mPodcast;

    }

    public static class PodcastEpisodes extends BaseResponse {
        @SerializedName("episodes")
        public List<PodcastEpisode> mEpisodes;
    }


    public static class PodcastsRelated extends BaseResponse {
        @SerializedName("podcasts")
        public List<Podcast> mPodcasts;
    }

    public static class PodcastGenres extends BaseResponse {
        @SerializedName("podcast_genres")
        public List<PodcastGenre> mPodcastGenres;
    }

    public static class SongHistories extends BaseResponse {
        @SerializedName("song_history")
        public List<SongHistory> mSongHistories;

    }


    public static class Login extends BaseResponse {
        @SerializedName("user_token")
        public String mUserToken;

    }

    public static class CheckAppInvites extends BaseResponse{
        /**
         * Primitive boolean, so a reply without the key reads as false.
         */
        @SerializedName("invite_accepted")
        public boolean mInviteAccepted;
    }

    public static class TopNews {
        /**
         * Unlike most classes here it has no error fields, and the date is kept as the raw string
         * from the JSON.
         */
        @SerializedName("date")
        public String mDate;
        @SerializedName("rss_source_name")
        public String mRssSourceName;
        @SerializedName("title")
        public String mTitle;
    }

    public static class AlarmRadio extends BaseResponse {
        @SerializedName("radio_stations")
        public List<AlarmRadioObject> mAlarmRadioStations;
    }

    public static class Holiday extends BaseResponse {
        @SerializedName("holidays")
        public List<HolidayObject> mHolidays;
    }

    public static class Weather extends BaseResponse {
        @SerializedName("weather")
        public com.garlano.mytuner.dataprovider.myAlarm.WeatherObject mWeather;
    }

    public static class News extends BaseResponse {
        @SerializedName("news")
        public List<com.garlano.mytuner.dataprovider.myAlarm.NewsObject> mNews;
    }

    public static class Favorites extends BaseResponse {
        /**
         * The list-level timestamp sits beside the per-element timestamp in FavoritesElement.
         */
        @SerializedName("favorites")
        public List<FavoritesElement> mFavorites;
        @SerializedName("favorites_timestamp")
        public long mTimestamp;

    }

    public static class FavoritesElement {
        /**
         * Every id here is a primitive long, so an id key missing from the element reads as 0 and
         * a missing string reads as null; what kind of favorite an element holds shows only in
         * which fields are set.
         */
        @SerializedName("timestamp")
        public long mTimestamp;
        @SerializedName("radio")
        public long mRadioId;
        @SerializedName("podcast")
        public long mPodcastId;
        @SerializedName("achievement")
        public String mAchievement;
        @SerializedName("custom_radio")
        public long mCustomRadioId;
        @SerializedName("app_music")
        public long mBundledMusicId;
        @SerializedName("music")
        public long mMusicId;
        @SerializedName("name")
        public String mCustomRadioName;
        @SerializedName("url")
        public String mCustomRadioURL;
        @SerializedName("country_code")
        public String mCountryCode;
        /**
         * Keeps the JSON name as its Java name and reads as 0 when absent.
         */
        @SerializedName("n_ord")
        public int n_ord;

    }

    public static class Valid extends BaseResponse{
        /**
         * Primitive boolean: a reply without "valid" reads as false, the same as an explicit
         * false.
         */
        @SerializedName("valid")
        public boolean valid;
    }
}
