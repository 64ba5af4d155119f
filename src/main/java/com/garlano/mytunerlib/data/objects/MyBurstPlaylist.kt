/*
 * Wraps an optional PlaylistInfo as a user-selected entity, taking title, image, description and
 * section from it. When it is absent, these fall back to empty strings or null. timestamp backs
 * remoteId, and nOrd backs both sortOrder and position's setter. Parcelling writes nothing and
 * CREATOR returns a fresh empty instance, so after a round trip playlistInfo is null, id is -1,
 * and timestamp, nOrd and subType are null.
 */
package com.garlano.mytunerlib.data.objects

import android.os.Parcel
import android.os.Parcelable
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.norvinia.library.models.PlaylistInfo

class MyBurstPlaylist: UserSelectedEntity {

    var playlistInfo: PlaylistInfo? = null

    override var timestamp: Long? = null
    override var nOrd: Int? = null
    override var subType: Int? = null
    private var playlistId: Long = -1

    override var remoteId: Long?
        get() = timestamp
        set(remoteId) {
            this.timestamp = remoteId
        }

    override var subtitle: String?
        get() = playlistInfo?.description
        set(value) {}


    /**
     * Always reads null; writing stores the value in nOrd, which sortOrder then returns.
     */
    override var position: Int?
        get() = null // none
        set(position) {
            nOrd = position
        }

    override var id: Long
        // Takes the id from playlistInfo, else the one set here (-1 until set).
        get() = playlistInfo?.id ?: playlistId
        set(value) { playlistId = value }

    override val title: String
        get() = playlistInfo?.name ?: ""

    override val imageUrl: String
        get() = playlistInfo?.squareImage ?: ""

    override val type: Int
        get() = 5


    constructor()

    constructor(playlistInfo: PlaylistInfo) {
        this.playlistInfo = playlistInfo
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    fun getSection(): String {
        return playlistInfo?.section ?: ""
    }

    override val sortOrder: Int?
        get() = nOrd

    companion object CREATOR : Parcelable.Creator<MyBurstPlaylist> {
        override fun createFromParcel(parcel: Parcel): MyBurstPlaylist {
            return MyBurstPlaylist()
        }

        override fun newArray(size: Int): Array<MyBurstPlaylist?> {
            return arrayOfNulls(size)
        }
    }
}
