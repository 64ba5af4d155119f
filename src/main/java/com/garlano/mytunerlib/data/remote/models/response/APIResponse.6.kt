package com.garlano.mytunerlib.data.remote.models.response

import qh.b_2

interface APIResponse {

    /**
     * Open so the responses below can extend it. These fields sit outside the subclass
     * constructors, so the generated equals, hashCode and toString of the data-class subclasses
     * ignore them, and copy resets them to their initial values.
     */
    open class BaseResponse {
        @b_2("error_code")
        var mErrorCode: Int = 0
        @b_2("error_message")
        var mErrorMessage: String = ""
    }

    data class RedeemCode(
        @b_2("valid")
        var mValid: Boolean
    ) : BaseResponse()

    class AppleSearch(
        @b_2("results")
        var results: List<AppleSearchResult>
    ) : BaseResponse()

    /**
     * Not a data class, so equals compares identity: two results with identical fields are
     * unequal.
     */
    class AppleSearchResult(
        @b_2("artistName")
        var artistName: String,
        @b_2("trackName")
        var trackName: String,
        @b_2("artworkUrl60")
        var artwork: String,
        @b_2("trackId")
        var trackId: Long,
        @b_2("previewUrl")
        var previewUrl: String
    )

    /**
     * Every field down this chain is nullable, so callers must check each level before use.
     */
    data class AppleChart(
        @b_2("feed")
        var feed: Feed? = null
    ) : BaseResponse()

    // chart
    data class Feed (
        @b_2("entry")
        var entry: List<ItunesSong>? = null
    )

    data class Label (
        @b_2("label")
        var label: String? = null,
        @b_2("attributes")
        var attributes: HashMap<String, String>? = null
    )

    data class Link (@b_2("attributes")
                    var attributes: HashMap<String, String>? = null
    )

    data class Id (@b_2("attributes")
                   var attributes: IdAttributes? = null
    )

    data class IdAttributes (
        @b_2("im:id")
        var value: Long? = null
    )

    data class ItunesSong (
        @b_2("id")
        var id: Id? = null,
        @b_2("im:name")
        var name: Label? = null,
        @b_2("im:artist")
        var artist: Label? = null,
        @b_2("im:image")
        var images: List<Label>? = null,
        @b_2("link")
        var links: List<Link>? = null
    )

    data class SocialNetwork(
        @b_2("type")
        var mType: String,
        @b_2("url")
        var mUrl: String
    )

    data class TeamRadio(
        @b_2("radio_id")
        var mRadioId: Long,
        @b_2("subscribe_url")
        var mSubscribeUrl: String
    )
}
