/*
 * Request bodies for the API client, each a plain holder whose fields Gson turns into the JSON
 * object of one call. Each field is written under its @SerializedName string as the key, not under
 * the Java field name. Callers create a body, fill the public fields and hand it to the
 * serializer; the classes carry no logic and no validation. Most bodies repeat the same
 * identifying fields: app_codename and, for calls tied to a user or device, user_token and
 * device_token. The remaining fields carry the data of that call.
 */
package com.garlano.mytuner.dataprovider.api;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

/* package */ class APIBody {

    /*package*/ static class HomeBody {
        /**
         * These keys are what the server sees; renaming a Java field changes nothing on the wire,
         * but changing the annotation string changes the request.
         */
        @SerializedName("app_codename")
        public String mAppCodename;
        @SerializedName("user_token")
        public String mUserToken;
        @SerializedName("device_token")
        public String mDeviceToken;
        @SerializedName("country_code")
        public String mCountryCode;
        @SerializedName("locale")
        public String mLocale;
    }

    /*package*/ static class SearchBody {
        @SerializedName("app_codename")
        public String mAppCodename;
        @SerializedName("search_terms")
        public String mSearchTerms;
        @SerializedName("country_code")
        public String mCountryCode;
        @SerializedName("locale")
        public String mLocale;
    }

    /*package*/ static class SyncFavoriteOperation {
        /**
         * One favorites change: an action string plus the element as a free-form map, which Gson
         * writes as a nested JSON object with one key per map entry.
         */
        @SerializedName("action")
        public String mAction;
        @SerializedName("element")
        public HashMap<String, Object> mElement;

    }

    /*package*/ static class SyncFavoritesBody {
        @SerializedName("app_codename")
        public String mAppCodename;
        /**
         * Primitive, so it is always sent, as 0 if never set.
         */
        @SerializedName("favorites_timestamp")
        public long mTimestamp;
        @SerializedName("user_token")
        public String mUserToken;
        @SerializedName("device_token")
        public String mDeviceToken;
        /**
         * Each entry in the list becomes one object in the JSON "operations" array, in list order.
         */
        @SerializedName("operations")
        public List<SyncFavoriteOperation> mOperations;

    }

    /*package*/ static class DeleteUserBody {
        @SerializedName("app_codename")
        public String mAppCodename;
        @SerializedName("user_token")
        public String mUserToken;

    }

    /*package*/ static class PasswordRecoveryBody {
        @SerializedName("app_codename")
        public String mAppCodename;
        @SerializedName("pwd_reset_code")
        public String mResetCode;
        @SerializedName("email")
        public String mEmail;
        @SerializedName("new_password")
        public String mNewPassword;

    }

    /*package*/ static class RequestPasswordRecoveryBody {
        @SerializedName("app_codename")
        public String mAppCodename;
        @SerializedName("email")
        public String mEmail;

    }

    /*package*/ static class SyncStatsBody {
        @SerializedName("app_codename")
        public String mAppCodename;
        @SerializedName("user_token")
        public String mUserToken;
        @SerializedName("device_token")
        public String mDeviceToken;
        /**
         * Each stats list goes out as a JSON array of objects whose keys are whatever map keys the
         * caller put in.
         */
        @SerializedName("plays")
        public List<HashMap<String, Object>> mPlaybackStats;
        @SerializedName("app_usage")
        public List<HashMap<String, Object>> mUsageStats;
        @SerializedName("songs")
        public List<HashMap<String, Object>> mSongStats;
        @SerializedName("app_version")
        public String mAppVersion;
        @SerializedName("podcasts")
        public List<HashMap<String, Object>> mPodcastStats;

    }

    static class RegisterPushTokenBody {
        @SerializedName("app_codename")
        public String mAppCodename;
        @SerializedName("push_token")
        public String mPushToken;
        @SerializedName("device_token")
        public String mDeviceToken;

    }

    static class RegisterDeviceBody {
        @SerializedName("app_codename")
        public String mAppCodename;
        @SerializedName("country_code")
        public String mCountryCode;
        @SerializedName("locale")
        public String mLocale;
        @SerializedName("hardware_model")
        public String mHwModel;
        /**
         * Screen sizes are ints, so values never set go out as 0.
         */
        @SerializedName("screen_width")
        public int mScreenWidth;
        @SerializedName("screen_height")
        public int mScreenHeight;
        @SerializedName("device_type")
        public String mDeviceType;
        @SerializedName("app_version")
        public String mAppVersion;
        @SerializedName("os_version")
        public String mOsVersion;
        @SerializedName("serial_number")
        public String mSerialNumber;

    }


    static class SuggestRadioBody {
        @SerializedName("app_codename")
        public String mAppCodename;
        @SerializedName("user_token")
        public String mUserToken;
        @SerializedName("device_token")
        public String mDeviceToken;
        @SerializedName("name")
        public String mName;
        @SerializedName("stream_url")
        public String mStreamUrl;
        @SerializedName("website")
        public String mWebsite;
    }


    static class RecommendedBody {
        @SerializedName("app_codename")
        public String mAppCodename;
        @SerializedName("country_code")
        public String mCountryCode;
        @SerializedName("locale")
        public String mLocale;

    }

    static class LoginBody {
        @SerializedName("app_codename")
        public String mAppCodename;
        @SerializedName("email")
        public String mEmail;
        @SerializedName("password")
        public String mPassword;
        @SerializedName("device_token")
        public String mDeviceToken;
        /**
         * Fields for several sign-in methods share one body; the String fields can be left null,
         * but mBirthYear is a primitive and always holds a value, 0 if never set.
         */
        @SerializedName("facebook_id")
        public String mFacebookId;
        @SerializedName("authtoken")
        public String mFacebookAuthToken;
        @SerializedName("googleplus_accesstoken")
        public String mGoogleAccessToken;
        @SerializedName("google_id_token")
        public String mGoogleIdToken;
        @SerializedName("gender")
        public String mGender;
        @SerializedName("birth_year")
        public int mBirthYear;
    }

    static class TeamRadiosBody {
        /**
         * These fields drop the m prefix, which has no effect on the JSON since the keys come from
         * the annotations.
         */
        @SerializedName("app_codename")
        public String appCodename;
        @SerializedName("user_token")
        public String userToken;
        @SerializedName("device_token")
        public String deviceToken;
        @SerializedName("team_id")
        public long teamId;
        @SerializedName("locale")
        public String locale;

    }

    static class CustomRadioBody {
        @SerializedName("app_codename")
        public String mAppCodename;
        @SerializedName("user_token")
        public String mUserToken;
        @SerializedName("device_token")
        public String mDeviceToken;
        @SerializedName("name")
        public String mName;
        @SerializedName("stream_url")
        public String mStreamUrl;
        @SerializedName("website")
        public String mWebsite;

    }

    static class AppInviteBody {
        @SerializedName("app_codename")
        public String mAppCodename;
        @SerializedName("device_token")
        public String mDeviceToken;

        /**
         * Private constructor: outside APIBody this base can be created only through its
         * subclasses, whose implicit constructors may call it because they are nested in the same
         * class; Gson writes the inherited app_codename and device_token alongside each subclass's
         * own field.
         */
        private AppInviteBody() {
        }
    }

    static class RegisterAppInviteBody extends AppInviteBody {
        /**
         * A registration sends a list of invite ids, while an acceptance sends a single id under a
         * different key.
         */
        @SerializedName("app_invite_ids")
        public List<String> mAppInviteIds;
    }

    static class AcceptAppInviteBody extends AppInviteBody {
        @SerializedName("app_invite_id")
        public String mAppInviteId;
    }

    static class ProgramsAndEventsBody {
        @SerializedName("app_codename")
        public String appCodename;
        @SerializedName("user_token")
        public String userToken;
        @SerializedName("device_token")
        public String deviceToken;
        @SerializedName("radio_id")
        public long radioId;
        @SerializedName("locale")
        public String locale;

    }

    public static class OnboardingInterests {
        @SerializedName("app_codename")
        public String appCodename;
        @SerializedName("user_token")
        public String userToken;
        @SerializedName("device_token")
        public String deviceToken;
        /**
         * Package-private unlike the fields above; Gson still reads them by reflection, so they
         * are serialized the same way.
         */
        @SerializedName("top_level_interests")
        List<String> topLevelInterests;
        @SerializedName("sports")
        List<SportInterest> sportInterests;
        @SerializedName("music")
        List<Long> musicInterests;
    }

    public static class RedeemCode {
        @SerializedName("app_codename")
        public String appCodename;
        @SerializedName("user_token")
        public String userToken;
        @SerializedName("device_token")
        public String deviceToken;
        /**
         * The code goes under the key "code"; the other three fields identify app, user and device
         * as in the other bodies.
         */
        @SerializedName("code")
        public String code;
    }


}
