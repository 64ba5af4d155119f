package com.garlano.mytunerlib.data.repository

import com.garlano.mytunerlib.data.remote.models.request.APIBody
import com.garlano.mytunerlib.data.remote.models.response.APIResponse
import com.garlano.mytunerlib.data.remote.wrappers.GenericViewResult
import com.garlano.mytunerlib.data.remote.wrappers.awaitResult
import com.garlano.mytunerlib.data.remote.wrappers.convertToGenericViewResult

/**
 * Needs a registered device. A null or blank device token returns Error and sends no request.
 */
suspend fun GeneralRepository.registerUser(
    email: String?, facebookId: String?,
    facebookToken: String?, googleToken: String?,
    password: String?, gender: String?,
    birthYear: Int?): GenericViewResult<APIResponse.RegisterUser> =
        preferencesHelper.deviceToken.takeIf { !it.isNullOrBlank() }?.let {
            // Gender and birth year pass through as given, including nulls.
            remoteApi.registerUser(
                APIBody.RegisterBody(facebookId, facebookToken, googleToken, email, password, gender, birthYear,
                    "mytuner_android_free", it)).awaitResult().convertToGenericViewResult(
                RegisterUserMapper(this, email))
        } ?: GenericViewResult.Error(Exception("Device token is null"))
