/*
 * Serves as the success mapper for login. It stores the returned user token in preferences, stores
 * the username only when one was given, and returns the response unchanged.
 */
package app.repository

import com.garlano.mytunerlib.data.remote.models.response.APIResponse

internal class LoginUserMapper(
    private val generalRepository: GeneralRepository,
    private val username: String?
) : (APIResponse.LoginBody) -> APIResponse.LoginBody {
    override fun invoke(value: APIResponse.LoginBody): APIResponse.LoginBody {
        generalRepository.preferencesHelper.setUserToken(value.mUserToken)
        username?.let { name ->
            generalRepository.preferencesHelper.setUserName(name)
        }

        return value

    }
}
