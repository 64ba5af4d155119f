/*
 * Returns the received MusicInterestList unchanged; being an object, one instance serves every
 * caller that needs a (MusicInterestList) -> MusicInterestList function.
 */
package com.garlano.mytunerlib.data.repository

import com.garlano.mytunerlib.data.remote.models.response.APIResponse.MusicInterestList

internal object RequestMusicInterestsIdentity : Function1<MusicInterestList, MusicInterestList> {
    override fun invoke(interests: MusicInterestList): MusicInterestList { return interests }
}
