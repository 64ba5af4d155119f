package com.garlano.mytunerlib.data.objects

import android.os.Parcel
import android.os.Parcelable
import com.garlano.mytunerlib.data.objects.interfaces.UserSelectedEntity
import com.norvinia.library.models.PlaylistInfo

/**
 * Wraps a nullable PlaylistInfo. Getters fall back to -1 or "" while it is null.
 */
class MyBurstPlaylist: UserSelectedEntity {

    var playlistInfo: PlaylistInfo? = null

    private var timestamp: Long? = null
    private var nOrd: Int? = null
    private var playlistId: Long = -1

    override fun getRemoteId(): Long? {
        return timestamp
    }

    override fun getSubtitle(): String? {
        return playlistInfo?.description
    }

    override fun setRemoteId(remoteId: Long?) {
        this.timestamp = remoteId
    }

    override fun setPosition(position: Int?) {
        nOrd = position
    }
    /**
     * Always null. setPosition stores into nOrd, which only getSortOrder returns.
     */
    override fun getPosition(): Int? {
        return null // none
    }

    override fun getId(): Long {
        // Takes the id from playlistInfo, or -1 when it is absent.
        return playlistInfo?.id ?: -1
    }

    override fun getTitle(): String {
        return playlistInfo?.name ?: ""
    }

    override fun getImageUrl(): String {
        return playlistInfo?.squareImage ?: ""
    }

    override fun getType(): Int {
        return 5
    }


    constructor()

    constructor(playlistInfo: PlaylistInfo) {
        this.playlistInfo = playlistInfo
    }

    /**
     * Nothing is written. CREATOR returns an instance whose playlistInfo, timestamp and nOrd are
     * all null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    fun getSection(): String {
        return playlistInfo?.section ?: ""
    }

    override fun getSortOrder(): Int? {
        return nOrd
    }

    /**
     * The companion itself is named CREATOR and serves as the Parcelable creator.
     */
    companion object CREATOR : Parcelable.Creator<MyBurstPlaylist> {
        override fun createFromParcel(parcel: Parcel): MyBurstPlaylist {
            return MyBurstPlaylist()
        }

        override fun newArray(size: Int): Array<MyBurstPlaylist?> {
            return arrayOfNulls(size)
        }
    }
}
