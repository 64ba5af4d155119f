package com.garlano.mytunerlib.data.remote.models.response

import qh.b_2
import java.util.Locale

interface APIResponse {
    open class BaseResponse {
        @b_2("error_code")
        var mErrorCode = 0

        @b_2("error_message")
        var mErrorMessage = ""
    }

    data class LoginBody(@b_2("user_token")var mUserToken: String, @b_2("user")var mUser: User) : BaseResponse()

    data class RegisterUser(@b_2("user_token")var mUserToken: String) : BaseResponse()

    public data class User(
        @b_2("gender")var mGender: String,
        @b_2("birth_year")var mBirthYear: Int
    )

    class Metadata :
        BaseResponse() {
        @b_2("radios_metadata")
        var radiosMetadata: MutableList<RadioMetadata> = ArrayList()

    }

    class RadioMetadata {
        @b_2("artist_name")
        var artistName: String? = null

        @b_2("artwork_url_large")
        var artworkUrlLarge: String? = null

        @b_2("artwork_url_small")
        var artworkUrlSmall: String? = null

        @b_2("itunes_song_id")
        var itunesSongId: Long? = null

        @b_2("metadata")
        var metadata: String? = null

        @b_2("no_metadata_available")
        var noMetadataAvailable: Boolean = false

        @b_2("preview_url")
        var previewUrl: String? = null

        @b_2("radio_id")
        var radioId: Int = 0

        @b_2("track_name")
        var trackName: String? = null

        fun isPlayingMusic(): Boolean {
            // True only when the no-metadata flag is off and metadata is non-null and non-empty,
            // so an empty metadata string counts as not playing.
            return (!noMetadataAvailable) && (metadata != null && metadata!!.isNotEmpty())
        }

        //RadioMetadata is valid if it has itunes full details
        fun isValid(): Boolean {
            // Only the fields needed for full iTunes details are checked; metadata and
            // artworkUrlSmall may still be null on a valid entry.
            return (itunesSongId != null) &&
                    (trackName != null) &&
                    (artistName != null) &&
                    (artworkUrlLarge != null) &&
                    (previewUrl != null)
        }

        override fun toString(): String {
            // Locale.US keeps the text the same whatever the device locale; null artist or track
            // prints as "null".
            return String.format(
                Locale.US,
                "noMetadataAvailable => %s; artist => %s; => track => %s",
                noMetadataAvailable,
                artistName,
                trackName
            )
        }
    }

    data class FavoriteElement(
        @b_2("radio")var mRadioId: Long?,
        @b_2("podcast") var mPodcastId: Long?,
        @b_2("music")var mSongId: Long?,
        @b_2("timestamp")var mTimestamp: Long,
        @b_2("n_ord")var mOrd: Int?
    )

    class HuaweiOAuthCertsResponse(
        @b_2("keys")
        var mKeys: List<HuaweiCertificateKeys>
    )

    /**
     * Field names follow JSON Web Key members: key type, exponent, use, key id, algorithm and
     * modulus.
     */
    class HuaweiCertificateKeys(
        @b_2("kty")
        var kty: String,
        @b_2("e")
        var e: String,
        @b_2("use")
        var use: String,
        @b_2("kid")
        var kid: String,
        @b_2("alg")
        var alg: String,
        @b_2("n")
        var n: String
    )

}
