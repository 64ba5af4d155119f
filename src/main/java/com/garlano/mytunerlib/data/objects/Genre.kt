/*
 * Holds a genre as a countable entity, built from a GenreEntry, a podcast genre from the API
 * response, a Cursor row or a Parcel. Every path except the primary constructor leaves flagUrl
 * null. count is not a constructor parameter and is not parcelled, so every path starts it at 0.
 * equals and hashCode include count, so a parcelled copy of a genre whose count was raised is not
 * equal to it.
 */
package com.garlano.mytunerlib.data.objects

import android.database.Cursor
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import database.entities.GenreEntry

import android.os.Parcel
import android.os.Parcelable
import com.garlano.mytunerlib.data.objects.interfaces.CountableEntity

class Genre(
    val genreId: Long,
    override val name: String,
    val flagUrl: String? = null
) : CountableEntity, Parcelable {

    override var count: Long = 0

    constructor(genre: GenreEntry) : this(genre.id, genre.name)

    constructor(genre: APIResponse.PodcastGenre) : this(genre.mId, genre.mName)

    /** A genre row: id, then name. */
    constructor(cursor: Cursor) : this(cursor.getLong(0), cursor.getString(1))

    override val id: Long
        get() = genreId

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Genre) return false

        return genreId == other.genreId
                && name == other.name
                && flagUrl == other.flagUrl
                && count == other.count
    }

    /**
     * Same fields and order as equals, with a null flagUrl adding 0.
     */
    override fun hashCode(): Int {
        var result = genreId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (flagUrl?.hashCode() ?: 0)
        result = 31 * result + count.hashCode()
        return result
    }

    override fun toString(): String {
        return "Genre(id=$genreId, name=$name, flagUrl=$flagUrl, count=$count)"
    }

    /* PARCELABLE */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes id, name and flagUrl in the order createFromParcel reads them; count is left out.
        dest.writeLong(genreId)
        dest.writeString(name)
        dest.writeString(flagUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Genre> = object : Parcelable.Creator<Genre> {
            override fun createFromParcel(source: Parcel): Genre {
                // A null name comes back as an empty string, while a null flagUrl stays null.
                return Genre(
                    source.readLong(),
                    source.readString() ?: "",
                    source.readString()
                )
            }

            override fun newArray(size: Int): Array<Genre?> {
                return arrayOfNulls(size)
            }
        }
    }
}
