/*
 * Holds a city as a countable entity that can travel in a Parcel. It is built from its full field
 * list, or from a short list that starts count at 0 and stateName as null. A City2 entity goes
 * through that short list, and a Parcel is read back through CREATOR. count is never parcelled,
 * yet equals and hashCode compare it along with every other field, so an unparcelled copy equals
 * its source only if the source's count was 0.
 */
package com.garlano.mytunerlib.data.objects

import database.entities.City2

import android.os.Parcel
import android.os.Parcelable
import com.garlano.mytunerlib.data.objects.interfaces.CountableEntity

class City(
    val cityId: Long,
    override var name: String,
    override var count: Long,
    val latitude: Double,
    val longitude: Double,
    val stateId: Long,
    val countryId: Long,
    var stateName: String?
) : CountableEntity, Parcelable {

    override val id: Long get() = cityId

    constructor(
        id: Long, name: String, latitude: Double, longitude: Double, stateId: Long, countryId: Long
    ) : this(id, name, 0, latitude, longitude, stateId, countryId, null)

    constructor(city: City2) : this(city.id, city.name, city.latitude, city.longitude, city.stateId, city.countryId)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is City) return false

        // Matching cityId is not enough: two cities that differ only in count or stateName are
        // unequal.
        return cityId == other.cityId
                && name == other.name
                && count == other.count
                && latitude == other.latitude
                && longitude == other.longitude
                && stateId == other.stateId
                && countryId == other.countryId
                && stateName == other.stateName
    }

    /**
     * Uses the same fields in the same order as equals. Since name, count and stateName are var,
     * changing one while the city is a HashMap key or sits in a HashSet changes its hash.
     */
    override fun hashCode(): Int {
        var result = cityId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + count.hashCode()
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + stateId.hashCode()
        result = 31 * result + countryId.hashCode()
        result = 31 * result + (stateName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "City(id=$cityId, name=$name, count=$count, latitude=$latitude, longitude=$longitude, stateId=$stateId, countryId=$countryId, stateName=$stateName)"
    }

    /* PARCELABLE */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // count is not written to the parcel
        dest.writeLong(cityId)
        // This write order must match the read order in createFromParcel field for field.
        dest.writeString(name)
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        dest.writeLong(stateId)
        dest.writeLong(countryId)
        dest.writeString(stateName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<City> = object : Parcelable.Creator<City> {
            override fun createFromParcel(source: Parcel): City {
                // A null name read back becomes an empty string, while stateName may stay null.
                return City(
                    source.readLong(),
                    source.readString() ?: "",
                    0, // count is not parcelled
                    source.readDouble(),
                    source.readDouble(),
                    source.readLong(),
                    source.readLong(),
                    source.readString()
                )
            }

            override fun newArray(size: Int): Array<City?> {
                return arrayOfNulls(size)
            }
        }
    }
}
