/*
 * Represents one podcast episode as a playable, parcelable item built from a stored record, a
 * parcel, or an API response with or without its podcast's artwork and subtitle. Playback reads
 * streamUrl and tracks, which simply expose mediaUrl and the streamUrls list. The download and
 * date properties live in the class body, so they are not part of equals, copy or the parcel, and
 * they start unset after every construction. The parcel round trip writes the stream list, but the
 * reader discards it.
 */
package com.garlano.mytunerlib.data.objects

import android.os.Parcel
import android.os.Parcelable
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import app.schedule.Stream
import database.entities.EpisodeRecord
import java.util.ArrayList
import java.util.Date

data class PodcastEpisode(
    override val id: Long,
    override val title: String,
    val mediaUrl: String,
    val publishDate: String,
    val parsedDate: Long,
    var rank: Int?,
    override var imageUrl: String = "",
    override var subtitle: String? = null,
    var podcastId: Long? = null,
    val isEnabled: Boolean = true,
    var streamUrls: ArrayList<Stream> = ArrayList(),
    var currentTime: Long = 0,
    var totalTime: Long = 0
) : Playable, Parcelable {
    var isDownloaded: Boolean = false
    var downloadDate: Date? = null
    var lastPlayedDate: Date? = null
    var addedDate: Date? = null

    /**
     * parsedDate is set to 0 and the image URL to an empty string; the record's imageId is used as
     * podcastId.
     */
    constructor(record: EpisodeRecord) : this(
        record.id,
        record.title,
        record.filename,
        record.publishDate,
        0L,
        record.rank,
        podcastId = record.imageId,
        currentTime = record.currentTime,
        totalTime = record.totalTime
    )

    /**
     * Without podcast context, the image URL is empty and subtitle and podcastId are null.
     */
    constructor(episode: APIResponse.PodcastEpisode) : this(
        episode.mId,
        episode.mTitle,
        episode.mMediaUrl,
        episode.mPublishDate,
        episode.mParseDate,
        episode.mRank
    )

    constructor(episode: APIResponse.PodcastEpisode, imageUrl: String, subtitle: String?, podcastId: Long?) : this(
        episode.mId,
        episode.mTitle,
        episode.mMediaUrl,
        episode.mPublishDate,
        episode.mParseDate,
        episode.mRank,
        imageUrl,
        subtitle,
        podcastId
    )

    override val type: Int
        get() = 4

    override val isAvailable: Boolean
        get() = true

    override val streamUrl: String
        get() = mediaUrl

    /**
     * Returns the same list instance, so changes made through tracks also change streamUrls.
     */
    override val tracks: ArrayList<Stream>
        get() = streamUrls

    /**
     * Reads in the order writeToParcel writes; a null title, mediaUrl, publishDate or imageUrl
     * becomes an empty string, while subtitle keeps its null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readByte() != 0.toByte(),
        // The written streams are only skipped; the list starts empty
        ArrayList<Stream>().also { parcel.readArray(Stream::class.java.classLoader) },
        parcel.readLong(),
        parcel.readLong(),
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(title)
        parcel.writeString(mediaUrl)
        parcel.writeString(publishDate)
        parcel.writeLong(parsedDate)
        parcel.writeValue(rank)
        parcel.writeString(imageUrl)
        parcel.writeString(subtitle)
        parcel.writeValue(podcastId)
        parcel.writeByte(if (isEnabled) 1 else 0)
        // The parcel constructor consumes this with readArray so that the currentTime and
        // totalTime written after it are read from the right position.
        parcel.writeArray(arrayOf(streamUrls))
        parcel.writeLong(currentTime)
        parcel.writeLong(totalTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PodcastEpisode> {
        override fun createFromParcel(parcel: Parcel): PodcastEpisode {
            return PodcastEpisode(parcel)
        }

        override fun newArray(size: Int): Array<PodcastEpisode?> {
            return arrayOfNulls(size)
        }
    }
}
