/*
 * Models a radio station as a user-selectable, playable and parcelable entity, built from a
 * database entry, a cursor row or a parcel. The init block rewrites the artwork path for every
 * source, including parcels. The stream list is one mutable instance that replaceStreams refills
 * and tracks exposes, while streamUrl returns webpageUrl. writeToParcel is final but reads rank
 * through the open getRank.
 */
package com.garlano.mytunerlib.data.objects

import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import app.schedule.Stream
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import database.entities.RadioEntry
import java.util.ArrayList

open class Radio(
    val radioId: Long,
    override val title: String,
    override var imageUrl: String,
    open val isEnabled: Boolean,
    override var subtitle: String?,
    private var rank: Int?,
    val country: Long,
    val isFeatured: Boolean,
    val isLocal: Boolean,
    val geolocationCodes: String,
    val playerWebpage: String,
    val isGeoRestricted: Boolean,
    val status: String,
    override var remoteId: Long? = null,
    override var nOrd: Int? = null,
    override var subType: Int? = null,
    private var webpageUrl: String? = null,
    var streamUrls: ArrayList<Stream> = ArrayList()
) : UserSelectedEntity, Playable {
    /**
     * This is declared outside the constructor, so it is never parcelled and starts null after
     * every construction.
     */
    override var timestamp: Long? = null

    final override val isAvailable: Boolean
        get() = false

    init {
        // Point the artwork at the /tvos_radios/ path
        if (imageUrl != null)
            // For example, .../radios/42.png becomes .../tvos_radios/42.png. An already rewritten
            // URL contains no /radios/, so a parcel round trip does not rewrite it twice.
            imageUrl = imageUrl.replace("/radios/", "/tvos_radios/")
    }


    /**
     * Refills the existing list in place, so callers holding tracks see the new streams. Passing
     * streamUrls itself leaves the list empty, because clear runs first.
     */
    fun replaceStreams(streams: List<Stream>) {
        streamUrls.clear()
        streamUrls.addAll(streams)
    }

    override var position: Int?
        get() = subType

        set(position) {
            nOrd = position
        }

    override val sortOrder: Int?
        get() = nOrd

    override val tracks: ArrayList<Stream>
        get() = streamUrls

    /**
     * The enabled flag is the inverse of hidden; the entity fields map to the columns the cursor
     * constructor reads (ord is the rank, country column 2). subtitle, remoteId, nOrd, subType and
     * webpageUrl stay null.
     */
    constructor(dbRadio: RadioEntry) :
            this(dbRadio.id,
                dbRadio.name,
                dbRadio.imageUrl,
                !dbRadio.hidden,
                null,
                dbRadio.ord,
                dbRadio.country,
                dbRadio.hasMetadata,
                dbRadio.ignoreMetadata,
                dbRadio.geolocationCodes,
                dbRadio.playerWebpage,
                dbRadio.useExternalPlayer,
                dbRadio.status)

    /**
     * Columns: 0 id, 1 rank, 2 country, 3 title, 4 image URL, 5 enabled only when 0, 6 featured, 7
     * local and 11 geo-restricted only when exactly 1, 9 geolocation codes, 10 player page, 12
     * status; column 8 is not read. A value of 2 in column 6 therefore gives isFeatured false.
     */
    constructor(cursor: Cursor) :
            this(
                cursor.getLong(0),
                cursor.getString(3),
                cursor.getString(4),
                cursor.getInt(5) == 0,
                null,
                cursor.getInt(1),
                cursor.getLong(2),
                cursor.getInt(6) == 1,
                cursor.getInt(7) == 1,
                cursor.getString(9),
                cursor.getString(10),
                cursor.getInt(11) == 1,
                cursor.getString(12)
            )

    override val id: Long
        get() = radioId

    final override val type: Int
        get() = 0

    /**
     * This is open so subclasses may supply another rank, and writeToParcel calls it rather than
     * reading the field.
     */
    open fun getRank(): Int? {
        return rank
    }

    override val streamUrl: String?
        get() = webpageUrl

    /**
     * Reads in the order writeToParcel writes. The stream list is not parcelled and starts empty,
     * and timestamp stays null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readLong(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte(),
        parcel.readString() ?: "",
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        ArrayList<Stream>()
    ) {
    }

    final override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(title)
        parcel.writeString(imageUrl)
        parcel.writeByte(if (isEnabled) 1 else 0)
        parcel.writeString(subtitle)
        parcel.writeValue(getRank())
        parcel.writeLong(country)
        parcel.writeByte(if (isFeatured) 1 else 0)
        parcel.writeByte(if (isLocal) 1 else 0)
        parcel.writeString(geolocationCodes)
        parcel.writeString(playerWebpage)
        parcel.writeByte(if (isGeoRestricted) 1 else 0)
        parcel.writeString(status)
        parcel.writeValue(remoteId)
        // The sortOrder and position getters fill the nOrd and subType slots, and streamUrl fills
        // the webpageUrl slot, matching the last arguments of the parcel constructor.
        parcel.writeValue(sortOrder)
        parcel.writeValue(position)
        parcel.writeString(streamUrl)
    }

    final override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Radio> {
        /**
         * Always builds a plain Radio, so a subclass instance comes back as its base type.
         */
        override fun createFromParcel(parcel: Parcel): Radio {
            return Radio(parcel)
        }

        override fun newArray(size: Int): Array<Radio?> {
            return arrayOfNulls(size)
        }
    }
}
