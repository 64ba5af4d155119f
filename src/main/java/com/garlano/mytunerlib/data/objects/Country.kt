/*
 * Holds a country as a countable entity that can travel in a Parcel. It is built from its fields,
 * from a DaoCountry entity, from a placeholder no-argument constructor, or from a Parcel through
 * CREATOR. count is outside both the constructors and the parcel, so it starts at 0 every time,
 * and it is the only field that can change. equals and hashCode include count, so an unparcelled
 * copy equals its source only while the source's count is 0.
 */
package com.garlano.mytunerlib.data.objects

import android.os.Parcel
import android.os.Parcelable
import database.entities.DaoCountry
import com.garlano.mytunerlib.data.objects.interfaces.CountableEntity

class Country(
    val countryId: Long,
    override val name: String,
    val flagUrl: String,
    val code: String,
    val appGroupId: Int,
    val useStates: Boolean,
    val showInList: Boolean

) : CountableEntity, Parcelable {

    /**
     * Placeholder values: id and appGroupId are -1, all text is empty, useStates is false and
     * showInList is true.
     */
    constructor() : this(-1, "", "", "", -1, false, true)

    constructor (gdaoCountry: DaoCountry) : this(
        gdaoCountry.id,
        gdaoCountry.name,
        gdaoCountry.flagUrl,
        gdaoCountry.code,
        gdaoCountry.appGroupId,
        gdaoCountry.useStates,
        gdaoCountry.showInList
    )

    override val id: Long
        get() = countryId

    /**
     * Mutable and set apart from construction; it is never written to the parcel.
     */
    override var count: Long = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Country) return false

        return countryId == other.countryId
                && name == other.name
                && flagUrl == other.flagUrl
                && count == other.count
                && code == other.code
                && appGroupId == other.appGroupId
                && useStates == other.useStates
                && showInList == other.showInList
    }

    override fun hashCode(): Int {
        var result = countryId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + flagUrl.hashCode()
        result = 31 * result + count.hashCode()
        result = 31 * result + code.hashCode()
        // appGroupId is mixed in as is, and each flag below adds 1 for true and 0 for false.
        result = 31 * result + appGroupId
        result = 31 * result + (if (useStates) 1 else 0)
        result = 31 * result + (if (showInList) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "Country(id=$countryId, name=$name, flagUrl=$flagUrl, count=$count, code=$code, appGroupId=$appGroupId, useStates=$useStates, showInList=$showInList)"
    }

    /* PARCELABLE */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // count is not written to the parcel
        dest.writeLong(countryId)
        dest.writeString(name)
        dest.writeString(flagUrl)
        dest.writeString(code)
        dest.writeInt(appGroupId)
        // Each flag travels as one byte, 1 or 0; createFromParcel takes any non-zero byte as true.
        dest.writeByte(if (useStates) 1.toByte() else 0.toByte())
        dest.writeByte(if (showInList) 1.toByte() else 0.toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Country> = object : Parcelable.Creator<Country> {
            override fun createFromParcel(source: Parcel): Country {
                // Reads in write order; null strings come back empty and count stays 0.
                return Country(
                    source.readLong(),  // countryId
                    source.readString() ?: "", // name
                    source.readString() ?: "", // flagUrl
                    source.readString() ?: "", // code
                    source.readInt(),  // appGroupId
                    source.readByte() != 0.toByte(), // useStates
                    source.readByte() != 0.toByte() // showInList
                )
            }

            override fun newArray(size: Int): Array<Country?> {
                return arrayOfNulls(size)
            }
        }
    }
}
