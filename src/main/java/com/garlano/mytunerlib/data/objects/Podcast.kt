/*
 * Holds one podcast as a user-selectable, parcelable entity and converts it to and from the
 * database record, a cursor row and the API response model. Every secondary constructor ends in
 * the primary one, so the init block enlarges the artwork URL whatever the source. remoteId and
 * timestamp share one backing field, and the position setter and sortOrder share nOrd. toDbPodcast
 * carries only the catalogue fields back to storage, while writeToParcel and the parcel
 * constructor must keep the same field order.
 */
package com.garlano.mytunerlib.data.objects

import android.database.Cursor

import android.os.Parcel
import android.os.Parcelable
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import database.entities.PodcastRecord

data class Podcast(
    override val id: Long,
    override val title: String,
    override var imageUrl: String,
    val isEnabled: Boolean,
    override var subtitle: String?,
    var rank: Int?,
    override var timestamp: Long? = null,
    override var nOrd: Int? = null,
    val description: String? = null,
    val countryCode: String? = null,
    override var subType: Int? = null
) : UserSelectedEntity, Parcelable {

    init {
        // Ask for the larger artwork size
        imageUrl = imageUrl.replace("100x100", "600x600")
    }

    /**
     * There is no field of its own here: remoteId is stored in timestamp, so writing either one
     * changes the other.
     */
    override var remoteId: Long?
        get() = timestamp
        set(remoteId) {
            timestamp = remoteId
        }

    /**
     * The value set here is read back through sortOrder.
     */
    override var position: Int?
        get() = subType
        set(position) {
            nOrd = position
        }

    override val sortOrder: Int?
        get() = nOrd

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a null title or image URL
     * becomes an empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    /**
     * Records are always treated as enabled and have no rank; timestamp, nOrd, countryCode and
     * subType stay null.
     */
    constructor(dbPodcast: PodcastRecord) :
            this(
                dbPodcast.id,
                dbPodcast.name,
                dbPodcast.imageUrl,
                true,
                dbPodcast.artist,
                null,
                description = dbPodcast.description
            )

    /** A podcasts row followed by the favourite's n_ord and timestamp, as LocalRepository selects them. */
    constructor(cursor: Cursor) : this(
        cursor.getLong(0), cursor.getString(1), cursor.getString(5), true, cursor.getString(3), null,
        cursor.getLong(8), cursor.getInt(7), cursor.getString(2), cursor.getString(6)
    )

    /**
     * The API position becomes rank; as with records, countryCode and the ordering fields start
     * null.
     */
    constructor(podcast: APIResponse.Podcast) :
            this(
                podcast.mId,
                podcast.mName,
                podcast.mArtworkUrl,
                true,
                podcast.mArtistName,
                podcast.mPosition,
                description = podcast.mDescription
            )

    /**
     * The fifth record argument is always an empty string, and rank, timestamp, nOrd, subType and
     * isEnabled are not carried over.
     */
    fun toDbPodcast(): PodcastRecord {
        return PodcastRecord(
            this.id, this.title, this.description, this.subtitle, "",
            this.imageUrl, this.countryCode
        )
    }

    override val type: Int
        get() = 1

    /**
     * Nullable numbers go through writeValue so that a null survives the round trip; the order
     * must match the parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(title)
        parcel.writeString(imageUrl)
        parcel.writeByte(if (isEnabled) 1 else 0)
        parcel.writeString(subtitle)
        parcel.writeValue(rank)
        parcel.writeValue(timestamp)
        parcel.writeValue(nOrd)
        parcel.writeString(description)
        parcel.writeString(countryCode)
        parcel.writeValue(subType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Podcast> {
        override fun createFromParcel(parcel: Parcel): Podcast {
            return Podcast(parcel)
        }

        override fun newArray(size: Int): Array<Podcast?> {
            return arrayOfNulls(size)
        }
    }
}
