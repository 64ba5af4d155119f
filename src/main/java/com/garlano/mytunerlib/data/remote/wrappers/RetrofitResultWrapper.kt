/*
 * Turns a Retrofit deferred call into a ServerApiResult and offers accessors that unwrap it.
 * awaitResult sorts the HTTP status, the body and its mErrorCode into one variant; getOrNull,
 * getOrDefault and getOrThrow then read that variant, with getOrDefault built on getOrNull.
 */
package com.garlano.mytunerlib.data.remote.wrappers

import android.util.Log

import com.garlano.mytunerlib.data.remote.models.response.APIResponse

import java.net.SocketTimeoutException

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.HttpException
import retrofit2.Response

// Awaits the call on the IO dispatcher and maps the outcome to a ServerApiResult
@Suppress("unused")
suspend fun <T : APIResponse.BaseResponse> Deferred<Response<T>>.awaitResult(): ServerApiResult<T> {
    return withContext(Dispatchers.IO) {
        try {
            val response = await()
            if (response.isSuccessful) {
                val mFeed = response.body()
                if(mFeed != null) {
                    // A parsed body counts as success only when its mErrorCode is 0; any other
                    // code, even under HTTP 200, becomes JSServerError.
                    if (mFeed.mErrorCode == 0) {
                        ServerApiResult.Ok(mFeed, response.raw())
                    } else {
                        Log.e("NULL","aqui")
                        ServerApiResult.JSServerError(Exception("internal server error"),response.raw())
                    }
                } else {
                    // The body is null here: a plain 200 is reported as EmptyBodyError, while
                    // another 2xx code such as 204 becomes Server2xxCodeError.
                    if (response.code() == 200 ){
                        Log.e("NULL","aqui1")
                        ServerApiResult.EmptyBodyError(NullPointerException("body is empty"),response.raw())
                    } else {
                        Log.e("NULL","aqui2")
                        ServerApiResult.Server2xxCodeError(NullPointerException("Response body is null"),response.raw())
                    }
                }
            } else {
                Log.e("NULL","aqui3")
                ServerApiResult.ServerNon2xxCodeError(HttpException(response),response.raw())
            }
        } catch (e: SocketTimeoutException) {
            Log.e("NULL","aqui4")
            // The timeout's own exception is dropped for a generic Throwable, and no Response is
            // attached.
            ServerApiResult.Exception(Throwable("Network Error!"))
        } catch (e: Throwable) {
            // Cancellation is rethrown so the coroutine still cancels instead of returning an
            // Exception result.
            if (e is CancellationException) throw e
            Log.e("NULL","aqui5")
            ServerApiResult.Exception(e)
        }
    }
}

fun <T: Any> ServerApiResult<T>.getOrNull(): T? {
    // Every variant except Ok yields null.
    return (this as? ServerApiResult.Ok)?.value
}

fun <T: Any> ServerApiResult<T>.getOrDefault(defaultValue: T): T {
    return getOrNull() ?: defaultValue
}

/**
 * A given throwable replaces the stored exception for every error variant; without one, the stored
 * exception is thrown.
 */
fun <T: Any> ServerApiResult<T>.getOrThrow(throwable: Throwable? = null): T {
    return when(this) {
        is ServerApiResult.Ok -> this.value
        is ServerApiResult.Exception -> throw throwable ?: this.exception
        is ServerApiResult.JSServerError -> throw throwable ?: this.exception
        is ServerApiResult.EmptyBodyError -> throw throwable ?: this.exception
        is ServerApiResult.Server2xxCodeError -> throw throwable ?: this.exception
        is ServerApiResult.ServerNon2xxCodeError -> throw throwable ?: this.exception
    }
}
