package com.garlano.mytunerlib.data.objects

import android.os.Parcel
import android.os.Parcelable
import app.schedule.Stream
import com.garlano.mytunerlib.data.objects.interfaces.Playable
import com.norvinia.library.models.Burst

/**
 * Wraps a nullable Burst. Every getter falls back to "", null or -1 while burst is null.
 */
class MyBurst : Playable {
    var burst: Burst? = null

    var rank: Int? = null

    override val streamUrl: String?
        get() = burst?.audioUrl

    private var streamUrls: ArrayList<Stream> = arrayListOf()

    /**
     * Setting is ignored: the subtitle always comes from burst.showName.
     */
    override var subtitle: String?
        get() = burst?.showName
        set(value) {}

    override val tracks: ArrayList<Stream>
        get() = streamUrls

    /** The ad played before the burst when one is available. */
    val adUrl: String
        get() = burst?.adUrl ?: ""

    val burstId: String
        get() = burst?.id ?: ""

    /**
     * The Burst id is a String. A null or non-numeric id gives -1, and getBurstId keeps the raw
     * string.
     */
    override val id: Long
        get() = try {
            burst?.id?.toLong() ?: -1
        } catch (e: Throwable) {
            -1
        }

    override val title: String
        get() = burst?.title ?: ""

    override val imageUrl: String
        // Uses the first image URL, or "" when the list is null or empty.
        get() = if (burst?.imageUrls.isNullOrEmpty()) {
            ""
        } else burst?.imageUrls?.get(0) ?: ""

    override val isAvailable: Boolean
        get() = true

    override val type: Int
        get() = -1

    constructor()

    /**
     * Nothing is written. CREATOR returns a new MyBurst with burst null, so a parcelled copy holds
     * no burst data.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        /**
         * An object implementing the `Parcelable.Creator` interface
         * must also be present with the name `CREATOR` (constants).
         *
         *
         * A creator is used to instantiate arrays of the class.
         */
        @JvmField
        val CREATOR = MyBurstCreator()
    }

    class MyBurstCreator : Parcelable.Creator<MyBurst> {

        /**
         * Create a new instance of the Parcelable class. Nothing is read
         * from the parcel; an empty instance is returned.
         *
         * @param parcel The Parcel to read the object's data from.
         * @return A new instance of the Parcelable class.
         */
        override fun createFromParcel(parcel: Parcel): MyBurst? {
            return MyBurst()
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return An array of the Parcelable class, with every entry
         * initialized to null.
         */
        override fun newArray(size: Int): Array<MyBurst?> {
            return arrayOfNulls(size)
        }
    }
}
