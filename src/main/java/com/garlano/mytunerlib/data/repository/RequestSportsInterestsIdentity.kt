/*
 * Returns the SportsInterestList it receives without alteration, serving as one shared
 * (SportsInterestList) -> SportsInterestList pass-through function.
 */
package com.garlano.mytunerlib.data.repository

import com.garlano.mytunerlib.data.remote.models.response.APIResponse.SportsInterestList

internal object RequestSportsInterestsIdentity : Function1<SportsInterestList, SportsInterestList> {
    override fun invoke(interests: SportsInterestList): SportsInterestList { return interests }
}
