/*
 * Identity mapper used by the team request, so mapResult hands back the team list unchanged.
 */
package app.repository

import com.garlano.mytunerlib.data.remote.models.response.APIResponse

internal object TeamListMapper : (APIResponse.TeamList) -> APIResponse.TeamList {
    // Do nothing
    override fun invoke(value: APIResponse.TeamList) = value
}
