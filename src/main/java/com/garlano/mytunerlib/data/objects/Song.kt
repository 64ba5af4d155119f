/*
 * Holds one song for the library and builds it from a database entity, a cursor row, or one of
 * several API response shapes, each constructor filling only the fields its source has and leaving
 * the rest at their defaults. The Playable and UserSelectedEntity properties are computed from
 * stored fields: streamUrl from previewUrl, sortOrder from nOrd, remoteId from timestamp, tracks
 * from streamUrls. writeToParcel and SongCreator must keep the same field order, because the
 * values are read back by position. The properties declared in the class body are left out of
 * equals, copy and the parcel.
 */
package com.garlano.mytunerlib.data.objects

import android.database.Cursor

import android.os.Parcel
import android.os.Parcelable
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import database.entities.SongEntity
import app.schedule.Stream
import java.util.Date

data class Song constructor(
    override val id: Long,
    override val title: String,
    override val imageUrl: String,
    val isEnabled: Boolean,
    override var subtitle: String?,
    var rank: Int?,
    var storeUrl: String? = null,
    var previewUrl: String? = null,
    var spotifyId: String? = null,
    var countryCode: String? = null,
    var images: List<String>? = null,
    var startDate: Long? = null,
    override var timestamp: Long? = null,
    override var nOrd: Int? = null,
    override var subType: Int? = null,
    var streamUrls: ArrayList<Stream> = arrayListOf()
) : UserSelectedEntity, Playable {
    /**
     * An empty song whose id is -1, with an empty title and image and isEnabled false.
     */
    constructor(): this(-1, title = "", imageUrl = "", isEnabled = false, subtitle = null, rank = null)

    var dateAdded: Date? = null
    var lastUpdated: Date? = null
    var isFavorite: Boolean = false
    var isDownloaded: Boolean = false
    /**
     * Starts at -1 rather than null.
     */
    override var position: Int? = -1
    var localPath: String = ""

    /**
     * Playback uses the preview link, so a song with no previewUrl has a null streamUrl.
     */
    override val streamUrl: String?
        get() = previewUrl
    override val type: Int
        get() = 2

    /**
     * Entity songs count as enabled and have no rank; images, startDate and the ordering fields
     * stay null.
     */
    constructor(song: SongEntity) : this(
        id = song.id,
        title = song.name,
        imageUrl = song.imageUrl,
        isEnabled = true,
        subtitle = song.artist,
        rank = null,
        previewUrl = song.streamUrl,
        storeUrl = song.itunesUrl,
        spotifyId = song.spotifyId,
        countryCode = song.countryCode
    )

    /** A tops row followed by the favourite's n_ord and timestamp, as LocalRepository selects them. */
    constructor(cursor: Cursor) : this(
        id = cursor.getLong(0), title = cursor.getString(1), imageUrl = cursor.getString(6), isEnabled = true,
        subtitle = cursor.getString(2), rank = null, previewUrl = cursor.getString(4), storeUrl = cursor.getString(5),
        spotifyId = cursor.getString(3), countryCode = cursor.getString(7), timestamp = cursor.getLong(9), nOrd = cursor.getInt(8)
    )

    /**
     * Of the response-based constructors, this is the only one that sets a rank, taken from the
     * response position.
     */
    constructor(song: APIResponse.Song): this(
        id = song.mId,
        title = song.mName,
        imageUrl = song.mArtworkUrl,
        isEnabled = true,
        subtitle = song.mArtistName,
        rank = song.mPosition,
        previewUrl = song.mPreviewUrl,
        storeUrl = song.mStoreUrl
    )

    /**
     * Maps the same fields as the SongHistoryItem constructor, and keeps startDate, which the
     * other constructors leave null.
     */
    constructor(song: APIResponse.SearchSong): this(
        id = song.mItunesId, title = song.mTrackName, imageUrl = song.mArtworkLargeUrl, isEnabled = true,
        subtitle = song.mArtistName, rank = null, storeUrl = song.mStoreUrl, previewUrl = song.mPreviewUrl,
        startDate = song.mStartDate
    )

    constructor(song: APIResponse.SongHistoryItem): this(
        id = song.mItunesId, title = song.mTrackName, imageUrl = song.mArtworkLargeUrl, isEnabled = true,
        subtitle = song.mArtistName, rank = null, storeUrl = song.mStoreUrl, previewUrl = song.mPreviewUrl,
        startDate = song.mStartDate
    )

    /** An iTunes chart entry: the largest image, the first link (the store page) and the last (the preview). */
    constructor(song: APIResponse.ItunesSong): this(
        id = song.id?.attributes?.value ?: -1, title = song.name?.label ?: "",
        imageUrl = song.images?.lastOrNull()?.label ?: "", isEnabled = true, subtitle = song.artist?.label, rank = null,
        storeUrl = song.links?.firstOrNull()?.attributes?.get("href"),
        previewUrl = song.links?.lastOrNull()?.attributes?.get("href"),
        images = song.images?.mapNotNull { it.label }
    )

    /**
     * No store link is set, so storeUrl stays null.
     */
    constructor(song: APIResponse.AppleSearchResult): this(
        id = song.trackId,
        title = song.trackName,
        imageUrl = song.artwork,
        isEnabled = true,
        subtitle = song.artistName,
        previewUrl = song.previewUrl,
        rank = null
    )

    override val sortOrder: Int?
        get() = nOrd

    /**
     * sortOrder is read-only, so ordering is changed here by writing nOrd.
     */
    fun setSortOrder(sortOrder: Int?) {
        nOrd = sortOrder
    }

    /** Like Podcast, the remote id is kept in timestamp. */
    override var remoteId: Long?
        get() = timestamp
        set(remoteId) {
            // remoteId and timestamp share one field, so setting either one overwrites the other.
            timestamp = remoteId
        }

    override val isAvailable: Boolean
        get() = true

    /**
     * Returns the same list object, so changes made through tracks also change streamUrls.
     */
    override val tracks: ArrayList<Stream>
        get() = streamUrls

    // streamUrls are not written; a restored song starts with an empty list
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each write here must line up with the matching positional argument in createFromParcel.
        parcel.writeLong(id)
        parcel.writeString(title)
        parcel.writeString(imageUrl)
        parcel.writeByte(if (isEnabled) 1 else 0)
        parcel.writeString(subtitle)
        // writeValue stores a type tag with the value, so a null rank comes back as null rather
        // than 0.
        parcel.writeValue(rank)
        parcel.writeString(storeUrl)
        parcel.writeString(previewUrl)
        parcel.writeString(spotifyId)
        parcel.writeString(countryCode)
        // A null images list is written as null and comes back as null from createStringArrayList.
        parcel.writeStringList(images)
        parcel.writeValue(startDate)
        parcel.writeValue(timestamp)
        parcel.writeValue(nOrd)
        parcel.writeValue(subType)
    }

    override fun describeContents(): Int = 0

    companion object {
        /**
         * Android looks up the static CREATOR field by reflection, so it must be a JvmField.
         */
        @JvmField
        val CREATOR = SongCreator()
    }

    class SongCreator: Parcelable.Creator<Song> {
        /**
         * Null strings for title and imageUrl become empty. dateAdded, isFavorite, localPath and
         * the other body properties come back at their defaults.
         */
        override fun createFromParcel(parcel: Parcel): Song = Song(
            parcel.readLong(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readByte() != 0.toByte(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.createStringArrayList(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            arrayListOf()
        )

        override fun newArray(size: Int): Array<Song?> = arrayOfNulls(size)
    }
}
