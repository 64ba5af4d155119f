/*
 * Holds a music interest as a Filter, built either directly or from an API response entry.
 */
package com.garlano.mytunerlib.data.objects

import com.garlano.mytunerlib.data.objects.interfaces.Filter
import com.garlano.mytunerlib.data.remote.models.response.APIResponse

data class MusicInterest(override val id: Long, override val name: String, val imageUrl: String, override val flagUrl: String? = null, override var count: Long = 0): Filter {
    /**
     * Built from a response, flagUrl stays null and count starts at 0.
     */
    constructor(interest: APIResponse.MusicInterest) : this(interest.mId, interest.mName, interest.mImageUrl)
}
