/*
 * Holds a state or region that belongs to a country, together with a count and an optional flag
 * image link. It is built either from a database StateEntry or from a Parcel. The count is always
 * 0 on creation, and only id, name, countryId and flagUrl cross the parcel.
 */
package com.garlano.mytunerlib.data.objects

import android.os.Parcel
import android.os.Parcelable
import database.entities.StateEntry
import com.garlano.mytunerlib.data.objects.interfaces.CountableEntity

data class State(
    override val id: Long,
    override val name: String,
    override var count: Long,
    val countryId: Long,
    val flagUrl: String?
) : Parcelable, CountableEntity {

    /**
     * Reads values in the same order that writeToParcel writes them. A null name becomes empty.
     */
    constructor(parcel: Parcel) : this(
        id = parcel.readLong(),
        name = parcel.readString() ?: "",
        count = 0L,
        countryId = parcel.readLong(),
        flagUrl = parcel.readString()
    )

    /**
     * Database entries carry no flag, so flagUrl is null.
     */
    constructor(state: StateEntry): this(
        state.id,
        state.name,
        0L,
        state.country,
        null
    )

    // count is not written; a restored state starts at 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeLong(countryId)
        parcel.writeString(flagUrl)
    }

    override fun describeContents(): Int = 0


    companion object {
        @JvmField
        val CREATOR = StateCreator()
    }

    class StateCreator: Parcelable.Creator<State> {
        /**
         * Delegates to the Parcel constructor, which holds the matching read order.
         */
        override fun createFromParcel(parcel: Parcel): State = State(parcel)

        override fun newArray(size: Int): Array<State?> = arrayOfNulls(size)
    }

}
