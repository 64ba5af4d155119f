/*
 * Holds a titled, typed collection with optional metadata and carries it through a Parcel.
 * writeToParcel and the Parcel constructor must keep the same order: title, then the Type as a
 * Serializable, then metadata only when the Type names a class. The CREATOR companion hands
 * incoming parcels to that constructor.
 */
package com.garlano.mytunertv.models

import android.os.Parcel
import android.os.Parcelable

import com.garlano.mytunerlib.data.objects.City
import com.garlano.mytunerlib.data.objects.Country
import com.garlano.mytunerlib.data.objects.Genre
import com.garlano.mytunerlib.data.objects.Podcast
import com.garlano.mytunerlib.data.objects.Radio
import com.garlano.mytunerlib.data.objects.Song
import com.garlano.mytunerlib.data.objects.State

data class TvCollection(val title: String, val type: CREATOR.Type, var metadata: Any? = null) : Parcelable {

    /**
     * Reads fields in the order writeToParcel wrote them, so metadata starts as null and stays
     * null for types with an empty class name, such as SEARCH_NEAR_ME.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() as String,
            parcel.readSerializable() as CREATOR.Type
    ) {
        // This check mirrors the one in writeToParcel, so a metadata slot is read only when one
        // was written.
        if (type.className.isNotEmpty()) {
            // The metadata's class loader is picked from the type's class name
            val classLoader = when (type.className) {
                "Country" -> Country::class.java.classLoader
                "City" -> City::class.java.classLoader
                "Song" -> Song::class.java.classLoader
                "Genre" -> Genre::class.java.classLoader
                "Radio" -> Radio::class.java.classLoader
                "Podcast" -> Podcast::class.java.classLoader
                else -> State::class.java.classLoader
            }
            // Example: TvCollection("Jazz", GENRE, genre) comes back with its metadata read
            // through Genre's class loader, while a null written earlier reads back as null.
            metadata = parcel.readParcelable<Parcelable>(classLoader)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeSerializable(type)
        // Metadata is written only for types with a class name; if it is not Parcelable, null is written.
        if (type.className.isNotEmpty()) {
            parcel.writeParcelable(metadata as? Parcelable, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<TvCollection> {
        override fun createFromParcel(parcel: Parcel): TvCollection {
            return TvCollection(parcel)
        }

        override fun newArray(size: Int): Array<TvCollection?> {
            return arrayOfNulls(size)
        }

        /**
         * className ties a Type to its metadata class; both podcast types share "Podcast", and
         * types left at the empty default carry no metadata.
         */
        enum class Type(val className: String = "") {
            NONE,
            MUSIC("Song"),
            SHOW_PODCAST("Podcast"),
            SHOW_PODCAST_EPISODE("Podcast"),
            RADIO("Radio"),
            REMOTE,
            GENRE("Genre"),
            CITY("City"),
            COUNTRY("Country"),
            STATE("State"),

            SEARCH_BY_MOST_POPULAR,
            SEARCH_BY_MOST_POPULAR_STATE,
            SEARCH_BY_GENRE,
            SEARCH_BY_COUNTRY,
            SEARCH_BY_CITY,
            SEARCH_BY_STATE,
            SEARCH_NEAR_ME,
            FAVOURITES,
            RECENTS
        }
    }
}
