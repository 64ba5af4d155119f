/*
 * Passes a SongHistory response through untouched; invoke returns its argument, making this a
 * (SongHistory) -> SongHistory identity.
 */
package com.garlano.mytunerlib.data.repository

import com.garlano.mytunerlib.data.remote.models.response.APIResponse.SongHistory

internal object RequestSongHistoryIdentity : Function1<SongHistory, SongHistory> {
    override fun invoke(songHistory: SongHistory): SongHistory { return songHistory }
}
