/*
 * After registration, stores the response's user token in the repository's preferences, and also
 * the user name when an email was given, then returns the response unchanged.
 */
package com.garlano.mytunerlib.data.repository

import com.garlano.mytunerlib.data.remote.models.response.APIResponse

internal class RegisterUserMapper(private val repository: GeneralRepository, private val email: String?) :

    (APIResponse.RegisterUser) -> APIResponse.RegisterUser {
    override fun invoke(it: APIResponse.RegisterUser): APIResponse.RegisterUser {
        repository.preferencesHelper.userToken = it.mUserToken
        email?.let { email -> repository.preferencesHelper.userName = email }
        return it
    }

}
