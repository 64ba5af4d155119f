/*
 * Represents a radio the user added by hand, as a Radio whose title, URL and timestamp come from a
 * DaoCustomRadio or are passed in directly. The stream URL is the private mediaUrl. timestamp
 * doubles as remoteId, so reading or writing either one touches the same value. Ordering uses
 * three separate fields: nOrd, which sortOrder returns and position's setter writes; subType,
 * which position's getter returns; and a private rank exposed only through getRank. equals and
 * hashCode cover these fields along with the id, title, image, enabled flag, subtitle, URL and
 * stream list.
 */
package com.garlano.mytunerlib.data.objects

import app.schedule.Stream
import database.entities.DaoCustomRadio

class CustomRadio(
    radioId: Long,
    title: String,
    imageUrl: String = "",
    isEnabled: Boolean = true,
    subtitle: String? = "Custom Radio",
    override var timestamp: Long? = null,
    private var mediaUrl: String? = null,
    streamUrls: ArrayList<Stream> = arrayListOf(),
) : Radio(
    radioId,
    title,
    imageUrl,
    isEnabled,
    subtitle,
    null,
    -1,
    false,
    true,
    "",
    "",
    false,
    "",
    timestamp,
    null,
    null,
    mediaUrl,
    streamUrls,
) {

    /**
     * Only id, name, timestamp and url come from the entity. The image is empty, the radio is
     * enabled, the subtitle is the fixed text Custom Radio, and the stream list starts empty.
     */
    constructor(customRadio: DaoCustomRadio) : this(
        radioId = customRadio.id,
        title = customRadio.name,
        imageUrl = "",
        isEnabled = true,
        subtitle = "Custom Radio",
        timestamp = customRadio.timestamp,
        mediaUrl = customRadio.url
    )

    // id, title, image, subtitle, stream url (mediaUrl) and tracks are Radio's, set from the
    // constructor arguments above.
    override val streamUrl: String?
        get() = mediaUrl

    /**
     * The remote id is kept in timestamp, and setting it writes the same field.
     */
    override var remoteId: Long?
        get() = timestamp
        set(remoteId) {
            this.timestamp = remoteId
        }

    /**
     * Only read through getRank; nothing in this class assigns it, so here it stays null.
     */
    private var rank: Int? = null
    override var nOrd: Int? = null
    /**
     * Read through position's getter; assigning position leaves it unchanged.
     */
    override var subType: Int? = null

    override fun getRank(): Int? = rank
    override val sortOrder: Int?
        get() = nOrd
    /**
     * position reads subType, while setting it writes nOrd, which sortOrder returns.
     * After position = 3, sortOrder is 3 and position is unchanged.
     */
    override var position: Int?
        get() = subType
        set(position) {
            this.nOrd = position
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomRadio) return false

        return radioId == other.radioId
                && title == other.title
                && imageUrl == other.imageUrl
                && isEnabled == other.isEnabled
                && subtitle == other.subtitle
                && rank == other.rank
                && timestamp == other.timestamp
                && nOrd == other.nOrd
                && subType == other.subType
                && mediaUrl == other.mediaUrl
                && streamUrls == other.streamUrls
    }

    /**
     * Same fields and order as equals; each nullable field adds 0 when null.
     */
    override fun hashCode(): Int {
        var result = radioId.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + imageUrl.hashCode()
        result = 31 * result + (if (isEnabled) 1 else 0)
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        result = 31 * result + (rank?.hashCode() ?: 0)
        result = 31 * result + (timestamp?.hashCode() ?: 0)
        result = 31 * result + (nOrd?.hashCode() ?: 0)
        result = 31 * result + (subType?.hashCode() ?: 0)
        result = 31 * result + (mediaUrl?.hashCode() ?: 0)
        result = 31 * result + streamUrls.hashCode()
        return result
    }

    override fun toString(): String {
        return "CustomRadio(id=$radioId, title=$title, imageUrl=$imageUrl, isEnabled=$isEnabled, subtitle=$subtitle, rank=$rank, timestamp=$timestamp, nOrd=$nOrd, subType=$subType, mediaUrl=$mediaUrl, streamUrls=$streamUrls)"
    }

}
