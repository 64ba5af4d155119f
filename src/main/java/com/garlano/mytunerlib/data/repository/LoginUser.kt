package com.garlano.mytunerlib.data.repository

import com.garlano.mytunerlib.data.remote.models.request.APIBody
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import com.garlano.mytunerlib.data.remote.wrappers.GenericViewResult
import com.garlano.mytunerlib.data.remote.wrappers.awaitResult
import com.garlano.mytunerlib.data.remote.wrappers.convertToGenericViewResult

/**
 * Needs the device token from registerDevice first. A null or blank token returns Error and makes
 * no request.
 */
suspend fun GeneralRepository.loginUser(
    email: String?, facebookId: String?,
    facebookToken: String?, googleToken: String?,
    password: String?): GenericViewResult<APIResponse.LoginBody> =
        preferencesHelper.deviceToken.takeIf { !it.isNullOrBlank() }?.let {
            // The device token goes last in the body. LoginUserMapper stores the returned user
            // token and email.
            remoteApi.loginUser(
                APIBody.LoginBody(facebookId, facebookToken, googleToken, email, password,
                    "mytuner_android_free", it)).awaitResult().convertToGenericViewResult(
                LoginUserMapper(this, email))
        } ?: GenericViewResult.Error(Exception("Device token is null"))
